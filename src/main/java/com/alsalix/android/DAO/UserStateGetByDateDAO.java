/*
 * Converts between rows of the UserState SQLite table and UserStateGetByDateModel objects for the
 * generic BaseDAO. fromCursor reads the cursor's current row through CursorUtils, and values
 * builds the ContentValues for a write; both use the column-name constants declared here. Every
 * column except _id is TEXT and is copied as a string.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.UserStateGetByDateModel;

public class UserStateGetByDateDAO extends BaseDAO<UserStateGetByDateModel> {

    public static String TABLE_NAME = "UserState";

    public static String TABLEID = "_id";
    public static String MOKID = "mokId";
    public static String USERID = "userId";
    public static String ESERVICEMODE = "eServiceMode";
    public static String EACTION = "eAction";
    /**
     * The stored column name is the string addenOn, matching the model's addenOn property, so SQL
     * written by hand has to use that spelling or this constant.
     */
    public static String ADDEDON = "addenOn";
    public static String ADDDELITEMLOGID = "addDelItemLogId";

    /**
     * _id is an autoincrementing primary key assigned by SQLite. values() omits it, so each insert
     * gets a new id, and fromCursor reads it back into the model.
     */
    public static String CREATE_TABLE = TABLE_NAME + "(" + TABLEID
            + " INTEGER PRIMARY KEY  AUTOINCREMENT, " + MOKID + " TEXT, " + USERID + " TEXT, "
            + ESERVICEMODE + " TEXT, " + EACTION + " TEXT, " + ADDEDON + " TEXT, "
            + ADDDELITEMLOGID + " TEXT"
            + ");";


    public UserStateGetByDateDAO(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    @Override
    public UserStateGetByDateModel findByPrimaryKey(Long primaryKey) throws DAOException {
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
    public UserStateGetByDateModel fromCursor(Cursor c) {
        UserStateGetByDateModel item = new UserStateGetByDateModel();
        item.set_id(CursorUtils.extractIntegerOrNull(c, TABLEID));
        item.setMokId(CursorUtils.extractStringOrNull(c, MOKID));
        item.setUserId(CursorUtils.extractStringOrNull(c, USERID));
        // eServiceMode and eAction are kept as raw strings, and nothing here checks them against a
        // fixed set of values.
        item.seteServiceMode(CursorUtils.extractStringOrNull(c, ESERVICEMODE));
        item.seteAction(CursorUtils.extractStringOrNull(c, EACTION));
        item.setAddenOn(CursorUtils.extractStringOrNull(c, ADDEDON));
        item.setAddDelItemLogId(CursorUtils.extractStringOrNull(c, ADDDELITEMLOGID));
        return item;
    }

    @Override
    public ContentValues values(UserStateGetByDateModel t) {
        ContentValues values = new ContentValues();
        values.put(MOKID, t.getMokId());
        values.put(USERID, t.getUserId());
        values.put(ESERVICEMODE, t.geteServiceMode());
        values.put(EACTION, t.geteAction());
        values.put(ADDEDON, t.getAddenOn());
        values.put(ADDDELITEMLOGID, t.getAddDelItemLogId());
        return values;
    }
}
