/*
 * Converts timeline entries between the TimeLine table and TimeLineModel, for BaseDAO. The column
 * constants drive CREATE_TABLE, fromCursor and values alike. Both mapping methods cover the same
 * sixteen data columns, so a model written through values and read back through fromCursor keeps
 * every field except _id.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.TimeLineModel;

public class TimeLineDAO extends BaseDAO<TimeLineModel> {
	public static String TABLE_NAME = "TimeLine";
	public static String TABLEID = "_id";
	public static String TIMELINEID = "timelineId";
	public static String USERID = "userId";
	public static String ITEMTYPE = "itemType";
	public static String ITEMID = "itemId";
	public static String TITLE = "title";
	public static String SNIPPET = "snippet";
	public static String DURATION = "duration";
	public static String HAS_ATTACHMENT = "hasAttachment";
	public static String IMAGEURL = "imageUrl";
	public static String ITEMDATE = "itemDate";
	public static String FILETYPE = "fileType";
	public static String DIRECTION = "direction";
	public static String MYID = "myId";
	public static String FRIENDSID = "friendIds";
	public static String ADDEDON = "addedOn";
	public static String JSON_RESPONSE_STRING = "jsonResponseString";

	/**
	 * Here timelineId, not _id, is the primary key, so each row needs a distinct timelineId. _id
	 * is a plain INTEGER that values never sets. friendIds is one TEXT column, so whatever it
	 * lists is stored as a single string.
	 */
	public static String CREATE_TABLE = TABLE_NAME + "(" + TABLEID + " INTEGER, " + ADDEDON + " TEXT, "
			+ TIMELINEID + " TEXT PRIMARY KEY, " + USERID + " TEXT, " + ITEMTYPE + " TEXT, " + ITEMID + " TEXT, "
			+ TITLE + " TEXT, " + SNIPPET + " TEXT, " + DURATION + " INTEGER, " + HAS_ATTACHMENT + " INTEGER, "
			+ IMAGEURL + " TEXT, " + ITEMDATE + " TEXT, " + FILETYPE + " TEXT, " + DIRECTION + " TEXT, " + MYID
			+ " TEXT, " + FRIENDSID + " TEXT, " + JSON_RESPONSE_STRING + " TEXT );";

	public TimeLineDAO(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public TimeLineModel findByPrimaryKey(Long id) throws DAOException {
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
	public TimeLineModel fromCursor(Cursor c) {
		// Reads all sixteen data columns from the row the cursor is positioned on. duration goes
		// through extractIntegerOrNull and hasAttachment through extractBoolean, and the rest are
		// read as strings.
		TimeLineModel model = new TimeLineModel();

		model.setAddedOn(CursorUtils.extractStringOrNull(c, ADDEDON));
		model.setDirection(CursorUtils.extractStringOrNull(c, DIRECTION));
		model.setDuration(CursorUtils.extractIntegerOrNull(c, DURATION));
		model.setFileType(CursorUtils.extractStringOrNull(c, FILETYPE));
		model.setFriendIds(CursorUtils.extractStringOrNull(c, FRIENDSID));
		model.setHasAttachment(CursorUtils.extractBoolean(c, HAS_ATTACHMENT));
		model.setImageUrl(CursorUtils.extractStringOrNull(c, IMAGEURL));
		model.setItemDate(CursorUtils.extractStringOrNull(c, ITEMDATE));
		model.setItemId(CursorUtils.extractStringOrNull(c, ITEMID));
		model.setItemType(CursorUtils.extractStringOrNull(c, ITEMTYPE));
		model.setMyId(CursorUtils.extractStringOrNull(c, MYID));
		model.setSnippet(CursorUtils.extractStringOrNull(c, SNIPPET));
		model.setTimelineId(CursorUtils.extractStringOrNull(c, TIMELINEID));
		model.setTitle(CursorUtils.extractStringOrNull(c, TITLE));
		model.setUserId(CursorUtils.extractStringOrNull(c, USERID));
		model.setJsonResponseString(CursorUtils.extractStringOrNull(c, JSON_RESPONSE_STRING));

		return model;
	}

	@Override
	public ContentValues values(TimeLineModel t) {
		ContentValues values = new ContentValues();
		// Writes the same sixteen columns that fromCursor reads and leaves _id out of the map.
		values.put(ADDEDON, t.getAddedOn());
		values.put(DIRECTION, t.getDirection());
		// duration is boxed as an Integer for its INTEGER column. hasAttachment is put as a
		// Boolean, which the SQLite binding stores as 1 or 0.
		values.put(DURATION, Integer.valueOf(t.getDuration()));
		values.put(FILETYPE, t.getFileType());
		values.put(FRIENDSID, t.getFriendIds());

		values.put(HAS_ATTACHMENT, t.isHasAttachment());
		values.put(IMAGEURL, t.getImageUrl());
		values.put(ITEMDATE, t.getItemDate());
		values.put(ITEMID, t.getItemId());
		values.put(ITEMTYPE, t.getItemType());

		values.put(MYID, t.getMyId());
		values.put(SNIPPET, t.getSnippet());
		values.put(TIMELINEID, t.getTimelineId());
		values.put(TITLE, t.getTitle());
		values.put(USERID, t.getUserId());
		values.put(JSON_RESPONSE_STRING, t.getJsonResponseString());

		return values;
	}
}
