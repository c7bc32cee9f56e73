/*
 * Shows a full-screen progress dialog that the user cannot cancel, with a sync message and a round
 * spinner. While building its views, it schedules a repeating broadcast to UserFreezeAlarmReceiver
 * every 30 seconds.
 */
package com.alsalix.android.Dialogs;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsalix.android.R;
import com.alsalix.android.Receiver.UserFreezeAlarmReceiver;

public class UserFreezeDialog extends DialogFragment {

    private Dialog mUserFreezeDialog;
    private ProgressBar mProgressBarHor, mProgressBarRound;
    private TextView txtview;
    /**
     * Read from the "AccountType" argument.
     */
    private String mAccountType;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d("droid", "xxxxxxxxxxxxxxxxxxxxx UserFreezeDialog called");
        mUserFreezeDialog = new Dialog(getActivity(),android.R.style.Theme_Light);
        mUserFreezeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserFreezeDialog.setContentView(R.layout.activity_onboard);
        // The back button and outside touches do not close this dialog.
        mUserFreezeDialog.setCancelable(false);
        Bundle mArgs = getArguments();
        if (mArgs != null) {
            mAccountType = mArgs.getString("AccountType");
        }

        initiaize(mUserFreezeDialog);

        return mUserFreezeDialog;
    }

    private void initiaize(Dialog userFreezeDialog) {
        txtview = (TextView) userFreezeDialog.findViewById(R.id.txtview);
        txtview.setText("Syncing your recently added account");

        // The horizontal bar is hidden and the round spinner is shown.
        mProgressBarHor = (ProgressBar) userFreezeDialog.findViewById(R.id.progressBar);
        mProgressBarHor.setVisibility(View.GONE);
        mProgressBarRound = (ProgressBar) userFreezeDialog.findViewById(R.id.progressBar1);
        mProgressBarRound.setVisibility(View.VISIBLE);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(), UserFreezeAlarmReceiver.class);
        // Request code 12345 with flags 0; asking again with the same code and an equal intent
        // returns the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 12345, intent, 0);
        // The first broadcast fires now on the wall clock and wakes the device, then repeats every
        // 30000 ms (30 s).
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 30000, pendingIntent);
    }
}
