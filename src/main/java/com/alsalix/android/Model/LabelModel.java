/*
 * Holds one label's fields and implements DbModel, so database code can ask it for its row id,
 * table name and create statement. The row id lives in tableid and is reached through both
 * getId/setId and getTableid/setTableid. The table name and create statement are LabelDAO
 * constants, so they are the same for every instance. All other members are plain accessors with
 * no checks, so strings stay null, changeId stays 0 and both booleans stay false until they are
 * set.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.LabelDAO;
import com.alsalix.android.DAOUtils.DbModel;

public class LabelModel implements DbModel {

	private String timestamp;
	/**
	 * Stored as a long here, while GetNextChangesModel keeps its change id as a String, so moving
	 * a value between them needs a conversion.
	 */
	private long changeId;
	private boolean invisible;
	private String labelName;
	private String eLabelType;
	private String labelId;
	private String service;
	private String serviceAccountId;
	private String serviceLabelId;
	private String addedOn;
	private String labelPath;
	private String userId;
	private String application;
	/**
	 * 0 until setId or setTableid assigns it; both setters write this same field, so the two
	 * getter pairs always agree.
	 */
	private int tableid;
	private String syncStateId;
	private String serviceUserId;
	private String serviceUserName;
	/**
	 * syncStateId, syncStateId2 and syncStateId3 are independent strings; no accessor relates one
	 * to another.
	 */
	private String syncStateId2;
	private String syncStateId3;
	private String labelUniqueId;
	private boolean isHeader=false;
	private String jsonResponseString;

	/**
	 * The DbModel side of tableid; it returns the same value as getTableid.
	 */
	@Override
	public int getId() {
		return tableid;
	}

	@Override
	public void setId(int id) {
		tableid = id;
	}

	/**
	 * Returns a LabelDAO constant, not instance state, so every LabelModel reports the same table.
	 */
	@Override
	public String getTableName() {
		return LabelDAO.TABLE_NAME;
	}

	/**
	 * Also a LabelDAO constant shared by all instances; the statement text is defined there, not
	 * here.
	 */
	@Override
	public String getCreateStatement() {
		return LabelDAO.CREATE_TABLE;
	}

	public int getTableid() {
		return tableid;
	}

	public void setTableid(int tableid) {
		this.tableid = tableid;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getAddedOn() {
		return addedOn;
	}

	public void setAddedOn(String addedOn) {
		this.addedOn = addedOn;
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

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getServiceLabelId() {
		return serviceLabelId;
	}

	public void setServiceLabelId(String serviceLabelId) {
		this.serviceLabelId = serviceLabelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getLabelPath() {
		return labelPath;
	}

	public void setLabelPath(String labelPath) {
		this.labelPath = labelPath;
	}

	public String geteLabelType() {
		return eLabelType;
	}

	public void seteLabelType(String eLabelType) {
		this.eLabelType = eLabelType;
	}

	public boolean isInvisible() {
		return invisible;
	}

	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getServiceAccountId() {
		return serviceAccountId;
	}

	public void setServiceAccountId(String serviceAccountId) {
		this.serviceAccountId = serviceAccountId;
	}

	public String getServiceUserId() {
		return serviceUserId;
	}

	public void setServiceUserId(String serviceUserId) {
		this.serviceUserId = serviceUserId;
	}

	public String getServiceUserName() {
		return serviceUserName;
	}

	public void setServiceUserName(String serviceUserName) {
		this.serviceUserName = serviceUserName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSyncStateId() {
		return syncStateId;
	}

	public void setSyncStateId(String syncStateId) {
		this.syncStateId = syncStateId;
	}

	public String getSyncStateId2() {
		return syncStateId2;
	}

	public void setSyncStateId2(String syncStateId2) {
		this.syncStateId2 = syncStateId2;
	}

	public String getSyncStateId3() {
		return syncStateId3;
	}

	public void setSyncStateId3(String syncStateId3) {
		this.syncStateId3 = syncStateId3;
	}

	public String getLabelUniqueId() {
		return labelUniqueId;
	}

	public void setLabelUniqueId(String labelUniqueId) {
		this.labelUniqueId = labelUniqueId;
	}
	
	public boolean isHeader() {
		return isHeader;
	}

	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}
	
	public String getJsonResponseString() {
		return jsonResponseString;
	}

	public void setJsonResponseString(String jsonResponseString) {
		this.jsonResponseString = jsonResponseString;
	}
	

}
