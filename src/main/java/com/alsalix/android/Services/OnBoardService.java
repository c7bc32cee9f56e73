package com.alsalix.android.Services;

import android.app.Service;
import android.content.Intent;
import android.database.SQLException;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAO.UserCurrentStateDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.Model.UserCurrentStateModel;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives onboarding sync. Until IS_INITIALSYNC_DONE is set it asks for a pending change count;
 * after that it compares change ids. A timer stops the service once every sync setting reports OK.
 */
public class OnBoardService extends Service {
    public static final long NOTIFY_INTERVAL = 2 * 1000;
    private static final String TAG = OnBoardService.class.getSimpleName();
    /**
     * Shared with OnBoardReceiver: this is the total of expected changes, and
     * serverUserCurrentCount rises by one per code-100 broadcast. Both are set together, with the
     * counter reset to 0 whenever a new total arrives.
     */
    public static long serverChangesCount = 0;
    public static long serverUserCurrentCount = 0;
    private Gson gson;
    private UserCurrentStateModel userCurrentState = null;
    private Thread syncThread;
    private int REQUEST_CODE = 1313;
    private int NOTIFICATION_ID = 1314;
    private UserCurrentStateDAO mCurrentStateDAO;
    private PreferenceHelper mPreferenceHelper;

    private Handler mHandler = new Handler();
    private Timer mTimer = null;

    // --------------------- Lifecycle ---------------------
    @Override
    public void onCreate() {
        super.onCreate();
        gson = new Gson();
        mPreferenceHelper = new PreferenceHelper(this);
        mCurrentStateDAO = new UserCurrentStateDAO(this, DbHelper.getInstance(this).getSQLiteDatabase());
        // Starts the completion poll as soon as the service exists, before any start command.
        timerAlert();
    }

    Timer timer;

    /**
     * Checks every 15 s, with the first check 15 s after start, on the Timer's own thread. The
     * null guard keeps repeated calls from stacking timers.
     */
    public final void timerAlert() {

        if (timer == null) {
            timer = new Timer();

            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    SettingsDAO mSettingsDAO = new SettingsDAO(getApplicationContext(), DbHelper.getInstance(getApplicationContext()).getSQLiteDatabase());
                    try {
                        SettingsModel modelFileSync = mSettingsDAO.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "FileSync");
                        SettingsModel modelCcSync = mSettingsDAO.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "CCSync");
                        SettingsModel modelAttachmentSync = mSettingsDAO.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "AttachmentSync");

                        // Onboarding counts as finished only when FileSync, CCSync and
                        // AttachmentSync all have status "OK", in any case. If a lookup throws,
                        // the error is caught and the next tick tries again.
                        if (modelFileSync.getStatus().equalsIgnoreCase("OK") && modelCcSync.getStatus().equalsIgnoreCase("OK") && modelAttachmentSync.getStatus().equalsIgnoreCase("OK")) {
                            // Cancelling and clearing the timer first stops further ticks. The
                            // flag set below makes later starts take the change-id path.
                            timer.cancel();
                            timer = null;
                            stopSelf();
                            mPreferenceHelper.addBoolean(AlsalixValues.Commons.IS_INITIALSYNC_DONE, true);
                        }

                    } catch (DAOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 15000, 15000);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Skipped when the receiver started the service. Otherwise it recomputes every workspace's
        // unread count from its items that are not 'Read' and have getByChange = 1. ifnull stores
        // 0 for a workspace with no such items instead of NULL. Example: 3 matching items give 3.
        if (!AlsalixValues.IS_SERVICE_STARTED_BY_RECEIVER) {
            try {
                String sql = "UPDATE " + WorkspaceDAO.TABLE_NAME + " SET " + WorkspaceDAO.UNREAD_COUNT + " = ifnull((SELECT count(*) as " + WorkspaceDAO.UNREAD_COUNT + " FROM " + WorkspaceItemDAO.TABLE_NAME + " where wsId = Workspace.wsId AND receiverStatus != 'Read' AND getByChange = 1 group by wsId),0)";
                Log.d(TAG, "run: sql " + sql);
                DbHelper.getInstance(getApplicationContext()).getSQLiteDatabase().execSQL(sql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // One sync thread per service instance; later start commands only log. The thread keeps
        // the DB and preference reads off the main thread.
        if (syncThread == null) {
            Log.d(TAG, "onStartCommand: syncThread null");
            syncThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: IS_INITIALSYNC_DONE " + mPreferenceHelper.getBoolean(AlsalixValues.Commons.IS_INITIALSYNC_DONE));
                    try {
                        if (mPreferenceHelper.getBoolean(AlsalixValues.Commons.IS_INITIALSYNC_DONE)) {
                            getUserCurrentStateWithOkHttp();
                        } else {
                            getUserChangeCountWithOkHttp();
                        }
                        // Runs after either branch without waiting for it, because both branches
                        // only enqueue their requests.
                        SyncFlowMethods.fetchUserDetailsWithOkHttp(App.getApp(), true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            syncThread.start();
        } else {
            Log.d(TAG, "onStartCommand: syncThread not null");
        }

        // The system does not recreate the service after killing it; sync resumes only on the next
        // explicit start.
        return Service.START_NOT_STICKY;
    }

    /**
     * Starts the other sync threads, then opens MainActivity. A service context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    private void goToMainActivity() {
        try {
            ServiceAccountByUserDAO serviceAccountByUserDAO = new ServiceAccountByUserDAO(getApplicationContext(), DbHelper.getInstance(getApplicationContext()).getSQLiteDatabase());
            SyncFlowMethods.startOtherThreads(getApplicationContext());
            Intent intHome = new Intent(getApplicationContext(), MainActivity.class);
            intHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intHome);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Log.d(TAG, "onDestroy: called");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Requests the server's change ids for the logged-in user, sending the session token as
     * "tokenId". The work happens in OkHttp's callback thread, so this method returns null and
     * reports through counters, progress events and sync calls.
     */
    private UserCurrentStateModel getUserCurrentStateWithOkHttp() {
        try {
            Request request = new Request.Builder().url(AlsalixValues.Web.UserCurrentMailStateService.SERVICE_URL + "/" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)).addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN)).build();
            SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    userCurrentState = null;
                    Log.d(TAG, "okhttp: getUserCurrentStateWithOkHttp error " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // This throw is outside the try below, so the file fetch in its finally runs
                    // only for successful responses.
                    if (!response.isSuccessful()) {
                        userCurrentState = null;
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    } else {
                        try {
                            long changeId = 0;
                            long wsChangeId = 0;
                            long dbchangeId = 0;
                            long dbwsChangeId = 0;
                            long uChanges = 0;

                            userCurrentState = gson.fromJson(response.body().charStream(), UserCurrentStateModel.class);
                            // If parsing yields null, every id stays 0, so the equality check
                            // below treats the state as in sync.
                            if (userCurrentState != null) {
                                changeId = userCurrentState.getChangeId();
                                wsChangeId = userCurrentState.getWsChangeId();
                                UserCurrentStateModel currentStateModel = (UserCurrentStateModel) mCurrentStateDAO.getFirstRowData();
                                dbchangeId = currentStateModel.getChangeId();
                                dbwsChangeId = currentStateModel.getWsChangeId();

                                // Only positive gaps count. Example: server 120/40 against local
                                // 100/45 gives 20 + 0 = 20.
                                if (changeId > dbchangeId) {
                                    uChanges = changeId - dbchangeId;
                                }
                                if (wsChangeId > dbwsChangeId) {
                                    uChanges = uChanges + (wsChangeId - dbwsChangeId);
                                }

                            }
                            serverChangesCount = uChanges;
                            serverUserCurrentCount = 0;

                            // Equal ids mean nothing to fetch. MainActivity opens only when the
                            // receiver did not start the service.
                            if (changeId == dbchangeId && wsChangeId == dbwsChangeId) {
                                if (!AlsalixValues.IS_SERVICE_STARTED_BY_RECEIVER) {
                                    goToMainActivity();
                                }

                            } else {
                                // Progress -1 is posted before both change fetches begin.
                                SyncFlowMethods.sendProgressUpdate(-1);
                                SyncFlowMethods.getNextChanges(OnBoardService.this, true, true);
                                SyncFlowMethods.getNextChanges(OnBoardService.this, false, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after normal handling and also after any parse or DB exception
                            // in the try.
                            SyncFlowMethods.fetchFilesWithOkHttp(getApplicationContext(), true);
                            response.close();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Volley form of the current-state check. All handling is in parseNetworkResponse on Volley's
     * worker thread, and the Listener is empty. The return value is whatever userCurrentState held
     * when the request was queued.
     */
    private UserCurrentStateModel getUserCurrentStateWithVolley() {

        try {
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, AlsalixValues.Web.UserCurrentMailStateService.SERVICE_URL + "/" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID), new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String respText) {

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                    return headers;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String respText = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        long changeId = 0;
                        long wsChangeId = 0;
                        long dbchangeId = 0;
                        long dbwsChangeId = 0;
                        long uChanges = 0;
                        // A blank body clears the state and skips the comparison, but the finally
                        // still fetches files.
                        if (respText.trim().length() > 0) {
                            userCurrentState = gson.fromJson(respText, UserCurrentStateModel.class);
                            if (userCurrentState != null) {
                                changeId = userCurrentState.getChangeId();
                                wsChangeId = userCurrentState.getWsChangeId();
                                UserCurrentStateModel currentStateModel = (UserCurrentStateModel) mCurrentStateDAO.getFirstRowData();
                                dbchangeId = currentStateModel.getChangeId();
                                dbwsChangeId = currentStateModel.getWsChangeId();

                                if (changeId > dbchangeId) {
                                    uChanges = changeId - dbchangeId;
                                }
                                if (wsChangeId > dbwsChangeId) {
                                    uChanges = uChanges + (wsChangeId - dbwsChangeId);
                                }

                            }
                            serverChangesCount = uChanges;
                            serverUserCurrentCount = 0;

                            if (changeId == dbchangeId && wsChangeId == dbwsChangeId) {
                                if (!AlsalixValues.IS_SERVICE_STARTED_BY_RECEIVER) {
                                    goToMainActivity();
                                }

                            } else {
                                SyncFlowMethods.getNextChanges(OnBoardService.this, true, true);
                                SyncFlowMethods.sendProgressUpdate(-1);
                                SyncFlowMethods.getNextChanges(OnBoardService.this, false, true);
                            }

                        } else {
                            userCurrentState = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        SyncFlowMethods.fetchFilesWithOkHttp(getApplicationContext(), true);
                    }

                    // Hands the response to StringRequest's own parsing so the listener receives
                    // the body.
                    return super.parseNetworkResponse(response);
                }
            };

            // 20 s = 20000 ms per attempt, with Volley's default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            App.getApp().addToRequestQueue(stringRequest, "UserCurrentStateWithVolley");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userCurrentState;
    }

    /**
     * Asks how many changes exist past the local ids. The URL is base/userId/changeId/wsChangeId,
     * for example .../u1/100/45. Nothing is sent when the network is unavailable.
     */
    private void getUserChangeCountWithOkHttp() {
        try {
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                UserCurrentStateModel cStateModel = mCurrentStateDAO.getFirstRowData();
                String URL = AlsalixValues.Web.GetUserGetCountService.SERVICE_URL + "/" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID) + "/" + cStateModel.getChangeId() + "/" + cStateModel.getWsChangeId();
                Request request = new Request.Builder().url(URL).addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN)).build();
                SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "okhttp: fetchUserDetailsWithOkHttp error " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful() && response.code() != 500) {
                            response.close();
                            throw new IOException("Unexpected code " + response);
                        } else {
                            // string() consumes the body, so it is read once here and reused.
                            String respText = response.body().string();
                            if (response.code() == 200) {
                                if (respText.trim().length() > 0) {
                                    // The body is the change count as a bare integer; a
                                    // non-numeric body throws NumberFormatException from
                                    // parseLong. A blank body changes nothing.
                                    serverChangesCount = Long.parseLong(respText.trim());
                                    serverUserCurrentCount = 0;
                                    // The total is set and the counter reset before the initial
                                    // flow starts, so its broadcasts count from 0.
                                    SyncFlowMethods.sendProgressUpdate(-2);
                                    SyncFlowMethods.startInitialFlowNew(getApplicationContext(), true);

                                }
                            } else if (response.code() == 500) {
                                if (respText.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                                    try {
                                        JSONObject resultJson = new JSONObject(respText);
                                        if (resultJson.getString(AlsalixValues.Web.ErrorResponses.STATUSCODE).equalsIgnoreCase("414")) {
                                            new SessionTokenExpiredAsyncTask(OnBoardService.this).execute();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Volley form of the change-count request. Its listener and error listener are both empty, so
     * all effects come from parseNetworkResponse.
     */
    private void getUserChangeCountWithVolley() {
        try {
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                UserCurrentStateModel cStateModel = mCurrentStateDAO.getFirstRowData();
                String URL = AlsalixValues.Web.GetUserGetCountService.SERVICE_URL + "/" + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID) + "/" + cStateModel.getChangeId() + "/" + cStateModel.getWsChangeId();
                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, URL, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String respText) {

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                        return headers;
                    }

                    @Override
                    protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                        try {
                            String respText = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            if (response.statusCode == 200) {
                                if (respText.trim().length() > 0) {
                                    serverChangesCount = Long.parseLong(respText);
                                    serverUserCurrentCount = 0;
                                    SyncFlowMethods.sendProgressUpdate(-2);
                                    SyncFlowMethods.startInitialFlowNew(getApplicationContext(), true);

                                }
                            } else if (response.statusCode == 500) {
                                // A 500 response whose JSON body has status code "414" is treated
                                // as an expired session, and the token-expired task is started.
                                if (respText.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                                    JSONObject resultJson = new JSONObject(respText);
                                    if (resultJson.getString(AlsalixValues.Web.ErrorResponses.STATUSCODE).equalsIgnoreCase("414")) {
                                        new SessionTokenExpiredAsyncTask(OnBoardService.this).execute();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any failure here, including a non-numeric count or malformed JSON,
                            // goes to Volley as a ParseError.
                            return com.android.volley.Response.error(new ParseError(e));
                        }

                        return super.parseNetworkResponse(response);
                    }


                };

                App.getApp().addToRequestQueue(stringRequest, "getUserChangeCountWithVolley");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
