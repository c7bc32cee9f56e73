/*
 * Performs a full logout when the server reports the user's state as lost, which is stricter than
 * the session-expired path. It shows a "please login again" toast and starts a push-notification
 * delete when online. It then resets the sync counters in SyncFlowMethods and truncates both the
 * current-state table and the login table before clearing credential preferences. Finally it
 * closes both sockets and restarts the app at the login screen through an alarm followed by
 * System.exit. All of this runs in onPostExecute on the main thread.
 */
package com.alsalix.android.AsyncTask.New;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.alsalix.android.Activity.Login.LoginSelectorActivity;
import com.alsalix.android.AsyncTask.DirectHit.PushNotificationDeleteAsyncTask;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.UserCurrentStateDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

public class StateLost419AsyncTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = StateLost419AsyncTask.class.getSimpleName();
    private Context mContext;
    private UserCurrentStateDAO mCurrentStateDAO;
    private PreferenceHelper mPreferenceHelper;
    private AuthenticationLoginDAO mLoginDAO;

    /**
     * The current-state and login DAOs both wrap the same database from the DbHelper instance.
     */
    public StateLost419AsyncTask(Context context) {
        this.mContext = context;
        this.mPreferenceHelper = new PreferenceHelper(context);
        mCurrentStateDAO = new UserCurrentStateDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
        mLoginDAO = new AuthenticationLoginDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
    }

    @Override
    protected String doInBackground(Void... params) {



        // Nothing runs off the main thread, and the null result is ignored by onPostExecute.
        return null;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        Log.d(TAG, "onPostExecute: StateLost419AsyncTask called");

        // This toast uses a different message from SessionTokenExpiredAsyncTask.
        Methods.longToast(mContext.getResources().getString(R.string.err_please_login_again), mContext);

        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            new PushNotificationDeleteAsyncTask(mContext).execute();
        }

        // Zeroing these shared static counters makes the next login start sync from change id 0
        // with no remembered timings. SessionTokenExpiredAsyncTask leaves them untouched.
        SyncFlowMethods.currentChangeId = 0;
        SyncFlowMethods.mailCallTimeDiff = 0;
        SyncFlowMethods.contactSendTimeDiff = 0;
        SyncFlowMethods.lastInitialProcessCalled = 0;
        SyncFlowMethods.lastChangeReceived = 0;
        SyncFlowMethods.lastNextChangesCalled = 0;
        // The cached user state is dropped here too, unlike in the session-expired path, so
        // nothing from the lost state survives the restart.
        mCurrentStateDAO.truncateTableDate();
        mLoginDAO.truncateTableDate();
        mPreferenceHelper.addBoolean("ISLoggedInByGoogleSSO", false);
        mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, "");
        mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERNAME, "");
        mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, "");
        mPreferenceHelper.addString("fileTypeDisabled", null);
        mPreferenceHelper.addString("wsFileTypeDisabled", null);
        mPreferenceHelper.addBoolean("filesViewFirstTime", false);

        WebSocketClass.disconnectSocket();
        WebSocketWSClass.disconnectSocket();

        Intent intent = new Intent(mContext, LoginSelectorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Shares this request code and target with SessionTokenExpiredAsyncTask, so
        // FLAG_CANCEL_CURRENT replaces whichever restart intent was scheduled last.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, mPendingIntentId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        // The process ends here, and the alarm set 100 ms ahead relaunches the app at the login
        // screen in a new task.
        System.exit(0);

    }
}
