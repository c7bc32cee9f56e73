/*
 * Changes the logged-in user's password and, if the server accepts it, logs the user out and
 * restarts the app at the login screen. doInBackground posts the stored user id with the new and
 * old passwords, authorised by the stored session token. It turns the reply into a string, or into
 * the Error404 marker for a 404. onPostExecute shows the server's error text, a failure toast or
 * runs the success path. That path unregisters push notifications when online, disconnects both
 * web sockets, resets the sync counters and clears the login table and preferences. It then
 * schedules the restart before the process ends.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alsalix.android.Activity.Login.LoginSelectorActivity;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AsyncTask.New.WebSocketClass;
import com.alsalix.android.AsyncTask.New.WebSocketWSClass;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.R;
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

public class UserChangePasswordAsyncTask extends AsyncTask<Void, Void, String> {

	private Context mContext;
	/**
	 * Built in doInBackground and used in onPostExecute. It is assigned before the request is
	 * sent, so it is already set whenever a 200 body reaches the logout path.
	 */
	private AuthenticationLoginDAO mLoginDAO;
	private AuthenticationLoginModel mLoginModel;
	private PreferenceHelper mPreferenceHelper;
	private String mOldPass, mNewPass;

	public UserChangePasswordAsyncTask(Context c, String oldpass, String newPass) {
		mContext = c;
		mPreferenceHelper = new PreferenceHelper(mContext);
		mOldPass = oldpass;
		mNewPass = newPass;
	}

	@Override
	protected String doInBackground(Void... params) {
		String respText = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			mLoginDAO = new AuthenticationLoginDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
			mLoginModel = new AuthenticationLoginModel();

			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPostAuthAccount = new HttpPost(AlsalixValues.Web.UserChangePasswordService.SERVICE_URL);
			// The token and user id are read here, when the task runs, and not in the constructor.
			httpPostAuthAccount.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
			List<NameValuePair> authAccountParams = new ArrayList<NameValuePair>();
			authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.UserChangePasswordService.USERID, mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)));
			authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.UserChangePasswordService.NEW_PASSWORD, mNewPass));
			authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.UserChangePasswordService.OLD_PASSWORD, mOldPass));
			httpPostAuthAccount.setEntity(new UrlEncodedFormEntity(authAccountParams));

			HttpResponse resp = httpClient.execute(httpPostAuthAccount, localContext);
			// Unlike the other tasks, this one reads the body for every status other than 200 and
			// 404, so error bodies of any status reach onPostExecute. Only a 404 becomes the fixed
			// marker string.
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
		} catch (Exception e) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return respText;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Closed first so the dialog goes away on every outcome, including the 404 marker, which
		// shows no message.
		Methods.closeProgressDialog();
		if (result != null) {
			try {
				// An empty result (from an exception) fails the contains test and is reported as a
				// failed change.
				if (!result.equalsIgnoreCase("Error404")) {// server is
															// working
					if (result.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {

						// The key's text appearing anywhere in the body is enough to select this
						// branch. The message shown is the server's own response text.
						JSONObject obj = new JSONObject(result);
						Methods.longToast(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT), mContext);
					} else {
						if (result.isEmpty()) {
							Methods.longToast(mContext.getResources().getString(R.string.err_cannot_change_password_now_please_try_again_later), mContext);
						} else if ((String.valueOf(result.charAt(0))).equalsIgnoreCase("{") || (String.valueOf(result.charAt(0))).equalsIgnoreCase("[")) {
							JSONObject obj = new JSONObject(result);
							if (obj.getBoolean(AlsalixValues.Web.ErrorResponses.RESPONSE)) {

								Methods.longToast(mContext.getResources().getString(R.string.err_password_has_been_changed_please_login_again), mContext);

								// Unregistering is started only when a network is available; that
								// task then ends the process once it is answered. The alarm below
								// is set either way.
								boolean unregistering = AlsalixValues.Commons.IS_NETWORK_AVAILABLE();
								if (unregistering) {
									// Built before the token is blanked below, since it reads the
									// token in its constructor. Reversing these steps would make
									// it read the cleared value.
									new PushNotificationDeleteAsyncTask(mContext).execute();
								}
								// Both sockets are dropped and the sync change id and time stamp
								// are reset to 0, so no sync position from this session carries
								// into the next login.
								WebSocketClass.disconnectSocket();
								WebSocketWSClass.disconnectSocket();
								SyncFlowMethods.currentChangeId = 0;
								SyncFlowMethods.timeStamp = 0;
								mLoginDAO.truncateTableDate();
								mPreferenceHelper.addBoolean("ISLoggedInByGoogleSSO", false);
								// The user id, name and token are blanked and the file-type keys
								// set to null before the restart, so none of this user's session
								// values survive it.
								mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, "");
								mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERNAME, "");
								mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, "");
								mPreferenceHelper.addString("fileTypeDisabled", null);
								mPreferenceHelper.addString("wsFileTypeDisabled", null);
								mPreferenceHelper.addBoolean("filesViewFirstTime", false);
								Intent mStartActivity = new Intent(mContext, LoginSelectorActivity.class);
								mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								// This uses the same restart as PushNotificationDeleteAsyncTask:
								// request code 123456 with FLAG_CANCEL_CURRENT and an RTC alarm
								// 100 ms ahead. The alarm must be set before System.exit ends the
								// process; without a network nothing else will exit.
								int mPendingIntentId = 123456;
								PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
								AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
								mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
								// When unregistering was started, that task calls System.exit
								// itself after its reply. Exiting here would cut its request
								// short.
								if (!unregistering) {
									System.exit(0);
								}
							} else {
								Methods.longToast(mContext.getResources().getString(R.string.err_cannot_change_password_now_please_try_again_later), mContext);
							}
						}
					}
				}
			} catch (JSONException e) {
				// A JSONException is only printed and no toast is shown. It can come from a body
				// that starts with [ or from one that lacks the response field.
				e.printStackTrace();
			} catch (Exception e) {}
		}
	}
}
