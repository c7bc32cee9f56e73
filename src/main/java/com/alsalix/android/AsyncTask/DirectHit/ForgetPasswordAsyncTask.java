/*
 * Sends a forgotten-password request for one user name and reports the outcome with toasts.
 * doInBackground posts the name as a URL-encoded form field and returns the body of a 200 or 500
 * reply, or an empty string. onPostExecute runs on the UI thread and parses that body as JSON. A
 * status code field selects an error path. Otherwise a boolean response field chooses between a
 * failure toast and the success path, which closes the calling screen.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordAsyncTask extends AsyncTask<Void, Void, String> {

	/**
	 * Socket read timeout in milliseconds: 120 * 1000 = 120000. A reply may take up to two minutes
	 * before the read fails, the IOException is caught and the result is empty.
	 */
	private int timeOut = 120 * 1000;
	private Context mContext;
	private String userName;
	/**
	 * The context must be an Activity, because the success path casts it to one in order to finish
	 * it.
	 */
	public ForgetPasswordAsyncTask(Context context,String uName) {
		mContext = context;
		userName = uName;
	}

	@Override
	protected String doInBackground(Void... params) {
		String respText = "";
		// A new client is made for each call, and the finally block shuts down its connection
		// manager whether the request succeeds or throws.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPostLogin = new HttpPost(AlsalixValues.Web.UserForgetPasswordService.SERVICE_URL);
			HttpParams httpParams = httpPostLogin.getParams();
			HttpConnectionParams.setSoTimeout(httpParams, timeOut);
			List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
			loginParams.add(new BasicNameValuePair(AlsalixValues.Web.UserForgetPasswordService.USERNAME, userName));
			httpPostLogin.setEntity(new UrlEncodedFormEntity(loginParams));

			HttpResponse resp = httpClient.execute(httpPostLogin, localContext);
			// Only 200 and 500 bodies are read. Any other status, or any exception, leaves
			// respText empty, and onPostExecute then shows the failure toast.
			if (resp
					.getStatusLine()
					.getStatusCode() == 200) {
				HttpEntity entity = resp
						.getEntity();
				respText = EntityUtils.toString(entity);
			}else if (resp
					.getStatusLine()
					.getStatusCode() == 500) {
				HttpEntity entity = resp
						.getEntity();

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
		// The dialog is closed before the result is examined, so it goes away on every outcome,
		// including an empty body.
		Methods.closeProgressDialog();
		if (result != null) {
			if (result.trim().length() > 0) {
				try {
					JSONObject obj = new JSONObject(result);
					// A body with a status code is an error reply: 406 shows the no-account
					// message and 414 starts the session-expiry task. Any other code shows
					// nothing.
					if (obj
							.has(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
						if (obj
								.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 406) {
							Methods.longToast(
									mContext
											.getString(R.string.err_no_account_with_email),
									mContext);
						}else if(obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414){
							new SessionTokenExpiredAsyncTask(mContext).execute();	
						}
						
					}else {
						// Without a status code the body must carry a boolean response field. If
						// that field is missing, getBoolean throws JSONException and the failure
						// toast below is shown.
						if (obj
								.getBoolean(AlsalixValues.Web.ErrorResponses.RESPONSE)) {
							Methods.longToast(
									mContext
											.getString(R.string.pass_revovery_look_mail),
									mContext);
							((Activity)mContext)
									.finish();

						}
						else{
							Methods.longToast(
									mContext
											.getString(R.string.err_pass_reset_fail),
									mContext);
						}
					}

				} catch (JSONException e) {
					// Malformed JSON, such as an HTML error page, ends here and is reported as a
					// failed reset.
					e
							.printStackTrace();
					Methods.longToast(
							mContext
									.getString(R.string.err_pass_reset_fail),
							mContext);
				} catch (Exception e) {

				}
			} else {
				// Blank or whitespace-only bodies are reported as a failed reset, and every unread
				// status and every caught exception produces one.
				Methods.longToast(
						mContext
								.getString(R.string.err_pass_reset_fail),
						mContext);
			}

		}
	}
}
