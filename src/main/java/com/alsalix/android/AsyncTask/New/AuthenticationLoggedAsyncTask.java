package com.alsalix.android.AsyncTask.New;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.alsalix.android.Activity.InitialSync.OnBoardingActivity;
import com.alsalix.android.Activity.Login.LoginSelectorActivity;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

/**
 * The splash screen's path for a stored login: the stored user's sync state is checked, then
 * MainActivity opens, or OnBoardingActivity (which starts OnBoardService) while the initial sync
 * of that user is not done. The splash screen finishes.
 */
public class AuthenticationLoggedAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = AuthenticationLoggedAsyncTask.class.getSimpleName();
    private Activity mActivity;
    private PreferenceHelper mPreferenceHelper;

    public AuthenticationLoggedAsyncTask(Activity activity) {
        this.mActivity = activity;
        this.mPreferenceHelper = new PreferenceHelper(activity);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return SyncFlowMethods.userExistCheck(mActivity);
    }

    @Override
    protected void onPostExecute(Boolean userExists) {
        super.onPostExecute(userExists);
        Class<?> next;
        if (!userExists) {
            next = LoginSelectorActivity.class;
        } else if (mPreferenceHelper.getBoolean(AlsalixValues.Commons.IS_INITIALSYNC_DONE)) {
            next = MainActivity.class;
        } else {
            next = OnBoardingActivity.class;
        }
        mActivity.startActivity(new Intent(mActivity, next));
        mActivity.finish();
    }
}
