/*
 * Replaces the people of a workspace by POSTing a caller-supplied JSON user list to the
 * update-people service, with the workspace id as the last path segment and the login session
 * token as a header. doInBackground returns the server body, the marker "Error404" for a 404, or
 * an empty string if the request threw. onPostExecute closes the progress dialog, then shows a
 * toast for a 404 or a JSON error, or starts the token-renewal task for status code 414. For a
 * workspace JSON body it saves the data to the local database and calls back the fragment when the
 * caller is "Workspace" or "Contacts".
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Interfaces.FragmentCallback;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.Model.WorkspaceUpdatePeopleModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkspaceUpdatePeopleAsyncTask extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private PreferenceHelper mPreferenceHelper;
    private WorkspaceUpdatePeopleModel mWorkspaceUpdateModel;
    private String mWorkspaceId;
    private WorkspaceDAO mWorkspaceDAO;
    private ArrayList<String> mKeywordList;
    private Gson gson;
    private OperationQueueDAO mOperationQueueDAO;
    private OperationQueueModel mOperationQueueModel;
    private String activityFrom;
    private String usersList;
    FragmentCallback mFragmentCallback;

    /**
     * usersList must already be a JSON string because it is sent unchanged as the request body;
     * from decides whether the fragment callback fires, and fragmentCallback may be null.
     */
    public WorkspaceUpdatePeopleAsyncTask(Context context, String wsid, String usersList, String from,
                                          FragmentCallback fragmentCallback) {
        mContext = context;
        mWorkspaceId = wsid;
        activityFrom = from;
        mPreferenceHelper = new PreferenceHelper(mContext);
        this.usersList = usersList;
        mWorkspaceDAO = new WorkspaceDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
        mFragmentCallback = fragmentCallback;

    }

    @Override
    protected String doInBackground(Void... params) {
        String respText = "";
        HttpClient httpClient = new DefaultHttpClient();
        try {

            new BasicHttpContext();

            HttpPost httpPostReq = new HttpPost(AlsalixValues.Web.WorkspaceUpdatePeopleService.SERVICE_URL + "/" + mWorkspaceId);

            //Header
            httpPostReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

            //Post entity
            StringEntity se = new StringEntity(usersList);
            // The JSON content type is set explicitly because StringEntity defaults to plain text.
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            httpPostReq.setEntity(se);


            HttpResponse resp = httpClient.execute(httpPostReq);

            // Only a 404 becomes the fixed marker; every other status keeps its body so
            // onPostExecute can read the JSON error fields.
            if (resp.getStatusLine().getStatusCode() == 200) {
                // OK
                HttpEntity entity = resp.getEntity();
                respText = EntityUtils.toString(entity);

            } else if (resp.getStatusLine().getStatusCode() == 404) {
                // Page Not found
                respText = "Error404";
            } else {
                // Other status codes
                HttpEntity entity = resp.getEntity();
                respText = EntityUtils.toString(entity);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            //Intentionally left blank
        } finally {
            // Runs whether or not execute threw, releasing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        return respText;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is closed before any checks, so it goes away on every outcome, including an
        // empty result.
        Methods.closeProgressDialog();
        gson = new Gson();
        // An empty result, from a thrown request or an empty body, ends here with no toast and no
        // callback.
        if (result != null && result.trim().length() > 0) {
            try {

                if (result.equalsIgnoreCase("Error404")) {

                    Methods.longToast(mContext.getResources().getString(R.string.err_can_t_connect_to_server_please_try_again_later), mContext);
                } else if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                    // A body containing the status-code key is parsed as an error object, and a
                    // status of 414 marks an expired session token.
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                        new SessionTokenExpiredAsyncTask(mContext).execute();
                    } else {
                        Methods.longToast(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT), mContext);
                    }
                } else if (String.valueOf(result.charAt(0)).equalsIgnoreCase("{")
                        || String.valueOf(result.charAt(0)).equalsIgnoreCase("[")) {

                    // Mapping the body to WorkspaceModel comes before saving; if the mapping
                    // throws, the generic catch ends the method with nothing saved and no
                    // callback.
                    WorkspaceModel myClass = gson.fromJson(result, WorkspaceModel.class);
                    if (myClass != null) {
                        // The raw response string, not the mapped object, is what gets saved.
                        SyncFlowMethods.saveWorkspaceToDB(result, mContext, false);
                    }

                    // The comparison ignores case, so "workspace" also matches; other sources get
                    // no callback even after a successful save.
                    if (activityFrom.equalsIgnoreCase("Workspace") ||
                            activityFrom.equalsIgnoreCase("Contacts")) {
                        // 1 is the only value this task ever passes to onTaskDone.
                        returnResultToUi(1);
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                //Intentionally left blank
            }
        }


    }

    /**
     * Skips the call when no callback was given.
     */
    private void returnResultToUi(int result) {
        if (mFragmentCallback != null)
            mFragmentCallback.onTaskDone(result);
    }
}
