/*
 * Holds one row of the user's current state: identifiers, a change counter, a workspace change
 * counter and date strings. The table name and CREATE statement come from UserCurrentStateDAO,
 * which lets DbModel callers persist it. The integer row key and the string _id are separate
 * values.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.UserCurrentStateDAO;
import com.alsalix.android.DAOUtils.DbModel;

public class UserCurrentStateModel implements DbModel {

    private String className;
    private String timestamp;
    private long changeId;
    /**
     * Backs both getId/setId and getTableid/setTableid, so either pair reads and writes the same
     * integer key.
     */
    private int tableid;
    /**
     * String identifier kept apart from tableid; setting one never changes the other.
     */
    private String _id;
    private String addedOnDate;
    private String userId;
    private long wsChangeId;


    public int getId() {
        return tableid;
    }

    public void setId(int id) {
        tableid = id;
    }

    /**
     * Returns the DAO constant rather than a per-instance value, so every instance reports the
     * same table.
     */
    public String getTableName() {
        return UserCurrentStateDAO.TABLE_NAME;
    }

    public String getCreateStatement() {
        return UserCurrentStateDAO.CREATE_TABLE;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }


    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

    public int getTableid() {
        return tableid;
    }

    public void setTableid(int tableid) {
        this.tableid = tableid;
    }

    public String getAddedOnDate() {
        return addedOnDate;
    }

    public void setAddedOnDate(String addedOnDate) {
        this.addedOnDate = addedOnDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getWsChangeId() {
        return wsChangeId;
    }

    public void setWsChangeId(long wsChangeId) {
        this.wsChangeId = wsChangeId;
    }
}
