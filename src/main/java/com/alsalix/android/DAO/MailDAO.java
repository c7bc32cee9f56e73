/*
 * Maps mail records between MailModel objects and rows of a SQLite table. values() flattens a
 * model into ContentValues for writing, and fromCursor() rebuilds a model from the current cursor
 * row. Scalar fields map one-to-one onto columns, while list and object fields are packed into
 * text: label ids into a comma-wrapped string, attachments and recipient lists into JSON arrays
 * via Gson, and the sender into a single JSON object. fromCursor() reverses each of these
 * encodings, so whenever a format changes the two methods must change together, along with
 * CREATE_TABLE.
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
import com.alsalix.android.Model.CreatedBy;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.MailModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailDAO extends BaseDAO<MailModel>{

	public static String TABLE_NAME = "Mail";
	/**
	 * _id is a plain INTEGER column here, not the key; fromCursor() does not read it and values()
	 * does not write it.
	 */
	public static String TABLEID = "_id";
	public static String ADDON = "addedOn";
	public static String APPLICATION = "application";
	public static String TIMESTAMP = "timestamp";
	public static String CHANGEID = "changeId";
	/**
	 * mailId is the TEXT PRIMARY KEY, so it identifies a row, and values() puts it on every call.
	 */
	public static String MAILID = "mailId";
	public static String MAIL_UNIQUE_ID = "mailUniqueId";
	public static String USERID = "userId";
	public static String SERVICE = "service";
	public static String SERVICE_EMAILID = "serviceEmailItemId";
	public static String SERVICE_ACCOUNTID = "serviceAccountId";
	public static String SERVICE_USERID = "serviceUserId";
	public static String SERVICE_USERNAME = "serviceUserName";
	/**
	 * The to and from columns carry a mail_ prefix; bare to and from are SQL keywords and would
	 * need quoting.
	 */
	public static String TO = "mail_to";
	public static String REPLY_TO = "replyTo";
	public static String FROM = "mail_from";
	public static String CC = "cc";
	public static String BCC = "bcc";
	public static String SUBJECT = "subject";
	public static String CONTENT_TYPE = "contentType";
	public static String BODY = "body";
	public static String SNIPPET = "snippet";
	/**
	 * Holds label ids as ",a,b," (see values()); fromCursor() strips the outer commas before
	 * splitting.
	 */
	public static String LST_LABELID = "lstLabelId";
	public static String LST_CATEGORY = "lstCategory";
	/**
	 * Holds a JSON array of attachment objects; the to, cc and bcc user columns below hold JSON
	 * arrays of CreatedBy, while fromUser holds one CreatedBy object.
	 */
	public static String ATTACHMENTS = "attachments";
	public static String DOWNLOADED_ATTACHMENTS = "downloadedAttachment";
	public static String HAS_FLAGGED = "hasFlagged";
	public static String HAS_ATTACHMENTS = "hasAttachment";
	public static String UNREAD = "unread";
	public static String DT_DATETIME = "dtDateTime";
	public static String HAS_DRAFT = "hasDraft";
	public static String HAS_OUTBOXMAIL = "hasOutboxMail";
	public static String TO_USERS = "toUsers";
	public static String FROM_USER = "fromUser";
	public static String CC_USERS = "ccUsers";
	public static String BCC_USERS = "bccUsers";
	public static String STATUS = "status";
	public static String JSON_RESPONSE_STRING = "jsonResponseString";
	
	private String labelCommaSeperated;
	
	/**
	 * Holds only the table name and column list ending in ";", so the caller must put CREATE TABLE
	 * (or similar) in front. Flags live in INTEGER columns, and nested data lives in TEXT columns.
	 */
	public static String CREATE_TABLE = TABLE_NAME
			+"("
			+TABLEID+" INTEGER, "
			+ADDON+" TEXT, "
			+APPLICATION+" TEXT, "
			+TIMESTAMP+" TEXT, "
			+CHANGEID+" INTEGER, "
			+MAILID+" TEXT PRIMARY KEY, "
			+MAIL_UNIQUE_ID+" TEXT, "
			+USERID+" TEXT, "
			+SERVICE+" TEXT, "
			+SERVICE_EMAILID+" TEXT, "
			+SERVICE_ACCOUNTID+" TEXT, "
			+SERVICE_USERID+" TEXT, "
			+SERVICE_USERNAME+" TEXT, "
			+TO+" TEXT, "
			+REPLY_TO+" TEXT, "
			+FROM+" TEXT, "
			+CC+" TEXT, "
			+BCC+" TEXT, "
			+SUBJECT+" TEXT, "
			+CONTENT_TYPE+" TEXT, "
			+BODY+" TEXT, "
			+SNIPPET+" TEXT, "
			+LST_LABELID+" TEXT, "
			+ATTACHMENTS+" TEXT, "
			+DOWNLOADED_ATTACHMENTS+" TEXT, "
			+HAS_FLAGGED+" INTEGER, "
			+HAS_ATTACHMENTS+" INTEGER, "
			+UNREAD+" INTEGER, "
			+DT_DATETIME+" TEXT, "
			+HAS_DRAFT+" INTEGER, "
			+HAS_OUTBOXMAIL+" INTEGER, "
			+TO_USERS+" TEXT, "
			+FROM_USER+" TEXT, "
			+CC_USERS+" TEXT, "
			+BCC_USERS+" TEXT, "
			+STATUS+" TEXT, "
			+JSON_RESPONSE_STRING+" TEXT );";

	public MailDAO(Context context, SQLiteDatabase db) {
		super(context, db); 

	}

	/**
	 * Builds a MailModel from the cursor's current row, so the cursor must already be positioned
	 * on a row. A null or blank JSON column leaves the matching list or sender field unset instead
	 * of setting an empty value.
	 */
	@Override
	public MailModel fromCursor(Cursor c) {

		MailModel mailModel = new MailModel();
		mailModel.setAddedOn(CursorUtils.extractStringOrNull(c, ADDON));
		mailModel.setApplication(CursorUtils.extractStringOrNull(c, APPLICATION));
		mailModel.setTimestamp(CursorUtils.extractStringOrNull(c, TIMESTAMP));
		mailModel.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGEID));
		mailModel.setMailId(CursorUtils.extractStringOrNull(c, MAILID));
		mailModel.setMailUniqueId(CursorUtils.extractStringOrNull(c, MAIL_UNIQUE_ID));
		mailModel.setUserId(CursorUtils.extractStringOrNull(c, USERID));
		mailModel.setService(CursorUtils.extractStringOrNull(c, SERVICE));
		mailModel.setServiceUserId(CursorUtils.extractStringOrNull(c, SERVICE_USERID));
		mailModel.setServiceUserName(CursorUtils.extractStringOrNull(c, SERVICE_USERNAME));
		mailModel.setServiceAccountId(CursorUtils.extractStringOrNull(c, SERVICE_ACCOUNTID));
		mailModel.setServiceEmailItemId(CursorUtils.extractStringOrNull(c, SERVICE_EMAILID));
		mailModel.setTo(CursorUtils.extractStringOrNull(c, TO));
		mailModel.setReplyTo(CursorUtils.extractStringOrNull(c, REPLY_TO));
		mailModel.setFrom(CursorUtils.extractStringOrNull(c, FROM));
		mailModel.setCc(CursorUtils.extractStringOrNull(c, CC));
		mailModel.setBcc(CursorUtils.extractStringOrNull(c, BCC));
		mailModel.setSubject(CursorUtils.extractStringOrNull(c, SUBJECT));
		mailModel.setContentType(CursorUtils.extractStringOrNull(c, CONTENT_TYPE));
		mailModel.setBody(CursorUtils.extractStringOrNull(c, BODY));
		mailModel.setSnippet(CursorUtils.extractStringOrNull(c, SNIPPET));
		// The raw comma-wrapped string is kept on the model as well as the parsed list built
		// below.
		mailModel.setLstLabelIdCommaSeperated(CursorUtils.extractStringOrNull(c, LST_LABELID));
		
		// Reverses values(): ",a,b," loses its first and last characters to give "a,b", which is
		// then split into [a, b]. The "," stored for an empty list has length 1, so it yields an
		// empty list. A null column skips setLstLabelId entirely.
		ArrayList<String> lstLabelIds = new ArrayList<String>();
		String labelsString = CursorUtils.extractStringOrNull(c, LST_LABELID);
		if (labelsString != null)
		{
			if (labelsString.length() > 1)
			{
				labelsString = labelsString.substring(1,labelsString.length() - 1);
				lstLabelIds = new ArrayList<String>(Arrays.asList(labelsString.split(",")));
			}
			mailModel.setLstLabelId(lstLabelIds);
		}
		// The flag columns hold booleans that ContentValues stored as 1 or 0.
		mailModel.setDownloadedAttachment(CursorUtils.extractBoolean(c, DOWNLOADED_ATTACHMENTS));
		mailModel.setHasFlagged(CursorUtils.extractBoolean(c, HAS_FLAGGED));
		mailModel.setHasAttachment(CursorUtils.extractBoolean(c, HAS_ATTACHMENTS));
		mailModel.setUnread(CursorUtils.extractBoolean(c, UNREAD));
		mailModel.setDtDateTime(CursorUtils.extractStringOrNull(c, DT_DATETIME));
		mailModel.setHasDraft(CursorUtils.extractBoolean(c, HAS_DRAFT));
		mailModel.setHasOutboxMail(CursorUtils.extractBoolean(c, HAS_OUTBOXMAIL));
		mailModel.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));
		// One Gson instance serves every JSON column in this row.
		Gson gson = new Gson();
		String attachmentListString = CursorUtils.extractStringOrNull(c, ATTACHMENTS);
		// Each element is fetched as a JSONObject and handed back to Gson as text, so every array
		// element must be an object. On JSONException the error is only printed. If the array text
		// itself is malformed, the list stays empty; if a later element fails, the items parsed
		// before it are kept. The list is set either way.
		if (attachmentListString != null && attachmentListString.trim().length()> 0)
		{
			ArrayList<AttachmentHolderModel> fileArray = new ArrayList<AttachmentHolderModel>();
			try {
				JSONArray array = new JSONArray(attachmentListString);
				fileArray = new ArrayList<AttachmentHolderModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					AttachmentHolderModel attachments =gson.fromJson(obj.toString(), AttachmentHolderModel.class);
					fileArray.add(attachments);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mailModel.setAttachments(fileArray);
		}

		// Same decoding as attachments, here into CreatedBy recipients; cc and bcc below repeat
		// it.
		String toUsersList = CursorUtils.extractStringOrNull(c, TO_USERS);
		if (toUsersList != null && toUsersList.trim().length()> 0)
		{

			ArrayList<CreatedBy> toUsersArray = new ArrayList<CreatedBy>();
			try {
				JSONArray array = new JSONArray(toUsersList);
				toUsersArray = new ArrayList<CreatedBy>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					CreatedBy toUsersObj =gson.fromJson(obj.toString(), CreatedBy.class);
					toUsersArray.add(toUsersObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mailModel.setToUsers(toUsersArray);
		}
		String ccUsersString = CursorUtils.extractStringOrNull(c, CC_USERS);
		if (ccUsersString != null && ccUsersString.trim().length() > 0)
		{

			ArrayList<CreatedBy> ccUsersArray = new ArrayList<CreatedBy>();
			try {
				JSONArray array = new JSONArray(ccUsersString);
				ccUsersArray = new ArrayList<CreatedBy>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					CreatedBy ccUsersObj =gson.fromJson(obj.toString(), CreatedBy.class);
					ccUsersArray.add(ccUsersObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mailModel.setCcUsers(ccUsersArray);
		}
		String bccUsersString = CursorUtils.extractStringOrNull(c, BCC_USERS);
		if (bccUsersString != null && bccUsersString.trim().length()>0)
		{

			ArrayList<CreatedBy> bccUsersArray = new ArrayList<CreatedBy>();
			try {
				JSONArray array = new JSONArray(bccUsersString);
				bccUsersArray = new ArrayList<CreatedBy>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					CreatedBy bccUsersObj =gson.fromJson(obj.toString(), CreatedBy.class);
					bccUsersArray.add(bccUsersObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mailModel.setBccUsers(bccUsersArray);
		}
		// The sender is stored as one JSON object, not an array, so Gson parses the whole text
		// directly, with no JSONArray step and no try block.
		String fromString = CursorUtils.extractStringOrNull(c, FROM_USER);

		if(fromString != null && fromString.trim().length() > 0)
		{
			CreatedBy fromObj = gson.fromJson(fromString, CreatedBy.class);
			mailModel.setFromUser(fromObj);
		}
		// Status is the only column read with extractStringOrBlank.
		mailModel.setStatus(CursorUtils.extractStringOrBlank(c, STATUS));
		return mailModel;
	}

	@Override
	public MailModel findByPrimaryKey(Long id) throws DAOException {
		return null;
	}

	/**
	 * Flattens a MailModel into ContentValues keyed by the column constants. Label, attachment,
	 * sender and recipient columns are put only when their source is non-null, and for lists
	 * non-empty. When these values are used for an update, those absent columns keep their old
	 * contents rather than being cleared.
	 */
	@Override
	public ContentValues values(MailModel t) {
		Gson gson = new Gson();
		ContentValues values = new ContentValues();
		values.put(ADDON, t.getAddedOn());
		values.put(APPLICATION, t.getApplication());
		values.put(TIMESTAMP, t.getTimestamp());
		values.put(CHANGEID, Long.valueOf(t.getChangeId()));

		values.put(MAILID, t.getMailId());
		values.put(MAIL_UNIQUE_ID, t.getMailUniqueId());
		values.put(USERID, t.getUserId());
		values.put(SERVICE, t.getService());
		values.put(SERVICE_ACCOUNTID, t.getServiceAccountId());
		values.put(SERVICE_EMAILID, t.getServiceEmailItemId());
		values.put(SERVICE_USERID, t.getServiceUserId());
		values.put(SERVICE_USERNAME, t.getServiceUserName());
		values.put(TO, t.getTo());
		values.put(REPLY_TO, t.getReplyTo());
		values.put(FROM, t.getFrom());
		values.put(CC, t.getCc());
		values.put(BCC, t.getBcc());
		values.put(SUBJECT, t.getSubject());
		values.put(CONTENT_TYPE, t.getContentType());
		values.put(BODY, t.getBody());
		values.put(SNIPPET, t.getSnippet());
		// Encodes ["a","b"] as ",a,b,": the string starts with a comma and every id is followed by
		// one. fromCursor() relies on this when it trims the first and last characters. An empty
		// list is stored as ",".
		if(t.getLstLabelId() != null)
		{
			List<String> keywordsArray = t.getLstLabelId();
			String keywordsString = ",";
			for(int j = 0; j < keywordsArray.size(); j++)
			{
				keywordsString = keywordsString + keywordsArray.get(j) + ",";
			}
			values.put(LST_LABELID, keywordsString);

		}
		// ContentValues stores these Java booleans as 1 or 0 in the INTEGER columns.
		values.put(DOWNLOADED_ATTACHMENTS, t.isDownloadedAttachment());
		values.put(HAS_FLAGGED, t.isHasFlagged());
		values.put(HAS_ATTACHMENTS, t.isHasAttachment());
		values.put(UNREAD, t.isUnread());
		values.put(DT_DATETIME, t.getDtDateTime());
		values.put(HAS_DRAFT, t.isHasDraft());
		values.put(HAS_OUTBOXMAIL, t.isHasOutboxMail());
		values.put(JSON_RESPONSE_STRING, t.getJsonResponseString());
		// getAttachments() must return an ArrayList or null for this cast to succeed.
		ArrayList<AttachmentHolderModel> attachmentList = (ArrayList<AttachmentHolderModel>)t.getAttachments();
		//attachments are stored as a JSON array of their models
		if(attachmentList != null && attachmentList.size()>0)
		{
			// attachmentModel is typed FileModel yet holds each AttachmentHolderModel; Gson's
			// toJson(Object) serializes by the runtime class, so the holder's own fields are
			// written too.
			FileModel attachmentModel = new FileModel();
			String attachmentString = "[";
			// Builds the array by hand: each element is followed by "," except the last, which is
			// followed by "]". Two items give "[{...},{...}]", which the JSONArray parse in
			// fromCursor() expects.
			for(int i = 0; i<attachmentList.size(); i++)
			{
				attachmentModel = attachmentList.get(i);
				String string = gson.toJson(attachmentModel);
				attachmentString = attachmentString + string;
				if(i<attachmentList.size()-1)
				{
					attachmentString = attachmentString + ",";
				}
				else
				{
					attachmentString = attachmentString + "]";
				}
			}
			values.put(ATTACHMENTS, attachmentString);
		}
		// The sender is written as a single JSON object, matching the direct Gson parse in
		// fromCursor().
		CreatedBy fromUserObj = t.getFromUser();
		if(fromUserObj != null)
		{
			String fromUserString = gson.toJson(fromUserObj);
			values.put(FROM_USER, fromUserString);
		}

		// Same hand-built JSON array as for attachments, here for to recipients; cc and bcc repeat
		// it. The closing bracket is added by a separate if on the last index, which gives the
		// same output, e.g. one user yields "[{...}]".
		ArrayList<CreatedBy> toUsersArray = t.getToUsers();
		if(toUsersArray != null && toUsersArray.size()>0)
		{
			CreatedBy toUsersObj = new CreatedBy();
			String toUsersString = "[";
			for(int i =0; i < toUsersArray.size(); i++)
			{
				toUsersObj = toUsersArray.get(i);
				String usersString = gson.toJson(toUsersObj);
				toUsersString = toUsersString + usersString;
				if(i<toUsersArray.size()-1)
				{
					toUsersString = toUsersString + ",";
				}
				if(i == toUsersArray.size()-1)
					toUsersString = toUsersString + "]";
			}
			values.put(TO_USERS, toUsersString);
		}
		ArrayList<CreatedBy> ccUsersArray = t.getCcUsers();
		if(ccUsersArray != null && ccUsersArray.size()>0)
		{
			CreatedBy ccUsersObj = new CreatedBy();
			String ccUsersString = "[";
			for(int i =0; i < ccUsersArray.size() ; i++)
			{
				ccUsersObj = ccUsersArray.get(i);
				String usersString = gson.toJson(ccUsersObj);
				ccUsersString = ccUsersString + usersString;
				if(i<ccUsersArray.size()-1)
				{
					ccUsersString = ccUsersString + ",";
				}
				if(i == ccUsersArray.size()-1)
					ccUsersString = ccUsersString + "]";
			}
			values.put(CC_USERS, ccUsersString);
		}

		ArrayList<CreatedBy> bccUsersArray = t.getBccUsers();
		if(bccUsersArray != null && bccUsersArray.size()>0)
		{
			CreatedBy bccUsersObj = new CreatedBy();
			String bccUsersString = "[";
			for(int i =0; i < bccUsersArray.size(); i++)
			{
				bccUsersObj = bccUsersArray.get(i);
				String usersString = gson.toJson(bccUsersObj);
				bccUsersString = bccUsersString + usersString;
				if(i<bccUsersArray.size()-1)
				{
					bccUsersString = bccUsersString + ",";
				}
				if(i == bccUsersArray.size()-1)
					bccUsersString = bccUsersString + "]";
			}
			values.put(BCC_USERS, bccUsersString);
		}
		// Status is put on every call, even when null.
		values.put(STATUS, t.getStatus());

		return values;
	}

	@Override
	public void delete(Long id) throws DAOException {
	
	}

	@Override
	public boolean exists(Long id) throws DAOException {
		return false;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
