/*
 * Maps ActionDelModel objects to and from rows of the ActionDel table for BaseDAO: fromCursor
 * builds a model from a cursor row, and values builds the ContentValues to write. The column name
 * constants are shared by the table definition, these two mappings and any query that names the
 * columns.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.ActionDelModel;

public class ActionDelDAO extends BaseDAO<ActionDelModel> {

    public static String TABLE_NAME = "ActionDel"; //$NON-NLS-1$
    public static String TABLEID = "_id"; //$NON-NLS-1$
    public static String ACTION_ACTIONID = "actionId"; //$NON-NLS-1$
    public static String ACTION_TIMESTAMP = "timestamp"; //$NON-NLS-1$
    public static String ACTION_EACTION = "eAction"; //$NON-NLS-1$
    public static String ACTION_JSON = "json"; //$NON-NLS-1$
    public static String ACTION_FAILED = "failed"; //$NON-NLS-1$


    /**
     * Holds only the table name and column list, without a CREATE TABLE prefix; every column is
     * declared TEXT apart from the integer _id.
     */
    public static String CREATE_TABLE = TABLE_NAME + "("
            + TABLEID + " INTEGER, "
            + ACTION_ACTIONID + " TEXT, "
            + ACTION_TIMESTAMP + " TEXT, "
            + ACTION_EACTION + " TEXT, "
            + ACTION_FAILED + " TEXT, "
            + ACTION_JSON + " TEXT );";

    public ActionDelDAO(Context context, SQLiteDatabase database)
    {
        super(context, database);
    }



    @Override
    public ActionDelModel findByPrimaryKey(Long id) throws DAOException
    {
        return null;
    }

    @Override
    public void delete(Long id) throws DAOException
    {
    }


    @Override
    public boolean exists(Long id) throws DAOException
    {
        return false;
    }

    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    public ActionDelModel fromCursor(Cursor c)
    {
        // Reads the five data columns by name; _id is not read into the model.
        ActionDelModel actionDelModel = new ActionDelModel();
        actionDelModel.setActionId(CursorUtils.extractStringOrNull(c, ACTION_ACTIONID));
        actionDelModel.seteAction(CursorUtils.extractStringOrNull(c, ACTION_EACTION));
        // The failed and timestamp columns are declared TEXT but are read back as an integer and a
        // long.
        actionDelModel.setFailed(CursorUtils.extractIntegerOrNull(c, ACTION_FAILED));
        actionDelModel.setJson(CursorUtils.extractStringOrNull(c, ACTION_JSON));
        actionDelModel.setTimestamp(CursorUtils.extractLongOrNull(c, ACTION_TIMESTAMP));
        
        return actionDelModel;
    }

    @Override
    public ContentValues values(ActionDelModel t)
    {
        ContentValues values = new ContentValues();

        // Writes the same five columns that fromCursor reads; _id is left out, so it gets no value
        // from this map.
        values.put(ACTION_ACTIONID, t.getActionId());
        values.put(ACTION_EACTION, t.geteAction());
        values.put(ACTION_FAILED, t.getFailed());
        values.put(ACTION_JSON, t.getJson());
        values.put(ACTION_TIMESTAMP, (long) t.getTimestamp());

        return values;
    }


}
