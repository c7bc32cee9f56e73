/*
 * Uploads a workspace image to the server as a JPEG multipart POST and reports the outcome to an
 * optional UploadObserver. The image path comes from the constructor argument when it is
 * non-blank, otherwise from the "WorkspaceImage" preference. doInBackground turns the server reply
 * into a string, replacing a 404 with the marker "Error404". onPostExecute sorts that string into
 * a 404 notice, a JSON error carrying a status code, or a workspace JSON body that is saved to the
 * local database. The observer must be set with setObserver before execute to hear the result, and
 * the image preference is reset after any non-empty reply.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Interfaces.UploadObserver;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkspaceAddImageAsyncTask extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private PreferenceHelper mPreferenceHelper;
    private WorkspaceModel mWorkspaceModel;
    private WorkspaceDAO mWorkspaceDAO;
    private String mWsId;
    private String mImgPath;
    private String imgUrlPath;
    /**
     * Set on the worker thread by any caught exception and read in onPostExecute, which AsyncTask
     * runs only after doInBackground has returned.
     */
    private boolean mUploadFailed;
    /**
     * Package-visible and may stay null; updateObserver skips the callback while it is null.
     */
    UploadObserver observer;

    public UploadObserver getObserver() {
        return observer;
    }

    public void setObserver(UploadObserver observer) {
        this.observer = observer;
    }

    /**
     * Without an image path, this form makes doInBackground read the image path from the
     * "WorkspaceImage" preference.
     */
    public WorkspaceAddImageAsyncTask(Context context, String wsId) {
        mContext = context;
        mPreferenceHelper = new PreferenceHelper(context);
        mWorkspaceDAO = new WorkspaceDAO(context, DbHelper.getInstance(context).getSQLiteDatabase());
        mWorkspaceModel = new WorkspaceModel();
        mWsId = wsId;
    }

    /**
     * imgPathToBundle takes precedence over the stored preference path when it is non-blank after
     * trimming.
     */
    public WorkspaceAddImageAsyncTask(Context context, String wsId, String imgPathToBundle) {
        mContext = context;
        mPreferenceHelper = new PreferenceHelper(context);
        mWorkspaceDAO = new WorkspaceDAO(context, DbHelper.getInstance(context).getSQLiteDatabase());
        mWorkspaceModel = new WorkspaceModel();
        mWsId = wsId;
        imgUrlPath = imgPathToBundle;
    }

    @Override
    protected String doInBackground(Void... params) {
        String respText = "";
        HttpClient httpClient = null;
        try {

            Bitmap bitmap;
            // A path of only spaces counts as absent, so the preference path is used instead.
            if (imgUrlPath != null && imgUrlPath.trim().length() > 0) {
                bitmap = Methods.decodeFile(imgUrlPath);
            } else {
                bitmap = Methods.decodeFile(mPreferenceHelper.getString("WorkspaceImage"));
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // When decoding yields no bitmap, no request is made and respText stays empty with
            // mUploadFailed unset, so onPostExecute neither notifies the observer nor clears the
            // preference.
            if (bos != null && bitmap != null) {
                // Quality 100 is the maximum JPEG quality, and the whole encoded image is held in
                // memory as a byte array before upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] data = bos.toByteArray();

                httpClient = new DefaultHttpClient();


                new BasicHttpContext();

                // The workspace id travels in the query string rather than in the multipart body.
                HttpPost httpPostReq = new HttpPost(AlsalixValues.Web.WorkspaceAddImageService.SERVICE_URL + "?" +
                        AlsalixValues.Web.WorkspaceAddImageService.WSID + "=" + mWsId);
                // The session token saved at login authenticates the request; an expired token
                // comes back as an error body with status code 414, which onPostExecute handles.
                httpPostReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));


                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                entity.addPart(AlsalixValues.Web.WorkspaceAddImageService.MULTIPART_FILE,
                        new ByteArrayBody(data, "image/jpeg"));


                httpPostReq.setEntity(entity);


                HttpResponse resp = httpClient.execute(httpPostReq);

                if (resp.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entityResp = resp.getEntity();
                    respText = EntityUtils.toString(entityResp);
                } else if (resp.getStatusLine().getStatusCode() == 404) {
                    // Only a 404 is replaced by the fixed marker; every other status keeps the
                    // server body so its JSON error fields can be parsed later.
                    respText = "Error404";
                } else {
                    HttpEntity entityResp = resp.getEntity();
                    respText = EntityUtils.toString(entityResp);
                }


            }
        } catch (UnsupportedEncodingException e) {
            mUploadFailed = true;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            mUploadFailed = true;
            e.printStackTrace();
        } catch (IOException e) {
            mUploadFailed = true;
            e.printStackTrace();
        } catch (Exception e) {
            mUploadFailed = true;
        } finally {
            if (httpClient != null) {
                // Shutting down the connection manager releases this one-off client's connections
                // on success and failure alike.
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Any failure leaves respText empty; onPostExecute reports a failed upload to the observer.
        return respText;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // This check runs before the body checks; after a failure the result is empty, so this is
        // the only notification in that case.
        if (mUploadFailed) {
            updateObserver(false, "Error");
        }

        // An empty result without the failure flag, as when no bitmap was decoded, falls through
        // with no observer call.
        if (result != null && result.trim().length() > 0) {
            try {

                if (result.equalsIgnoreCase("Error404")) {

                    Methods.longToast(mContext.getResources().getString(R.string.err_can_t_connect_to_server_please_try_again_later), mContext);
                    updateObserver(false,
                            App.getApp().getString(R.string.err_can_t_connect_to_server_please_try_again_later));
                } else if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                    // Any body containing the status-code key is treated as an error object; 414
                    // means the session token expired, so the observer is told first and then the
                    // token-renewal task starts.
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                        updateObserver(false, "Error");
                        new SessionTokenExpiredAsyncTask(mContext).execute();
                    } else {
                        updateObserver(false, "Error");
                        Methods.longToast(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT), mContext);
                    }
                } else if (String.valueOf(result.charAt(0)).equalsIgnoreCase("{")
                        || String.valueOf(result.charAt(0)).equalsIgnoreCase("[")) {
                    // A body beginning with { or [ is taken as workspace data; a body matching
                    // none of the three branches is ignored without notifying the observer.
                    SyncFlowMethods.saveWorkspaceToDB(result, mContext, false);
                    updateObserver(true, "Success");
                }

            } catch (JSONException e) {
                // Malformed JSON in an error body lands here, so the observer still hears a
                // failure.
                updateObserver(false, "Error");
                e.printStackTrace();
            } catch (Exception e) {
                updateObserver(false, "Error");
            }
            //Clearing the preference key for workspace image
            mPreferenceHelper.addString("WorkspaceImage", "");

        }
    }

    /**
     * A single null check here lets every result path report without testing the observer itself.
     */
    private void updateObserver(boolean status, String message) {
        if (observer != null) {
            observer.OnUploadResult(status, message);
        }
    }
}
