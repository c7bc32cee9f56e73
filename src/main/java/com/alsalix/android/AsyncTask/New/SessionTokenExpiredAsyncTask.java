/*
 * Ends the user's session after the server rejects the session token: it shows a "session expired"
 * toast, starts a push-notification delete when online, and wipes the stored login row and
 * credential preferences. It then closes both sockets, schedules the login screen to open 100 ms
 * later and kills the process. AsyncTask runs the whole sequence in onPostExecute on the main
 * thread, because doInBackground does no work.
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

public class SessionTokenExpiredAsyncTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = SessionTokenExpiredAsyncTask.class.getSimpleName();
    private Context mContext;
    private UserCurrentStateDAO mCurrentStateDAO;
    private PreferenceHelper mPreferenceHelper;
    private AuthenticationLoginDAO mLoginDAO;

    /**
     * Both DAOs share the single SQLiteDatabase from the DbHelper instance, and they are opened on
     * whichever thread builds the task.
     */
    public SessionTokenExpiredAsyncTask(Context context) {
        this.mContext = context;
        this.mPreferenceHelper = new PreferenceHelper(context);
        mCurrentStateDAO = new UserCurrentStateDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
        mLoginDAO = new AuthenticationLoginDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
    }

    @Override
    protected String doInBackground(Void... params) {


        // The result is always null, so onPostExecute receives null and does not use it.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        Methods.longToast(mContext.getResources().getString(R.string.err_please_login_again_your_session_has_expired), mContext);

        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            // Started without waiting, so the cleanup below does not depend on its outcome.
            new PushNotificationDeleteAsyncTask(mContext).execute();
        }

        Log.d(TAG, "onPostExecute: SessionTokenExpiredAsyncTask called");
        // WebSocketClass builds its connect URL from the session-token preference, so blanking it
        // here removes the token that any later connection would send.
        mLoginDAO.truncateTableDate();
        mPreferenceHelper.addBoolean("ISLoggedInByGoogleSSO", false);
        mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, "");
        mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERNAME, "");
        mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, "");
        mPreferenceHelper.addString("fileTypeDisabled", null);
        mPreferenceHelper.addString("wsFileTypeDisabled", null);
        mPreferenceHelper.addBoolean("filesViewFirstTime", false);

        // Each disconnect only closes a client that is currently OPEN and swallows any error.
        WebSocketClass.disconnectSocket();
        WebSocketWSClass.disconnectSocket();

        Intent intent = new Intent(mContext, LoginSelectorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code and target match StateLost419AsyncTask, so with FLAG_CANCEL_CURRENT
        // each new schedule cancels and replaces the other's pending intent.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, mPendingIntentId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm fires 100 ms after now by wall clock. Because System.exit(0) ends the
        // process right after, the login screen starts in a fresh process, and the flags give it a
        // cleared task.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);

    }
}
