/*
 * Describes one queued operation: a name, source and destination label ids, a main id, a JSON
 * string, a read flag, an execution counter and an int row id. It implements DbModel, taking its
 * table name and create statement from OperationQueueDAO constants.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAOUtils.DbModel;

public class OperationQueueModel implements DbModel{
	
	private int tableId;	
	private boolean readFlag;
	private String sourceLabelId;
	private String destLabelId;
	private String mainId;
	private String operationName;
	/**
	 * Starts at 0 and is never incremented here; callers must read it, add to it and set the new
	 * value themselves.
	 */
	private int executionCounter;
	private String jsonString;
	
	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	/**
	 * getId/setId and getTableId/setTableId read and write the same tableId field, so a change
	 * made through either pair shows through the other.
	 */
	@Override
	public int getId() {
		
		return tableId;
	}

	@Override
	public void setId(int id) {
       this.tableId = id;		
	}
	
	@Override
	public String getTableName() {
		return OperationQueueDAO.TABLE_NAME;
	}
	
	@Override
	public String getCreateStatement() {
		return OperationQueueDAO.CREATE_TABLE;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public boolean isReadFlag() {
		return readFlag;
	}

	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}

	public String getSourceLabelId() {
		return sourceLabelId;
	}

	public void setSourceLabelId(String sourceLabelId) {
		this.sourceLabelId = sourceLabelId;
	}

	public String getDestLabelId() {
		return destLabelId;
	}

	public void setDestLabelId(String destLabelId) {
		this.destLabelId = destLabelId;
	}

	public String getMainId() {
		return mainId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public int getExecutionCounter() {
		return executionCounter;
	}

	public void setExecutionCounter(int executionCounter) {
		this.executionCounter = executionCounter;
	} 
	
}
