/*
 * Links an external service account to the logged-in user through one of three web endpoints,
 * chosen by which constructor filled the fields: an auth code is checked first, then an access
 * token, then a user name. Each request carries the session token from preferences as a "tokenId"
 * header and the stored user id as a form field. The progress dialog opens before the request and
 * closes in onPostExecute, which routes by outcome. On success the reply is saved to the database
 * and UserFreezedAsyncTask runs. An expired session starts SessionTokenExpiredAsyncTask, and any
 * other failure shows errorText and reopens AddAccountsActivity. errorText is written on the
 * background thread and read on the UI thread afterwards, and the context must be an Activity for
 * that last route.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alsalix.android.Activity.AddAccount.AddAccountsActivity;
import com.alsalix.android.Activity.ThirdParty.DirectLoginIntegration;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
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

public class AuthenticationAddAccountAsyncTask extends
		AsyncTask<Void, Void, String> {
	private Context mContext;
	private String mUserName;
	private String mPassword;
	private String mServiceName;
	private String mServer;
	private String mPort;
	private String mSiteUrl;
	private PreferenceHelper mPreferenceHelper;
	/**
	 * Message shown to the user on failure; it stays empty when no step assigned one.
	 */
	String errorText = "";
	private String mAuthCode;
	private String mAccessToken;
	private String mRefreshToken;

	public AuthenticationAddAccountAsyncTask(Context context, String authCode,
			String servicename) {
		mContext = context;
		mPreferenceHelper = new PreferenceHelper(mContext);
		mAuthCode = authCode;
		mServiceName = servicename;
	}

	/**
	 * In this path the refresh token is trimmed when the request is built, so it must be non-null
	 * whenever the access token is non-blank.
	 */
	public AuthenticationAddAccountAsyncTask(Context context,
			String access_token, String refresh_token, String servicename) {
		mContext = context;
		mPreferenceHelper = new PreferenceHelper(mContext);
		mAccessToken = access_token;
		mRefreshToken = refresh_token;
		mServiceName = servicename;
	}

	/**
	 * Server, port and site URL are optional and are sent only when non-blank.
	 */
	public AuthenticationAddAccountAsyncTask(Context context, String userName,
			String password, String servicename, String server, String port,
			String siteUrl) {
		mContext = context;
		mUserName = userName;
		mPassword = password;
		mServiceName = servicename;
		mServer = server;
		mPort = port;
		mSiteUrl = siteUrl;
		mPreferenceHelper = new PreferenceHelper(mContext);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Methods.showProgressDialog(mContext, false);
	}

	@Override
	protected String doInBackground(Void... params) {

		String respText = "";

		// Remains "Error" unless a JSON reply is saved; doInBackground yields only "OK" or
		// "Error".
		String returnValue = "Error";
		HttpPost httpPostAuthAccount = null;
		HttpClient httpClient = null;
		// Any exception leaves returnValue as "Error". errorText keeps whatever was set before the
		// failure, except that the catch-all sets the connection message.
		try {

			httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();

			// The order of checks sets the priority if more than one credential field was filled.
			if (mAuthCode != null && mAuthCode.trim().length() > 0) {
				httpPostAuthAccount = new HttpPost(
						AlsalixValues.Web.AuthenticationAddAccountByCodeService.SERVICE_URL);

				httpPostAuthAccount.addHeader("tokenId",
						mPreferenceHelper
								.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				List<NameValuePair> authAccountParams = new ArrayList<NameValuePair>();
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByCodeService.SERVICE,
								mServiceName));
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByCodeService.USERID,
								mPreferenceHelper
										.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)));
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByCodeService.CODE,
								mAuthCode));
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByCodeService.APPTYPE,
								"web"));

				httpPostAuthAccount
						.setEntity(new UrlEncodedFormEntity(authAccountParams));
			} else if (mAccessToken != null
					&& mAccessToken.trim().length() > 0) {

				httpPostAuthAccount = new HttpPost(
						AlsalixValues.Web.AuthenticationAddAccountByTokenService.SERVICE_URL);
				httpPostAuthAccount.addHeader("tokenId",
						mPreferenceHelper
								.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				List<NameValuePair> authAccountParams = new ArrayList<NameValuePair>();
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByTokenService.SERVICE,
								mServiceName));
				// Only this path trims the stored user id, so a null id throws here and lands in
				// the catch-all, which sets the connection message.
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByTokenService.USERID,
								mPreferenceHelper
										.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)
										.trim()));
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByTokenService.ACCESSTOKEN,
								mAccessToken.trim()));
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByTokenService.REFRESHTOKEN,
								mRefreshToken.trim()));
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByTokenService.APPTYPE,
								"web"));
				httpPostAuthAccount
						.setEntity(new UrlEncodedFormEntity(authAccountParams));
			} else if (mUserName != null && mUserName.trim().length() > 0) {

				httpPostAuthAccount = new HttpPost(
						AlsalixValues.Web.AuthenticationAddAccountByUserNameService.SERVICE_URL);

				httpPostAuthAccount.addHeader("tokenId",
						mPreferenceHelper
								.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				List<NameValuePair> authAccountParams = new ArrayList<NameValuePair>();
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByUserNameService.USERID,
								mPreferenceHelper
										.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)));
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByUserNameService.USERNAME,
								mUserName));
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByUserNameService.PASSWORD,
								mPassword));
				authAccountParams
						.add(new BasicNameValuePair(
								AlsalixValues.Web.AuthenticationAddAccountByUserNameService.SERVICE,
								mServiceName));

				if (mServer != null && mServer.trim().length() > 0) {
					authAccountParams
							.add(new BasicNameValuePair(
									AlsalixValues.Web.AuthenticationAddAccountByUserNameService.SERVER,
									mServer));
				}

				if (mPort != null && mPort.trim().length() > 0) {
					authAccountParams
							.add(new BasicNameValuePair(
									AlsalixValues.Web.AuthenticationAddAccountByUserNameService.PORT,
									mPort));
				}

				if (mSiteUrl != null && mSiteUrl.trim().length() > 0) {
					authAccountParams
							.add(new BasicNameValuePair(
									AlsalixValues.Web.AuthenticationAddAccountByUserNameService.SITEURL,
									mSiteUrl));
				}
				httpPostAuthAccount
						.setEntity(new UrlEncodedFormEntity(authAccountParams));
			}

			HttpResponse resp = httpClient.execute(httpPostAuthAccount,
					localContext);

			HttpEntity entity;

			// A 404 skips reading the body; any other non-200 status reads it, so an error JSON
			// can still supply a message below.
			if (resp.getStatusLine().getStatusCode() != 200) {
				if (resp.getStatusLine().getStatusCode() == 404) {
					returnValue = "Error404";
				} else {
					entity = resp.getEntity();
					respText = EntityUtils.toString(entity);
					returnValue = "Error";
				}
			} else {
				entity = resp.getEntity();

				respText = EntityUtils.toString(entity);

			}

			// The internal "Error404" marker is turned into the generic connection message and a
			// plain "Error" result.
			if (returnValue.equalsIgnoreCase("Error404")) {
				errorText = "Can't connect to server,please try again later";

				returnValue = "Error";

			} else {

				if (respText != null && respText.trim().length() > 0) {

					// A body containing the status-code key is treated as a server error even with
					// HTTP 200; its response text becomes errorText, e.g. {statusCode:414,...} is
					// replaced by "SocketConnectionExpired".
					if (respText
							.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {

						JSONObject obj = new JSONObject(respText);

						errorText = obj
								.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT);

						if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {

							errorText = "SocketConnectionExpired";
						}

						returnValue = "Error";
					} else {
						// Success needs the untrimmed body to start with "{" or "["; any other
						// non-empty body leaves "Error" with errorText unchanged.
						if (String.valueOf(respText.charAt(0)).equalsIgnoreCase(
								"{")
								|| String.valueOf(respText.charAt(0))
										.equalsIgnoreCase("["))
						{
							// The account is stored before "OK" is returned, so the follow-up task
							// can rely on it.
							SyncFlowMethods.saveServiceAccountToDB(respText,
									mContext, false);

							returnValue = "OK";
						}

					}
				}

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Only this catch-all sets a message; the typed catches above leave errorText as it
			// was.
			e.printStackTrace();
			errorText = "Can't connect to server,please try again later";
		} finally {
			// The connection manager is shut down on every run, success or failure, because each
			// run creates its own client.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return returnValue;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			Methods.closeProgressDialog();

			if (result.equalsIgnoreCase("OK")) {
				new UserFreezedAsyncTask(mContext, false, true).execute();

			} else if (result.equalsIgnoreCase("SocketConnectionExpired")
					|| errorText.equalsIgnoreCase("SocketConnectionExpired")) {

				new SessionTokenExpiredAsyncTask(mContext).execute();

			} else if (result.equalsIgnoreCase("MSExchangeIssue")) {

				Methods.longToast(
						mContext.getString(R.string.err_try_with_more_details),
						mContext);
				Intent intAppStart = new Intent(mContext,
						DirectLoginIntegration.class);

				// These extras tell DirectLoginIntegration where it was opened from and which
				// option to preselect.
				intAppStart.putExtra("FromWhereDirectInt", "AddAccountsActivity");
				intAppStart
						.putExtra(
								"OptionSelected",
								mContext.getResources().getString(
										R.string.ms_exchange));
				intAppStart.putExtra("Key", "Mails");
				intAppStart.putExtra("IsMSExchangeIssue", true);
				mContext.startActivity(intAppStart);
				((Activity) mContext).finish();

			} else {
				// errorText holds either the server's response text or the connection message; it
				// may also be empty.
				Methods.longToast(errorText, mContext);
				Intent mailsIntent = new Intent(mContext,
						AddAccountsActivity.class);
				mContext.startActivity(mailsIntent);
				((Activity) mContext).finish();
			}
		} catch (Exception e) {
		}
	}
}
