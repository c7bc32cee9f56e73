/*
 * Stores one link row tying a timelineId to the friendIds string, plus a third id string. The
 * DbModel methods name TimeLineHelperDAO's table and create statement.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.TimeLineHelperDAO;
import com.alsalix.android.DAOUtils.DbModel;

/** Links a timeline entry to a friend id (TimeLineHelper table). */
public class TimeLineHelperModel implements DbModel {
    private int _id;
    private String timelineId;
    /**
     * A single String despite the plural name; nothing here splits it into separate ids.
     */
    private String friendIds;
    /**
     * Set on its own; no method here builds it from timelineId and friendIds, so callers must keep
     * the three in step.
     */
    private String timeLine_FriendsId;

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
        return TimeLineHelperDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        return TimeLineHelperDAO.CREATE_TABLE;
    }

    public String getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(String timelineId) {
        this.timelineId = timelineId;
    }

    public String getFriendIds() {
        return friendIds;
    }

    public void setFriendIds(String friendIds) {
        this.friendIds = friendIds;
    }

    public String getTimeLine_FriendsId() {
        return timeLine_FriendsId;
    }

    public void setTimeLine_FriendsId(String timeLine_FriendsId) {
        this.timeLine_FriendsId = timeLine_FriendsId;
    }
}
