/*
 * Converts between rows of the CurrentState SQLite table and UserCurrentStateModel objects for the
 * generic BaseDAO. fromCursor reads the cursor's current row column by column through CursorUtils,
 * while values builds the ContentValues for a write. Both look columns up through the same name
 * constants, so a renamed column has to change in the constant, CREATE_TABLE and both mappers
 * together.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.UserCurrentStateModel;

public class UserCurrentStateDAO extends BaseDAO<UserCurrentStateModel> {

    public static String TABLE_NAME = "CurrentState";

    public static String TABLEID = "_id";
    public static String ID = "id";
    public static String CHANGEID = "changeId";
    public static String WSCHANGEID = "wsChangeId";
    public static String CLASSNAME = "classname";
    public static String ADDEDON = "addedOn";
    public static String TIMESTAMP = "timestamp";
    public static String USER_ID = "userId";

    /**
     * Holds only the table name and column list, without the CREATE TABLE keywords, so the code
     * that runs it has to prepend them. Here _id is a plain INTEGER, not a primary key, and
     * values() never sets it.
     */
    public static String CREATE_TABLE = TABLE_NAME + "(" + TABLEID
                + " INTEGER, " + ID + " TEXT, " + CLASSNAME + " TEXT, " + CHANGEID + " INTEGER, " + WSCHANGEID + " INTEGER, "
                + ADDEDON + " TEXT, " + TIMESTAMP + " INTEGER, " + USER_ID + " TEXT  "
                + ");";

    public UserCurrentStateDAO(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    @Override
    public UserCurrentStateModel findByPrimaryKey(Long primaryKey) throws DAOException {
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
    public UserCurrentStateModel fromCursor(Cursor c) {

        UserCurrentStateModel item = new UserCurrentStateModel();
        // The model's _id is filled from the text id column, not from the integer _id column.
        // changeId and wsChangeId come back as possibly null integers.
        item.set_id(CursorUtils.extractStringOrNull(c, ID));
        item.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGEID));
        item.setClassName(CursorUtils.extractStringOrNull(c, CLASSNAME));
        item.setAddedOnDate(CursorUtils.extractStringOrNull(c, ADDEDON));
        item.setTimestamp(CursorUtils.extractStringOrNull(c, TIMESTAMP));
        item.setUserId(CursorUtils.extractStringOrNull(c, USER_ID));
        item.setWsChangeId(CursorUtils.extractIntegerOrNull(c, WSCHANGEID));

        return item;
    }

    @Override
    public ContentValues values(UserCurrentStateModel t) {
        ContentValues values = new ContentValues();
        // Columns are keyed by name, so the order of these puts need not match CREATE_TABLE.
        values.put(ID, t.get_id());
        values.put(CHANGEID, t.getChangeId());
        values.put(CLASSNAME, t.getClassName());
        values.put(ADDEDON, t.getAddedOnDate());
        values.put(TIMESTAMP, t.getTimestamp());
        values.put(USER_ID, t.getUserId());
        values.put(WSCHANGEID, t.getWsChangeId());
        return values;
    }
}
