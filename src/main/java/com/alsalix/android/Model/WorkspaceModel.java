/*
 * Describes one workspace: its id, name, image, creator, keywords, member list, attribute list,
 * timestamps, unread count and latest item or items. The DbModel methods point at WorkspaceDAO's
 * table. Members and attributes use the WorkspaceUsers and CRMAttributes inner classes, and each
 * of these lists, like the creator, also has a String form kept separately. isChanged is the only
 * method with logic: it parses the stored last-message JSON into a WorkspaceItemModel and compares
 * that item's timestamp with the timestamp of a given item, logging when they differ.
 */
package com.alsalix.android.Model;

import android.util.Log;

import com.google.gson.Gson;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DbModel;

import java.util.ArrayList;

public class WorkspaceModel implements DbModel {
    private String application;
    private int _id;
    /**
     * A long here, while WorkspaceItemModel keeps its timestamp as a String; isChanged compares
     * the item timestamps, not this field.
     */
    private long timestamp;
    private long changeId;
    private long lastSeenTime;
    private String wsId;
    private String name;
    private String imageUrl;
    private boolean isImageUpdated;
    private CreatedBy1 createdBy;
    /**
     * The list getters return the held list itself, not a copy, so adding to or removing from a
     * returned list changes this workspace.
     */
    private ArrayList<String> keywords;
    private ArrayList<WorkspaceUsers> users;
    private ArrayList<CRMAttributes> attributes;
    private String addedOn;
    private String startItemDate;
    private String lastItemDate;
    private String jsonResponseString;
    private String type;
    private String serviceWSId;

    public String getCreateByString() {
        return createByString;
    }

    public void setCreateByString(String createByString) {
        this.createByString = createByString;
    }

    /**
     * String forms of createdBy, users and attributes. No method here converts between them and
     * the object fields, so each pair is consistent only if callers set both.
     */
    private String createByString;
    private String workspaceUsersString;
    private String workspaceAttrString;

    public String getWorkspaceUsersString() {
        return workspaceUsersString;
    }

    public void setWorkspaceUsersString(String workspaceUsersString) {
        this.workspaceUsersString = workspaceUsersString;
    }

    public String getWorkspaceAttrString() {
        return workspaceAttrString;
    }

    public void setWorkspaceAttrString(String workspaceAttrString) {
        this.workspaceAttrString = workspaceAttrString;
    }

    public ArrayList<WorkspaceItemModel> getLatestWorkspaceItems() {
        return latestWorkspaceItems;
    }

    public void setLatestWorkspaceItems(ArrayList<WorkspaceItemModel> latestWorkspaceItems) {
        this.latestWorkspaceItems = latestWorkspaceItems;
    }

    /**
     * Declared after its accessors, which Java allows; it is distinct from the single
     * latestWorkspaceItem below, and neither is updated by the other.
     */
    private ArrayList<WorkspaceItemModel> latestWorkspaceItems;


    /**
     * Explicitly 0, the same as Java's default for an int field; it changes only through
     * setUnReadCount.
     */
    private int unReadCount = 0;
    private WorkspaceItemModel latestWorkspaceItem;
    /**
     * JSON text of the latest item; isChanged requires it to be non-null, because it calls
     * toLowerCase on it first.
     */
    private String lastMsgJson;

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public WorkspaceItemModel getLatestWorkspaceItem() {
        return latestWorkspaceItem;
    }

    public void setLatestWorkspaceItem(WorkspaceItemModel latestWorkspaceItem) {
        this.latestWorkspaceItem = latestWorkspaceItem;
    }

    public String getLastMsgJson() {
        return lastMsgJson;
    }

    public void setLastMsgJson(String lastMsgJson) {
        this.lastMsgJson = lastMsgJson;
    }

    public WorkspaceModel(){

    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    /**
     * Static DAO constants, so every instance reports the same table and CREATE statement.
     */
    public String getTableName() {
        return WorkspaceDAO.TABLE_NAME;
    }

    public String getCreateStatement() {
        return WorkspaceDAO.CREATE_TABLE;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getChangeId() {
        return changeId;
    }

    public void setChangeId(long changeId) {
        this.changeId = changeId;
    }

    public String getWsId() {
        return wsId;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartItemDate() {
        return startItemDate;
    }

    public void setStartItemDate(String startItemDate) {
        this.startItemDate = startItemDate;
    }

    public String getLastItemDate() {
        return lastItemDate;
    }

    public void setLastItemDate(String lastItemDate) {
        this.lastItemDate = lastItemDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public CreatedBy1 getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(CreatedBy1 createdBy) {
        this.createdBy = createdBy;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    public ArrayList<WorkspaceUsers> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<WorkspaceUsers> users) {
        this.users = users;
    }

    public String getJsonResponseString() {
        return jsonResponseString;
    }

    public void setJsonResponseString(String jsonResponseString) {
        this.jsonResponseString = jsonResponseString;
    }

    public long getLastSeenTime() {
        return lastSeenTime;
    }

    public void setLastSeenTime(long lastSeenTime) {
        this.lastSeenTime = lastSeenTime;
    }

    public boolean isImageUpdated() {
        return isImageUpdated;
    }

    public void setImageUpdated(boolean imageUpdated) {
        isImageUpdated = imageUpdated;
    }

    /**
     * Non-static inner class, so instances created in code need an enclosing WorkspaceModel
     * (workspace.new WorkspaceUsers()).
     */
    public class WorkspaceUsers{
        private String userId;
        private String emailId;
        private String displayName;
        private String photoUrl;
        private boolean hasMute;
        /**
         * A free String; no permission values are checked here.
         */
        private String permission;

        public boolean isHasMute() {
            return hasMute;
        }

        public void setHasMute(boolean hasMute) {
            this.hasMute = hasMute;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getEmailId() {
            return emailId;
        }

        public void setEmailId(String emailId) {
            this.emailId = emailId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String  getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }
    }

    /**
     * Key, value and data type are all Strings; dataType is stored as given, and nothing here
     * converts value according to it.
     */
    public class CRMAttributes{
        private String key;
        private String value;
        private String dataType;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    public ArrayList<CRMAttributes> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<CRMAttributes> attributes) {
        this.attributes = attributes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServiceWSId() {
        return serviceWSId;
    }

    public void setServiceWSId(String serviceWSId) {
        this.serviceWSId = serviceWSId;
    }

    /**
     * Returns true only when the item's timestamp String differs from the one parsed out of
     * lastMsgJson. Preconditions: lastMsgJson and item.getTimestamp() must be non-null and the
     * JSON must parse to an object; otherwise a NullPointerException or a Gson exception is
     * thrown.
     */
    public boolean isChanged(WorkspaceItemModel item){
        boolean isItemChanged = false;
        Gson gson = new Gson();
        // toLowerCase changes keys as well as values. With Gson's default case-sensitive name
        // matching, only fields whose names are all lowercase, such as timestamp, can still bind,
        // so camelCase fields of the parsed copy stay at their defaults.
        WorkspaceItemModel currentWorkspaceItem = gson.fromJson(this.getLastMsgJson().toLowerCase(), WorkspaceItemModel.class);
        // Example: an item timestamp of "1701" against a stored "1700" gives true and a log line,
        // while "1700" on both sides gives false. If the parsed timestamp is null, equals returns
        // false, so the result is true.
        if(!item.getTimestamp().equals(currentWorkspaceItem.getTimestamp())){
            isItemChanged = true;
            Log.i("isChanged","server::"+item.getTimestamp()+" currentWorkspaceItem::"+currentWorkspaceItem.getTimestamp());
        }

        // Stays false when the timestamps match; the method reads lastMsgJson but never updates
        // it.
        return isItemChanged;
    }
}
