/*
 * Row object for a change-log table: plain fields plus the DbModel hooks. getTableName and
 * getCreateStatement hand back ChangeLogDAO's constants, so the schema itself lives in the DAO.
 * getId and setId read and write the same _id field as get_id and set_id.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.ChangeLogDAO;
import com.alsalix.android.DAOUtils.DbModel;

public class ChangeLogModel implements DbModel{

	private int _id;
	private long changeId;
	private String eAction;
	private String mokId;
	private String itemId;
	/**
	 * Kept as an int rather than a boolean and defaults to 0; this class gives no meaning to any
	 * particular value.
	 */
	private int isPush;
	private String addedOn;
	private String deviceDate;

	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getMokId() {
		return mokId;
	}
	public void setMokId(String mokId) {
		this.mokId = mokId;
	}
	public String geteAction() {
		return eAction;
	}
	public void seteAction(String eAction) {
		this.eAction = eAction;
	}

	public long getChangeId() {
		return changeId;
	}
	public void setChangeId(long changeId) {
		this.changeId = changeId;
	}

	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getIsPush() {
		return isPush;
	}
	public void setIsPush(int isPush) {
		this.isPush = isPush;
	}
	public String getAddedOn() {
		return addedOn;
	}
	public void setAddedOn(String addedOn) {
		this.addedOn = addedOn;
	}

	public String getDeviceDate() {
		return deviceDate;
	}

	public void setDeviceDate(String deviceDate) {
		this.deviceDate = deviceDate;
	}

	@Override
	public int getId() {
		return _id;
	}
	@Override
	public void setId(int id) {
		 this._id=id;
	}
	@Override
	public String getTableName() {
		return ChangeLogDAO.TABLE_NAME;
	}
	@Override
	public String getCreateStatement() {
		return ChangeLogDAO.CREATE_TABLE;
	}


}
