/*
 * Maps rows of the MailBody SQLite table to MailBodyModel objects and back for BaseDAO. Each row
 * stores a body text with the itemId and itemType it belongs to. fromCursor reads the current row,
 * including its _id, and values writes the three data columns.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.MailBodyModel;

public class MailBodyDAO extends BaseDAO<MailBodyModel> {

    public static String TABLE_NAME = "MailBody";
    public static String TABLEID = "_id";
    public static String TABLEITEMID = "itemId";
    public static String MAILBODY = "maildBody";
    public static String ITEMTYPE = "itemType";


    /**
     * _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse a deleted highest id.
     * itemId has no UNIQUE constraint, so several rows can share one itemId.
     */
    public static String CREATE_TABLE = TABLE_NAME + " (" + TABLEID + " INTEGER PRIMARY KEY, "
            + TABLEITEMID + " TEXT, " + MAILBODY + " TEXT, " + ITEMTYPE
            + " TEXT);";

    public MailBodyDAO(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    @Override
    public MailBodyModel fromCursor(Cursor c) {
        MailBodyModel dao = new MailBodyModel();
        // _id is read back here, so a loaded model carries its row id.
        dao.setId(CursorUtils.extractIntegerOrNull(c, TABLEID));
        dao.setItemId(CursorUtils.extractStringOrNull(c, TABLEITEMID));
        dao.setMailBody(CursorUtils.extractStringOrNull(c, MAILBODY));
        dao.setItemType(CursorUtils.extractStringOrNull(c, ITEMTYPE));
        return dao;
    }

    @Override
    public String getTableName() {

        return TABLE_NAME;
    }

    @Override
    public MailBodyModel findByPrimaryKey(Long id) throws DAOException {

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
    public ContentValues values(MailBodyModel t) {
        // _id is left out, so each insert gets a fresh row id from SQLite.
        ContentValues values = new ContentValues();
        values.put(TABLEITEMID, t.getItemId());
        values.put(MAILBODY, t.getMailBody());
        values.put(ITEMTYPE, t.getItemType());
        return values;
    }
}
