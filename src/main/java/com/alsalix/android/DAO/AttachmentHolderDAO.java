/*
 * Maps attachment records between one SQLite table and AttachmentHolderModel objects, filling in
 * the table-specific parts that BaseDAO asks for. The public column constants are shared by the
 * schema string, the read path and the write path, so a field only round-trips if all three use
 * the same constant. On the read path, fromCursor turns the current cursor row into a fresh model.
 * On the write path, values flattens a model into ContentValues for an insert or update. Creator,
 * modifier and owner objects are kept as Gson JSON text and parsed back on read.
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
import com.alsalix.android.Model.AttachmentHolderModel;
import com.alsalix.android.Model.WorkspaceCreatedBy;

public class AttachmentHolderDAO extends BaseDAO<AttachmentHolderModel> {

	/**
	 * Column names shared by CREATE_TABLE, fromCursor and values. Changing a constant renames the
	 * column in all three places at once, but a table already created on a device keeps the name
	 * it was created with.
	 */
	public static String TABLE_NAME = "AttachmentHolder";
	public static String TABLEID = "_id";
	public static String ADDON = "addedOn";
	public static String APPLICATION = "application";
	public static String TIMESTAMP = "timestamp";
	public static String CHANGEID = "changeId";
	public static String MIMETYPE = "mimeType";
	public static String SERVICE_USERID = "serviceUserId";
	public static String SERVICE_USERNAME = "serviceUserName";
	public static String USER_ID = "userId";
	public static String EMAIL_ID = "emailId";
	public static String EACTION = "eAction";
	public static String SYNC_STATEID = "syncStateId";
	public static String SYNC_STATEID2 = "syncStateId2";
	public static String SYNC_STATEID3 = "syncStateId3";
	public static String MAILID = "mailId";
	public static String SERVICE_ACCOUNTID = "serviceAccountId";
	public static String FILEID = "fileId";
	public static String SERVICE_FILEID = "serviceFileId";
	public static String FILE_UNIQUEID = "fileUniqueId";
	public static String FILE_EXT = "fileExt";
	public static String PARENT_PATH = "parentPath";
	public static String FULL_PATH = "fullPath";
	public static String SERVICE_PARENT_FOLDERID = "serviceParentFolderId";
	public static String HAS_FOLDER = "hasFolder";
	public static String FILE_TYPE = "fileType";
	public static String DELETED = "deleted";
	public static String SERVICE_PERSMISSION = "servicePermission";
	public static String SERVICE_CREATEDBY = "serviceCreatedBy";
	public static String SERVICE_MODIFIEDBY = "serviceModifiedBy";
	public static String SERVICE_OWNEDBY = "serviceOwnedBy";
	public static String SERVICE_CREATED_DATE = "serviceCreatedDate";
	public static String SERVICE_MODIFIED_DATE = "serviceModifiedDate";
	public static String SERVICE_DELETED_DATE = "serviceDeletedDate";
	public static String SERVICE_REVISION_ID = "serviceRevisionId";
	public static String AVAILABLE_ONMOK = "availableOnMok";
	public static String AVAILABLE_ONSERVICE = "availableOnService";
	public static String THUMBNAIL_URL = "thumbnailUrl";
	public static String DURATION_INSEC = "durationInSec";
	public static String CONTAINER_NAME = "containerName";
	public static String BLOB_NAME = "blobName";
	public static String BLOB_URL = "blobUrl";
	public static String DOWNLOAD_COUNT = "downloadCount";
	public static String SERVICE_ATTACHMENT_ID = "serviceAttachmentId";
	public static String MAIL_SUBJECT = "mailSubject";
	public static String UPLOAD_STATUS = "uploadStatus";
	public static String UPLOAD_PROGRESS = "uploadProgress";
	public static String LOCAL_PATH = "localPath";
	public static String COPY_FILEID = "copyFileId";

	/**
	 * These columns sit near the end of CREATE_TABLE. They are still read and written by name, so
	 * their position in the column list does not affect the mapping.
	 */
	public static String FOLDER1 = "folder1";
	public static String FOLDER2 = "folder2";
	public static String DURATION = "duration";
	public static String LENGTH = "length";
	public static String NAME = "name";
	public static String SHARED = "shared";
	public static String DESCRIPTION = "description";
	public static String SERVICE = "service";
	public static String PASSWORD = "password";
	public static String ISBYTECHANGE = "isbytechanged";
	public static String ISAVAILOFFLINE = "isavailoffline";
	public static String COPYMAILID = "copyMailId";
	
	public static String IS_THUMBNAIL_DOWNLOADED = "isThumbnailDownloaded";

	public static String JSON_RESPONSE_STRING = "jsonResponseString";
	

	/**
	 * Holds only the table name followed by a parenthesised column list and a closing ");", with
	 * no CREATE TABLE keyword in front. Flags and counts are INTEGER and the rest are TEXT. The
	 * _id column is declared here, but values() never puts a value for it.
	 */
	public static String CREATE_TABLE = TABLE_NAME + "(" + TABLEID + " INTEGER, " + ADDON + " TEXT, " + APPLICATION
			+ " TEXT, " + TIMESTAMP + " TEXT, " + CHANGEID + " INTEGER, " + MIMETYPE + " TEXT, " + SERVICE_USERID
			+ " TEXT, " + SERVICE_USERNAME + " TEXT, " + USER_ID + " TEXT, " + EMAIL_ID + " TEXT, "
			+ EACTION + " TEXT, " + SYNC_STATEID + " TEXT, " + SYNC_STATEID2 + " TEXT, " + SYNC_STATEID3 + " TEXT, "
			+ MAILID + " TEXT, " + SERVICE_ACCOUNTID + " TEXT, " + FILEID + " TEXT, " + SERVICE_FILEID + " TEXT, "
			+ FILE_UNIQUEID + " TEXT, " + FILE_EXT + " TEXT, " + PARENT_PATH + " TEXT, " + FULL_PATH + " TEXT, "
			+ SERVICE_PARENT_FOLDERID + " TEXT, " + HAS_FOLDER + " INTEGER, " + FILE_TYPE + " TEXT, " + DELETED
			+ " INTEGER, " + SERVICE_PERSMISSION + " TEXT, " + SERVICE_CREATEDBY + " TEXT, " + SERVICE_MODIFIEDBY
			+ " TEXT, " + SERVICE_OWNEDBY + " TEXT, " + SERVICE_CREATED_DATE + " TEXT, " + SERVICE_MODIFIED_DATE
			+ " TEXT, " + SERVICE_DELETED_DATE + " TEXT, " + SERVICE_REVISION_ID + " TEXT, " + AVAILABLE_ONMOK
			+ " INTEGER, " + AVAILABLE_ONSERVICE + " INTEGER, " + THUMBNAIL_URL + " TEXT, " + DURATION_INSEC
			+ " TEXT, " + CONTAINER_NAME + " TEXT, " + BLOB_NAME + " TEXT, " + BLOB_URL + " TEXT, " + DOWNLOAD_COUNT
			+ " INTEGER, " + SERVICE_ATTACHMENT_ID + " TEXT, " + MAIL_SUBJECT + " TEXT, " + UPLOAD_STATUS + " TEXT, "
			+ UPLOAD_PROGRESS + " TEXT, " + LOCAL_PATH + " TEXT, " + COPY_FILEID + " TEXT, "+FOLDER1 + " TEXT, "+FOLDER2 + " TEXT, "+DURATION + " TEXT, "+LENGTH+ " INTEGER, "+NAME + " TEXT, "+SHARED + " TEXT, "+DESCRIPTION + " TEXT, " + SERVICE + " TEXT, "+PASSWORD + " TEXT, " +COPYMAILID + " TEXT, "+IS_THUMBNAIL_DOWNLOADED+" INTEGER, "+JSON_RESPONSE_STRING + " TEXT, "
			+ ISBYTECHANGE + " INTEGER, " + ISAVAILOFFLINE + " INTEGER );";

	/**
	 * The context and database are handed straight to BaseDAO; this class adds no instance state
	 * of its own.
	 */
	public AttachmentHolderDAO(Context context, SQLiteDatabase db) {
		super(context, db);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public AttachmentHolderModel findByPrimaryKey(Long id) throws DAOException {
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
	public AttachmentHolderModel fromCursor(Cursor c) {
		// Builds a new model for each call and fills it from the row the cursor is positioned on.
		// Every column is looked up by name through CursorUtils, so the column order of the query
		// does not matter.
		AttachmentHolderModel entity = new AttachmentHolderModel();
		entity.setAddedOn(CursorUtils.extractStringOrNull(c, ADDON));
		entity.setApplication(CursorUtils.extractStringOrNull(c, APPLICATION));
		entity.setTimestamp(CursorUtils.extractStringOrNull(c, TIMESTAMP));
		entity.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGEID));
		entity.setMimeType(CursorUtils.extractStringOrNull(c, MIMETYPE));
		entity.setServiceUserId(CursorUtils.extractStringOrNull(c, SERVICE_USERID));
		entity.setServiceUserName(CursorUtils.extractStringOrNull(c, SERVICE_USERNAME));
		entity.setUserId(CursorUtils.extractStringOrNull(c, USER_ID));
		entity.setEmailId(CursorUtils.extractStringOrNull(c, EMAIL_ID));

		entity.seteAction(CursorUtils.extractStringOrNull(c, EACTION));
		entity.setSyncStateId(CursorUtils.extractStringOrNull(c, SYNC_STATEID));
		entity.setSyncStateId2(CursorUtils.extractStringOrNull(c, SYNC_STATEID2));
		entity.setSyncStateId3(CursorUtils.extractStringOrNull(c, SYNC_STATEID3));
		entity.setMailId(CursorUtils.extractStringOrNull(c, MAILID));
		entity.setServiceAccountId(CursorUtils.extractStringOrNull(c, SERVICE_ACCOUNTID));

		entity.setFileId(CursorUtils.extractStringOrNull(c, FILEID));
		entity.setServiceFileId(CursorUtils.extractStringOrNull(c, SERVICE_FILEID));
		entity.setFileUniqueId(CursorUtils.extractStringOrNull(c, FILE_UNIQUEID));
		entity.setFileExt(CursorUtils.extractStringOrNull(c, FILE_EXT));
		entity.setParentPath(CursorUtils.extractStringOrNull(c, PARENT_PATH));
		entity.setFullPath(CursorUtils.extractStringOrNull(c, FULL_PATH));
		entity.setServiceParentFolderId(CursorUtils.extractStringOrNull(c, SERVICE_PARENT_FOLDERID));
		// hasFolder is read as a boolean from an INTEGER column; values() writes it as a Boolean,
		// which SQLite stores as 1 or 0.
		entity.setHasFolder(CursorUtils.extractBoolean(c, HAS_FOLDER));
		entity.setFileType(CursorUtils.extractStringOrNull(c, FILE_TYPE));
		entity.setDeleted(CursorUtils.extractBoolean(c, DELETED));
		entity.setServicePermission(CursorUtils.extractStringOrNull(c, SERVICE_PERSMISSION));
		
		entity.setAvailOffline(CursorUtils.extractBoolean(c, ISAVAILOFFLINE));
		entity.setByteChenged(CursorUtils.extractBoolean(c, ISBYTECHANGE));
		
		entity.setCopyMailId(CursorUtils.extractStringOrNull(c, COPYMAILID));

		// Creator, modifier and owner are stored as JSON text
		Gson gson = new Gson();
		// A null or whitespace-only value leaves serviceCreatedBy unset instead of reaching Gson.
		// For example, "  " trims to length 0 and is skipped. Text that is not valid JSON for
		// WorkspaceCreatedBy makes gson.fromJson throw, and that exception leaves this method.
		String createByString = CursorUtils.extractStringOrNull(c, SERVICE_CREATEDBY);
		if (createByString != null && createByString.trim().length() > 0) {
			// The single Gson instance created above is reused for all three JSON columns. All
			// three columns parse into the same WorkspaceCreatedBy type.
			WorkspaceCreatedBy createdByObj = gson.fromJson(createByString, WorkspaceCreatedBy.class);
			entity.setServiceCreatedBy(createdByObj);
		}

		// Same blank check as for the creator column; an empty modifier column leaves
		// serviceModifiedBy unset on the model.
		String modifiedByString = CursorUtils.extractStringOrNull(c, SERVICE_MODIFIEDBY);
		if (modifiedByString != null && modifiedByString.trim().length() > 0) {
			WorkspaceCreatedBy modifiedByObj = gson.fromJson(modifiedByString, WorkspaceCreatedBy.class);
			entity.setServiceModifiedBy(modifiedByObj);
		}

		// Same blank check again, this time for the owner column.
		String ownedByString = CursorUtils.extractStringOrNull(c, SERVICE_OWNEDBY);
		if (ownedByString != null && ownedByString.trim().length() > 0) {
			WorkspaceCreatedBy ownedByObj = gson.fromJson(ownedByString, WorkspaceCreatedBy.class);
			entity.setServiceOwnedBy(ownedByObj);
		}

		// The service dates are kept as the stored text and are not parsed into date types here.
		entity.setServiceCreatedDate(CursorUtils.extractStringOrNull(c, SERVICE_CREATED_DATE));
		entity.setServiceModifiedDate(CursorUtils.extractStringOrNull(c, SERVICE_MODIFIED_DATE));
		entity.setServiceDeletedDate(CursorUtils.extractStringOrNull(c, SERVICE_DELETED_DATE));
		entity.setServiceRevisionId(CursorUtils.extractStringOrNull(c, SERVICE_REVISION_ID));
		// Both availability flags come from INTEGER columns that values() fills from booleans.
		entity.setAvailableOnMok(CursorUtils.extractBoolean(c, AVAILABLE_ONMOK));
		entity.setAvailableOnService(CursorUtils.extractBoolean(c, AVAILABLE_ONSERVICE));
		entity.setThumbnailUrl(CursorUtils.extractStringOrNull(c, THUMBNAIL_URL));
		entity.setDurationInSec(CursorUtils.extractStringOrNull(c, DURATION_INSEC));
		entity.setContainerName(CursorUtils.extractStringOrNull(c, CONTAINER_NAME));
		entity.setBlobName(CursorUtils.extractStringOrNull(c, BLOB_NAME));
		entity.setBlobUrl(CursorUtils.extractStringOrNull(c, BLOB_URL));
		entity.setDownloadCount(CursorUtils.extractIntegerOrNull(c, DOWNLOAD_COUNT));
		entity.setServiceAttachmentId(CursorUtils.extractStringOrNull(c, SERVICE_ATTACHMENT_ID));
		entity.setMailSubject(CursorUtils.extractStringOrNull(c, MAIL_SUBJECT));
		entity.setUploadStatus(CursorUtils.extractStringOrNull(c, UPLOAD_STATUS));
		entity.setUploadProgress(CursorUtils.extractIntegerOrNull(c, UPLOAD_PROGRESS));
		entity.setLocalPath(CursorUtils.extractStringOrNull(c, LOCAL_PATH));
		entity.setCopyFileId(CursorUtils.extractStringOrNull(c, COPY_FILEID));
		
		
		entity.setFolder1(CursorUtils.extractStringOrNull(c, FOLDER1));
		entity.setFolder2(CursorUtils.extractStringOrNull(c, FOLDER2));
		entity.setDuration(CursorUtils.extractStringOrNull(c, DURATION));
		entity.setLength(CursorUtils.extractIntegerOrNull(c, LENGTH));
		entity.setName(CursorUtils.extractStringOrNull(c, NAME));
		entity.setShared(CursorUtils.extractBoolean(c, SHARED));
		entity.setDescription(CursorUtils.extractStringOrNull(c, DESCRIPTION));
		entity.setService(CursorUtils.extractStringOrNull(c, SERVICE));
		entity.setPassword(CursorUtils.extractStringOrNull(c, PASSWORD));
		// jsonResponseString is copied back as plain text and is not parsed, unlike the three Gson
		// columns above.
		entity.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));
		entity.setAvailOffline(CursorUtils.extractBoolean(c, ISAVAILOFFLINE));
		entity.setByteChenged(CursorUtils.extractBoolean(c, ISBYTECHANGE));
		
		// The thumbnail flag is the last column read; it pairs with IS_THUMBNAIL_DOWNLOADED in
		// values().
		entity.setIsThumbnailDownloaded(CursorUtils.extractBoolean(c, IS_THUMBNAIL_DOWNLOADED));

		return entity;
	}

	@Override
	public ContentValues values(AttachmentHolderModel t) {
		// Each model field becomes one entry keyed by its column constant. A getter returning null
		// writes SQL NULL, except where a branch below substitutes a value or skips the key.
		ContentValues values = new ContentValues();
		values.put(ADDON, t.getAddedOn());
		values.put(APPLICATION, t.getApplication());
		values.put(TIMESTAMP, t.getTimestamp());
		values.put(CHANGEID, (long) t.getChangeId());
		values.put(MIMETYPE, t.getMimeType());
		values.put(SERVICE_USERID, t.getServiceUserId());
		values.put(SERVICE_USERNAME, t.getServiceUserName());
		values.put(USER_ID, t.getUserId());
		values.put(EMAIL_ID, t.getEmailId());
		values.put(EACTION, t.geteAction());
		values.put(SYNC_STATEID, t.getSyncStateId());
		values.put(SYNC_STATEID2, t.getSyncStateId2());
		values.put(SYNC_STATEID3, t.getSyncStateId3());
		values.put(MAILID, t.getMailId());
		values.put(SERVICE_ACCOUNTID, t.getServiceAccountId());
		values.put(FILEID, t.getFileId());
		values.put(SERVICE_FILEID, t.getServiceFileId());
		values.put(FILE_UNIQUEID, t.getFileUniqueId());
		values.put(FILE_EXT, t.getFileExt());
		values.put(PARENT_PATH, t.getParentPath());
		values.put(FULL_PATH, t.getFullPath());
		values.put(SERVICE_PARENT_FOLDERID, t.getServiceParentFolderId());
		// Boolean fields are put as Booleans, which SQLite stores as 1 or 0 in the INTEGER columns
		// that fromCursor reads back as booleans.
		values.put(HAS_FOLDER, t.isHasFolder());
		values.put(COPYMAILID, t.getCopyMailId());
		// A null fileType is written as "" rather than NULL, so reading the row back gives
		// fileType "" instead of null.
		if (t.getFileType() != null) {
			values.put(FILE_TYPE, t.getFileType());
		} else {
			values.put(FILE_TYPE, "");
		}

		values.put(DELETED, t.isDeleted());
		values.put(SERVICE_PERSMISSION, t.getServicePermission());

		// Each non-null person object is serialised with gson.toJson, giving the text that
		// fromCursor parses back into WorkspaceCreatedBy.
		Gson gson = new Gson();
		// When an object is null its key is left out entirely. An insert then leaves that column
		// at its default, and an update keeps whatever text the row already had.
		if (t.getServiceCreatedBy() != null) {
			WorkspaceCreatedBy createdByObj = t.getServiceCreatedBy();
			String createByString = gson.toJson(createdByObj);
			values.put(SERVICE_CREATEDBY, createByString);
		}

		if (t.getServiceModifiedBy() != null) {
			WorkspaceCreatedBy modifiedByObj = t.getServiceModifiedBy();
			String modifiedByString = gson.toJson(modifiedByObj);
			values.put(SERVICE_MODIFIEDBY, modifiedByString);
		}

		if (t.getServiceOwnedBy() != null) {
			WorkspaceCreatedBy ownedByObj = t.getServiceOwnedBy();
			String ownedByString = gson.toJson(ownedByObj);
			values.put(SERVICE_OWNEDBY, ownedByString);
		}

		// The date and revision fields are stored as the text the model holds, matching how
		// fromCursor reads them.
		values.put(SERVICE_CREATED_DATE, t.getServiceCreatedDate());
		values.put(SERVICE_MODIFIED_DATE, t.getServiceModifiedDate());
		values.put(SERVICE_DELETED_DATE, t.getServiceDeletedDate());
		values.put(SERVICE_REVISION_ID, t.getServiceRevisionId());
		values.put(AVAILABLE_ONMOK, t.isAvailableOnMok());
		values.put(AVAILABLE_ONSERVICE, t.isAvailableOnService());
		values.put(THUMBNAIL_URL, t.getThumbnailUrl());
		values.put(DURATION_INSEC, t.getDurationInSec());
		values.put(CONTAINER_NAME, t.getContainerName());
		values.put(BLOB_NAME, t.getBlobName());
		values.put(BLOB_URL, t.getBlobUrl());
		values.put(DOWNLOAD_COUNT, t.getDownloadCount());
		values.put(SERVICE_ATTACHMENT_ID, t.getServiceAttachmentId());
		values.put(MAIL_SUBJECT, t.getMailSubject());
		values.put(UPLOAD_STATUS, t.getUploadStatus());
		values.put(UPLOAD_PROGRESS, t.getUploadProgress());
		values.put(LOCAL_PATH, t.getLocalPath());
		values.put(COPY_FILEID, t.getCopyFileId());

		// These fields map one to one onto the columns declared near the end of CREATE_TABLE, and
		// each is read back by the matching setter in fromCursor.
		values.put(FOLDER1, t.getFolder1());
		values.put(FOLDER2, t.getFolder2());
		values.put(DURATION, t.getDuration());
		values.put(LENGTH, t.getLength());
		values.put(NAME, t.getName());
		values.put(SHARED, t.isShared());
		values.put(DESCRIPTION, t.getDescription());
		values.put(SERVICE, t.getService());
		values.put(PASSWORD, t.getPassword());
		// The raw JSON response text is stored unchanged in its own TEXT column.
		values.put(JSON_RESPONSE_STRING, t.getJsonResponseString());
		values.put(ISAVAILOFFLINE, t.isAvailOffline());
		values.put(ISBYTECHANGE, t.isByteChenged());
		
		// Written last, like its read in fromCursor; the order of puts does not matter, since
		// ContentValues is keyed by column name.
		values.put(IS_THUMBNAIL_DOWNLOADED, t.isThumbnailDownloaded());

		return values;
	}

}
