/*
 * Maps rows of the Labels SQLite table to LabelModel objects and back for the shared BaseDAO
 * machinery. The string constants name each column and are reused by CREATE_TABLE, fromCursor and
 * values, so all three stay aligned with one schema. fromCursor turns the cursor's current row
 * into a model, and values turns a model into the ContentValues used for writes. deleteCustom
 * builds an AND of column equalities and deletes matching rows through the db handle inherited
 * from BaseDAO. Changing a constant's string renames the column everywhere, but a database already
 * created from the old strings keeps the old column name.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.LabelModel;

import java.util.ArrayList;

public class LabelDAO extends BaseDAO<LabelModel> {

	public static String TABLE_NAME = "Labels";
	/**
	 * Android's CursorAdapter expects the row id column to be called _id, which is why this name
	 * is used rather than a label-specific one.
	 */
	public static String TABLEID = "_id";
	public static String ADDON = "addedOn";
	public static String APPLICATION = "application";
	public static String TIMESTAMP = "timestamp";
	public static String CHANGEID = "changeId";
	public static String USERID = "userId";
	public static String SYNCSTATEID = "syncStateId";
	public static String SYNCSTATEID2 = "syncStateId2";
	public static String SYNCSTATEID3 = "syncStateId3";
	public static String LABELID = "labelId";
	public static String LABELNAME = "labelName";
	public static String LABELPATH = "labelPath";
	public static String LABELTYPE = "eLabelType";
	public static String INVISIBLE = "invisible";
	public static String LABEL_UNIQUEID = "labelUniqueId";
	public static String SERVICE = "service";
	public static String SERVICE_ACCOUNTID = "serviceAccountId";
	public static String SERVICE_USERID = "serviceUserId";
	public static String SERVICE_USERNAME = "serviceUserName";
	public static String SERVICELABELID = "serviceLabelId";
	public static String JSON_RESPONSE_STRING = "jsonResponseString";

	/**
	 * Holds only the table name and the parenthesised column list, with no CREATE TABLE in front.
	 * labelId is NOT NULL UNIQUE, so each label id can be stored in only one row. _id is INTEGER
	 * PRIMARY KEY without AUTOINCREMENT, which makes it SQLite's rowid, so the id of a deleted
	 * highest row can be handed out again.
	 */
	public static String CREATE_TABLE = TABLE_NAME

			+ "(" + TABLEID + " INTEGER PRIMARY KEY, " + ADDON + " TEXT, " + APPLICATION
			+ " TEXT, " + TIMESTAMP + " TEXT, " + CHANGEID + " INTEGER, " + USERID
			+ " TEXT, " + SYNCSTATEID + " TEXT, " + SYNCSTATEID2 + " TEXT, " + SYNCSTATEID3
			+ " TEXT, " + LABELID + " TEXT NOT NULL UNIQUE, " + LABELNAME + " TEXT, "
			+ LABELPATH + " TEXT, " + LABELTYPE + " TEXT, " + INVISIBLE + " INTEGER, "
			+ LABEL_UNIQUEID + " TEXT, " + SERVICE + " TEXT, " + SERVICE_ACCOUNTID
			+ " TEXT, " + SERVICE_USERID + " TEXT, " + SERVICE_USERNAME + " TEXT, "
			+ SERVICELABELID + " TEXT, " + JSON_RESPONSE_STRING + " TEXT );";

	
	public LabelDAO(Context context, SQLiteDatabase db) {
		super(context, db);
	}

	@Override
	public LabelModel findByPrimaryKey(Long id) throws DAOException {

		return null;
	}

	@Override
	public void delete(Long primaryKey) throws DAOException {

	}

	@Override
	public boolean exists(Long primaryKey) throws DAOException {
		return false;
	}

	@Override
	public LabelModel fromCursor(Cursor c) {
		// Copies the cursor's current row, so the caller must move the cursor to a row before
		// calling. Each value is looked up under its column-name constant rather than by position.
		LabelModel object = new LabelModel();
		object.setAddedOn(CursorUtils.extractStringOrNull(c, ADDON));
		object.setApplication(CursorUtils.extractStringOrNull(c, APPLICATION));
		object.setTimestamp(CursorUtils.extractStringOrNull(c, TIMESTAMP));
		object.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGEID));
		object.setUserId(CursorUtils.extractStringOrNull(c, USERID));
		object.setSyncStateId(CursorUtils.extractStringOrNull(c, SYNCSTATEID));
		object.setSyncStateId2(CursorUtils.extractStringOrNull(c, SYNCSTATEID2));
		object.setSyncStateId3(CursorUtils.extractStringOrNull(c, SYNCSTATEID3));
		object.setLabelId(CursorUtils.extractStringOrNull(c, LABELID));
		object.setLabelName(CursorUtils.extractStringOrNull(c, LABELNAME));
		object.setLabelPath(CursorUtils.extractStringOrNull(c, LABELPATH));
		object.setLabelUniqueId(CursorUtils.extractStringOrNull(c, LABEL_UNIQUEID));
		object.seteLabelType(CursorUtils.extractStringOrNull(c, LABELTYPE));
		// The invisible column is INTEGER; values() writes the flag as a Boolean, which Android
		// stores as 1 or 0.
		object.setInvisible(CursorUtils.extractBoolean(c, INVISIBLE));
		object.setService(CursorUtils.extractStringOrNull(c, SERVICE));
		object.setServiceUserId(CursorUtils.extractStringOrNull(c, SERVICE_USERID));
		object.setServiceUserName(CursorUtils.extractStringOrNull(c, SERVICE_USERNAME));
		object.setServiceAccountId(CursorUtils.extractStringOrNull(c, SERVICE_ACCOUNTID));
		object.setServiceLabelId(CursorUtils.extractStringOrNull(c, SERVICELABELID));
		object.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));
		return object;
	}

	@Override
	public ContentValues values(LabelModel t) {
		// _id is left out, so SQLite picks the row id on insert. labelId must be non-null and not
		// already present in the table, or SQLite rejects the row under the NOT NULL UNIQUE
		// constraint.
		ContentValues values = new ContentValues();
		values.put(ADDON, t.getAddedOn());
		values.put(APPLICATION, t.getApplication());
		values.put(TIMESTAMP, t.getTimestamp());
		values.put(CHANGEID, t.getChangeId());
		values.put(USERID, t.getUserId());
		values.put(SYNCSTATEID, t.getSyncStateId());
		values.put(SYNCSTATEID2, t.getSyncStateId2());
		values.put(SYNCSTATEID3, t.getSyncStateId3());
		values.put(LABELID, t.getLabelId());
		values.put(LABELNAME, t.getLabelName());
		values.put(LABELPATH, t.getLabelPath());
		values.put(LABEL_UNIQUEID, t.getLabelUniqueId());
		values.put(LABELTYPE, t.geteLabelType());
		values.put(INVISIBLE, t.isInvisible());
		values.put(SERVICE, t.getService());
		values.put(SERVICE_USERID, t.getServiceUserId());
		values.put(SERVICE_USERNAME, t.getServiceUserName());
		values.put(SERVICE_ACCOUNTID, t.getServiceAccountId());
		values.put(SERVICELABELID, t.getServiceLabelId());
		values.put(JSON_RESPONSE_STRING, t.getJsonResponseString());
		return values;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Deletes every row whose listed columns all equal the paired values and returns the number of
	 * rows removed. fieldName.get(i) pairs with fieldValue.get(i), so both lists must have the
	 * same length and order. Names are pasted into the SQL text while values are bound, so names
	 * must be real column names such as the LABELID or SERVICE constants.
	 */
	public int deleteCustom(ArrayList<String> fieldName, ArrayList<String> fieldValue) {
		String queryFilterName = "";
		for (int i = 0; i < fieldName.size(); i++) {

			// Each pass appends one "column = ?" test and an AND between tests. For ["labelId",
			// "service"]: pass 0 gives " labelId = ? AND ", pass 1 adds " service = ?", so the
			// result is " labelId = ? AND  service = ?". The extra spaces do not matter to SQLite.
			queryFilterName = queryFilterName + " " + fieldName.get(i) + " = ?";
			if (i < fieldName.size() - 1) {
				queryFilterName = queryFilterName + " AND ";
			}
		}
		// one bind argument per "?" placeholder, in the same order as the field names
		String[] queryFilterValues = fieldValue.toArray(new String[0]);

		// With empty lists the where clause is empty, and SQLiteDatabase.delete treats an empty
		// clause like none, so every row in Labels is deleted.
		return db.delete(TABLE_NAME, queryFilterName, queryFilterValues);
	}
}
