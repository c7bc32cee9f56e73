/*
 * Maps rows of the MailAttachment SQLite table to MailAttachmentModel objects and back for the
 * shared BaseDAO machinery. The column-name constants feed CREATE_TABLE, fromCursor and values.
 * Changing a constant's string therefore renames the column in the schema and in both mappings at
 * once, but a database already built from the old strings will not have the new name. fromCursor
 * reads the cursor's current row field by field, and values builds the ContentValues used for
 * writes. True/false flags are kept in INTEGER columns as 1 or 0.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.MailAttachmentModel;

public class MailAttachmentDAO extends BaseDAO<MailAttachmentModel> {

    public static String TABLE_NAME = "MailAttachment";
    /**
     * Android's CursorAdapter expects the row id column to be called _id.
     */
    public static String TABLEID = "_id";
    public static String SERVICE = "service";
    public static String SERVICE_ACCOUNTID = "serviceAccountId";
    public static String SERVICE_USERID = "serviceUserId";
    public static String SERVICE_USERNAME = "serviceUserName";
    public static String MAILSUBJECT = "mailSubject";
    public static String MAILID = "mailId";
    public static String MIMETYPE = "mimeType";
    public static String NAME = "name";
    public static String LENGTH = "length";
    public static String FILETYPE = "fileType";
    public static String SERVICEFILEID = "serviceFileId";
    public static String THUMBNAILURL = "thumbnailUrl";
    public static String ADDEDON = "addedOn";
    public static String FILE_ID = "fileId";
    public static String EMAILID = "emailId";
    public static String DESCRIPTION = "description";
    public static String USERID = "userId";
    public static String DOWNLOADCOUNT = "downloadCount";
    public static String UPLOADSTATUS = "uploadStatus";
    public static String AVAILABLEONMOK = "availableOnMok";
    public static String DELETED = "deleted";
    public static String SERVICECREATEDDATE = "serviceCreatedDate";
    public static String AVAILABLEONSERVICE = "availableOnService";
    public static String FILEEXT = "fileExt";
    public static String HASFOLDER = "hasFolder";
    public static String SERVICEATTACHMENTID = "serviceAttachmentId";
    public static String SERVICEPERMISSION = "servicePermission";
    public static String CHANGEID = "changeId";
    public static String TIMESTAMP = "timestamp";
    public static String COPYFILEID = "copyFileId";
    public static String SERVICEMODIFIEDDATE = "serviceModifiedDate";
    public static String CANVIEW = "canView";
    public static String SERVICEPARENTFOLDERID = "serviceParentFolderId";
    public static String SERVICEREVISIONID = "serviceRevisionId";
    public static String SERVICEMODIFIEDBY = "serviceModifiedBy";
    public static String SERVICEOWNEDBY = "serviceOwnedBy";
    /**
     * The to and from columns carry a mail_ prefix because bare TO and FROM are SQL keywords. Used
     * as column names they would otherwise need quoting in every statement.
     */
    public static String TO = "mail_to";
    public static String FROM = "mail_from";
    public static String CC = "cc";
    public static String BCC = "bcc";
    public static String JSON_RESPONSE_STRING = "jsonResponseString";


    /**
     * Holds only the table name and column list, so the caller must put CREATE TABLE in front.
     * AUTOINCREMENT keeps SQLite from reusing the _id of a deleted row. mailId is NOT NULL, and
     * a mail has one row per attachment: fileId is UNIQUE, so an attachment is stored once.
     */
    public static String CREATE_TABLE = TABLE_NAME + "( "

            + TABLEID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SERVICE + " TEXT, "
            + SERVICE_ACCOUNTID + " TEXT, "
            + SERVICE_USERID + " TEXT, "
            + SERVICE_USERNAME + " TEXT, "
            + MAILSUBJECT + " TEXT, "
            + MAILID + " TEXT NOT NULL, "
            + MIMETYPE + " TEXT, "
            + NAME + " TEXT, "
            + LENGTH + " INTEGER, "
            + FILETYPE + " TEXT, "
            + SERVICEFILEID + " TEXT, "
            + TO + " TEXT, "
            + FROM + " TEXT, "
            + THUMBNAILURL + " TEXT, "
            + ADDEDON + " TEXT, "
            + FILE_ID + " TEXT UNIQUE, "
            + EMAILID + " TEXT, "
            + DESCRIPTION + " TEXT, "
            + USERID + " TEXT, "
            + DOWNLOADCOUNT + " INTEGER, "
            + UPLOADSTATUS + " TEXT, "
            + AVAILABLEONMOK + " INTEGER, "
            + DELETED + " INTEGER, "
            + SERVICECREATEDDATE + " TEXT, "
            + AVAILABLEONSERVICE + " INTEGER, "
            + FILEEXT + " TEXT, "
            + HASFOLDER + " INTEGER, "
            + SERVICEATTACHMENTID + " TEXT, "
            + SERVICEPERMISSION + " TEXT, "
            + CHANGEID + " INTEGER, "
            + TIMESTAMP + " TEXT, "
            + COPYFILEID + " TEXT, "
            + SERVICEMODIFIEDDATE + " TEXT, "
            + CANVIEW + " INTEGER, "
            + SERVICEPARENTFOLDERID + " TEXT, "
            + SERVICEREVISIONID + " TEXT, "
            + SERVICEMODIFIEDBY + " TEXT, "
            + SERVICEOWNEDBY + " TEXT, "
            + CC + " TEXT, "
            + BCC + " TEXT, "
            + JSON_RESPONSE_STRING + " TEXT "
            + " );";


    /**
     * The context and database handle go to BaseDAO, which keeps them for the inherited
     * operations. This class holds no state of its own beyond the static column names.
     */
    public MailAttachmentDAO(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    @Override
    public MailAttachmentModel findByPrimaryKey(Long id) throws DAOException {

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
    public MailAttachmentModel fromCursor(Cursor c) {
        // Fills a new model from the cursor's current row, so the caller must move the cursor to a
        // row first. Each value is looked up under its column-name constant, so the query has to
        // select these columns under the same names.
        MailAttachmentModel mailAttachmentModel = new MailAttachmentModel();
        mailAttachmentModel.setBcc(CursorUtils.extractStringOrNull(c, BCC));
        mailAttachmentModel.setCc(CursorUtils.extractStringOrNull(c, CC));
        mailAttachmentModel.setTo(CursorUtils.extractStringOrNull(c, TO));
        mailAttachmentModel.setFrom(CursorUtils.extractStringOrNull(c, FROM));
        mailAttachmentModel.setFileType(CursorUtils.extractStringOrNull(c, FILETYPE));
        // length is an INTEGER column and is read with the integer-or-null extractor. A NULL
        // length therefore goes through that path instead of being read as a plain number.
        mailAttachmentModel.setLength(CursorUtils.extractIntegerOrNull(c, LENGTH));
        // mailId, mimeType, userId, serviceAttachmentId and servicePermission are read with
        // extractStringOrBlank. Every other text column uses extractStringOrNull, so bear this
        // split in mind when testing those five getters after a read.
        mailAttachmentModel.setMailId(CursorUtils.extractStringOrBlank(c, MAILID));
        mailAttachmentModel.setMailSubject(CursorUtils.extractStringOrNull(c, MAILSUBJECT));
        mailAttachmentModel.setMimeType(CursorUtils.extractStringOrBlank(c, MIMETYPE));
        mailAttachmentModel.setName(CursorUtils.extractStringOrNull(c, NAME));
        mailAttachmentModel.setService(CursorUtils.extractStringOrNull(c, SERVICE));
        mailAttachmentModel.setServiceAccountId(CursorUtils.extractStringOrNull(c, SERVICE_ACCOUNTID));
        mailAttachmentModel.setServiceFileId(CursorUtils.extractStringOrNull(c, SERVICEFILEID));
        mailAttachmentModel.setServiceUserId(CursorUtils.extractStringOrNull(c, SERVICE_USERID));
        mailAttachmentModel.setServiceUserName(CursorUtils.extractStringOrNull(c, SERVICE_USERNAME));
        mailAttachmentModel.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));
        mailAttachmentModel.setThumbnailUrl(CursorUtils.extractStringOrNull(c, THUMBNAILURL));
        mailAttachmentModel.setAddedOn(CursorUtils.extractStringOrNull(c, ADDEDON));
        mailAttachmentModel.setFileId(CursorUtils.extractStringOrNull(c, FILE_ID));
        mailAttachmentModel.setEmailId(CursorUtils.extractStringOrNull(c, EMAILID));
        mailAttachmentModel.setDescription(CursorUtils.extractStringOrNull(c, DESCRIPTION));
        mailAttachmentModel.setUserId(CursorUtils.extractStringOrBlank(c, USERID));
        mailAttachmentModel.setDownloadCount(CursorUtils.extractIntegerOrNull(c, DOWNLOADCOUNT));
        mailAttachmentModel.setUploadStatus(CursorUtils.extractStringOrNull(c, UPLOADSTATUS));
        // availableOnMok, deleted, availableOnService, hasFolder and canView are INTEGER columns.
        // They are read with extractBoolean, and values() writes them back as Booleans, which
        // Android stores as 1 or 0.
        mailAttachmentModel.setAvailableOnMok(CursorUtils.extractBoolean(c, AVAILABLEONMOK));
        mailAttachmentModel.setDeleted(CursorUtils.extractBoolean(c, DELETED));
        mailAttachmentModel.setServiceCreatedDate(CursorUtils.extractStringOrNull(c, SERVICECREATEDDATE));
        mailAttachmentModel.setAvailableOnService(CursorUtils.extractBoolean(c, AVAILABLEONSERVICE));
        mailAttachmentModel.setFileExt(CursorUtils.extractStringOrNull(c, FILEEXT));
        mailAttachmentModel.setHasFolder(CursorUtils.extractBoolean(c, HASFOLDER));
        mailAttachmentModel.setServiceAttachmentId(CursorUtils.extractStringOrBlank(c, SERVICEATTACHMENTID));
        mailAttachmentModel.setServicePermission(CursorUtils.extractStringOrBlank(c, SERVICEPERMISSION));
        // changeId and downloadCount are INTEGER columns and go through the same integer-or-null
        // extractor as length.
        mailAttachmentModel.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGEID));
        mailAttachmentModel.setTimestamp(CursorUtils.extractStringOrNull(c, TIMESTAMP));
        mailAttachmentModel.setCopyFileId(CursorUtils.extractStringOrNull(c, COPYFILEID));
        mailAttachmentModel.setServiceModifiedDate(CursorUtils.extractStringOrNull(c, SERVICEMODIFIEDDATE));
        mailAttachmentModel.setCanView(CursorUtils.extractBoolean(c, CANVIEW));
        mailAttachmentModel.setServiceParentFolderId(CursorUtils.extractStringOrNull(c, SERVICEPARENTFOLDERID));
        mailAttachmentModel.setServiceRevisionId(CursorUtils.extractStringOrNull(c, SERVICEREVISIONID));
        return mailAttachmentModel;

    }

    @Override
    public ContentValues values(MailAttachmentModel t) {
        // _id is left out so SQLite assigns the next id on insert. mailId must be set: a null
        // violates NOT NULL, and a repeated fileId violates UNIQUE, so the insert fails.
        ContentValues values = new ContentValues();
        values.put(BCC, t.getBcc());
        values.put(CC, t.getCc());
        values.put(TO, t.getTo());
        values.put(FROM, t.getFrom());
        values.put(FILETYPE, t.getFileType());
        values.put(LENGTH, t.getLength());
        values.put(MAILID, t.getMailId());
        values.put(MAILSUBJECT, t.getMailSubject());
        values.put(MIMETYPE, t.getMimeType());
        values.put(NAME, t.getName());
        values.put(SERVICE, t.getService());
        values.put(SERVICE_ACCOUNTID, t.getServiceAccountId());
        values.put(SERVICEFILEID, t.getServiceFileId());
        values.put(SERVICE_USERID, t.getServiceUserId());
        values.put(SERVICE_USERNAME, t.getServiceUserName());
        values.put(JSON_RESPONSE_STRING, t.getJsonResponseString());
        values.put(THUMBNAILURL, t.getThumbnailUrl());
        values.put(ADDEDON, t.getAddedOn());
        // UNIQUE on fileId does not catch a missing value, since SQLite lets several rows hold
        // NULL in a UNIQUE column.
        values.put(FILE_ID, t.getFileId());
        values.put(EMAILID, t.getEmailId());
        values.put(DESCRIPTION, t.getDescription());
        values.put(USERID, t.getUserId());
        values.put(DOWNLOADCOUNT, t.getDownloadCount());
        values.put(UPLOADSTATUS, t.getUploadStatus());
        // Boolean values put into ContentValues are bound by Android as 1 or 0, matching the
        // INTEGER type of these flag columns in CREATE_TABLE.
        values.put(AVAILABLEONMOK, t.isAvailableOnMok());
        values.put(DELETED, t.isDeleted());
        values.put(SERVICECREATEDDATE, t.getServiceCreatedDate());
        values.put(AVAILABLEONSERVICE, t.isAvailableOnService());
        values.put(FILEEXT, t.getFileExt());
        values.put(HASFOLDER, t.isHasFolder());
        values.put(SERVICEATTACHMENTID, t.getServiceAttachmentId());
        values.put(SERVICEPERMISSION, t.getServicePermission());
        values.put(CHANGEID, t.getChangeId());
        values.put(TIMESTAMP, t.getTimestamp());
        values.put(COPYFILEID, t.getCopyFileId());
        values.put(SERVICEMODIFIEDDATE, t.getServiceModifiedDate());
        values.put(CANVIEW, t.isCanView());
        values.put(SERVICEPARENTFOLDERID, t.getServiceParentFolderId());
        values.put(SERVICEREVISIONID, t.getServiceRevisionId());
        return values;
    }

    /**
     * Returns the same TABLE_NAME that CREATE_TABLE is built on, so any caller of getTableName
     * reaches the table that the schema string defines.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
