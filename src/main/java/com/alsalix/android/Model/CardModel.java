/*
 * Holder for a Home card row in the Card table, with table name and create statement from CardDAO.
 * Besides plain columns it carries nested values: a sender and a user list of CardUsers, bullets,
 * and related items of RelatedItem. Each related item has its own user list. Field names are what
 * Gson matches when filling it by default.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.CardDAO;
import com.alsalix.android.DAOUtils.DbModel;
import java.util.ArrayList;

/** A Home card (Card table); sender, users and related items are stored as JSON. */
public class CardModel implements DbModel {
    /**
     * Local row id from DbModel.
     */
    private int _id;
    private String addedOn;
    private String application;
    /**
     * Kept as a String, unlike the long timestamps of the other models.
     */
    private String timestamp;
    private long changeId;
    /**
     * A boxed Double, so unlike the primitive fields it is null when unset.
     */
    private Double order;
    private String userId;
    private String title;
    private String imageUrl;
    private String itemId;
    private String snippet;
    private String cardId;
    private String eventDate;
    private String reminderType;
    private String remindOn;
    private String cardType;
    private String parentId;
    /**
     * A primitive that reads false when unset; its getter is isHasDismissed.
     */
    private boolean hasDismissed;
    private String itemType;
    private String status;
    /**
     * Nested values: one CardUsers for the sender and lists for users, bullets and related items.
     * The lists are null until set.
     */
    private CardUsers sender;
    private ArrayList<CardUsers> lstUser;
    private ArrayList<String> bullets;
    private String fileType;
    private ArrayList<RelatedItem> lstRelatedItem;
    private String jsonResponseString;

    @Override
    public int getId() {
        return _id;
    }

    @Override
    public void setId(int id) {
        this._id = id;
    }

    @Override
    public String getTableName() {
        return CardDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        // DbHelper prefixes this with CREATE TABLE IF NOT EXISTS.
        return CardDAO.CREATE_TABLE;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public long getChangeId() {
        return changeId;
    }

    public void setChangeId(long changeId) {
        this.changeId = changeId;
    }

    /**
     * May return null; unboxing it into a double without a check throws NullPointerException.
     */
    public Double getOrder() {
        return order;
    }

    public void setOrder(Double order) {
        this.order = order;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getReminderType() {
        return reminderType;
    }

    public void setReminderType(String reminderType) {
        this.reminderType = reminderType;
    }

    public String getRemindOn() {
        return remindOn;
    }

    public void setRemindOn(String remindOn) {
        this.remindOn = remindOn;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isHasDismissed() {
        return hasDismissed;
    }

    public void setHasDismissed(boolean hasDismissed) {
        this.hasDismissed = hasDismissed;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public CardUsers getSender() {
        return sender;
    }

    public void setSender(CardUsers sender) {
        this.sender = sender;
    }

    /**
     * Returns the stored list itself, so changes made through it change this card.
     */
    public ArrayList<CardUsers> getLstUser() {
        return lstUser;
    }

    public void setLstUser(ArrayList<CardUsers> lstUser) {
        this.lstUser = lstUser;
    }

    public ArrayList<String> getBullets() {
        return bullets;
    }

    public void setBullets(ArrayList<String> bullets) {
        this.bullets = bullets;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Returns the stored list; null until setLstRelatedItem is called.
     */
    public ArrayList<RelatedItem> getLstRelatedItem() {
        return lstRelatedItem;
    }

    public void setLstRelatedItem(ArrayList<RelatedItem> lstRelatedItem) {
        this.lstRelatedItem = lstRelatedItem;
    }

    public String getJsonResponseString() {
        return jsonResponseString;
    }

    public void setJsonResponseString(String jsonResponseString) {
        this.jsonResponseString = jsonResponseString;
    }

    /**
     * A non-static inner class with no members of its own. Creating one in code needs an enclosing
     * CardModel instance, as in card.new CardUsers().
     */
    public class CardUsers extends CreatedBy {
    }

    /**
     * Also non-static, so likewise tied to an enclosing CardModel; it holds one related item with
     * its own user list.
     */
    public class RelatedItem {
        private String title;
        private String snippet;
        private String itemDate;
        private String itemType;
        private String fileType;
        private String itemId;
        private String subItemType;
        /**
         * Users of this related item, separate from the card's own lstUser.
         */
        private ArrayList<CardUsers> lstUser;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSnippet() {
            return snippet;
        }

        public void setSnippet(String snippet) {
            this.snippet = snippet;
        }

        public String getItemDate() {
            return itemDate;
        }

        public void setItemDate(String itemDate) {
            this.itemDate = itemDate;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getSubItemType() {
            return subItemType;
        }

        public void setSubItemType(String subItemType) {
            this.subItemType = subItemType;
        }

        public ArrayList<CardUsers> getLstUser() {
            return lstUser;
        }

        public void setLstUser(ArrayList<CardUsers> lstUser) {
            this.lstUser = lstUser;
        }
    }

    /**
     * Static, so it can be created without a card; it has getters only, and length is a String.
     */
    public static class Attachments {
        private String name;
        private String length;

        public String getName() {
            return name;
        }

        /**
         * Length comes back as the stored String, not as a number.
         */
        public String getLength() {
            return length;
        }
    }
}
