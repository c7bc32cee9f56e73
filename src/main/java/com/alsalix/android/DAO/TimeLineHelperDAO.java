/*
 * Maps rows of the TimeLineHelper table to TimeLineHelperModel and back. The table holds a
 * timelineId text, a friendIds text and a timeLine_FriendsId text. fromCursor and values handle
 * exactly those three columns and leave _id to the database.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.TimeLineHelperModel;

public class TimeLineHelperDAO extends BaseDAO<TimeLineHelperModel> {
	public static String TABLE_NAME = "TimeLineHelper";
	public static String TABLEID = "_id";
	public static String TIMELINEID = "timelineId";
	public static String FRIENDSID = "friendIds";
	public static String TIMELINEID_FRIENDSID = "timeLine_FriendsId";

	/**
	 * _id is INTEGER PRIMARY KEY, so SQLite assigns it as the rowid whenever values omits it. None
	 * of the text columns is constrained, so unlike in TimeLine, the same timelineId may appear on
	 * many rows here.
	 */
	public static String CREATE_TABLE = TABLE_NAME + "(" + TABLEID + " INTEGER PRIMARY KEY, " + TIMELINEID
			+ " TEXT, " + FRIENDSID + " TEXT, " + TIMELINEID_FRIENDSID + " TEXT );";

	public TimeLineHelperDAO(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public TimeLineHelperModel findByPrimaryKey(Long id) throws DAOException {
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
	public TimeLineHelperModel fromCursor(Cursor c) {
		TimeLineHelperModel model = new TimeLineHelperModel();
		// Each of the three text columns is read from the current cursor row into the matching
		// model field.
		model.setTimelineId(CursorUtils.extractStringOrNull(c, TIMELINEID));
		model.setFriendIds(CursorUtils.extractStringOrNull(c, FRIENDSID));
		model.setTimeLine_FriendsId(CursorUtils.extractStringOrNull(c, TIMELINEID_FRIENDSID));
		return model;
	}

	@Override
	public ContentValues values(TimeLineHelperModel t) {
		ContentValues values = new ContentValues();
		values.put(TIMELINEID, t.getTimelineId());
		values.put(FRIENDSID, t.getFriendIds());
		values.put(TIMELINEID_FRIENDSID, t.getTimeLine_FriendsId());
		return values;
	}

}
