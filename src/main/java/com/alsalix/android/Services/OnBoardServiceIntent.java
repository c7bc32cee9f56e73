/*
 * Checks a remote server for mail-state changes newer than the locally stored change ids, then
 * starts the follow-up sync or opens a screen. onCreate prepares the Gson instance, preference
 * helper and current-state DAO that the request methods use, so those methods must not run before
 * it. The Volley request compares server and local change ids inside its parse step and publishes
 * the gap in static counters. It then either asks SyncFlowMethods for the next changes or opens
 * the main or add-accounts screen. A polling timer stops the service once the app reports no
 * outstanding requests, and marks the initial sync as done.
 */
package com.alsalix.android.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.alsalix.android.Activity.AddAccount.AddAccountsActivity;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAO.UserCurrentStateDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.UserCurrentStateModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardServiceIntent extends IntentService {

    private static final String TAG = OnBoardServiceIntent.class.getSimpleName();
    private PreferenceHelper mPreferenceHelper;
    /**
     * Last server state parsed by the Volley request; it is set to null when the server answers
     * with an empty body, and getUserCurrentStateWithVolley returns it as it stands.
     */
    private UserCurrentStateModel userCurrentState = null;
    private Gson gson;
    /**
     * Request code for the notification's PendingIntent; the same code and intent make the system
     * hand back an existing PendingIntent.
     */
    private int REQUEST_CODE = 1313;
    private int NOTIFICATION_ID = 1314;
    private Thread syncThread;
    /**
     * Sum of the positive gaps between the server and local change ids from the latest parsed
     * response; it is public and static, so it is shared by all instances and readable without
     * one.
     */
    public static long serverChangesCount= 0;
    /**
     * Reset to 0 each time a non-empty Volley response is parsed.
     */
    public static long serverUserCurrentCount= 0;


    /**
     * Reads the local current-state row whose change ids are compared with the server's.
     */
    private UserCurrentStateDAO mCurrentStateDAO;
    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    public static final long NOTIFY_INTERVAL = 2*1000;
    /**
     * Created lazily by timerAlert and set back to null when its task stops the service, so a
     * later call can schedule a new one.
     */
    Timer timer;



    /**
     * IntentService needs a name for its worker thread; the class name is used.
     */
    public OnBoardServiceIntent() {
        super(OnBoardServiceIntent.class.getName());


    }

    /**
     * Delivered intents are handled with no action; IntentService stops itself once its intent
     * queue is empty.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public void onCreate() {
        // Calling super first lets IntentService set up its worker before the fields below are
        // created.
        super.onCreate();
        gson = new Gson();
        mPreferenceHelper = new PreferenceHelper(this);
        // The DAO uses the database from the DbHelper singleton instead of opening its own.
        mCurrentStateDAO = new UserCurrentStateDAO(this, DbHelper.getInstance(this).getSQLiteDatabase());
    }

    /**
     * Polls every 30 seconds, starting 30 seconds after the call, until the app-wide request count
     * reaches zero; only a call made while no timer exists schedules one, so repeated calls do not
     * stack polls.
     */
    public final void timerAlert() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the main thread.
                    Log.d(TAG, "getRequestCount "+App.getApp().getRequestCount());
                    if (App.getApp().getRequestCount() == 0) {


                        Log.d(TAG, "stopping service sync completed");
                        // The flag is written only when it is still false, so later stops leave it
                        // true.
                        if (!mPreferenceHelper.getBoolean(AlsalixValues.Commons.IS_INITIALSYNC_DONE))
                        {
                            mPreferenceHelper.addBoolean(AlsalixValues.Commons.IS_INITIALSYNC_DONE,true);
                        }
                        // Cancelling inside the task ends this timer after the current run, and
                        // clearing the field lets timerAlert start a fresh one.
                        timer.cancel();
                        timer =null;

                        // Stops the service once no requests remain, so it does not outlive the
                        // sync.
                        stopSelf();
                    }
                }
            }, 30000, 30000);
        }
    }


    /**
     * Blocking request for the number of server changes after the local change ids. It returns the
     * parsed count on HTTP 200 with a non-blank body, and returns 0 when there is no network, on
     * any other status, on a blank body or on a caught exception. Android forbids network calls on
     * the main thread, so it must run elsewhere.
     */
    private long getUserChangeCount() {
        HttpClient httpClient = null;
        try {
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                UserCurrentStateModel mCurrentStateModel = (UserCurrentStateModel) mCurrentStateDAO
                        .getFirstRowData();

                httpClient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();

                Log.d("droid", "mCurrentStateModel.getChangeId() getUserChangeCount :::: " +mCurrentStateModel.getChangeId());
                Log.d("droid", "mCurrentStateModel.getWsChangeId() getUserChangeCount :::: " +mCurrentStateModel.getWsChangeId());

                // The path is the user id, then the local change id, then the local ws change id;
                // user 42 at ids 10 and 7 gives SERVICE_URL/42/10/7.
                HttpGet currentMailStateReq = new HttpGet(AlsalixValues.Web.GetUserGetCountService.SERVICE_URL
                        + "/"
                        + mPreferenceHelper
                        .getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)
                        + "/"
                        + mCurrentStateModel.getChangeId()
                        + "/"
                        + mCurrentStateModel.getWsChangeId()
                );
                // The session token from login goes in a tokenId header, the same header the
                // Volley request sends.
                currentMailStateReq.addHeader(
                        "tokenId",
                        mPreferenceHelper
                                .getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

                HttpResponse resp = httpClient.execute(currentMailStateReq,
                        localContext);
                Log.d("droid", "resp.getStatusLine().getStatusCode() :::: "
                        + resp.getStatusLine().getStatusCode());
                if (resp.getStatusLine().getStatusCode() != 200) {
                    Log.d("droid", "incorrect ");
                    // Only a 500 body is inspected, for a JSON status code of 414 that starts the
                    // session-token renewal task; any other failure falls through to return 0.
                    if(resp.getStatusLine().getStatusCode() == 500)
                    {
                        String result = EntityUtils.toString(resp.getEntity());
                        JSONObject resultJson = new JSONObject(result);
                        // The text check guards getString, which throws when the key is absent.
                        if(result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE))
                        {
                             resultJson = new JSONObject(result);
                            if(resultJson.getString(AlsalixValues.Web.ErrorResponses.STATUSCODE).equalsIgnoreCase("414"))
                            {
                                new SessionTokenExpiredAsyncTask(this).execute();
                            }
                        }
                    }
                } else {
                    Log.d("droid", "correct ");
                    HttpEntity entity = resp.getEntity();
                    String respText = EntityUtils.toString(entity);
                    Log.d("droid", "respText ::::: " + respText);

                    // A blank body would make parseLong throw, so it falls through to return 0;
                    // whitespace is trimmed before parsing.
                    if (respText.trim().length() > 0)
                    {

                        Log.d("droid", "Long.parseLong(respText) ::::: " + Long.parseLong(respText.trim()));
                        return Long.parseLong(respText.trim());
                    }


                }

            } else {
                SyncFlowMethods.sendProgressUpdate(-3); // no network connection
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DAOException e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager releases the client's connections on every
            // path, including the early return of the count.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return 0;
    }

    /**
     * Queues an asynchronous GET of the user's current mail state, and all comparison and
     * follow-up work happens in parseNetworkResponse on Volley's network thread. The method
     * returns the userCurrentState field as it is when the request is queued, so it holds an
     * earlier response's result, not this request's.
     */
    private UserCurrentStateModel getUserCurrentStateWithVolley() {
        try {
            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, AlsalixValues.Web.UserCurrentMailStateService.SERVICE_URL
                    + "/"
                    + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String respText) { // response
                            Log.d("droid", "----------------------- UCS hit----------------------response ::: " + System.currentTimeMillis());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                    Log.d("droid", "-----------------------CC error ---------------------- ::: " + error.getMessage() + "  " + System.currentTimeMillis());
                }
            }) {
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends the same tokenId session header as getUserChangeCount.
                    HashMap<String, String> headers = new HashMap<String, String>();


                    headers.put("tokenId",
                            mPreferenceHelper
                                    .getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                    return headers;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // Decodes the body with the charset named in the response headers, or
                        // Volley's default when none is named.
                        String respText = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        long count = 0;
                        long changeId = 0;
                        long wsChangeId = 0;
                        long dbchangeId = 0;
                        long dbwsChangeId = 0;

                        if (respText.trim().length() > 0) {
                            userCurrentState = gson.fromJson(respText,
                                    UserCurrentStateModel.class);
                            if (userCurrentState != null) {
                                changeId = userCurrentState.getChangeId();
                                wsChangeId = userCurrentState.getWsChangeId();

                                // Local ids are read from the state table at parse time, so they
                                // reflect any sync progress made since the request was queued.
                                UserCurrentStateModel mCurrentStateModel = (UserCurrentStateModel) mCurrentStateDAO
                                        .getFirstRowData();
                                dbchangeId = mCurrentStateModel.getChangeId();
                                dbwsChangeId = mCurrentStateModel.getWsChangeId();

                                // Only positive gaps add to count: server ids 12 and 5 against
                                // local 10 and 7 give 12 - 10 = 2, and the ws gap is skipped
                                // because 5 < 7.
                                if (changeId > dbchangeId)
                                    count = changeId - dbchangeId;

                                if (wsChangeId > dbwsChangeId)
                                    count = count
                                            + (wsChangeId - dbwsChangeId);

                                Log.d("droid", "changeId ::: " + changeId
                                        + " :::: dbchangeId :::::  "
                                        + dbchangeId);
                                Log.d("droid", "wsChangeId ::: " + wsChangeId
                                        + " ::::: dbwsChangeId :::::  "
                                        + dbwsChangeId);
                            }
                            Log.d("droid", "count ::: " + count);


                            serverChangesCount = count;
                            serverUserCurrentCount = 0;


                                // Any difference starts a sync, even a lower server id that added
                                // nothing to count; with the ids above, 12 != 10 triggers it.
                                if (changeId != dbchangeId ||
                                    wsChangeId != dbwsChangeId)
                            {
                                Log.d("droid", "inside if OnBaordService");
                                // After the -1 progress update, next changes are requested twice,
                                // once for each value of the first flag.
                                SyncFlowMethods.sendProgressUpdate(-1);// user changes
                                Log.d("droid", "inside if OnBaordService sendProgressUpdate");
                                SyncFlowMethods.getNextChanges(OnBoardServiceIntent.this, true, true);
                                SyncFlowMethods.getNextChanges(OnBoardServiceIntent.this, false, true);
                            }
                            else
                            {
                                Log.d("droid", "inside else OnBaordService");
                                // When the ids match, a screen is opened only if the service was
                                // not started by the broadcast receiver.
                                if(!AlsalixValues.IS_SERVICE_STARTED_BY_RECEIVER)
                                    goToMainActivity();
                            }

                        } else {
                            // An empty body clears the field and leaves the counters and the sync
                            // untouched.
                            userCurrentState = null;
                        }

                    }
                    catch (Exception ex)
                    {
                        // Parse and follow-up failures are only logged, so the request still
                        // returns the base parse result below.
                        ex.printStackTrace();
                    }


                    // Delegates to StringRequest's own parsing, so the listener above still
                    // receives the body.
                    return super.parseNetworkResponse(response);
                }
            };




            // 20-second timeout, one retry, and a backoff multiplier of 1.0, so the retry keeps
            // the same 20-second timeout.
            stringRequest
                    .setRetryPolicy(new DefaultRetryPolicy(
                            (int) TimeUnit.SECONDS.toMillis(20),
                            1,
                            1.0f));

            App.getApp()
                    .addToRequestQueue(
                            stringRequest, "UserCurrentStateWithVolley");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userCurrentState;
    }


    /**
     * Starts the other sync threads first, then opens MainActivity if at least one service-account
     * row exists, otherwise the add-accounts screen.
     */
    private void goToMainActivity() {
        try {
            Log.d(TAG, "inside goToMainActivity time 1 "+System.currentTimeMillis());

            ServiceAccountByUserDAO mServiceAccountByUserDAO = new ServiceAccountByUserDAO(
                    getApplicationContext(),
                    DbHelper.getInstance(getApplicationContext())
                            .getSQLiteDatabase());
            SyncFlowMethods.startOtherThreads(getApplicationContext());

            Log.d(TAG, "inside goToMainActivity time 2 "+System.currentTimeMillis());
            if (mServiceAccountByUserDAO.allRowCount() > 0)
            {
                Log.d(TAG, "inside goToMainActivity time 3 "+System.currentTimeMillis());
                Intent intHome = new Intent(getApplicationContext(),
                        MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // service context, not an activity.
                intHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intHome);
            } else {
                Log.d(TAG, "inside goToMainActivity time 4 "+System.currentTimeMillis());
                Intent intHome = new Intent(getApplicationContext(),
                        AddAccountsActivity.class);
                intHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intHome);
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sync-in-progress notification whose tap opens MainActivity; it only constructs
     * the Notification and posts nothing itself.
     */
    private Notification getCompatNotification() {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launchers);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this);
        builder.setSmallIcon(R.drawable.ic_notify_small)
                .setContentTitle("Alsalix sync is in progress")
                .setTicker("Syncing is in progress").setLargeIcon(largeIcon)
                .setWhen(System.currentTimeMillis());

        // Set the intent thats fired when the user clicks on the notification.
        Intent startIntent = new Intent(getApplicationContext(),
                MainActivity.class);
        // With flags 0, an existing PendingIntent for this request code and an equal intent is
        // returned unchanged.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                REQUEST_CODE, startIntent, 0);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();
        return notification;
    }
}
