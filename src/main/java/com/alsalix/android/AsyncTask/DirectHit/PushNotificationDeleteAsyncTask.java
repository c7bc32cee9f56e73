/*
 * Unregisters this device from push notifications and then restarts the app at the login screen.
 * The constructor captures the session token. doInBackground sends that token as a tokenId header
 * on a GET to the unregister URL, with the device id as the last path segment. onPostExecute
 * ignores the reply, schedules LoginSelectorActivity through AlarmManager and ends the process.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.alsalix.android.Activity.Login.LoginSelectorActivity;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class PushNotificationDeleteAsyncTask extends
		AsyncTask<Void, Void, String> {

	private static final String TAG = PushNotificationDeleteAsyncTask.class.getSimpleName();
	private Context mContext;
	private PreferenceHelper mPreferenceHelper;
	// Read when the task is made: the callers clear the stored session right after starting it.
	private String mTokenId;

	public PushNotificationDeleteAsyncTask(Context c) {
		mContext = c;
		mPreferenceHelper = new PreferenceHelper(
				c);
		mTokenId = mPreferenceHelper
				.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);
	}

	@Override
	protected String doInBackground(Void... params) {
		String respText = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpContext localContext = new BasicHttpContext();
			// For example, a device id of abc gives SERVICE_URL + "/abc"; the id is appended as it
			// stands.
			HttpGet req = new HttpGet(
					AlsalixValues.Web.PushNotificationUnregister.SERVICE_URL
							+ "/"
							+ Methods
									.getDeviceUniqueID(mContext));

			req.addHeader(
					"tokenId",
					mTokenId);

			HttpResponse resp = httpClient.execute(
					req, localContext);
			// The body is read only for 200 and 500, but onPostExecute never uses it. The restart
			// therefore follows a good reply, any other status and any exception alike.
			if (resp
					.getStatusLine()
					.getStatusCode() == 200) {
				HttpEntity entity = resp
						.getEntity();
				respText = EntityUtils
						.toString(entity);
			} else if (resp
					.getStatusLine()
					.getStatusCode() == 500) {
				HttpEntity entity = resp
						.getEntity();

				respText = EntityUtils
						.toString(entity);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return respText;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG, "onPostExecute: PushNotificationDeleteAsyncTask called");
		Intent mStartActivity = new Intent(
				mContext,
				LoginSelectorActivity.class);
		// NEW_TASK lets the activity start from a context that is not an activity. CLEAR_TASK
		// together with it drops every existing activity, so the login screen becomes the only
		// one.
		mStartActivity
				.addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// FLAG_CANCEL_CURRENT cancels an earlier pending intent with this request code, so
		// repeated logouts leave a single scheduled restart.
		int mPendingIntentId = 123456;
		PendingIntent mPendingIntent = PendingIntent
				.getActivity(
						mContext,
						mPendingIntentId,
						mStartActivity,
						PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) (mContext)
				.getSystemService(Context.ALARM_SERVICE);
		// The RTC alarm fires 100 ms from now. It must be registered before System.exit ends the
		// process and this task with it, because the alarm is what brings the login screen back
		// up.
		mgr.set(
				AlarmManager.RTC,
				System.currentTimeMillis() + 100,
				mPendingIntent);
		System.exit(0);
	}
}
