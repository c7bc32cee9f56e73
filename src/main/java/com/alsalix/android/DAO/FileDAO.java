package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.WorkspaceCreatedBy;

/**
 * FileDAO maps <code>FileModel</code> entities to and from the File table
 * using <code>BaseDAO</code>
 * 
 */
public class FileDAO extends BaseDAO<FileModel> {

	private static final String TAG = "FileDAO";
	/**
	 * Table name
	 */
	public static String TABLE_NAME = "File";

	/**
	 * Table Primary Id.
	 */
	public static String TABLEID = "_id";

	/**
	 * Table column name declared as <code>addedOn</code>. <br/>
	 * <p>
	 * <h2>Description:</h2> <b> Date and time the entity version was created
	 * </b>
	 * </p>
	 * 
	 * 
	 */
	public static String ADDON = "addedOn";

	/**
	 * Table column name declared as <code>application</code>. <br/>
	 * <p>
	 * <h2>Description:</h2> <b> Application associated with the entity version
	 * </b>
	 * </p>
	 * 
	 * 
	 */
	public static String APPLICATION = "application";

	/**
	 * Table column name declared as <code>timestamp</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> A timestamp that is used for detecting updates or deletes to objects
	 * for concurrency control </b>
	 * </p>
	 * 
	 * 
	 * 
	 */
	public static String TIMESTAMP = "timestamp";

	/**
	 * Table column name declared as <code>changeId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Change group/subversion </b>
	 * </p>
	 * 
	 * 
	 */
	public static String CHANGEID = "changeId";
	/**
	 * Table column name declared as <code>mimeType</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Mime type for the file </b>
	 * </p>
	 * 
	 * 
	 */
	public static String MIMETYPE = "mimeType";
	/**
	 * Table column name declared as <code>serviceUserId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> User id of mailbox owner. </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String SERVICE_USERID = "serviceUserId";
	
	/**
	 * Table column name declared as <code>serviceUserName</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Username of mailbox owner. </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String SERVICE_USERNAME = "serviceUserName";
	
	/**
	 * Table column name declared as <code>userId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Hosting mok user id. </b>
	 * </p>
	 * 
	 * 
	 */ 
	
	public static String USER_ID = "userId";
    
    /**
     * Table column name declared as <code>emailId</code>. <br/>
     * 
     * <p>
     * <h2>Description:</h2>
     * <b> Hosting mok user email id. </b>
     * </p>
     * 
     * 
     */ 
    
    public static String EMAIL_ID = "emailId";
	/**
	 * Table column name declared as <code>eAction</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Specifies the action if the object should override the default
	 * action. </b>
	 * </p>
	 * 
	 * 
	 */
	public static String EACTION = "eAction";
	/**
	 * Table column name declared as <code>syncStateId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b>Sync State Id </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String SYNC_STATEID = "syncStateId";
	
	/**
	 * Table column name declared as <code>syncStateId2</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b>Sync State Id </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String SYNC_STATEID2 = "syncStateId2";
	
	/**
	 * Table column name declared as <code>syncStateId3</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Sync State Id </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String SYNC_STATEID3 = "syncStateId3";
	
	/**
	 * Table column name declared as <code>mailId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> unique id for mail </b>
	 * </p>
	 * 
	 * 
	 */
	public static String MAILID = "mailId";

	/**
	 * Table column name declared as <code>serviceAccountId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> unique id for a particular service (eg Gdrive, Skydrive, etc.) </b>
	 * </p>
	 * 
	 * 
	 */
	public static String SERVICE_ACCOUNTID = "serviceAccountId";

	/**
	 * Table column name declared as <code>fileId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Id of file entity </b>
	 * </p>
	 * 
	 * 
	 */
	public static String FILEID = "fileId";
	
	/**
	 * Table column name declared as <code>serviceFileId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> file id of hosting site </b>
	 * </p>
	 * 
	 * 
	 */
	public static String SERVICE_FILEID = "serviceFileId";

	/**
	 * Table column name declared as <code>fileUniqueId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Unique Id of file </b>
	 * </p>
	 * 
	 * 
	 */

	public static String FILE_UNIQUEID = "fileUniqueId";
	
	/**
	 * Table column name declared as <code>fileExt</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> The file extension </b>
	 * </p>
	 * 
	 * 
	 */

	public static String FILE_EXT = "fileExt";

	/**
	 * Table column name declared as <code>parentPath</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Path of the parent folder </b>
	 * </p>
	 * 
	 * 
	 */

	public static String PARENT_PATH = "parentPath";

	/**
	 * Table column name declared as <code>fullPath</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Full Path of the file, this needs to be a combination of parentPath
	 * and file name </b>
	 * </p>
	 * 
	 * 
	 */

	public static String FULL_PATH = "fullPath";

	/**
	 * Table column name declared as <code>serviceParentFolderId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Indicates file id against the parent in a hierarchy </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String SERVICE_PARENT_FOLDERID = "serviceParentFolderId";
	
	/**
	 * Table column name declared as <code>hasFolder</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Indicates if this folder contains sub folders </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String HAS_FOLDER = "hasFolder";

	/**
	 * Table column name declared as <code>fileType</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Leaf nodes in the heirarchy generally are files, non
	 * leaf nodes are generally types of folders </b>
	 * </p>
	 * 
	 * 
	 */

	public static String FILE_TYPE = "fileType";

	/**
	 * Table column name declared as <code>deleted</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> This can tell you if the file has been sent to the recycle bin </b>
	 * </p>
	 * 
	 * 
	 */

	public static String DELETED = "deleted";

	/**
	 * Table column name declared as <code>servicePermission</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> permissions filters for what the current user can do with current
	 * file </b>
	 * </p>
	 * 
	 * 
	 */

	public static String SERVICE_PERSMISSION = "servicePermission";
	/**
	 * Table column name declared as <code>serviceCreatedBy</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Information about who created this file (person + email) </b>
	 * </p>
	 * 
	 * 
	 */
	public static String SERVICE_CREATEDBY = "serviceCreatedBy";
	
	/**
	 * Table column name declared as <code>serviceModifiedBy</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Information about who last modified this file (person + email) </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String SERVICE_MODIFIEDBY = "serviceModifiedBy";
	
	/**
	 * Table column name declared as <code>serviceOwnedBy</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Information about who owns this file (person + email) </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String SERVICE_OWNEDBY = "serviceOwnedBy";
	
	/**
	 * Table column name declared as <code>serviceCreatedDate</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Date the file was originally created on </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String SERVICE_CREATED_DATE = "serviceCreatedDate";
	
	/**
	 * Table column name declared as <code>serviceModifiedDate</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Date the file was last modified on (online representation only) </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String SERVICE_MODIFIED_DATE = "serviceModifiedDate";
	
	/**
	 * Table column name declared as <code>serviceDeletedDate</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Date the file was deleted </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String SERVICE_DELETED_DATE = "serviceDeletedDate";
	
	/**
	 * Table column name declared as <code>serviceRevisionId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Revision number for a byte change (online only) </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String SERVICE_REVISION_ID = "serviceRevisionId";

	/**
	 * Table column name declared as <code>availableOnMok</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Indicates if file is available or not in mok </b>
	 * </p>
	 * 
	 * 
	 */

	public static String AVAILABLE_ONMOK = "availableOnMok";

	/**
	 * Table column name declared as <code>availableOnService</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Indicates if file is available or not in service </b>
	 * </p>
	 * 
	 * 
	 */

	public static String AVAILABLE_ONSERVICE = "availableOnService";

	/**
	 * Table column name declared as <code>thumbnailUrl</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> thumbnail url </b>
	 * </p>
	 * 
	 * 
	 */

	public static String THUMBNAIL_URL = "thumbnailUrl";
	
	/**
	 * Table column name declared as <code>durationInSec</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Time duration in Sec </b>
	 * </p>
	 * 
	 * 
	 */

	public static String DURATION_INSEC = "durationInSec";

	/**
	 * Table column name declared as <code>containerName</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Name of the storage container </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String CONTAINER_NAME = "containerName";

	/**
	 * Table column name declared as <code>blobName</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Name of the blob </b>
	 * </p>
	 * 
	 * 
	 */

	public static String BLOB_NAME = "blobName";

	/**
	 * Table column name declared as <code>blobUrl</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Url of the blob </b>
	 * </p>
	 * 
	 * 
	 */

	public static String BLOB_URL = "blobUrl";

	/**
	 * Table column name declared as <code>downloadCount</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> It tells you count of downloading for this file </b>
	 * </p>
	 * 
	 * 
	 */

	public static String DOWNLOAD_COUNT = "downloadCount";

	/**
	 * Table column name declared as <code>serviceAttachmentId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> MailId with attachment </b>
	 * </p>
	 * 
	 * 
	 */

	public static String SERVICE_ATTACHMENT_ID = "serviceAttachmentId";

	/**
	 * Table column name declared as <code>mailSubject</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Subject of the mail </b>
	 * </p>
	 * 
	 * 
	 */

	public static String MAIL_SUBJECT = "mailSubject";

	/**
	 * Table column name declared as <code>uploadStatus</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Upload status of the file </b>
	 * </p>
	 * 
	 * 
	 */

	public static String UPLOAD_STATUS = "uploadStatus";
	
	
	/**
	 * Table column name declared as <code>uploadProgress</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Progress of Image uploading and downloading </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String UPLOAD_PROGRESS = "uploadProgress";

	/**
	 * Table column name declared as <code>localPath</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Local path for attachment </b>
	 * </p>
	 * 
	 * 
	 */

	public static String LOCAL_PATH = "localPath";

	/**
	 * Table column name declared as <code>copyFileId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> FileId which have been copied from other service </b>
	 * </p>
	 * 
	 * 
	 */

	public static String COPY_FILEID = "copyFileId";

	
	/**
	 * Table column name declared as <code>folder1</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Name of folder </b>
	 * </p>
	 * 
	 * 
	 */

	public static String FOLDER1 = "folder1";

	/**
	 * Table column name declared as <code>folder2</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Name of folder </b>
	 * </p>
	 * 
	 * 
	 */

	public static String FOLDER2 = "folder2";

	
	/**
	 * Table column name declared as <code>duration</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Used for Audio/Video files </b>
	 * </p>
	 * 
	 * 
	 */
	
	
	public static String DURATION = "duration";

	
	/**
	 * Table column name declared as <code>length</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> A number representing the length of the object (if applicable) </b> 
	 * </p>
	 * 
	 * 
	 */
	
	
	public static String LENGTH = "length";
	
	
	/**
	 * Table column name declared as <code>name</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Name of the object </b> 
	 * </p>
	 * 
	 * 
	 */
	
	
	public static String NAME = "name";
	/**
	 * Table column name declared as <code>shared</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> This tells you whether this folder is shared with another user or not </b> 
	 * </p>
	 * 
	 * 
	 */
	
	
	public static String SHARED = "shared";
	
	/**
	 * Table column name declared as <code>description</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b>Description of this file </b> 
	 * </p>
	 * 
	 * 
	 */
	
	
	public static String DESCRIPTION = "description";
	
	
	/**
	 * Table column name declared as <code>service</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b>Cloud service name
	 * </b> 
	 * </p>
	 * 
	 * 
	 */
	
	
	public static String SERVICE = "service";
	
	/**
	 * Table column name declared as <code>password</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b>Password of the file
	 * </b> 
	 * </p>
	 * 
	 * 
	 */
	
	
	public static String PASSWORD = "password";
	
	/**
	 * Table column name declared as <code>isbytechanged</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Indicates file's byte is changed yet or not </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String ISBYTECHANGE = "isbytechanged"; 
	
	/**
	 * Table column name declared as <code>isavailoffline</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Determine the file available offline </b> 
	 * </p>
	 * 
	 * 
	 */
	
	public static String ISAVAILOFFLINE = "isavailoffline";
	
	/**
	 * Table column name declared as <code>copyMailId</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b> Unique mail Id of a file which is copied from another folder </b>
	 * </p>
	 * 
	 * 
	 */
	
	public static String COPYMAILID = "copyMailId";

	/**
     * Table column name declared as <code>isThumbnailDownloaded</code>. <br/>
     * 
     * <p>
     * <h2>Description:</h2>
     * <b> Indicates thumbnail is downloaded or not </b>
     * </p>
     * 
     * 
     */

	public static String IS_THUMBNAIL_DOWNLOADED = "isThumbnailDownloaded";

	/**
	 * Table column name declared as <code>jsonResponseString</code>. <br/>
	 * 
	 * <p>
	 * <h2>Description:</h2>
	 * <b>Complete json string
	 * </b> 
	 * </p>
	 * 
	 * 
	 */
	
	
	public static String JSON_RESPONSE_STRING = "jsonResponseString";

	
	
	/**
	 * Constructor to create this DAO
	 * @param context
	 * @param database
	 */
	public FileDAO(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	/**
	 * Maps the cursor's current row to a new FileModel. The cursor must already be positioned on a
	 * row. Values are fetched by column name rather than by index, so the column order in the
	 * query does not matter.
	 */
	@Override
	public FileModel fromCursor(Cursor c) {
		FileModel model = new FileModel();
		model.setAddedOn(CursorUtils.extractStringOrNull(c, ADDON));
		model.setApplication(CursorUtils.extractStringOrNull(c, APPLICATION));
		model.setTimestamp(CursorUtils.extractStringOrNull(c, TIMESTAMP));
		model.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGEID));
		model.setMimeType(CursorUtils.extractStringOrNull(c, MIMETYPE));
		model.setServiceUserId(CursorUtils.extractStringOrNull(c,
				SERVICE_USERID));
		model.setServiceUserName(CursorUtils.extractStringOrNull(c,
				SERVICE_USERNAME));
		model.setUserId(CursorUtils.extractStringOrNull(c, USER_ID));
		model.setEmailId(CursorUtils.extractStringOrNull(c, EMAIL_ID));
		model.setMailId(CursorUtils.extractStringOrNull(c, MAILID));
		
		model.seteAction(CursorUtils.extractStringOrNull(c, EACTION));
		model.setSyncStateId(CursorUtils.extractStringOrNull(c, SYNC_STATEID));
		model.setSyncStateId2(CursorUtils.extractStringOrNull(c, SYNC_STATEID2));
		model.setSyncStateId3(CursorUtils.extractStringOrNull(c, SYNC_STATEID3));
		model.setServiceAccountId(CursorUtils.extractStringOrNull(c,SERVICE_ACCOUNTID));

		model.setFileId(CursorUtils.extractStringOrNull(c, FILEID));
		model.setServiceFileId(CursorUtils.extractStringOrNull(c, SERVICE_FILEID));

		model.setFileUniqueId(CursorUtils.extractStringOrNull(c, FILE_UNIQUEID));
		model.setFileExt(CursorUtils.extractStringOrNull(c, FILE_EXT));

		model.setParentPath(CursorUtils.extractStringOrNull(c, PARENT_PATH));
		model.setFullPath(CursorUtils.extractStringOrNull(c, FULL_PATH));
		model.setServiceParentFolderId(CursorUtils.extractStringOrNull(c, SERVICE_PARENT_FOLDERID));
		model.setHasFolder(CursorUtils.extractBoolean(c,HAS_FOLDER));
		model.setFileType(CursorUtils.extractStringOrNull(c, FILE_TYPE));
		model.setDeleted(CursorUtils.extractBoolean(c, DELETED));
		model.setServicePermission(CursorUtils.extractStringOrNull(c,
				SERVICE_PERSMISSION));

		model.setAvailOffline(CursorUtils.extractBoolean(c,ISAVAILOFFLINE));
		model.setByteChenged(CursorUtils.extractBoolean(c,ISBYTECHANGE));

		model.setCopyMailId(CursorUtils.extractStringOrNull(c,COPYMAILID));
		// The created/modified/owned-by columns hold JSON-serialized WorkspaceCreatedBy objects
		Gson gson = new Gson();
		String createByString = CursorUtils.extractStringOrNull(c,SERVICE_CREATEDBY);
		// Null, empty and whitespace-only text are skipped, which leaves the model's creator
		// unset. Any other text goes to Gson, and fromJson throws on malformed JSON. Nothing here
		// catches that, so one bad cell stops the whole row from mapping.
		if (createByString != null&& createByString.trim().length() > 0) {
			WorkspaceCreatedBy createdByObj = gson.fromJson(createByString,
					WorkspaceCreatedBy.class);
			model.setServiceCreatedBy(createdByObj);
		}
		String modifiedByString = CursorUtils.extractStringOrNull(c,SERVICE_MODIFIEDBY);
		// Same rule as the creator column. Blank text is skipped, and malformed JSON propagates
		// out of this method.
		if (modifiedByString != null&& modifiedByString.trim().length() > 0) {
			WorkspaceCreatedBy modifiedByObj = gson.fromJson(
					modifiedByString,WorkspaceCreatedBy.class);
			model.setServiceModifiedBy(modifiedByObj);
		}
		String ownedByString = CursorUtils.extractStringOrNull(c,SERVICE_OWNEDBY);
		// Same rule again for the owner column.
		if (ownedByString != null && ownedByString.trim().length() > 0) {
			WorkspaceCreatedBy ownedByObj = gson.fromJson(ownedByString,
					WorkspaceCreatedBy.class);
			model.setServiceOwnedBy(ownedByObj);
		}
		
		// The service dates are kept as plain strings, and no parsing happens here. Their format
		// is whatever was last written through values().
		model.setServiceCreatedDate(CursorUtils.extractStringOrNull(c,SERVICE_CREATED_DATE));
		model.setServiceModifiedDate(CursorUtils.extractStringOrNull(c, SERVICE_MODIFIED_DATE));
		model.setServiceDeletedDate(CursorUtils.extractStringOrNull(c,SERVICE_DELETED_DATE));
		model.setServiceRevisionId(CursorUtils.extractStringOrNull(c,SERVICE_REVISION_ID));
		model.setAvailableOnMok(CursorUtils.extractBoolean(c, AVAILABLE_ONMOK));
		model.setAvailableOnService(CursorUtils.extractBoolean(c,AVAILABLE_ONSERVICE));
		model.setThumbnailUrl(CursorUtils.extractStringOrNull(c, THUMBNAIL_URL));
		model.setDurationInSec(CursorUtils.extractStringOrNull(c, DURATION_INSEC));
		model.setContainerName(CursorUtils.extractStringOrNull(c, CONTAINER_NAME));
		model.setBlobName(CursorUtils.extractStringOrNull(c, BLOB_NAME));
		model.setBlobUrl(CursorUtils.extractStringOrNull(c, BLOB_URL));
		model.setDownloadCount(CursorUtils.extractIntegerOrNull(c, DOWNLOAD_COUNT));
		model.setServiceAttachmentId(CursorUtils.extractStringOrNull(c,SERVICE_ATTACHMENT_ID));
		model.setMailSubject(CursorUtils.extractStringOrNull(c, MAIL_SUBJECT));
		model.setUploadStatus(CursorUtils.extractStringOrNull(c, UPLOAD_STATUS));
		model.setUploadProgress(CursorUtils.extractIntegerOrNull(c, UPLOAD_PROGRESS));
		model.setLocalPath(CursorUtils.extractStringOrNull(c, LOCAL_PATH));
		model.setCopyFileId(CursorUtils.extractStringOrNull(c, COPY_FILEID));
		model.setFolder1(CursorUtils.extractStringOrNull(c, FOLDER1));
		model.setFolder2(CursorUtils.extractStringOrNull(c, FOLDER2));

		model.setDuration(CursorUtils.extractStringOrNull(c, DURATION));

		model.setLength(CursorUtils.extractIntegerOrNull(c, LENGTH));

		model.setName(CursorUtils.extractStringOrNull(c, NAME));

		model.setShared(CursorUtils.extractBoolean(c, SHARED));

		model.setDescription(CursorUtils.extractStringOrNull(c, DESCRIPTION));
		
		model.setService(CursorUtils.extractStringOrNull(c, SERVICE));
		model.setPassword(CursorUtils.extractStringOrNull(c, PASSWORD));
		
		model.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));

		
		model.setAvailOffline(CursorUtils.extractBoolean(c,ISAVAILOFFLINE));
		model.setByteChenged(CursorUtils.extractBoolean(c,ISBYTECHANGE));
		  model.setIsThumbnailDownloaded(CursorUtils.extractBoolean(c,IS_THUMBNAIL_DOWNLOADED));
		return model;
	}

	/**
	 * Builds the column map for one FileModel. The _id key is never put, so SQLite assigns it on
	 * insert through AUTOINCREMENT, and an update with this map leaves a row's _id unchanged.
	 */
	@Override
	public ContentValues values(FileModel t) {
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
		values.put(SYNC_STATEID2,t.getSyncStateId2());
		values.put(SYNC_STATEID3, t.getSyncStateId3());
		values.put(MAILID, t.getMailId());
		values.put(SERVICE_ACCOUNTID, t.getServiceAccountId());
		// The table declares fileId NOT NULL UNIQUE. A model with a null fileId therefore cannot
		// be inserted, and a second row with the same fileId conflicts with the existing one.
		values.put(FILEID, t.getFileId());
		values.put(SERVICE_FILEID, t.getServiceFileId());
		values.put(FILE_UNIQUEID, t.getFileUniqueId());
		values.put(FILE_EXT, t.getFileExt());
		values.put(PARENT_PATH, t.getParentPath());
		values.put(FULL_PATH, t.getFullPath());
		values.put(SERVICE_PARENT_FOLDERID, t.getServiceParentFolderId());
		// SQLite receives a Boolean as 1 or 0, which fits the INTEGER column. fromCursor reads it
		// back with extractBoolean.
		values.put(HAS_FOLDER, t.isHasFolder());
		values.put(COPYMAILID,t.getCopyMailId());
		
		// A null file type is stored as an empty string, so rows written through this method never
		// hold NULL in fileType.
		if(t.getFileType()!=null)
			values.put(FILE_TYPE, t.getFileType());
		else
			values.put(FILE_TYPE, "");
		
		
		values.put(DELETED, t.isDeleted());
		values.put(SERVICE_PERSMISSION, t.getServicePermission());
		Gson gson = new Gson();
		// A null creator is left out of the map entirely rather than written as NULL. If these
		// values feed an update, the stored serviceCreatedBy is kept; on insert the column stays
		// NULL. The modified-by and owned-by blocks below behave the same way. The plain columns
		// differ: a null model field puts NULL and overwrites what was stored.
		if (t.getServiceCreatedBy() != null) {
			WorkspaceCreatedBy createdByObj = t.getServiceCreatedBy();
			// The object is written as a JSON string into a TEXT column. fromCursor parses it back
			// into the same WorkspaceCreatedBy type, so both methods must agree on that class for
			// the value to round-trip.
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
		values.put(SERVICE_CREATED_DATE, t.getServiceCreatedDate());
		values.put(SERVICE_MODIFIED_DATE, t.getServiceModifiedDate());
		values.put(SERVICE_DELETED_DATE, t.getServiceDeletedDate());
		values.put(SERVICE_REVISION_ID, t.getServiceRevisionId());

		values.put(AVAILABLE_ONMOK,t.isAvailableOnMok());
		values.put(AVAILABLE_ONSERVICE, t.isAvailableOnService());
		values.put(THUMBNAIL_URL, t.getThumbnailUrl());
		values.put(DURATION_INSEC, t.getDurationInSec());

		values.put(CONTAINER_NAME, t.getContainerName());
		values.put(BLOB_NAME, t.getBlobName());
		values.put(BLOB_URL, t.getBlobUrl());


		values.put(DOWNLOAD_COUNT, t.getDownloadCount());
		values.put(SERVICE_ATTACHMENT_ID,t.getServiceAttachmentId());
		values.put(MAIL_SUBJECT, t.getMailSubject());
		values.put(UPLOAD_STATUS, t.getUploadStatus());
		values.put(UPLOAD_PROGRESS, t.getUploadProgress());
		values.put(LOCAL_PATH, t.getLocalPath());
		values.put(COPY_FILEID, t.getCopyFileId());
		values.put(FOLDER1, t.getFolder1());
		values.put(FOLDER2, t.getFolder2());
		values.put(DURATION, t.getDuration());
		values.put(LENGTH,t.getLength());
		values.put(NAME,t.getName());
		
		values.put(SHARED, t.isShared());
		values.put(DESCRIPTION, t.getDescription());
		values.put(SERVICE, t.getService());
		 values.put(PASSWORD, t.getPassword());
		
		// The complete response text is stored as given; nothing here parses or checks it.
		values.put(JSON_RESPONSE_STRING, t.getJsonResponseString());

		values.put(ISAVAILOFFLINE,t.isAvailOffline());
		values.put(ISBYTECHANGE,t.isByteChenged());
		  values.put(IS_THUMBNAIL_DOWNLOADED,t.isThumbnailDownloaded());

		return values;
	}

	@Override
	public FileModel findByPrimaryKey(Long pk) throws DAOException {
		return null;

	}

	@Override
	public void delete(Long pk) throws DAOException {

	}

	@Override
	public boolean exists(Long pk) throws DAOException {
		return false;
	}

	@Override
	public String getTableName() {

		return TABLE_NAME;
	}

    /*Create Table Query*/
	public static String CREATE_TABLE = TABLE_NAME + "("
			+ TABLEID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "

			+ ADDON + " TEXT, " 
			+ APPLICATION + " TEXT, " 
			+ TIMESTAMP + " TEXT, " 
			+ CHANGEID + " INTEGER, " 
			+ MIMETYPE + " TEXT, "
			+ SERVICE_USERID + " TEXT, " 
			+ SERVICE_USERNAME + " TEXT, " 
			+ USER_ID + " TEXT, " 
		    + EMAIL_ID + " TEXT, "
			+ EACTION + " TEXT, " 
			+ SYNC_STATEID + " TEXT, " 
			+ SYNC_STATEID2 + " TEXT, "
			+ SYNC_STATEID3 + " TEXT, " 
			+ MAILID + " TEXT, " 
			+ SERVICE_ACCOUNTID + " TEXT, "

			+ FILEID + " TEXT NOT NULL UNIQUE, " 
			+ SERVICE_FILEID + " TEXT, "
			+ FILE_UNIQUEID + " TEXT, " 
			+ FILE_EXT + " TEXT, "
			+ PARENT_PATH + " TEXT, " 
			+ FULL_PATH + " TEXT, "
			+ SERVICE_PARENT_FOLDERID + " TEXT, "
			+ HAS_FOLDER + " INTEGER, " 
			+ FILE_TYPE + " TEXT, "
			+ DELETED + " INTEGER, " 
			+ SERVICE_PERSMISSION + " TEXT, "
			+ SERVICE_CREATEDBY + " TEXT, " 
			+ SERVICE_MODIFIEDBY + " TEXT, " 
			+ SERVICE_OWNEDBY + " TEXT, " 
			+ SERVICE_CREATED_DATE + " TEXT, " 
			+ SERVICE_MODIFIED_DATE + " TEXT, " 
			+ SERVICE_DELETED_DATE + " TEXT, " 
			+ SERVICE_REVISION_ID + " TEXT, " 
			+ AVAILABLE_ONMOK + " INTEGER, " 
			+ AVAILABLE_ONSERVICE + " INTEGER, " 
			+ THUMBNAIL_URL + " TEXT, "
			+ DURATION_INSEC + " TEXT, "
			+ CONTAINER_NAME + " TEXT, " 
			+ BLOB_NAME + " TEXT, " 
			+ BLOB_URL + " TEXT, "
			+ DOWNLOAD_COUNT + " INTEGER, " 
			+ SERVICE_ATTACHMENT_ID + " TEXT, " 
			+ MAIL_SUBJECT + " TEXT, " 
			+ UPLOAD_STATUS + " TEXT, " 
			+ UPLOAD_PROGRESS + " TEXT, " 
			+ LOCAL_PATH + " TEXT, " 
			+ COPY_FILEID + " TEXT, "
			+ FOLDER1  + " TEXT, "
			+ FOLDER2  + " TEXT, "
			+ DURATION + " TEXT, "
			+ LENGTH   + " INTEGER, "
			+ NAME   + " TEXT, "
			+ SHARED +" TEXT, "
			+ DESCRIPTION + " TEXT, "
			+ SERVICE + " TEXT, "
			+ PASSWORD +" TEXT, "
			+ COPYMAILID + " TEXT, " 
			+ IS_THUMBNAIL_DOWNLOADED + " INTEGER, " 
			+ JSON_RESPONSE_STRING + " TEXT, "
			+ ISBYTECHANGE + " INTEGER, "
			+ ISAVAILOFFLINE + " INTEGER );";

}
