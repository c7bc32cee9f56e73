/*
 * Bottom sheet that renames a workspace: it shows the current name from the local database for the
 * "WSID" argument, and on OK posts the new name together with the session token in the background.
 * onPostExecute closes the progress dialog first and then handles the result string in one of
 * three ways. A connection failure marker shows a toast. A server error JSON starts a session
 * refresh for status 414 and otherwise shows the server's text. A workspace JSON is saved locally,
 * reported to the optional callback, and closes the sheet.
 */
package com.alsalix.android.Fragments.Workspace;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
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

public class UpdateWorkspaceNameBottomSheet extends BottomSheetDialogFragment{
    TextView btnOk;
    EditText workspaceName;
    View convertView;
    /**
     * Optional listener that gets the new name after success; it is null when the no-argument
     * constructor is used.
     */
    FragmentConnect callback;
    private PreferenceHelper mPreferenceHelper;

    private WorkspaceDAO mWorkspaceDAO;
    private WorkspaceModel mWorkspaceModel;
    String mWSID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_edit_workspace_name, null);

        initialize(convertView);
        return convertView;

    }

    /**
     * The framework uses this constructor when it recreates the fragment, and then the callback
     * stays null.
     */
    public UpdateWorkspaceNameBottomSheet() {
    }

    public UpdateWorkspaceNameBottomSheet(FragmentConnect callback) {
        this.callback=callback;
    }

    private void initialize(View view){
        btnOk = (TextView) view.findViewById(R.id.btnOk);
        workspaceName = (EditText) view.findViewById(R.id.edtWorkspaceName);
        mPreferenceHelper = new PreferenceHelper(getActivity());

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and no request is sent.
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    Methods.showProgressDialog(getActivity(), false);
                    // The name is trimmed, so "  Team  " is sent as "Team"; an empty name is not
                    // blocked here.
                    new WorkspaceNameRenameAsyncTask(getActivity(), mWSID, workspaceName.getText().toString().trim())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), getActivity());
                }
            }
        });
        // Needs arguments to be set; a missing "WSID" becomes an empty string.
        mWSID = getArguments().getString("WSID", "");
        mWorkspaceModel = new WorkspaceModel();

        mWorkspaceDAO = new WorkspaceDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
        try{
            // Any failure, including no matching row (getName on null), is swallowed, and the
            // field then stays empty.
            mWorkspaceModel = mWorkspaceDAO.findFirstByField(WorkspaceDAO.WSID,mWSID);

            workspaceName.setText(mWorkspaceModel.getName());
        }catch (Exception e){

        }
    }

    /**
     * Inner, non-static class, so it can use the sheet's mPreferenceHelper, callback and dismiss.
     */
    private class WorkspaceNameRenameAsyncTask extends AsyncTask<Void, Void, String> {
        private Context mContext;
        private String mWsId;
        private String mNewName;

        public WorkspaceNameRenameAsyncTask(Context context, String wsId, String newName) {
            mContext = context;
            mWsId = wsId;
            mNewName = newName;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays empty on encoding or protocol errors; onPostExecute then only closes the
            // progress dialog. Connection failures return the "Error404" marker.
            String respText = "";
            // A new client is made for each request and shut down in finally, whatever the
            // outcome.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpContext localContext = new BasicHttpContext();
                HttpPost httpPostReq = new HttpPost(
                        AlsalixValues.Web.WorkspaceNameRenameService.SERVICE_URL);

                //set headers
                httpPostReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

                //set params
                List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
                loginParams.add(new BasicNameValuePair(AlsalixValues.Web.WorkspaceNameRenameService.NEW_NAME, mNewName));
                loginParams.add(new BasicNameValuePair(AlsalixValues.Web.WorkspaceNameRenameService.WSID, mWsId));

                // Sends the new name and workspace id as a UTF-8 form body.
                httpPostReq.setEntity(new UrlEncodedFormEntity(loginParams, "UTF-8"));
                HttpResponse resp = httpClient.execute(httpPostReq, localContext);

                // Both 200 and any other non-404 status return the body, so the server's error
                // JSON also reaches onPostExecute; only 404 becomes the marker.
                if (resp.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = resp.getEntity();
                    respText = EntityUtils.toString(entity);
                } else if (resp.getStatusLine().getStatusCode() == 404) {
                    respText = "Error404";
                } else {
                    HttpEntity entity = resp.getEntity();
                    respText = EntityUtils.toString(entity);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Network I/O failures map to the same marker as a 404, so the user sees the
                // cannot-connect toast.
                respText = "Error404";
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return respText;
        }

        @Override
        protected void onPostExecute(String result) {
            Methods.closeProgressDialog();
            // An empty result only closes the dialog.
            if (result != null && result.trim().length() > 0) {
                try {
                    if (result.equalsIgnoreCase("Error404")) {
                        Methods.longToast(mContext.getResources()
                                .getString(R.string.err_can_t_connect_to_server_please_try_again_later), mContext);
                    } else if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                        JSONObject obj = new JSONObject(result);
                        // 414: session token expired
                        if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                            new SessionTokenExpiredAsyncTask(mContext)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Methods.longToast(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT), mContext);
                        }
                    } else if (String.valueOf(result.charAt(0)).equalsIgnoreCase("{")
                            || String.valueOf(result.charAt(0)).equalsIgnoreCase("[")) {
                        Gson gson = new Gson();
                        WorkspaceModel myClass = gson.fromJson(result, WorkspaceModel.class);
                        try {
                            // Any exception from here on skips the callback, dismiss and toast, so
                            // the sheet stays open without a message.
                            SyncFlowMethods.saveWorkspaceToDB(result, mContext, false);
                            if(callback!=null)
                            {
                                // The callback gets the name parsed from the server's reply, not
                                // the text typed in the field.
                                callback.callBack(myClass.getName(), 0);

                            }
                            // The toast uses mContext, the activity, so it still shows after the
                            // sheet is dismissed.
                            dismiss();
                            Methods.longToast("Workspace name updated successfully", mContext);
                        } catch (Exception ex) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

        }
    }
}
