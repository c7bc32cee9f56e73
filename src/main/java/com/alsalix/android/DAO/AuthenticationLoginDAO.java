/*
 * Maps a login session record between AuthenticationLoginModel and a row of the SQLite Login
 * table, for use through BaseDAO. The column-name constants tie the parts together. CREATE_TABLE
 * declares the columns with them, fromCursor reads each model field back from a cursor row by
 * them, and values writes the same fields into ContentValues under them. A name changed in one
 * place must therefore still match the table schema.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.AuthenticationLoginModel;

public class AuthenticationLoginDAO extends BaseDAO<AuthenticationLoginModel> {

	
	public AuthenticationLoginDAO(Context ctx, SQLiteDatabase database) {
		super(ctx, database);
	}

	public static String TABLE_NAME = "Login";
	
	
	/**
	 * The _id column is a plain INTEGER with no primary key, and neither fromCursor nor values
	 * reads or writes it.
	 */
	public static String TABLEID = "_id";
	
	public static String LOGIN_RESPONSE_USERNAME = "userName";
	
	public static String LOGIN_RESPONSE_LOGIN_TIME = "loginTime";
	
	public static String LOGIN_RESPONSE_LOGOUT_TIME = "logoutTime";
	
	public static String LOGIN_RESPONSE_SESSIONTOKEN = "sessionToken";
	
	public static String LOGIN_RESPONSE_USERID = "userId";
	
	public static String LOGIN_RESPONSE_DISPLAYNAME = "displayName";
	
	public static String LOGIN_RESPONSE_PHOTOURL = "photoUrl";
	
	public static String JSON_RESPONSE_STRING = "jsonResponseString";
	
	
	/**
	 * Holds only the table name and the parenthesised column list, so whatever builds the schema
	 * must put the CREATE TABLE keywords in front of it. Column order here does not matter to
	 * fromCursor or values, which address columns by name.
	 */
	public static String CREATE_TABLE = TABLE_NAME 
			+ "(" + TABLEID + " INTEGER, "
			+ LOGIN_RESPONSE_USERNAME + " TEXT, "
			+ LOGIN_RESPONSE_LOGIN_TIME + " INTEGER, "
			+ LOGIN_RESPONSE_LOGOUT_TIME + " INTEGER, "
			+ LOGIN_RESPONSE_PHOTOURL + " TEXT, "
			+ LOGIN_RESPONSE_SESSIONTOKEN + " TEXT, "
			+ LOGIN_RESPONSE_USERID + " TEXT, "
			+ LOGIN_RESPONSE_DISPLAYNAME + " TEXT, "
			+ JSON_RESPONSE_STRING + " TEXT );";
	
	
	/**
	 * findByPrimaryKey
	 */
	@Override
	public AuthenticationLoginModel findByPrimaryKey(Long id) throws DAOException {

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
	public AuthenticationLoginModel fromCursor(Cursor c) {

		// Reads every data column by name, so the cursor must come from a query that selects these
		// columns.
		AuthenticationLoginModel userObj = new AuthenticationLoginModel();
		userObj.setDisplayName(CursorUtils.extractStringOrNull(c, LOGIN_RESPONSE_DISPLAYNAME));

		userObj.setLoginTime(CursorUtils.extractIntegerOrNull(c, LOGIN_RESPONSE_LOGIN_TIME));

		userObj.setLogoutTime(CursorUtils.extractIntegerOrNull(c, LOGIN_RESPONSE_LOGOUT_TIME));

		userObj.setPhotoUrl(CursorUtils.extractStringOrNull(c, LOGIN_RESPONSE_PHOTOURL));

		userObj.setSessionToken(CursorUtils.extractStringOrNull(c, LOGIN_RESPONSE_SESSIONTOKEN));

		userObj.setUserId(CursorUtils.extractStringOrNull(c, LOGIN_RESPONSE_USERID));
		
		userObj.setUserName(CursorUtils.extractStringOrNull(c, LOGIN_RESPONSE_USERNAME));
		
		userObj.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));

		return userObj;
	}

	@Override
	public ContentValues values(AuthenticationLoginModel t) {

		// Puts all eight data columns but not _id, so values never sets the row key from the
		// model.
		ContentValues values = new ContentValues();
		values.put(LOGIN_RESPONSE_DISPLAYNAME, t.getDisplayName());
		// Login and logout times go through Long.valueOf so the Long overload of put stores them
		// as integers, matching the INTEGER columns that fromCursor reads with
		// extractIntegerOrNull.
		values.put(LOGIN_RESPONSE_LOGIN_TIME, Long.valueOf(t.getLoginTime()));
		values.put(LOGIN_RESPONSE_LOGOUT_TIME, Long.valueOf(t.getLogoutTime()));
		values.put(LOGIN_RESPONSE_PHOTOURL, t.getPhotoUrl());
		values.put(LOGIN_RESPONSE_SESSIONTOKEN, t.getSessionToken());
		values.put(LOGIN_RESPONSE_USERID, t.getUserId());
		values.put(LOGIN_RESPONSE_USERNAME, t.getUserName());
		values.put(JSON_RESPONSE_STRING, t.getJsonResponseString());
		return values;

	}

}
