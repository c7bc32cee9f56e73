package com.alsalix.android.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsalix.android.Model.OnBoardModel;
import com.alsalix.android.Services.OnBoardService;

import de.greenrobot.event.EventBus;

/**
 * Turns a broadcast with an int "Value" inside its "Bundle" extra into an OnBoardModel and posts
 * it on the default EventBus.
 */
public class OnBoardReceiver extends BroadcastReceiver {

    private EventBus bus = EventBus.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {
        OnBoardModel event = new OnBoardModel();
        Bundle extras = intent.getBundleExtra("Bundle");
        int iValue = extras.getInt("Value");
        event.setReqCode(iValue);
        // 100 counts one more processed change and reports the running total. 200, 300 and 400
        // become -1, -2 and -3. Any other code posts the event with only the request code set.
        switch (iValue) {
            case 100:
                OnBoardService.serverUserCurrentCount += 1;
                event.setProgressVal(OnBoardService.serverUserCurrentCount);
                break;

            case 200:
                event.setProgressVal(-1);
                break;

            case 300:
                event.setProgressVal(-2);
                break;
            case 400:
                event.setProgressVal(-3);
                break;
        }
        bus.post(event);
    }
}
