/*
 * Maps WorkspaceItemLogModel objects to and from rows of the WorkspaceItemLog table. Each row
 * keeps the htParameter object twice: once as Gson JSON text in the htParameter column and once as
 * seven flat columns copied from its fields. values() writes both forms. fromCursor rebuilds the
 * object, and the seven matching model fields, from the JSON text alone, so the flat columns are
 * never read here.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.WorkspaceItemLogModel;

public class WorkspaceItemLogDAO extends BaseDAO<WorkspaceItemLogModel> {
    public static String TABLE_NAME = "WorkspaceItemLog";
    public static String TABLEID = "_id";
    public static String ADDEDON = "addedOn";
    public static String SERVICEUSERID = "serviceUserId";
    public static String ITEMID = "itemId";
    public static String CHANGEID = "changeId";
    public static String HTPARAMETER = "htParameter";
    public static String MOKID = "mokId";
    public static String EACTION = "eAction";
    public static String USERID = "userId";
    public static String SERVICE = "service";
    public static String SERVICEACCOUNTID = "serviceAccountId";
    public static String ESERVICEMODE = "eServiceMode";

    /**
     * The HT_ prefix exists only on these Java constants; the columns themselves are named status,
     * wsItemId, deliveredDate and so on.
     */
    public static String HT_STATUS = "status";
    public static String HT_WSITEMID = "wsItemId";
    public static String HT_DELIVEREDDATE = "deliveredDate";
    public static String HT_CREATEDFOR = "createdFor";
    public static String HT_WSID = "wsId";
    public static String HT_UNIQUEID = "uniqueId";
    public static String HT_READDATE = "readDate";

    /**
     * Raw response text, stored and read back unparsed.
     */
    public static String JSON_RESPONSE_STRING = "jsonResponseString";

    public WorkspaceItemLogDAO(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public WorkspaceItemLogModel findByPrimaryKey(Long pk) throws DAOException {
        return null;
    }

    @Override
    public void delete(Long id) throws DAOException {

    }

    @Override
    public boolean exists(Long primaryKey) throws DAOException {
        return false;
    }

    /**
     * Every plain column is read through the OrNull reader, so a NULL stays null. changeId is TEXT
     * here, unlike the INTEGER changeId in WorkspaceItem.
     */
    @Override
    public WorkspaceItemLogModel fromCursor(Cursor c) {
        WorkspaceItemLogModel model = new WorkspaceItemLogModel();

        model.setAddedOn(CursorUtils.extractStringOrNull(c, ADDEDON));
        model.setChangeId(CursorUtils.extractStringOrNull(c, CHANGEID));
        model.seteAction(CursorUtils.extractStringOrNull(c, EACTION));
        model.seteServiceMode(CursorUtils.extractStringOrNull(c, ESERVICEMODE));
        model.setItemId(CursorUtils.extractStringOrNull(c, ITEMID));
        model.setMokId(CursorUtils.extractStringOrNull(c, MOKID));
        model.setService(CursorUtils.extractStringOrNull(c, SERVICE));
        model.setServiceUserId(CursorUtils.extractStringOrNull(c, SERVICEUSERID));
        model.setServiceAccountId(CursorUtils.extractStringOrNull(c, SERVICEACCOUNTID));
        model.setUserId(CursorUtils.extractStringOrNull(c, USERID));
        model.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));

        //HtParameter*************
        //Populates the htParameter from the json string
        Gson gson = new Gson();
        // Null or blank htParameter text skips this whole block, leaving htParameter and the seven
        // copied fields such as status and readDate unset. Malformed JSON makes Gson throw out of
        // fromCursor.
        String createByString = CursorUtils.extractStringOrNull(c, HTPARAMETER);
        if (createByString != null && createByString.trim().length() > 0) {
            WorkspaceItemLogModel.HtParameter htParamObj = gson.fromJson(createByString, WorkspaceItemLogModel.HtParameter.class);
            model.setHtParameter(htParamObj);

            // After these calls the model holds each value twice, inside htParameter and as its
            // own field. These copies are set only here, from the parsed object.
            model.setStatus(htParamObj.getStatus());
            model.setWsItemId(htParamObj.getWsItemId());
            model.setDeliveredDate(htParamObj.getDeliveredDate());
            model.setCreatedFor(htParamObj.getCreatedFor());
            model.setWsId(htParamObj.getWsId());
            model.setUniqueId(htParamObj.getUniqueId());
            model.setReadDate(htParamObj.getReadDate());
        }


        return model;
    }

    /**
     * _id is never put, and the model's own status, wsItemId and other copied fields are not
     * written either; only the htParameter object supplies those columns.
     */
    @Override
    public ContentValues values(WorkspaceItemLogModel t) {
        ContentValues values = new ContentValues();
        values.put(ADDEDON, t.getAddedOn());
        values.put(CHANGEID, t.getChangeId());
        values.put(EACTION, t.geteAction());
        values.put(ESERVICEMODE, t.geteServiceMode());
        values.put(ITEMID, t.getItemId());
        values.put(MOKID, t.getMokId());
        values.put(SERVICE, t.getService());
        values.put(SERVICEUSERID, t.getServiceUserId());
        values.put(SERVICEACCOUNTID, t.getServiceAccountId());
        values.put(USERID, t.getUserId());
        values.put(JSON_RESPONSE_STRING, t.getJsonResponseString());


        //creating json string from the object
        //HTPARAMETER
        Gson gson = new Gson();

        WorkspaceItemLogModel.HtParameter htParamObj = t.getHtParameter();
        // With a null htParameter, neither the JSON nor the seven flat columns enter the map. An
        // insert then leaves them NULL, and an update keeps their old values.
        if (htParamObj != null) {
            String createByString = gson.toJson(htParamObj);
            values.put(HTPARAMETER, createByString);

            // The flat columns take the same values as the JSON just built, keeping both forms in
            // step for each row written here.
            values.put(HT_CREATEDFOR,htParamObj.getCreatedFor());
            values.put(HT_DELIVEREDDATE,htParamObj.getDeliveredDate());
            values.put(HT_STATUS,htParamObj.getStatus());
            values.put(HT_UNIQUEID,htParamObj.getUniqueId());
            values.put(HT_WSID,htParamObj.getWsId());
            values.put(HT_WSITEMID,htParamObj.getWsItemId());
            values.put(HT_READDATE,htParamObj.getReadDate());
        }

        return values;
    }

    /**
     * Holds the table name and column list only, without the CREATE TABLE keywords. Unlike
     * WorkspaceItem, there is no primary key or UNIQUE constraint, so the same item or change can
     * appear in many rows, and _id stays NULL unless a value is put for it.
     */
    public static String CREATE_TABLE = TABLE_NAME + "(" +
            TABLEID + " INTEGER, " +
            ADDEDON + " INTEGER, " +
            SERVICEUSERID + " TEXT, " +
            ITEMID + " TEXT, " +
            CHANGEID + " TEXT, " +
            HTPARAMETER + " TEXT, " +
            MOKID + " TEXT, " +
            EACTION + " TEXT, " +
            USERID + " TEXT, " +
            SERVICE + " TEXT, " +
            SERVICEACCOUNTID + " TEXT, " +
            ESERVICEMODE + " TEXT," +


            HT_STATUS + " TEXT, " +
            HT_WSITEMID + " TEXT, " +
            HT_DELIVEREDDATE + " TEXT, " +
            HT_CREATEDFOR + " TEXT, " +
            HT_WSID + " TEXT, " +
            HT_UNIQUEID + " TEXT, " +
            HT_READDATE + " TEXT, " +

            JSON_RESPONSE_STRING + " TEXT " +
            ");";


}
