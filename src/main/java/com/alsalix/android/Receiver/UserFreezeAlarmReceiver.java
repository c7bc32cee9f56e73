package com.alsalix.android.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsalix.android.AsyncTask.New.UserFreezedStatusAsyncTask;

public class UserFreezeAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every alarm delivery starts a new status task; the receiver does no work itself.
        new UserFreezedStatusAsyncTask(context).execute();

    }
}
