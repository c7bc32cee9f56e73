/*
 * Holds one timeline entry for a contact: the item's id, type, title, snippet, date and file type,
 * its direction, two user id strings and a jsonResponseString. All fields are set and read through
 * plain accessors with no checks, and the DbModel methods name TimeLineDAO's table and create
 * statement. timelineId and friendIds use the same names as TimeLineHelperModel's link rows.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.TimeLineDAO;
import com.alsalix.android.DAOUtils.DbModel;

/** A contact timeline entry (TimeLine table). */
public class TimeLineModel implements DbModel {
    private int _id;
    private String addedOn;
    private String timelineId;
    private String userId;
    private String itemType;
    private String itemId;
    private String title;
    private String snippet;
    /**
     * An int, 0 until set; no unit is fixed here.
     */
    private int duration;
    /**
     * Defaults to false; it is set on its own and is not derived from fileType.
     */
    private boolean hasAttachment;
    private String imageUrl;
    /**
     * Item dates and addedOn are kept as Strings, so this class does no date parsing or ordering.
     */
    private String itemDate;
    private String fileType;
    /**
     * Free text with no fixed set of values here. myId and friendIds beside it are also plain
     * Strings, with friendIds a single String rather than a list.
     */
    private String direction;
    private String myId;
    private String friendIds;
    /**
     * Kept next to the typed fields, but no method here keeps it in step with them.
     */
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
        return TimeLineDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        return TimeLineDAO.CREATE_TABLE;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public String getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(String timelineId) {
        this.timelineId = timelineId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getItemDate() {
        return itemDate;
    }

    public void setItemDate(String itemDate) {
        this.itemDate = itemDate;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public String getFriendIds() {
        return friendIds;
    }

    public void setFriendIds(String friendIds) {
        this.friendIds = friendIds;
    }

    public String getJsonResponseString() {
        return jsonResponseString;
    }

    public void setJsonResponseString(String jsonResponseString) {
        this.jsonResponseString = jsonResponseString;
    }
}
