/*
 * Plain holder for one row of the ActionDel table. The table name and create statement come from
 * ActionDelDAO, which lets DbHelper create this table from the model.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.ActionDelDAO;
import com.alsalix.android.DAOUtils.DbModel;

/** A finished or given-up operation-queue action, kept in the ActionDel table. */
public class ActionDelModel implements DbModel {
    /**
     * Local row id, read and set through the DbModel getId and setId.
     */
    private int _id;
    private String actionId;
    private String eAction;
    private String json;
    private int failed;
    private long timestamp;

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
        return ActionDelDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        // DbHelper puts CREATE TABLE IF NOT EXISTS in front of this statement.
        return ActionDelDAO.CREATE_TABLE;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String geteAction() {
        return eAction;
    }

    public void seteAction(String eAction) {
        this.eAction = eAction;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getFailed() {
        return failed;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Held as a long, unlike CardModel, which keeps its timestamp as a String.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
