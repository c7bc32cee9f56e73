/*
 * Maps ChangeLogModel records to and from rows of the SQLite ChangeLog table through the BaseDAO
 * contract. CREATE_TABLE names the columns, fromCursor copies each column into the model by name,
 * and values puts the same seven fields back, so the three must be kept consistent.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.ChangeLogModel;

public class ChangeLogDAO extends BaseDAO<ChangeLogModel> {

	public ChangeLogDAO(Context ctx, SQLiteDatabase database) {
		super(ctx, database);
	}

	public static String TABLE_NAME = "ChangeLog";
	
	
	public static String TABLEID = "_id";
	
	public static String CHANGE_ITEMID = "itemId";
	
	public static String CHANGE_MOKID = "mokId";
	
	public static String CHANGE_EACTION = "eAction";
	
	public static String CHANGE_CHANGEID = "changeId";
	
	public static String CHANGE_ISPUSH = "isPush";
	
	public static String CHANGE_ADDEDON = "addedOn";
	
	public static String CHANGE_DEVICEDATE = "deviceDate";
	
	
	
	/**
	 * Here _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid alias. A row inserted from
	 * values, which omits _id, therefore receives the next free id automatically.
	 */
	public static String CREATE_TABLE = TABLE_NAME 
			+ "(" + TABLEID + " INTEGER PRIMARY KEY, "
			+ CHANGE_ITEMID + " TEXT, "
			+ CHANGE_MOKID + " TEXT, "
			+ CHANGE_EACTION + " TEXT, "
			+ CHANGE_CHANGEID + " INTEGER, "
			+ CHANGE_ISPUSH + " INTEGER, "
			+ CHANGE_ADDEDON + " TEXT, "
			+ CHANGE_DEVICEDATE + " TEXT );";
	
	
	/**
	 * findByPrimaryKey
	 */
	@Override
	public ChangeLogModel findByPrimaryKey(Long id) throws DAOException {

		return null;
	}

	/**
	 * delete
	 */
	@Override
	public void delete(Long id) throws DAOException {

	}
	
	@Override
	public boolean exists(Long id) throws DAOException{
		
		return false;
	}
	
	
	/**
	 * get table name
	 */
	@Override
	public String getTableName() {

		return TABLE_NAME;
	}

	/**
	 * From Cursor
	 */
	@Override
	public ChangeLogModel fromCursor(Cursor c) {

		// fromCursor does not read _id, so the rowid is not copied into the model.
		ChangeLogModel changelogObj = new ChangeLogModel();
		
		changelogObj.setAddedOn(CursorUtils.extractStringOrNull(c, CHANGE_ADDEDON));

		changelogObj.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGE_CHANGEID));

		changelogObj.setDeviceDate(CursorUtils.extractStringOrNull(c, CHANGE_DEVICEDATE));

		changelogObj.seteAction(CursorUtils.extractStringOrNull(c, CHANGE_EACTION));

		// isPush is stored in an INTEGER column and read back as an Integer rather than a boolean.
		changelogObj.setIsPush(CursorUtils.extractIntegerOrNull(c, CHANGE_ISPUSH));

		changelogObj.setItemId(CursorUtils.extractStringOrNull(c, CHANGE_ITEMID));

		changelogObj.setMokId(CursorUtils.extractStringOrNull(c, CHANGE_MOKID));

		return changelogObj;
	}

	@Override
	public ContentValues values(ChangeLogModel t) {

		ContentValues values = new ContentValues();
		values.put(CHANGE_ITEMID, t.getItemId());
		// changeId is widened to a Long to use the Long overload of put for the INTEGER column.
		values.put(CHANGE_CHANGEID, Long.valueOf(t.getChangeId()));
		values.put(CHANGE_DEVICEDATE, t.getDeviceDate());
		values.put(CHANGE_EACTION, t.geteAction());
		values.put(CHANGE_ISPUSH, t.getIsPush());
		values.put(CHANGE_ADDEDON, t.getAddedOn());
		values.put(CHANGE_MOKID, t.getMokId());
		
		return values;
	}

}
