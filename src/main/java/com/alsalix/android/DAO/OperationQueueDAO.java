/*
 * Maps queued operation records between OperationQueueModel and the OperationQueue SQLite table.
 * values() writes the operation name, read flag, ids, label ids, JSON payload and execution
 * counter, leaving _id to SQLite's autoincrement. fromCursor() reads those same columns back along
 * with the assigned _id.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.OperationQueueModel;

public class OperationQueueDAO extends BaseDAO<OperationQueueModel>{

	public static String TABLE_NAME = "OperationQueue";
	public static String TABLEID = "_id";
	public static String OPERATION_NAME = "operationName";
	public static String READ_FLAG = "readFlag";
	public static String SPAM_FLAG = "spamFlag";
	public static String MAIN_ID = "mainId";
	public static String SOURCE_LABELID = "sourceLabelId";
	public static String DEST_LABELID = "destLabelId";
	public static String JSON_STRING = "jsonString";
	public static String EXECUTION_COUNTER = "executionCounter";

	/**
	 * Holds only the table name and column list, so callers must prepend CREATE TABLE. With
	 * AUTOINCREMENT, SQLite does not reuse the ids of deleted rows.
	 */
	public static String CREATE_TABLE = TABLE_NAME
			+"("
			+TABLEID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
			+OPERATION_NAME+" TEXT, "
			+READ_FLAG+" INTEGER, "
			+MAIN_ID+" TEXT, "
			+SOURCE_LABELID+" TEXT, "
			+DEST_LABELID+" TEXT, "
			+EXECUTION_COUNTER+" INTEGER, "
			+JSON_STRING+" TEXT );";

	public OperationQueueDAO(Context context, SQLiteDatabase db) {
		super(context, db);
	}

	/**
	 * Reads the current row, including _id, which values() never writes; a model carries its row
	 * id only after being read back like this. The read flag comes back from its stored 1 or 0.
	 */
	@Override
	public OperationQueueModel fromCursor(Cursor c) {

		OperationQueueModel operationQueueModel = new OperationQueueModel();
		operationQueueModel.setTableId(CursorUtils.extractIntegerOrNull(c, TABLEID));
		operationQueueModel.setOperationName(CursorUtils.extractStringOrNull(c, OPERATION_NAME));
		operationQueueModel.setReadFlag(CursorUtils.extractBoolean(c, READ_FLAG));
		operationQueueModel.setMainId(CursorUtils.extractStringOrNull(c, MAIN_ID));
		operationQueueModel.setSourceLabelId(CursorUtils.extractStringOrNull(c, SOURCE_LABELID));
		operationQueueModel.setDestLabelId(CursorUtils.extractStringOrNull(c, DEST_LABELID));
		operationQueueModel.setJsonString(CursorUtils.extractStringOrNull(c, JSON_STRING));
		operationQueueModel.setExecutionCounter(CursorUtils.extractIntegerOrNull(c, EXECUTION_COUNTER));
		return operationQueueModel;
	}

	@Override
	public OperationQueueModel findByPrimaryKey(Long id) throws DAOException {
		return null;
		
	}

	@Override
	public void delete(Long id) throws DAOException {
	
		
	}

	@Override
	public boolean exists(Long id) throws DAOException {

		return false;
	}


	/**
	 * Leaves out _id so that each insert receives the next autoincrement value. The boolean read
	 * flag is stored as 1 or 0 in its INTEGER column.
	 */
	@Override
	public ContentValues values(OperationQueueModel t) {

		ContentValues values = new ContentValues();
		values.put(OPERATION_NAME, t.getOperationName());
		values.put(READ_FLAG, t.isReadFlag());
		values.put(MAIN_ID, t.getMainId());
		values.put(SOURCE_LABELID, t.getSourceLabelId());
		values.put(DEST_LABELID, t.getDestLabelId());
		values.put(JSON_STRING, t.getJsonString());
		values.put(EXECUTION_COUNTER, t.getExecutionCounter());
		
		return values;
	}

	@Override
	public String getTableName() {

		return TABLE_NAME;
	}

}
