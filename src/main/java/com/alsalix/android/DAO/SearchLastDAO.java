/*
 * Stores search strings in the SearchLast table, one per row, in a column named name. values()
 * writes only that string, so SQLite assigns _id; fromCursor() returns both the id and the string
 * in a SearchModel.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.SearchModel;

public class SearchLastDAO extends BaseDAO<SearchModel>{

	public static String TABLE_NAME = "SearchLast";
	public static String TABLEID = "_id";
	public static String SEARCHSTRING = "name";

	/**
	 * _id INTEGER PRIMARY KEY is SQLite's rowid alias, filled in automatically because values()
	 * leaves it out. Callers must prepend CREATE TABLE.
	 */
	public static String CREATE_TABLE = TABLE_NAME
			+"("
			+TABLEID+" INTEGER PRIMARY KEY,"
			+SEARCHSTRING+" TEXT );";

	public SearchLastDAO(Context context, SQLiteDatabase db) {
		super(context, db);
	}

	@Override
	public SearchModel fromCursor(Cursor c) {

		SearchModel searchLastModel = new SearchModel();
		searchLastModel.setId(CursorUtils.extractIntegerOrNull(c, TABLEID));
		searchLastModel.setName(CursorUtils.extractStringOrNull(c, SEARCHSTRING));
		return searchLastModel;
	}

	@Override
	public SearchModel findByPrimaryKey(Long id) throws DAOException {
		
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
	public ContentValues values(SearchModel t) {

		ContentValues values = new ContentValues();
		values.put(SEARCHSTRING, t.getName());
		return values;
	}

}
