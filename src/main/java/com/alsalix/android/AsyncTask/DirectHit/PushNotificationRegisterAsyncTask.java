/*
 * Registers this device's push-notification handle with the server for the logged-in user.
 * doInBackground posts a form holding the device id, the platform name "Gcm", the handle stored
 * under the preference key mok_reg_id and the stored user id. The stored session token goes in a
 * tokenId header. There is no onPostExecute, so the reply is only written to the log and the
 * returned result is dropped.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alsalix.android.DAO.AuthenticationLoginDAO;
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

public class PushNotificationRegisterAsyncTask extends AsyncTask<Void, Void, String> {

	private Context mContext;
	private PreferenceHelper mPreferenceHelper;
	/**
	 * The log tag is taken from the class name, so a rename keeps the tag in step.
	 */
	private String TAG = PushNotificationRegisterAsyncTask.class.getSimpleName();

	public PushNotificationRegisterAsyncTask(Context c) {
		mContext = c;
		mPreferenceHelper = new PreferenceHelper(c);
	}

	@Override
	protected String doInBackground(Void... params) {
		Log.d(TAG, "doInBackground:");
		String respText = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPostLogin = new HttpPost(AlsalixValues.Web.PushNotificationRegister.SERVICE_URL);

			// The token, handle and user id are all read from preferences while the request is
			// built. The request therefore carries whatever is stored when the task runs in the
			// background, not when it was created.
			httpPostLogin.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
			httpPostLogin.getParams();
			List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
			loginParams.add(new BasicNameValuePair(AlsalixValues.Web.PushNotificationRegister.DEVICEID, Methods.getDeviceUniqueID(mContext)));
			loginParams.add(new BasicNameValuePair(AlsalixValues.Web.PushNotificationRegister.ENOTIFICATIONPLATFORM, "Gcm"));
			loginParams.add(new BasicNameValuePair(AlsalixValues.Web.PushNotificationRegister.PNSHANDLE, mPreferenceHelper.getString("mok_reg_id")));
			loginParams.add(new BasicNameValuePair(AlsalixValues.Web.PushNotificationRegister.USERID, mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)));
			httpPostLogin.setEntity(new UrlEncodedFormEntity(loginParams));

			HttpResponse resp = httpClient.execute(httpPostLogin, localContext);
			// Bodies of 200 and 500 replies are logged. Any other status leaves respText empty and
			// logs nothing.
			if (resp.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = resp.getEntity();
				respText = EntityUtils.toString(entity);
				Log.d(TAG, "doInBackground: send GCM to service " + respText);
			} else if (resp.getStatusLine().getStatusCode() == 500) {
				HttpEntity entity = resp.getEntity();

				respText = EntityUtils.toString(entity);
				Log.d(TAG, "doInBackground: send GCM to service " + respText);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Unlike the forgot-password and unregister tasks, this task prints a stack trace for
			// every exception, not only the I/O ones.
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return respText;
	}
}
