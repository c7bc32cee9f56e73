/*
 * Asks the server whether the current user is frozen and, when it says yes, stops freeze-status
 * handling in SyncFlowMethods. It POSTs the stored user id as a form field, sends the stored
 * session token in a "tokenId" header, and reads the reply body as a boolean. Any other outcome
 * counts as not frozen.
 */
package com.alsalix.android.AsyncTask.New;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alsalix.android.DAO.AuthenticationLoginDAO;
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

public class UserFreezedStatusAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private PreferenceHelper mPreferenceHelper;
    private Context mContext;

    public UserFreezedStatusAsyncTask(Context context) {
        this.mContext = context;
        this.mPreferenceHelper = new PreferenceHelper(context);
    }

    /**
     * Returns true only when the network is available, the status is 200 and the body equals
     * "true" ignoring case. For example, a 200 with body "TRUE" gives true, while a 200 with
     * "false", a 500, or an IOException all give false.
     */
    @Override
    protected Boolean doInBackground(Void... params) {

        Log.d("droid", "xxxxxxxxxxxxxxxxxxxxx UserFreezedStatusAsyncTask called");

        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

            // A new client is built per call, and the finally block shuts its connection manager
            // down on every path, including the early returns inside the try.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpContext localContext = new BasicHttpContext();
                HttpPost currentMailStateReq = new HttpPost(AlsalixValues.Web.UserFreezeStatusService.SERVICE_URL);
                currentMailStateReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                List<NameValuePair> listParams = new ArrayList<>();
                listParams.add(new BasicNameValuePair(AlsalixValues.Web.UserFreezeService.USERID, mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)));
                currentMailStateReq.setEntity(new UrlEncodedFormEntity(listParams));
                // The call blocks, which is why it sits in doInBackground off the main thread.
                HttpResponse resp = httpClient.execute(currentMailStateReq, localContext);

                Log.d("droid", "xxxxxxxxxxxxxxxxxxxxx UserFreezedStatusAsyncTask resp ::: " + resp.getStatusLine().getStatusCode());

                if (resp.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = resp.getEntity();
                    // EntityUtils.toString consumes the whole body, and it is compared as plain
                    // text rather than parsed.
                    if (EntityUtils.toString(entity).equalsIgnoreCase("true")) {
                        return true;
                    } else {
                        return false;
                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Reached when offline, on a non-200 status, or after any caught exception, so failures
        // look the same as "not frozen".
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        Log.d("droid", "xxxxxxxxxxxxxxxxxxxxx UserFreezedStatusAsyncTask aBoolean ::: " + aBoolean);

        // The value is never null, because doInBackground returns a boolean on every path, so
        // unboxing here is sound.
        if (aBoolean) {

            // Only a confirmed true from the server reaches this call, and a false result does
            // nothing.
            SyncFlowMethods.stopFreezeStatus();
        }

    }
}
