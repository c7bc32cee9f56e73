/*
 * Receives Google Cloud Messaging broadcasts and sends them on by the content of their customData
 * extra. Broadcasts of the send-error and deleted types are ignored, and so are broadcasts that
 * lack any of msg, title or customData. customData that is exactly "UnfreezedUser" ends the freeze
 * status through SyncFlowMethods; any other value is parsed as JSON, and its key decides between a
 * workspace notification, a file notification or clearing the stored freeze flag. The result code
 * is set to RESULT_OK on every path.
 */
package com.alsalix.android.Utils.GCM;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    private String TAG = GcmBroadcastReceiver.class.getSimpleName();
    String msg, customData, title;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: GCM");
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);

        // Only the send-error and deleted types are filtered out, so every other type, including a
        // null type, goes on to the extras check.
        if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)
                && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            if (intent.getExtras().containsKey("msg") && intent.getExtras().containsKey("title") && intent.getExtras().containsKey("customData")) {

                msg = (String) intent.getExtras().getString("msg");
                customData = (String) intent.getExtras().getString("customData");
                title = (String) intent.getExtras().getString("title");


                Log.i(TAG, "onReceive: GcmBroadcastReceiver:: msg::" + msg);
                Log.i(TAG, "onReceive: GcmBroadcastReceiver:: customData::" + customData);
                Log.i(TAG, "onReceive: GcmBroadcastReceiver:: title::" + title);

                // The plain-string check comes before JSON parsing, so this value never reaches
                // the JSONObject constructor, which would throw on it.
                if (customData.equalsIgnoreCase("UnfreezedUser")) {
                    SyncFlowMethods.stopFreezeStatus();
                } else {
                    try {
                        try {
                            // Blocks the receiving thread for 500 ms before parsing; an interrupt
                            // is only printed, and parsing continues.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        JSONObject jsonObjCustomData = new JSONObject(customData);

                        // Workspace posts a notification unless that workspace is open. File
                        // posts a notification, UnfreezedUser in JSON form clears the freeze
                        // flag, and any other key is ignored.
                        if (jsonObjCustomData.getString("key").equals("Workspace")) {
                            // The value is compared with the workspace id in AlsalixValues, so
                            // messages for the open workspace add nothing to the grouped
                            // notification.
                            if (!jsonObjCustomData.getString("value").equals(AlsalixValues.Commons.CURRENT_WORKSPACE_ID)) {
                                GCMNotificationHelper.sendNotification(context, msg, title, customData, jsonObjCustomData);
                            }
                        } else {
                            if (jsonObjCustomData.getString("key").equals("File")) {

                                GCMNotificationHelper.sendNotificationFile(context, msg, title, customData, jsonObjCustomData);

                            } else if (jsonObjCustomData.getString("key").equals("UnfreezedUser")) {
                                PreferenceHelper mPreferenceHelper = new PreferenceHelper(context);
                                mPreferenceHelper.addBoolean(AlsalixValues.Commons.IS_USER_FREEZED, false);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // Sets the result code for ordered broadcasts, even when the message was skipped or failed
        // to parse.
        setResultCode(Activity.RESULT_OK);

    }


    /**
     * Scans every running service (Integer.MAX_VALUE is the list limit) and matches the class name
     * exactly; it logs and returns at the first match.
     */
    private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.d("service", "isMyServiceRunning: true");
                return true;
            }
        }
        Log.d("service", "isMyServiceRunning: false");
        return false;
    }
}
