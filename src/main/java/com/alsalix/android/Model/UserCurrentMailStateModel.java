/*
 * Holds one stored state record: a String _id, a long changeId, timestamp and added-on strings, a
 * class name and an int table id. It implements DbModel, taking its table name and create
 * statement from UserCurrentMailStateDAO constants.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.UserCurrentMailStateDAO;
import com.alsalix.android.DAOUtils.DbModel;

public class UserCurrentMailStateModel implements DbModel {
	private String className;
	private String timestamp;
	private long changeId;
	/**
	 * A String kept apart from the int tableid; getId never returns it.
	 */
	private String _id;
	private String addedOnDate;
	
	private int tableid;
	
    /**
     * Shares tableid with getTableid/setTableid, so either pair reads and writes the same value.
     */
    @Override
	public int getId() {
		return tableid;
	}
	
	@Override
	public void setId(int id) {
		this.tableid = id;
	}
	@Override
	public String getTableName() {
		
		return UserCurrentMailStateDAO.TABLE_NAME;
	}
	
	@Override
	public String getCreateStatement() {
		return UserCurrentMailStateDAO.CREATE_TABLE;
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
}
