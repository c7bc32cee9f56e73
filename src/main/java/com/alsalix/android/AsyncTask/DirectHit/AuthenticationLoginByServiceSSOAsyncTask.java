/*
 * Exchanges a Google single-sign-on authorization code for a login session on a background thread,
 * and opens the app's main screen when the exchange succeeds. doInBackground posts the code as a
 * form and reads the HTTP status and JSON body. It returns "OK" or "Error" and leaves any message
 * in errorText. On success it also stores the user id, name and session token in preferences and
 * keeps the whole response in the login table. onPostExecute then acts on the result: it starts
 * MainActivity, starts session renewal, or shows a toast.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AuthenticationLoginByServiceSSOAsyncTask
 *
 * This AuthenticationLoginByServiceSSOAsyncTask class is an Asynchronous task that make authentication
 * login requests in background.
 *
 */
public class AuthenticationLoginByServiceSSOAsyncTask extends AsyncTask<Void, Void, String> {

    private String TAG = AuthenticationLoginByServiceSSOAsyncTask.class.getSimpleName();
    private Context mContext;
    private String mAuthCode;
    private PreferenceHelper mPreferenceHelper;
    private AuthenticationLoginDAO mAuthenticationLoginDAO;

    /**
     * Set by doInBackground and read by onPostExecute, which AsyncTask runs after doInBackground
     * returns. It stays empty when a failure path sets no message.
     */
    String errorText = "";

    /**
     * The context must be an Activity, because onPostExecute casts it to finish the screen after a
     * successful login. Preferences are opened here on the caller's thread, while the DAO is
     * created later in the worker.
     */
    public AuthenticationLoginByServiceSSOAsyncTask(Context context, String authCode) {
        mContext = context;
        mPreferenceHelper = new PreferenceHelper(mContext);
        mAuthCode = authCode;
    }

    @Override
    protected String doInBackground(Void... params) {
        // returnValue starts as "Error", so every path that never reaches the final user check
        // reports failure, including each caught exception. Only a successful save and user check
        // below set "OK".
        String result = "", returnValue = "Error";
        // Create Http Client to make Http Requests
        HttpClient authAccountClient = new DefaultHttpClient();
        try {
            // Create DAO for performing database operations
            mAuthenticationLoginDAO = new AuthenticationLoginDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());

            HttpContext localContext = new BasicHttpContext();
            // URL to Post to
            HttpPost httpPostAuthAccount = new HttpPost(AlsalixValues.Web.AuthenticationLoginByServiceService.SERVICE_URL);

            // Add parameters
            List<NameValuePair> authAccountParams = new ArrayList<NameValuePair>();
            // The service name and app type are fixed, so only the authorization code changes
            // between calls.
            authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationLoginByServiceService.SERVICE, "gmail"));
            authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationLoginByServiceService.CODE, mAuthCode));
            authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationLoginByServiceService.APPTYPE, "web"));

            httpPostAuthAccount.setEntity(new UrlEncodedFormEntity(authAccountParams));

            // Execute Request
            HttpResponse uploadCreateFolderResponse = authAccountClient.execute(httpPostAuthAccount, localContext);
            // There are three outcomes. A 200 reads the body for the success path. A 404 is
            // flagged without reading the body. Any other status reads the body so that its JSON
            // error fields can supply the message.
            if (uploadCreateFolderResponse.getStatusLine().getStatusCode() == 200) {
                // Read response to string, if the request is succeed
                HttpEntity entity = uploadCreateFolderResponse.getEntity();
                result = EntityUtils.toString(entity);
            } else if (uploadCreateFolderResponse.getStatusLine().getStatusCode() == 404) {
                returnValue = "Error404";
            } else {
                // Read response to string, if the request is error
                HttpEntity entity = uploadCreateFolderResponse.getEntity();
                result = EntityUtils.toString(entity);
                returnValue = "Error";

            }
            // A 404 gets a fixed connection message and its body is never parsed.
            if (returnValue.equalsIgnoreCase("Error404")) {
                errorText = "Can't connect to server,please try again later";
                returnValue = "Error";
            } else {
                if (result != null) {
                    try {
                        // An empty or non-JSON body makes this constructor throw JSONException.
                        // That exception is printed and leaves "Error" with whatever message was
                        // already set.
                        JSONObject obj = new JSONObject(result);
                        // A body that carries a status code field counts as an error even under
                        // HTTP 200. Code 414 maps to the marker that onPostExecute turns into
                        // session renewal; otherwise the response text becomes the message.
                        if (obj.has(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                            if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                                errorText = "SocketConnectionExpired";
                                returnValue = "Error";
                            } else if (obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT) != null) {
                                errorText = obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT);
                                returnValue = "Error";
                            } else {
                                returnValue = "Error";
                            }

                        } else if (uploadCreateFolderResponse.getStatusLine().getStatusCode() == 200) {
                            Gson gson = new Gson();
                            AuthenticationLoginModel model = gson.fromJson(result, AuthenticationLoginModel.class);
                            // These preference keys are written before the database step, so they
                            // remain set even if the DAO later throws and the result stays
                            // "Error".
                            mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, model.getUserId());
                            mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERNAME, model.getUserName());
                            mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, model.getSessionToken());
                            // If the login table already has rows they are updated without a key;
                            // otherwise a new row is created. Either way the raw JSON response is
                            // stored on the model first.
                            if (mAuthenticationLoginDAO.isNotEmpty()) {
                                model.setJsonResponseString(result);
                                mAuthenticationLoginDAO.updateWithNoKey(model);
                            } else {
                                model.setJsonResponseString(result);
                                mAuthenticationLoginDAO.create(model);
                            }
                            // The final result comes from SyncFlowMethods.userExistCheck, not only
                            // from the save above.
                            boolean saved = SyncFlowMethods.userExistCheck(mContext);
                            if (saved) {
                                returnValue = "OK";
                            } else {
                                returnValue = "Error";
                            }
                        }
                    } catch (DAOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorText = "Can't connect to server,please try again later";
                    }

                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            errorText = "Can't connect to server,please try again later";
        } finally {
            // Runs in finally, so the client's connections are released on every path, including
            // exceptions.
            authAccountClient.getConnectionManager().shutdown();
        }
        return returnValue;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d(TAG, "onPostExecute: result ");
        Intent startIntent;
        // The worker only ever returns "OK" or "Error", so result is never null here.
        if (result.equalsIgnoreCase("OK")) {
            // The flag is written only on success, so a failed attempt leaves any earlier value as
            // it was.
            mPreferenceHelper.addBoolean("ISLoggedInByGoogleSSO", true);
            // Push registration starts only with a network available; the switch to MainActivity
            // happens either way.
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                Log.d(TAG, "onPostExecute: inside if PushNotificationRegisterAsyncTask");
                new PushNotificationRegisterAsyncTask(mContext).execute();
            }
            startIntent = new Intent(mContext, MainActivity.class);
            mContext.startActivity(startIntent);
            ((Activity) mContext).finish();
        } else {
            // The progress dialog is closed only on this failure path.
            Methods.closeProgressDialog();
            // Matches the marker set for a 414 status code; in that case session renewal runs and
            // no toast is shown.
            if (errorText.equalsIgnoreCase("SocketConnectionExpired")) {
                new SessionTokenExpiredAsyncTask(mContext).execute();
            } else {
                Methods.longToast(errorText, mContext);
            }

        }
    }
}
