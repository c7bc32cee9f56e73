package com.alsalix.android.DAOUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsalix.android.Model.*;

/**
 * The app's one SQLite database. Every table is created from the statement its model gives
 * (DbModel.getCreateStatement, which holds "Name(columns);" without the CREATE TABLE words).
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String TAG = "DbHelper";
	private static final String DATABASE_NAME = "alsalix.db";
	private static final int DATABASE_VERSION = 1;
	private static DbHelper mInstance;

	private final Context mContext;
	private SQLiteDatabase mDatabase;

	private DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	/** One helper per application (a new application, as in a test, gets its own). */
	public static synchronized DbHelper getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (mInstance == null || mInstance.mContext != app) {
			mInstance = new DbHelper(app);
		}
		return mInstance;
	}

	/** The shared handle; the DAOs use it and never close it. */
	public synchronized SQLiteDatabase getSQLiteDatabase() {
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = getWritableDatabase();
		}
		return mDatabase;
	}

	static DbModel[] tables() {
		return new DbModel[]{new ActionDelModel(), new AttachmentHolderModel(), new AuthenticationLoginModel(),
				new CardModel(), new ChangeLogModel(), new ContactCardModel(), new ContactModel(), new FileModel(),
				new LabelModel(), new MailAttachmentModel(), new MailBodyModel(), new MailModel(),
				new OperationQueueModel(), new SearchModel(), new ServiceAccountByUserModel(), new SettingsModel(),
				new TimeLineModel(), new TimeLineHelperModel(), new UserCurrentMailStateModel(),
				new UserCurrentStateModel(), new UserRegistrationModel(), new UserStateGetByDateModel(),
				new WorkspaceModel(), new WorkspaceItemModel(), new WorkspaceItemLogModel()};
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (DbModel model : tables()) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + model.getCreateStatement());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
