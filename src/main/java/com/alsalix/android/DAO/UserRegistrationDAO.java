/*
 * Converts between rows of the RegisteredUser SQLite table and UserRegistrationModel objects for
 * the generic BaseDAO. A row carries the account and profile fields, activation and
 * forgot-password state, login-service identifiers and tokens, ten generic key columns and a
 * stored JSON response. fromCursor reads the cursor's current row column by column through
 * CursorUtils, and values builds the ContentValues for a write from the same name constants. Most
 * fields map one to one. The image URL list is joined into one comma-separated string on write and
 * split back into a list on read, and the two boolean flags live in INTEGER columns.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.UserRegistrationModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserRegistrationDAO extends BaseDAO<UserRegistrationModel> {

    public static String TABLE_NAME = "RegisteredUser";

    public static String TABLEID = "_id";
    public static String ADDON = "addedOn";
    public static String APPLICATION = "application";
    public static String TIMESTAMP = "timestamp";
    public static String CHANGEID = "changeId";
    public static String USERID = "userId";
    public static String USERNAME = "userName";
    public static String PASSWORD = "password";
    public static String FIRSTNAME = "firstName";
    public static String LASTNAME = "lastName";
    public static String DISPLAYNAME = "displayName";
    public static String DOB = "dob";
    public static String GENDER = "gender";
    public static String EMAILID = "emailId";
    public static String MOBILENO = "mobileNo";
    public static String ISDCODE = "isdCode";
    public static String ADDRESS = "address";
    public static String CITY = "city";
    public static String ZIPCODE = "zipCode";
    public static String STATE = "state";
    public static String COUNTRY = "country";
    /**
     * One TEXT column holds the whole image URL list, joined with commas by values() and split on
     * commas by fromCursor.
     */
    public static String IMAGEURLS = "imageUrls";
    public static String LATADDRESS = "latAddress";
    public static String LONADDRESS = "lonAddress";
    public static String ACTIVATIONCODE = "activationcode";
    /**
     * This flag and HASFPCODEEXPIRED are INTEGER columns, written from Java booleans and read back
     * through CursorUtils.extractBoolean.
     */
    public static String HASACTIVIATED = "hasActivated";
    public static String ACTIVATIONDATE = "activationDate";
    public static String FORGETPASSWORD_CODE = "forgetPasswordCode";
    public static String HASFPCODEEXPIRED = "hasFPCodeExpired";
    public static String SERVICE = "service";
    public static String SERVICEUSERID = "serviceUserId";
    public static String SERVICEUSERNAME = "serviceUserName";
    public static String ACCESSTOKEN = "accessToken";
    public static String REFRESHTOKEN = "refreshToken";
    /**
     * KEY1 to KEY10 are ten plain TEXT columns, each mapped one to one onto the model's key1 to
     * key10 fields.
     */
    public static String KEY1 = "key1";
    public static String KEY2 = "key2";
    public static String KEY3 = "key3";
    public static String KEY4 = "key4";
    public static String KEY5 = "key5";
    public static String KEY6 = "key6";
    public static String KEY7 = "key7";
    public static String KEY8 = "key8";
    public static String KEY9 = "key9";
    public static String KEY10 = "key10";
    public static String JSON_RESPONSE_STRING = "jsonResponseString";

    /**
     * The text starts with the table name and has no CREATE TABLE keywords, so the code that runs
     * it must prepend them. Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns it on
     * insert and values() leaves it out. AUTOINCREMENT also keeps SQLite from reusing the ids of
     * deleted rows.
     */
    public static String CREATE_TABLE = TABLE_NAME + "(" + TABLEID
            + " INTEGER PRIMARY KEY  AUTOINCREMENT, " + ADDON + " TEXT, " + APPLICATION + " TEXT, "
            + TIMESTAMP + " TEXT, " + CHANGEID + " INTEGER, " + USERID + " TEXT, "
            + USERNAME + " TEXT, " + PASSWORD + " TEXT, " + FIRSTNAME + " TEXT, " + LASTNAME + " TEXT, "
            + DISPLAYNAME + " TEXT, " + DOB + " TEXT, " + GENDER + " TEXT, " + EMAILID + " TEXT, "
            + MOBILENO + " TEXT, " + ISDCODE + " TEXT, " + ADDRESS + " TEXT, " + CITY + " TEXT, "
            + ZIPCODE + " TEXT, " + STATE + " TEXT, " + COUNTRY + " TEXT, " + IMAGEURLS + " TEXT, "
            + LATADDRESS + " TEXT, " + LONADDRESS + " TEXT, " + ACTIVATIONCODE + " TEXT, " + HASACTIVIATED + " INTEGER, "
            + ACTIVATIONDATE + " TEXT, " + FORGETPASSWORD_CODE + " TEXT, " + HASFPCODEEXPIRED + " INTEGER, "
            + SERVICE + " TEXT, " + SERVICEUSERID + " TEXT, " + SERVICEUSERNAME + " TEXT, " + ACCESSTOKEN + " TEXT, "
            + REFRESHTOKEN + " TEXT, " + KEY1 + " TEXT, " + KEY2 + " TEXT, " + KEY3 + " TEXT, "
            + KEY4 + " TEXT, " + KEY5 + " TEXT, " + KEY6 + " TEXT, " + KEY7 + " TEXT, "
            + KEY8 + " TEXT, " + KEY9 + " TEXT, " + KEY10 + " TEXT, " + JSON_RESPONSE_STRING + " TEXT "
            + ");";

    public UserRegistrationDAO(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    @Override
    public UserRegistrationModel findByPrimaryKey(Long primaryKey) throws DAOException {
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
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public UserRegistrationModel fromCursor(Cursor c) {

        UserRegistrationModel item = new UserRegistrationModel();
        // _id is read here although values() never writes it, so the row id reaches the model only
        // on reads.
        item.set_id(CursorUtils.extractIntegerOrNull(c, TABLEID));
        item.setAddedOn(CursorUtils.extractStringOrNull(c, ADDON));
        item.setApplication(CursorUtils.extractStringOrNull(c, APPLICATION));
        // In this table timestamp is a TEXT column, read and written as a string.
        item.setTimestamp(CursorUtils.extractStringOrNull(c, TIMESTAMP));
        item.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGEID));
        item.setUserId(CursorUtils.extractStringOrNull(c, USERID));
        item.setUserName(CursorUtils.extractStringOrNull(c, USERNAME));
        item.setPassword(CursorUtils.extractStringOrNull(c, PASSWORD));
        item.setFirstName(CursorUtils.extractStringOrNull(c, FIRSTNAME));
        item.setLastName(CursorUtils.extractStringOrNull(c, LASTNAME));
        item.setDisplayName(CursorUtils.extractStringOrNull(c, DISPLAYNAME));
        item.setDob(CursorUtils.extractStringOrNull(c, DOB));
        item.setGender(CursorUtils.extractStringOrNull(c, GENDER));
        item.setEmailId(CursorUtils.extractStringOrNull(c, EMAILID));
        item.setMobileNo(CursorUtils.extractStringOrNull(c, MOBILENO));
        item.setIsdCode(CursorUtils.extractStringOrNull(c, ISDCODE));
        item.setAddress(CursorUtils.extractStringOrNull(c, ADDRESS));
        item.setCity(CursorUtils.extractStringOrNull(c, CITY));
        item.setZipCode(CursorUtils.extractStringOrNull(c, ZIPCODE));
        item.setState(CursorUtils.extractStringOrNull(c, STATE));
        item.setCountry(CursorUtils.extractStringOrNull(c, COUNTRY));

        ArrayList<String> imagesUrls = new ArrayList<>();
        // Image URLs are stored as a single comma-separated string
        String keywordsString = CursorUtils.extractStringOrNull(c, IMAGEURLS);
        // A null column skips the setter and leaves the model's own default for the list.
        // Otherwise the string is split on every comma: "a.png,b.png" gives [a.png, b.png], and an
        // empty string gives a list with one empty entry. String.split drops trailing empty
        // pieces, so "a,," gives [a].
        if (keywordsString != null) {
            ArrayList<String> keywordsList = new ArrayList<String>(Arrays.asList(keywordsString.split(",")));
            item.setImageUrls(keywordsList);
        }

        item.setLatAddress(CursorUtils.extractStringOrNull(c, LATADDRESS));
        item.setLonAddress(CursorUtils.extractStringOrNull(c, LONADDRESS));
        item.setActivationcode(CursorUtils.extractStringOrNull(c, ACTIVATIONCODE));

        // The INTEGER flag column is turned back into a Java boolean by
        // CursorUtils.extractBoolean.
        item.setHasActivated(CursorUtils.extractBoolean(c, HASACTIVIATED));
        item.setActivationDate(CursorUtils.extractStringOrNull(c, ACTIVATIONDATE));
        item.setForgetPasswordCode(CursorUtils.extractStringOrNull(c, FORGETPASSWORD_CODE));
        item.setHasFPCodeExpired(CursorUtils.extractBoolean(c, HASFPCODEEXPIRED));

        item.setService(CursorUtils.extractStringOrNull(c, SERVICE));
        item.setServiceUserId(CursorUtils.extractStringOrNull(c, SERVICEUSERID));
        item.setServiceUserName(CursorUtils.extractStringOrNull(c, SERVICEUSERNAME));
        item.setAccessToken(CursorUtils.extractStringOrNull(c, ACCESSTOKEN));
        item.setRefreshToken(CursorUtils.extractStringOrNull(c, REFRESHTOKEN));

        item.setKey1(CursorUtils.extractStringOrNull(c, KEY1));
        item.setKey2(CursorUtils.extractStringOrNull(c, KEY2));
        item.setKey3(CursorUtils.extractStringOrNull(c, KEY3));
        item.setKey4(CursorUtils.extractStringOrNull(c, KEY4));
        item.setKey5(CursorUtils.extractStringOrNull(c, KEY5));
        item.setKey6(CursorUtils.extractStringOrNull(c, KEY6));
        item.setKey7(CursorUtils.extractStringOrNull(c, KEY7));
        item.setKey8(CursorUtils.extractStringOrNull(c, KEY8));
        item.setKey9(CursorUtils.extractStringOrNull(c, KEY9));
        item.setKey10(CursorUtils.extractStringOrNull(c, KEY10));
        item.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));

        return item;
    }

    @Override
    public ContentValues values(UserRegistrationModel t) {
        // TABLEID is never put, so an insert of these values gets a fresh autoincrement _id from
        // SQLite.
        ContentValues values = new ContentValues();
        // Each put copies the getter's value under its column name, and a null getter result
        // stores SQL NULL in that column.
        values.put(ADDON, t.getAddedOn());
        values.put(APPLICATION, t.getApplication());
        values.put(TIMESTAMP, t.getTimestamp());
        // changeId lives in an INTEGER column and is read back with extractIntegerOrNull, so a
        // null value round-trips as null.
        values.put(CHANGEID, t.getChangeId());
        values.put(USERID, t.getUserId());
        values.put(USERNAME, t.getUserName());
        values.put(PASSWORD, t.getPassword());
        values.put(FIRSTNAME, t.getFirstName());
        values.put(LASTNAME, t.getLastName());
        values.put(DISPLAYNAME, t.getDisplayName());
        values.put(DOB, t.getDob());
        values.put(GENDER, t.getGender());
        values.put(EMAILID, t.getEmailId());
        values.put(MOBILENO, t.getMobileNo());
        values.put(ISDCODE, t.getIsdCode());
        values.put(ADDRESS, t.getAddress());
        values.put(CITY, t.getCity());
        values.put(ZIPCODE, t.getZipCode());
        values.put(STATE, t.getState());
        values.put(COUNTRY, t.getCountry());

        // A null list leaves the imageUrls key out of the ContentValues instead of writing NULL.
        // What the column then holds depends on whether the caller inserts, which leaves it NULL,
        // or updates, which leaves the old value.
        if (t.getImageUrls() != null) {
            List<String> keywordsArray = t.getImageUrls();
            String keywordsString = "";
            // Joins with a comma between entries but none after the last: [a, b, c] becomes
            // "a,b,c", [a] becomes "a", and an empty list becomes an empty string. Entries must
            // not contain commas, since fromCursor would split such an entry into two.
            for (int j = 0; j < keywordsArray.size(); j++) {
                keywordsString += keywordsArray.get(j);
                if (j < keywordsArray.size() - 1) {
                    keywordsString += ",";
                }
            }
            values.put(IMAGEURLS, keywordsString);
        }

        values.put(LATADDRESS, t.getLatAddress());
        values.put(LONADDRESS, t.getLonAddress());
        values.put(ACTIVATIONCODE, t.getActivationcode());
        // SQLite stores the boolean as 1 or 0 in the INTEGER column, and extractBoolean turns it
        // back into a boolean on read.
        values.put(HASACTIVIATED, t.isHasActivated());
        values.put(ACTIVATIONDATE, t.getActivationDate());
        values.put(FORGETPASSWORD_CODE, t.getForgetPasswordCode());
        values.put(HASFPCODEEXPIRED, t.isHasFPCodeExpired());

        values.put(SERVICE, t.getService());
        values.put(SERVICEUSERID, t.getServiceUserId());
        values.put(SERVICEUSERNAME, t.getServiceUserName());
        values.put(ACCESSTOKEN, t.getAccessToken());
        values.put(REFRESHTOKEN, t.getRefreshToken());

        values.put(KEY1, t.getKey1());
        values.put(KEY2, t.getKey2());
        values.put(KEY3, t.getKey3());
        values.put(KEY4, t.getKey4());
        values.put(KEY5, t.getKey5());
        values.put(KEY6, t.getKey6());
        values.put(KEY7, t.getKey7());
        values.put(KEY8, t.getKey8());
        values.put(KEY9, t.getKey9());
        values.put(KEY10, t.getKey10());

        values.put(JSON_RESPONSE_STRING, t.getJsonResponseString());
        return values;
    }
}
