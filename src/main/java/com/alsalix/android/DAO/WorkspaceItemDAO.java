/*
 * Maps WorkspaceItemModel objects to and from rows of the WorkspaceItem SQLite table through the
 * BaseDAO contract. The public static column-name strings are shared by the row readers, by
 * values() and by the CREATE_TABLE column list, so renaming one changes all three. fromCursor and
 * fromCursorNew read the same columns. The difference is that fromCursor turns the createdBy, mail
 * and file JSON text into objects with Gson, while fromCursorNew keeps that text as strings.
 * values() goes the other way: it puts plain fields into ContentValues and serialises those three
 * nested objects back to JSON text.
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
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.Model.WorkspaceItemModel;

public class WorkspaceItemDAO extends BaseDAO<WorkspaceItemModel> {
    /**
     * Table and column names. Each must equal the name used in CREATE_TABLE, since every read and
     * write looks a column up by these exact strings.
     */
    public static String TABLE_NAME = "WorkspaceItem";
    public static String TABLEID = "_id";
    public static String ADDON = "addedOn";
    public static String APPLICATION = "application";
    public static String TIMESTAMP = "timestamp";
    public static String CLASSNAME = "className";
    public static String CHANGEID = "changeId";
    public static String WSITEMID = "wsItemId";
    public static String WSID = "wsId";
    public static String ITEMTYPE = "itemType";
    public static String TITLE = "title";
    public static String SNIPPET = "snippet";
    public static String IMAGEURL = "imageUrl";
    public static String CREATEDBY = "createdBy";
    public static String ITEMID = "itemId";
    public static String ITEMUPDATE = "itemUpdated";
    public static String MAILMODEL = "mailModel";
    public static String FILEMODEL = "fileModel";
    public static String URL = "url";
    public static String MESSAGE = "message";
    public static String FILETYPE = "fileType";
    public static String JSON_RESPONSE_STRING = "jsonResponseString";
    public static String IS_SEEN = "isSeen";
    public static String ACTIONCOMPLETEDSTATUS = "actionCompletedStatus";
    public static String RECEIVERSTATUS = "receiverStatus";
    public static String GETBYCHANGE = "getByChange";

    public WorkspaceItemDAO(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    @Override
    public WorkspaceItemModel findByPrimaryKey(Long pk) throws DAOException {
        return null;
    }

    @Override
    public void delete(Long id) throws DAOException {

    }

    @Override
    public boolean exists(Long primaryKey) throws DAOException {
        return false;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Builds a model from the cursor's current row, so the cursor must already be positioned on a
     * row before this is called.
     */
    @Override
    public WorkspaceItemModel fromCursor(Cursor c) {
        WorkspaceItemModel model = new WorkspaceItemModel();
        model.setAddedOn(CursorUtils.extractStringOrNull(c, ADDON));
        model.setApplication(CursorUtils.extractStringOrNull(c, APPLICATION));
        model.setTimestamp(CursorUtils.extractStringOrNull(c, TIMESTAMP));
        model.setClassName(CursorUtils.extractStringOrNull(c, CLASSNAME));
        model.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGEID));
        model.setWsItemId(CursorUtils.extractStringOrNull(c, WSITEMID));
        model.setWsId(CursorUtils.extractStringOrNull(c, WSID));
        model.setItemType(CursorUtils.extractStringOrNull(c, ITEMTYPE));
        model.setTitle(CursorUtils.extractStringOrNull(c, TITLE));
        model.setSnippet(CursorUtils.extractStringOrNull(c, SNIPPET));
        model.setImageUrl(CursorUtils.extractStringOrNull(c, IMAGEURL));
        model.setItemId(CursorUtils.extractStringOrNull(c, ITEMID));
        // itemUpdated is stored in an INTEGER column; a boolean put through ContentValues lands
        // there as 1 or 0.
        model.setItemUpdated(CursorUtils.extractBoolean(c, ITEMUPDATE));
        model.setMessage(CursorUtils.extractStringOrNull(c, MESSAGE));
        model.setUrl(CursorUtils.extractStringOrNull(c, URL));

        // changeId above uses the OrNull reader, so a missing value stays null. getByChange uses
        // the OrZero reader, so a NULL column comes back as 0.
        model.setGetByChange(CursorUtils.extractIntegerOrZero(c,GETBYCHANGE));
        model.setReceiverStatus(CursorUtils.extractStringOrNull(c, RECEIVERSTATUS));
        model.setFileType(CursorUtils.extractStringOrNull(c, FILETYPE));


        //Populates the object from json string
        Gson gson = new Gson();
        // Null or whitespace-only text is skipped, which leaves createdBy at the model's default
        // rather than handing Gson an empty string. Text that is not valid JSON makes Gson throw,
        // and that exception leaves fromCursor.
        String createByString = CursorUtils.extractStringOrNull(c, CREATEDBY);
        if (createByString != null && createByString.trim().length() > 0) {
            CreatedBy1 createdByObj = gson.fromJson(createByString, CreatedBy1.class);
            model.setCreatedBy(createdByObj);
        }

        // Same guard as createdBy: blank mail text leaves mail unset.
        String mailString = CursorUtils.extractStringOrNull(c, MAILMODEL);
        if (mailString != null && mailString.trim().length() > 0) {
            MailModel mailModelObj = gson.fromJson(mailString, MailModel.class);
            model.setMail(mailModelObj);
        }

        // Same guard again: blank file text leaves file unset.
        String fileString = CursorUtils.extractStringOrNull(c, FILEMODEL);
        if (fileString != null && fileString.trim().length() > 0) {
            FileModel fileModelObj = gson.fromJson(fileString, FileModel.class);
            model.setFile(fileModelObj);
        }

        // Copied as text only; unlike the three columns above, it is never parsed here.
        model.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));

        // isSeen is read back from the 1 or 0 that values() writes for the boolean.
        model.setSeen(CursorUtils.extractBoolean(c, IS_SEEN));
        // The single actionCompletedStatus column fills both fields, so after a read they always
        // hold the same value. values() writes that column from actionCompletedStatus.
        model.setActionCompletedStatus(CursorUtils.extractStringOrBlank(c, ACTIONCOMPLETEDSTATUS));
        model.setUploadStatus(CursorUtils.extractStringOrBlank(c, ACTIONCOMPLETEDSTATUS));
        return model;
    }


    /**
     * Static, so it needs neither a DAO instance nor a database. It reads the same columns as
     * fromCursor, but createdBy, mail and file end up in createByString, mailString and
     * fileString, and no Gson is created per row.
     */
    public static WorkspaceItemModel fromCursorNew(Cursor c) {
        WorkspaceItemModel model = new WorkspaceItemModel();
        model.setAddedOn(CursorUtils.extractStringOrNull(c, ADDON));
        model.setApplication(CursorUtils.extractStringOrNull(c, APPLICATION));
        model.setTimestamp(CursorUtils.extractStringOrNull(c, TIMESTAMP));
        model.setClassName(CursorUtils.extractStringOrNull(c, CLASSNAME));
        model.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGEID));
        model.setWsItemId(CursorUtils.extractStringOrNull(c, WSITEMID));
        model.setWsId(CursorUtils.extractStringOrNull(c, WSID));
        model.setItemType(CursorUtils.extractStringOrNull(c, ITEMTYPE));
        model.setTitle(CursorUtils.extractStringOrNull(c, TITLE));
        model.setSnippet(CursorUtils.extractStringOrNull(c, SNIPPET));
        model.setImageUrl(CursorUtils.extractStringOrNull(c, IMAGEURL));
        model.setItemId(CursorUtils.extractStringOrNull(c, ITEMID));
        model.setItemUpdated(CursorUtils.extractBoolean(c, ITEMUPDATE));
        model.setMessage(CursorUtils.extractStringOrNull(c, MESSAGE));
        model.setUrl(CursorUtils.extractStringOrNull(c, URL));
        model.setFileType(CursorUtils.extractStringOrNull(c, FILETYPE));
        model.setReceiverStatus(CursorUtils.extractStringOrNull(c, RECEIVERSTATUS));
        model.setGetByChange(CursorUtils.extractIntegerOrZero(c,GETBYCHANGE));

        //Keeps the raw json strings instead of parsing them
        String createByString = CursorUtils.extractStringOrNull(c, CREATEDBY);
        // A null or whitespace-only column leaves createByString unset rather than storing blank
        // text; mail and file below follow the same rule.
        if (createByString != null && createByString.trim().length() > 0) {
           model.setCreateByString(createByString);
        }

        String mailString = CursorUtils.extractStringOrNull(c, MAILMODEL);
        if (mailString != null && mailString.trim().length() > 0) {
            model.setMailString(mailString);
        }

        String fileString = CursorUtils.extractStringOrNull(c, FILEMODEL);
        if (fileString != null && fileString.trim().length() > 0) {
            model.setFileString(fileString);
        }

        model.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));

        model.setSeen(CursorUtils.extractBoolean(c, IS_SEEN));
        // Both status fields again come from the one actionCompletedStatus column, through the
        // OrBlank reader rather than OrNull.
        model.setActionCompletedStatus(CursorUtils.extractStringOrBlank(c, ACTIONCOMPLETEDSTATUS));
        model.setUploadStatus(CursorUtils.extractStringOrBlank(c, ACTIONCOMPLETEDSTATUS));
        return model;
    }


    /**
     * Builds the column-to-value map for one model. _id is never put, so on insert SQLite assigns
     * it through AUTOINCREMENT.
     */
    @Override
    public ContentValues values(WorkspaceItemModel t) {
        ContentValues values = new ContentValues();
        values.put(ADDON, t.getAddedOn());
        values.put(APPLICATION, t.getApplication());
        values.put(TIMESTAMP, t.getTimestamp());
        values.put(CLASSNAME, t.getClassName());
        values.put(CHANGEID, t.getChangeId());
        values.put(WSITEMID, t.getWsItemId());
        values.put(WSID, t.getWsId());
        values.put(ITEMTYPE, t.getItemType());
        values.put(TITLE, t.getTitle());
        values.put(SNIPPET, t.getSnippet());
        values.put(IMAGEURL, t.getImageUrl());
        values.put(ITEMID, t.getItemId());
        // Booleans put into ContentValues are stored as 1 or 0 in the INTEGER column, which
        // extractBoolean reads back.
        values.put(ITEMUPDATE, t.isItemUpdated());
        values.put(URL, t.getUrl());
        values.put(MESSAGE, t.getMessage());
        values.put(RECEIVERSTATUS, t.getReceiverStatus());

        // getByChange is written as the model holds it; fromCursor turns a NULL here into 0.
        values.put(GETBYCHANGE, t.getGetByChange());



        // Rows written through here never hold NULL in fileType. A null model value becomes an
        // empty string instead.
        if (t.getFileType() != null) {
            values.put(FILETYPE, t.getFileType());
        } else {
            values.put(FILETYPE, "");
        }

        //Creating json string from the object
        Gson gson = new Gson();

        // Each nested object is serialised only when present. A null one leaves its key out of the
        // map, so an insert stores NULL, while an update with this map leaves the existing column
        // text untouched.
        CreatedBy1 createdByObj = t.getCreatedBy();
        if (createdByObj != null) {
            String createByString = gson.toJson(createdByObj);
            values.put(CREATEDBY, createByString);
        }

        MailModel mailmodel = t.getMail();
        if (mailmodel != null) {

            String mailString = gson.toJson(mailmodel);
            values.put(MAILMODEL, mailString);
        }

        FileModel fileModel = t.getFile();
        if (fileModel != null) {
            String fileString = gson.toJson(fileModel);
            values.put(FILEMODEL, fileString);


        }

        // Unlike the nested objects, this key is always put, so a null value writes NULL and
        // clears the column on an update.
        values.put(JSON_RESPONSE_STRING, t.getJsonResponseString());
        values.put(IS_SEEN, t.isSeen());
        values.put(ACTIONCOMPLETEDSTATUS, t.getActionCompletedStatus());
        return values;
    }


    /**
     * Holds only the table name and column list, without the CREATE TABLE keywords. _id is
     * SQLite's rowid and, with AUTOINCREMENT, is not reused. wsItemId is NOT NULL UNIQUE, so under
     * SQLite's default conflict handling a model with no wsItemId, or with one already stored,
     * cannot be inserted. addedOn has INTEGER affinity although the model treats it as a string,
     * so numeric-looking text is stored as an integer.
     */
    public static String CREATE_TABLE = TABLE_NAME + "(" +
            TABLEID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            ADDON + " INTEGER, " +
            APPLICATION + " TEXT, " +
            TIMESTAMP + " TEXT, " +
            CLASSNAME + " TEXT, " +
            CHANGEID + " INTEGER, " +
            WSITEMID + " TEXT NOT NULL UNIQUE, " +
            WSID + " TEXT, " +
            ITEMTYPE + " TEXT, " +
            TITLE + " TEXT, " +
            SNIPPET + " TEXT, " +
            IMAGEURL + " TEXT, " +
            CREATEDBY + " TEXT, " +
            ITEMID + " TEXT, " +
            ITEMUPDATE + " INTEGER, " +
            MAILMODEL + " TEXT, " +
            FILEMODEL + " TEXT, " +
            JSON_RESPONSE_STRING + " TEXT, " +
            FILETYPE + " TEXT, " +
            IS_SEEN + " INTEGER, " +
            ACTIONCOMPLETEDSTATUS + " TEXT," +
            URL + " TEXT, " +
            MESSAGE + " TEXT," +
            RECEIVERSTATUS + " TEXT," +
            GETBYCHANGE + " INTEGER" +
            ");";
}
