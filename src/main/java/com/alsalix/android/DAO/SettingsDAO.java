/*
 * Maps rows of the Settings table to SettingsModel and back, for BaseDAO. fromCursor reads
 * keyName, keyValue and status from the current cursor row, and values writes those same three
 * columns. _id is declared but is neither read nor written here.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.SettingsModel;

public class SettingsDAO extends BaseDAO<SettingsModel> {
	public static String TABLE_NAME = "Settings";
	public static String TABLEID = "_id";
	public static String SETTINGS_KEYNAME = "keyName";
	public static String SETTINGS_KEYVALUE = "keyValue";
	public static String SETTINGS_KEYSTATUS = "status";

	/**
	 * _id is a plain INTEGER with no key constraint, and no column is unique, so the schema allows
	 * several rows with the same keyName. Like the other tables, this string is only the body of a
	 * create statement.
	 */
	public static String CREATE_TABLE = TABLE_NAME + "(" + TABLEID + " INTEGER, " + SETTINGS_KEYNAME + " TEXT, "
			+ SETTINGS_KEYVALUE + " TEXT, " + SETTINGS_KEYSTATUS + " TEXT );";

	public SettingsDAO(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	@Override
	public SettingsModel findByPrimaryKey(Long id) throws DAOException {
		return null;
	}

	@Override
	public void delete(Long id) throws DAOException {

	}

	@Override
	public boolean exists(Long id) throws DAOException {
		return false;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public SettingsModel fromCursor(Cursor c) {
		SettingsModel model = new SettingsModel();
		model.setKeyName(CursorUtils.extractStringOrNull(c, SETTINGS_KEYNAME));
		model.setKeyValue(CursorUtils.extractStringOrNull(c, SETTINGS_KEYVALUE));
		model.setStatus(CursorUtils.extractStringOrNull(c, SETTINGS_KEYSTATUS));

		return model;
	}

	@Override
	public ContentValues values(SettingsModel t) {
		ContentValues values = new ContentValues();

		values.put(SETTINGS_KEYNAME, t.getKeyName());
		values.put(SETTINGS_KEYVALUE, t.getKeyValue());
		values.put(SETTINGS_KEYSTATUS, t.getStatus());

		return values;
	}
}
