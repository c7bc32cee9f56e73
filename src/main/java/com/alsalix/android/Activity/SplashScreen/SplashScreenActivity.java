/*
 * Shows the splash layout, sets the first-install flag, and registers for GCM only when Play
 * Services are available and no registration id is stored. It then starts a background task that
 * waits two seconds and reads the first saved login row from the local database. If a row exists,
 * the task copies that row's session token and user id into preferences. Back on the UI thread it
 * either starts the logged-in authentication task or opens the login selector and finishes. The
 * task and the UI thread share mPreferenceHelper, mLoginModel and isUserLoggedIn, so initialize
 * must set the helper before the task is started.
 */
package com.alsalix.android.Activity.SplashScreen;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alsalix.android.Activity.Login.LoginSelectorActivity;
import com.alsalix.android.AsyncTask.New.AuthenticationLoggedAsyncTask;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.GCM.GCMNotificationHelper;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

public class SplashScreenActivity extends BaseActivity {
    private String TAG = SplashScreenActivity.class.getSimpleName();
    private AuthenticationLoginDAO mLoginDAO;
    private AuthenticationLoginModel mLoginModel;
    /**
     * Written in doInBackground and read in onPostExecute. It is not assigned when the DAO throws,
     * so on a new activity it stays false and the login selector opens.
     */
    private boolean isUserLoggedIn;
    private ServiceAccountByUserDAO mAccountByUserDAO;
    /**
     * Created in initialize before LoginCheckAsyncTask runs, because the task writes the session
     * token and user id through it.
     */
    private PreferenceHelper mPreferenceHelper;
    View parent_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        initialize();
    }

    private void initialize() {

        parent_layout = findViewById(R.id.ll_parent);

        mPreferenceHelper = new PreferenceHelper(this);

        // Written as true on every launch, not only the first one.
        mPreferenceHelper.addBoolean(AlsalixValues.Commons.IS_FIRST_TIME_INSTALLED, true);
        Log.d(TAG, "GCM_REGISTRATION_ID " + mPreferenceHelper.getString("mok_reg_id"));

        // Register for GCM only when no registration id has been stored yet
        if (Methods.checkPlayServices(parent_layout, this)) {
            // A stored id counts only if it is non-null and non-blank after trimming; a missing or
            // blank id leads to a fresh GCM registration.
            if (mPreferenceHelper.getString("mok_reg_id") != null
                    && mPreferenceHelper.getString("mok_reg_id").trim().length() > 0) {
                Log.d(TAG, "device id " + mPreferenceHelper.getString("mok_reg_id"));
            } else {
                GCMNotificationHelper.initGCM(this, "YOUR_GCM_SENDER_ID");
            }
        }
        // Started last, after the preference helper exists, so the background task can use it.
        new LoginCheckAsyncTask().execute();
    }

    /**
     * Returns no value; it reports its outcome through isUserLoggedIn and mLoginModel on the outer
     * activity.
     */
    class LoginCheckAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The fixed two-second pause keeps the splash visible. An interrupt is only
                // logged, and the login check still runs.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Built on the background thread over the database from the shared DbHelper instance.
            mLoginDAO = new AuthenticationLoginDAO(SplashScreenActivity.this,
                    DbHelper.getInstance(SplashScreenActivity.this).getSQLiteDatabase());

            try {
                if (mLoginDAO.isNotEmpty()) {
                    // Only the first stored login row is used, cast to the login model type.
                    mLoginModel = (AuthenticationLoginModel) mLoginDAO.getFirstRowData();
                    mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, mLoginModel.getSessionToken());
                    Log.d(TAG, "doInBackground: LOGIN_RESPONSE_SESSIONTOKEN stored");
                    mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, mLoginModel.getUserId());
                    isUserLoggedIn = true;
                } else {
                    isUserLoggedIn = false;
                }
            } catch (DAOException e) {
                e.printStackTrace();
            }
            // Always null; onPostExecute branches on the isUserLoggedIn field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (isUserLoggedIn) {
                // Navigation is handed to the logged-in task; the splash does not finish itself on
                // this path.
                new AuthenticationLoggedAsyncTask(SplashScreenActivity.this).execute();
            } else {
                // Both branches open LoginSelectorActivity and finish. The first time, this one
                // also sets the flag to true and closes the custom progress dialog first.
                if (!mPreferenceHelper.getBoolean(AlsalixValues.Commons.IS_USING_APP_FIRST_TIME)) {
                    mPreferenceHelper.addBoolean(AlsalixValues.Commons.IS_USING_APP_FIRST_TIME, true);

                    Methods.closeCustomProgressDialog();
                    Intent intent = new Intent(SplashScreenActivity.this, LoginSelectorActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    Intent intent = new Intent(SplashScreenActivity.this, LoginSelectorActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
