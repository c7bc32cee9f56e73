/*
 * Sends a form-encoded POST asking the server to read the items of a workspace, identifying the
 * user by the id and session token saved at login. doInBackground builds and executes the request,
 * then shuts the client down. No onPostExecute is defined and the response object is not kept, so
 * the task's result is the empty string it starts with.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.content.Context;
import android.os.AsyncTask;

import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class WorkspaceItemReadAsyncTask extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String mWsId;
    private String mUserId;
    private PreferenceHelper mPreferenceHelper;

    /**
     * Only the workspace id comes from the caller; the user id and the token are read from
     * preferences when the task runs, so they reflect the login state at that moment.
     */
    public WorkspaceItemReadAsyncTask(Context c, String wsId) {
        mContext = c;
        mPreferenceHelper = new PreferenceHelper(c);
        this.mWsId = wsId;
    }

    @Override
    protected String doInBackground(Void... params) {
        String respText = "";
        HttpClient httpClient = new DefaultHttpClient();
        try {

            HttpContext localContext = new BasicHttpContext();

            HttpPost httpPostLogin = new HttpPost(AlsalixValues.Web.WorkspaceItemReadService.SERVICE_URL);

            //Adding  headers
            httpPostLogin.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

            httpPostLogin.getParams();


            //Adding post params
            List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
            // The form carries two fields under the service's parameter names: the workspace id
            // and the stored user id.
            loginParams.add(new BasicNameValuePair(AlsalixValues.Web.WorkspaceItemReadService.WSID, mWsId));
            loginParams.add(new BasicNameValuePair(AlsalixValues.Web.WorkspaceItemReadService.USERID, mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)));


            httpPostLogin.setEntity(new UrlEncodedFormEntity(loginParams));


            // The returned response is not assigned, and there is no status check, so every
            // outcome ends the same way.
            httpClient.execute(httpPostLogin, localContext);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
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

}
