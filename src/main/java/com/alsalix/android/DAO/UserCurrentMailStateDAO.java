/*
 * Maps the CurrentMailState table to UserCurrentMailStateModel and back, for BaseDAO. Both
 * fromCursor and values cover the id, changeId, classname and addedOn columns.
 */
package com.alsalix.android.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.CursorUtils;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.Model.UserCurrentMailStateModel;

public class UserCurrentMailStateDAO extends BaseDAO<UserCurrentMailStateModel> {

	public static String TABLE_NAME = "CurrentMailState";
	public static String TABLEID = "_id";
	public static String ID = "id";
	public static String CHANGEID = "changeId";
	public static String CLASSNAME = "classname";
	public static String ADDEDON = "addedOn";

	/**
	 * There are two identifier columns. _id is a plain INTEGER that this class never sets, and id
	 * is a TEXT column that holds the model's identifier.
	 */
	public static String CREATE_TABLE = TABLE_NAME + "(" + TABLEID + " INTEGER, " + ID + " TEXT, "
			+ CLASSNAME + " TEXT, " + CHANGEID + " INTEGER, " + ADDEDON + " TEXT  );";

	public UserCurrentMailStateDAO(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	@Override
	public UserCurrentMailStateModel findByPrimaryKey(Long id) throws DAOException {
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
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public UserCurrentMailStateModel fromCursor(Cursor c) {
		UserCurrentMailStateModel model = new UserCurrentMailStateModel();

		// The model's _id field is filled from the TEXT column id, not from the INTEGER _id
		// column, and values writes it back to id in the same way.
		model.set_id(CursorUtils.extractStringOrNull(c, ID));
		model.setChangeId(CursorUtils.extractIntegerOrNull(c, CHANGEID));
		model.setClassName(CursorUtils.extractStringOrNull(c, CLASSNAME));
		model.setAddedOnDate(CursorUtils.extractStringOrNull(c, ADDEDON));

		return model;
	}

	@Override
	public ContentValues values(UserCurrentMailStateModel t) {
		ContentValues values = new ContentValues();
		values.put(ID, t.get_id());
		// changeId is widened to Long for its INTEGER column, matching the integer extractor used
		// when reading it.
		values.put(CHANGEID, Long.valueOf(t.getChangeId()));
		values.put(CLASSNAME, t.getClassName());
		values.put(ADDEDON, t.getAddedOnDate());
		return values;
	}
}
