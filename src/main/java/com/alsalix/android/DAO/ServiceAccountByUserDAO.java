/*
 * Maps one row of the ServiceAccount SQLite table to a ServiceAccountByUserModel and back, for the
 * generic BaseDAO. The column-name constants are used in three places at once: the CREATE_TABLE
 * text, fromCursor, which builds a model from the row a cursor is positioned on, and values, which
 * turns a model into ContentValues for writing. Service modes is the one field not copied as it
 * is. values packs the list into a single comma-delimited text, and fromCursor unpacks that same
 * layout, so the two methods must change together.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.ServiceAccountByUserModel;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiceAccountByUserDAO extends BaseDAO<ServiceAccountByUserModel> {
	/**
	 * Each column constant is shared by CREATE_TABLE, fromCursor and values, so renaming one
	 * changes the declared column and both mappings at the same time.
	 */
	public static String TABLE_NAME = "ServiceAccount";
	public static String TABLEID = "_id";
	public static String ADDON = "addedOn";
	public static String APPLICATION = "application";
	public static String TIMESTAMP = "timestamp";
	public static String CHANGEID = "changeId";
	public static String SERVICE = "service";
	public static String SERVICEUSERID = "serviceUserId";
	public static String SERVICEUSERNAME = "serviceUserName";
	public static String SERVICEEMAILID = "serviceEmailId";
	public static String SERVICE_ACCOUNTID = "serviceAccountId";
	public static String ACCESSTOKEN = "accessToken";
	public static String REFRESHTOKEN = "refreshToken";
	public static String USERID = "userId";
	public static String SAUNIQUEID = "saUniqueId";
	public static String FIRSTNAME = "firstName";
	public static String LASTNAME = "lastName";
	public static String DISPLAYNAME = "displayName";
	public static String DOB = "dob";
	public static String GENDER = "gender";
	public static String MOBILENO = "mobileNo";
	public static String ADDRESS = "address";
	public static String CITY = "city";
	public static String ZIPCODE = "zipCode";
	public static String STATE = "state";
	public static String COUNTRY = "country";
	public static String IMAGEURL = "imageUrl";
	public static String HAS_REFRESHTOKEN_EXPIRED = "hasRefreshTokenExpired";
	public static String JSON_RESPONSE_STRING = "jsonResponseString";
	public static String CLASSNAME = "className";
	public static String SERVICE_MODES = "serviceModes";

	/**
	 * Static fields initialize in textual order, so this must stay below the constants it reads;
	 * otherwise the text would contain "null" in place of column names. The string starts with the
	 * table name rather than a SQL command, so it is only the body of a create statement. _id is
	 * INTEGER PRIMARY KEY, which SQLite treats as the rowid and fills in itself because values
	 * never writes it. serviceAccountId is NOT NULL UNIQUE, so a row with a missing or repeated
	 * account id violates the constraint.
	 */
	public static String CREATE_TABLE = TABLE_NAME + "(" + TABLEID + " INTEGER PRIMARY KEY, " + ADDON + " TEXT, "
			+ APPLICATION + " TEXT, " + TIMESTAMP + " TEXT, " + CHANGEID + " INTEGER, " + SERVICE + " TEXT, "
			+ SERVICEUSERID + " TEXT, " + SERVICE_ACCOUNTID + " TEXT NOT NULL UNIQUE, " + SERVICEUSERNAME + " TEXT, "
			+ ACCESSTOKEN + " TEXT, " + REFRESHTOKEN + " TEXT, " + SERVICEEMAILID + " TEXT, " + USERID + " TEXT, "
			+ SAUNIQUEID + " TEXT, " + FIRSTNAME + " TEXT, " + LASTNAME + " TEXT, " + DISPLAYNAME + " TEXT, " + DOB
			+ " TEXT, " + GENDER + " TEXT, " + MOBILENO + " TEXT, " + ADDRESS + " TEXT, " + CITY + " TEXT, "
			+ ZIPCODE + " TEXT, " + STATE + " TEXT, " + COUNTRY + " TEXT, " + IMAGEURL + " TEXT, " + CLASSNAME
			+ " TEXT, " + SERVICE_MODES + " TEXT ," + HAS_REFRESHTOKEN_EXPIRED + " INTEGER, " + JSON_RESPONSE_STRING
			+ " TEXT );";

	public ServiceAccountByUserDAO(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	@Override
	public ServiceAccountByUserModel findByPrimaryKey(Long id) throws DAOException {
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
	public ServiceAccountByUserModel fromCursor(Cursor c) {
		// Builds a new model from the row the cursor is currently on, reading every column except
		// _id by its constant name. changeId and the expiry flag use the integer and boolean
		// extractors, and everything else is read as a string.
		ServiceAccountByUserModel model = new ServiceAccountByUserModel();
		model.setAddedOn(CursorUtils.extractStringOrNull(c, ADDON));
		model.setApplication(CursorUtils.extractStringOrNull(c, APPLICATION));
		model.setTimestamp(CursorUtils.extractStringOrNull(c, TIMESTAMP));
		model.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGEID));
		model.setUserId(CursorUtils.extractStringOrNull(c, USERID));
		model.setSaUniqueId(CursorUtils.extractStringOrNull(c, SAUNIQUEID));
		model.setService(CursorUtils.extractStringOrNull(c, SERVICE));
		model.setServiceAccountId(CursorUtils.extractStringOrNull(c, SERVICE_ACCOUNTID));
		model.setServiceUserId(CursorUtils.extractStringOrNull(c, SERVICEUSERID));
		model.setServiceUserName(CursorUtils.extractStringOrNull(c, SERVICEUSERNAME));
		model.setServiceEmailId(CursorUtils.extractStringOrNull(c, SERVICEEMAILID));
		model.setAccessToken(CursorUtils.extractStringOrNull(c, ACCESSTOKEN));
		model.setRefreshToken(CursorUtils.extractStringOrNull(c, REFRESHTOKEN));

		model.setFirstName(CursorUtils.extractStringOrNull(c, FIRSTNAME));
		model.setLastName(CursorUtils.extractStringOrNull(c, LASTNAME));
		model.setDisplayName(CursorUtils.extractStringOrNull(c, DISPLAYNAME));
		model.setDob(CursorUtils.extractStringOrNull(c, DOB));
		model.setGender(CursorUtils.extractStringOrNull(c, GENDER));
		model.setMobileNo(CursorUtils.extractStringOrNull(c, MOBILENO));
		model.setAddress(CursorUtils.extractStringOrNull(c, ADDRESS));
		model.setCity(CursorUtils.extractStringOrNull(c, CITY));
		model.setZipCode(CursorUtils.extractStringOrNull(c, ZIPCODE));
		model.setState(CursorUtils.extractStringOrNull(c, STATE));
		model.setCountry(CursorUtils.extractStringOrNull(c, COUNTRY));
		model.setImageUrl(CursorUtils.extractStringOrNull(c, IMAGEURL));

		model.setHasRefreshTokenExpired(CursorUtils.extractBoolean(c, HAS_REFRESHTOKEN_EXPIRED));
		model.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));
		model.setClassName(CursorUtils.extractStringOrNull(c, CLASSNAME));
		String item;
		ArrayList<String> tempId = new ArrayList<String>();
		item = CursorUtils.extractStringOrNull(c, SERVICE_MODES);
		// stored as ",mode1,mode2,"; a lone "," is an empty list
		if (item != null && item.length() > 1) {
			// Dropping the first and last character removes the enclosing commas before the split,
			// so ",a,b," becomes "a,b" and then the list [a, b]. When the check fails because the
			// value is null or a lone ",", setServiceModes is never called and the model keeps
			// whatever default it was constructed with.
			tempId = new ArrayList<String>(Arrays.asList(item.substring(1, item.length() - 1).split(",")));
			model.setServiceModes(tempId);
		}
		return model;
	}

	@Override
	public ContentValues values(ServiceAccountByUserModel model) {
		// Builds the write map for every column except _id. A getter that returns null is put as a
		// null value for that column.
		ContentValues values = new ContentValues();
		values.put(ADDON, model.getAddedOn());
		values.put(APPLICATION, model.getApplication());
		values.put(TIMESTAMP, model.getTimestamp());
		// changeId is widened to Long for its INTEGER column.
		values.put(CHANGEID, Long.valueOf(model.getChangeId()));

		values.put(USERID, model.getUserId());
		values.put(SAUNIQUEID, model.getSaUniqueId());
		values.put(FIRSTNAME, model.getFirstName());
		values.put(LASTNAME, model.getLastName());

		values.put(DISPLAYNAME, model.getDisplayName());
		values.put(DOB, model.getDob());
		values.put(GENDER, model.getGender());
		values.put(MOBILENO, model.getMobileNo());

		values.put(ADDRESS, model.getAddress());
		values.put(CITY, model.getCity());
		values.put(ZIPCODE, model.getZipCode());
		values.put(STATE, model.getState());

		values.put(COUNTRY, model.getCountry());
		values.put(IMAGEURL, model.getImageUrl());
		// The flag is put as a Boolean. Android's SQLite binding stores it as 1 or 0 in the
		// INTEGER column, which is the value extractBoolean reads back.
		values.put(HAS_REFRESHTOKEN_EXPIRED, model.isHasRefreshTokenExpired());

		values.put(SERVICE, model.getService());
		values.put(SERVICE_ACCOUNTID, model.getServiceAccountId());
		values.put(SERVICEUSERID, model.getServiceUserId());
		values.put(SERVICEUSERNAME, model.getServiceUserName());
		values.put(SERVICEEMAILID, model.getServiceEmailId());

		values.put(ACCESSTOKEN, model.getAccessToken());
		values.put(REFRESHTOKEN, model.getRefreshToken());
		values.put(JSON_RESPONSE_STRING, model.getJsonResponseString());
		values.put(CLASSNAME, model.getClassName());
		// Each entry gets a comma before and after it, matching what fromCursor strips. For
		// example, [a, b] becomes ",a,b," and an empty list becomes just ",". A null list skips
		// the put, so the column is left out of the map entirely instead of being set to null.
		String str = ",";
		ArrayList<String> temp;
		if (model.getServiceModes() != null) {
			temp = model.getServiceModes();
			for (int j = 0; j < temp.size(); j++)
				str = str + temp.get(j) + ",";
			values.put(SERVICE_MODES, str);
		}
		return values;
	}

}
