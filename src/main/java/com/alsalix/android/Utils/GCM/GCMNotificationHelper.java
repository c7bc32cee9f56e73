/*
 * Registers the device with Google Cloud Messaging and turns incoming workspace and file messages
 * into status-bar notifications. initGCM reads the stored registration id from private shared
 * preferences and starts a background registration when it is missing, stale or from an older app
 * version; setRegistrationId stores the new id with the version code and a seven-day expiry.
 * sendNotification keeps static state across calls (messages keyed by item id, the workspace ids
 * seen, the last workspace id and a workspace count) to build one grouped inbox notification, and
 * resetStrMessages clears that state. sendNotificationFile posts a single big-text notification
 * and touches none of that state.
 */
package com.alsalix.android.Utils.GCM;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.Fragments.Workspace.WorkspacesFragment;
import com.alsalix.android.MainActivity;
import com.alsalix.android.R;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMNotificationHelper {


    private static final String TAG = "GCMNotificationHelper";
    /**
     * Shared by initGCM and both background tasks; each task creates the instance itself if it is
     * still null when the task runs.
     */
    private static GoogleCloudMessaging gcm;
    /**
     * Set by initGCM from preferences and overwritten by the background registration once the
     * service returns an id.
     */
    private static String regid;
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    public static String sender_id = "YOUR_GCM_SENDER_ID";

    public static final String EXTRA_MESSAGE = "message";
    static final String GROUP_KEY = "Group";

    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Seven days: 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which still fits in an int before it
     * widens to long.
     */
    public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 60 * 60 * 24 * 7;

    private static String KEY_GCM = "alsalix_gcm_id";
    public static final String PROPERTY_ON_SERVER_EXPIRATION_TIME =
            "onServerExpirationTimeMs";

    /**
     * Never read or written by the methods shown.
     */
    private static int notificationCounter = 0;
    private static PreferenceHelper mPreferenceHelper;

    /**
     * Messages keyed by the wsItemId from their custom data, in first-arrival order; a repeated
     * wsItemId keeps its first message and its position.
     */
    public static LinkedHashMap<String, String> strMessages = new LinkedHashMap<String, String>();
    /**
     * Each distinct workspace id seen since the last reset; groupCount grows by one for every id
     * added after the first.
     */
    public static ArrayList<String> strWsIds = new ArrayList<>();

    /**
     * Becomes true after the second workspace id arrives and stays true until resetStrMessages,
     * which also sends taps to the workspace list instead of one workspace.
     */
    private static boolean isMsgForMultipleWorkspace = false;
    private static String previousWorkspaceId=null;
    private static int groupCount = 1;


    /**
     * Starts a new group, so the next sendNotification call treats its workspace as the first and
     * counts from 1 again.
     */
    public static void  resetStrMessages(){
        strMessages = new LinkedHashMap<>();
        strWsIds = new ArrayList<>();
        isMsgForMultipleWorkspace = false;
        previousWorkspaceId=null;
        groupCount = 1;
    }

    /**
     * Adds one workspace message to the shared group and reposts the grouped notification.
     * Example: item k1 from workspace A, then k2 from B, then k3 from A. After k1,
     * previousWorkspaceId is A and the tap opens A's data. After k2, the multiple-workspace flag
     * is set and groupCount becomes 2. After k3, A is already in strWsIds, so the count stays 2
     * and the summary reads "3 messages from 2 workspaces".
     */
    public static void sendNotification(Context ctx, String msg, String title, String customData, JSONObject jsonObjCustomData) {

        mPreferenceHelper = new PreferenceHelper(ctx);
        Intent myIntent = new Intent(ctx, MainActivity.class);
        myIntent.putExtra("notifyId", AlsalixValues.NotificationConstants.WS_DETAIL_MODULE);
        // Brings an existing MainActivity to the top and clears the activities above it, instead
        // of stacking a new copy.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A unique action makes each intent distinct for PendingIntent matching, so this message's
        // extras are not replaced by those of an earlier PendingIntent with request code 0.
        myIntent.setAction(Long.toString(System.currentTimeMillis()));

        try {
            // Replaces the caller's object with a fresh parse; if parsing throws, the passed-in
            // object is used in the steps below.
            jsonObjCustomData = new JSONObject(customData);

            // Only the first message after a reset gets here. It records the workspace id, and
            // groupCount stays 1 for that workspace.
            if (previousWorkspaceId==null) {
                previousWorkspaceId = jsonObjCustomData.getString("value");
                strWsIds.add(jsonObjCustomData.getString("value"));
            }

            // Once messages come from two workspaces, every later tap carries the fragment's
            // simple name instead of the custom data of one workspace.
            if (isMsgForMultipleWorkspace || !previousWorkspaceId.equals(jsonObjCustomData.getString("value"))){
                isMsgForMultipleWorkspace=true;
                myIntent.putExtra("customDataWs", WorkspacesFragment.class.getSimpleName());
            }else if (!isMsgForMultipleWorkspace) {
                myIntent.putExtra("customDataWs", customData);
            }

             /*Checks whether the message is from different workspaces to change groupCount*/
            if (previousWorkspaceId!=null) {
                // Compared with the id of the previous message, not the whole set, so a switch
                // back to a workspace already seen changes previousWorkspaceId but not groupCount.
                if (!previousWorkspaceId.equals(jsonObjCustomData.getString("value"))) {
                    previousWorkspaceId = jsonObjCustomData.getString("value");
                    if (!strWsIds.contains(jsonObjCustomData.getString("value"))) {
                        strWsIds.add(jsonObjCustomData.getString("value"));
                        groupCount++;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Any exception from the first block is only printed, so this lookup still runs; if
            // wsItemId is missing, the message is not stored.
            if (!strMessages.containsKey(jsonObjCustomData.getString("wsItemId"))) {
                strMessages.put(jsonObjCustomData.getString("wsItemId"), msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Decoded again on every call; nothing caches it between notifications.
        Bitmap largeIcon = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launchers);


        // Either branch below calls setStyle again, which replaces this InboxStyle and its
        // username title.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notify_small)
                        .setContentTitle(title)
                        .setLargeIcon(largeIcon)
                        .setContentText(msg)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setDeleteIntent(createOnDismissedIntent(ctx, 0))
                        .setStyle(new NotificationCompat.InboxStyle().setBigContentTitle(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERNAME)));

//        show the latest 4 messages
        if (strMessages != null && strMessages.size() > 0) {
            Log.d(TAG, "sendNotification: strMessages before " + strMessages);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            LinkedHashMap<String, String> tempMessages = new LinkedHashMap<String, String>();
            List<String> reverseOrderedKeys = new ArrayList<String>(strMessages.keySet());
            Collections.reverse(reverseOrderedKeys);
            int i = 0;
            for (String key : reverseOrderedKeys) {
                if (i == 4) {
                    break;
                }
                tempMessages.put(key, strMessages.get(key));
                i++;
            }

            reverseOrderedKeys = new ArrayList<String>(tempMessages.keySet());
            Collections.reverse(reverseOrderedKeys);

            for (String key : reverseOrderedKeys) {
                inboxStyle.addLine(tempMessages.get(key));
            }

            if (groupCount > 1) {
                inboxStyle.setSummaryText(strMessages.size() + " messages from " + groupCount + " workspaces");
            } else {
                inboxStyle.setSummaryText(strMessages.size() + " messages");
            }


            mBuilder.setStyle(inboxStyle);
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(msg);
            mBuilder.setStyle(bigTextStyle);
        }
        try {
            // Workspace messages all share one notification id, so each new one replaces the last;
            // any other key is posted under the fixed id 22. If "key" is missing, nothing is
            // posted.
            if (jsonObjCustomData.getString("key").equals("Workspace")) {
                mNotificationManager.notify(AlsalixValues.NotificationConstants.WS_DETAIL_MODULE, mBuilder.build());
            } else {
                mNotificationManager.notify(22, mBuilder.build());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Posts one file notification with the raw custom data as an extra. Because the id is always
     * FILE_MODULE, a new file message replaces the previous one rather than grouping with it.
     */
    public static void sendNotificationFile(Context ctx, String msg, String title, String customData, JSONObject jsonObjCustomData) {

        mPreferenceHelper = new PreferenceHelper(ctx);
        Intent myIntent = new Intent(ctx, MainActivity.class);
        myIntent.putExtra("customDataFile", customData);
        myIntent.putExtra("notifyId", AlsalixValues.NotificationConstants.FILE_MODULE);
        myIntent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Bitmap largeIcon = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launchers);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notify_small)
                        .setContentTitle(title)
                        .setLargeIcon(largeIcon)
                        .setContentText(msg)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setDeleteIntent(createOnDismissedIntent(ctx, 0))
                        .setStyle(new NotificationCompat.InboxStyle().setBigContentTitle(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERNAME)));


        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(msg);
        // Replaces the InboxStyle set on the builder, so the expanded view shows the full message
        // text.
        mBuilder.setStyle(bigTextStyle);

        mNotificationManager.notify(AlsalixValues.NotificationConstants.FILE_MODULE, mBuilder.build());


    }

    /**
     * Builds the delete intent that broadcasts to NotificationDismissedReceiver. Request code 0
     * and no flags mean the same PendingIntent is matched and reused for every notification.
     */
    private static PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("com.my.app.notificationId", 0);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        0, intent, 0);
        return pendingIntent;
    }

    public static void dismissNotification(Context ctx) {
        NotificationManager mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(0);
    }

    /**
     * Returns the stored id, or an empty string while a background registration runs. The new id
     * then reaches preferences and the static regid, but not this return value.
     */
    public static String initGCM(Context context, String sender_id) {
        GCMNotificationHelper.sender_id = sender_id;
        regid = getRegistrationId(context);

        // An empty result covers three cases: no stored id, a changed version code, or an expired
        // registration.
        if (regid.length() == 0) {
            registerBackground(context);
        }
        gcm = GoogleCloudMessaging.getInstance(context);
        return regid;
    }

    public static void unregisterGCM(Context context) {
        unregisterBackground(context);
    }


    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration ID is expired. It should be stored on the server as well.
     * <p>
     * The method checks if the app was updated since the last time the token is generated.
     * If so, it clears the registration ID and returns empty value as the current one is no longer valid.
     *
     * @return registration ID (empty String if none is present)
     */
    public static String getRegistrationId(Context context) {
        // Example: an id stored under version code 5 with expiry T. On a device now at version 6,
        // or with the clock past T, the method shows a toast and returns "", so initGCM registers
        // again.
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.length() == 0) {
            return "";
        } else {

            // Defaults to Integer.MIN_VALUE so a missing version can't equal a real version code.
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);

            if (registeredVersion != currentVersion || isRegistrationExpired(context)) {
                Toast.makeText(context, "App version changed or registration expired.", Toast.LENGTH_SHORT).show();
                return "";
            }
        }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(KEY_GCM, Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The version code of the installed package; it is compared with the one stored at
            // registration.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    /**
     * Checks if the registration has expired.
     * <p>
     * <p>To avoid the scenario where the device sends the registration to the
     * server but the server loses it, the app developer may choose to re-register
     * after REGISTRATION_EXPIRY_TIME_MS.
     *
     * @return true if the registration has expired.
     */
    private static boolean isRegistrationExpired(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        // checks if the information is not stale
        long expirationTime =
                prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
        return System.currentTimeMillis() > expirationTime;
    }


    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private static void registerBackground(final Context context) {

        // Runs the blocking register call off the calling thread. On IOException nothing is
        // stored, so the next initGCM finds no id and tries again.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(sender_id);
                    msg = "Device registered, registration id=" + regid;

                    // Persist the regID - no need to register again.
                    setRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
            }
        }.execute(null, null, null);
    }


    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    public static void setRegistrationId(Context context, String regId) {
        // The version code is stored with the id so getRegistrationId can detect an app update
        // later.
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);

        long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;
        editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);
        // commit writes synchronously, which matters here because this runs on the background
        // registration thread.
        editor.commit();


        // save reg id to my peference helper
        mPreferenceHelper = new PreferenceHelper(context);
        // Also copies the id into the app's general preferences, and replaces the shared
        // mPreferenceHelper with one built from this context.
        mPreferenceHelper.addString("mok_reg_id", regId);
    }

    /**
     * Unregisters the application from GCM servers asynchronously.
     * <p>
     * Removes the stored registration ID, app versionCode and expiration time
     * from the application's shared preferences.
     */
    private static void unregisterBackground(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            private String msg = "";

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // The stored id, version and expiry are removed only if unregister returns
                    // without an IOException; otherwise the old values stay.
                    gcm.unregister();
                    final SharedPreferences prefs = getGCMPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove(PROPERTY_APP_VERSION);
                    editor.remove(PROPERTY_REG_ID);
                    editor.remove(PROPERTY_ON_SERVER_EXPIRATION_TIME);
                    editor.commit();

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return null;

            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute(null, null, null);
    }


    /**
     * Precondition: ctx must be an Activity, because the cast is needed to show the
     * recoverable-error dialog. Returns false in both failure branches.
     */
    private boolean checkPlayServices(Context ctx) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) ctx,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(ctx, "This device is not supported.", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Receives the delete broadcast built by createOnDismissedIntent and reads the id extra from
     * it.
     */
    public static class NotificationDismissedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extra = intent.getExtras();
            int notificationId = extra.getInt("com.my.app.notificationId");

        }
    }
}
