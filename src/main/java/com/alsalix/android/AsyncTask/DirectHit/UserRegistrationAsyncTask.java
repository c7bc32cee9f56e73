/*
 * Sends a caller-built JSON registration request to the registration-with-session-token service.
 * On a successful login response it stores the user id, name and session token in preferences and
 * the full response in the login table. onPreExecute shows a progress dialog, and doInBackground
 * returns "OK" or "Error" and sets errorText. onPostExecute closes the dialog and acts on both
 * values: on "OK" it registers for push notifications when online and replaces the caller with
 * MainActivity, and on "Error" it starts SessionTokenExpiredAsyncTask or toasts errorText.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.UserRegistrationDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UserRegistrationAsyncTask extends AsyncTask<Void, Void, String> {

	private Context mContext;
	/**
	 * Both DAOs are created inside doInBackground, on the background thread, from the DbHelper
	 * database.
	 */
	private UserRegistrationDAO mRegistrationDAO;
	private AuthenticationLoginDAO mAuthenticationLoginDAO;
	private PreferenceHelper mPreferenceHelper;
	/**
	 * The request is sent as its toString() text; a null object ends in the generic catch with the
	 * connection message.
	 */
	private JSONObject mJSONObject;
	/**
	 * Read by onPostExecute; "SocketConnectionExpired" is an internal marker and is never shown as
	 * a toast.
	 */
	String errorText = "";

	/**
	 * Create instance of this class and call execute to process in background
	 * 
	 * @param context
	 * @param reqJsonObj
	 */
	public UserRegistrationAsyncTask(Context context, JSONObject reqJsonObj) {
		mContext = context;
		mJSONObject = reqJsonObj;
		mPreferenceHelper = new PreferenceHelper(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Closed at the start of onPostExecute, which runs for every result, because
		// doInBackground catches its exceptions.
		Methods.showProgressDialog(mContext, false);
	}

	@Override
	protected String doInBackground(Void... params) {

		String respText = "";
		// Defaults to "Error". An IO or other exception, including a body that is not JSON, ends
		// here with the connection message in errorText.
		String returnValue = "Error";
		
			// Declared outside the try so the finally block can shut it down; it stays null if DAO
			// setup throws first, hence the null check there.
			HttpClient httpClient = null;
			try {

				mRegistrationDAO = new UserRegistrationDAO(mContext,
						DbHelper.getInstance(mContext).getSQLiteDatabase());
				mAuthenticationLoginDAO = new AuthenticationLoginDAO(mContext,
						DbHelper.getInstance(mContext).getSQLiteDatabase());

				httpClient = new DefaultHttpClient();

				HttpContext localContext = new BasicHttpContext();

				HttpPost httpPostRegister = new HttpPost(
						AlsalixValues.Web.UserRegistrationWithSessionTokenService.SERVICE_URL);

				// The JSON text is encoded as UTF-8 and labelled application/json with the same
				// charset.
				StringEntity se = new StringEntity(mJSONObject.toString(), "UTF-8");
				se.setContentType(new BasicHeader("Content-Type", "application/json; charset=UTF-8"));
				httpPostRegister.setEntity(se);
				HttpResponse resp = httpClient.execute(httpPostRegister,localContext);
				
				
				if (resp.getStatusLine().getStatusCode() == 200) {

					HttpEntity entity = resp.getEntity();
					respText = EntityUtils.toString(entity);

				} else {

					if (resp.getStatusLine().getStatusCode() == 404) {

						returnValue = "Error404";
					}else{
						// Set before the body is read, so a non-200 body without a status code
						// field still carries a message; a parsed status code below replaces it.
						errorText = "Could not connect to server, please try again after sometime.";
						
						HttpEntity entity = resp.getEntity();
						respText = EntityUtils.toString(entity);

						returnValue = "Error";
					}
					

				}
				
				if (returnValue.equalsIgnoreCase("Error404")) {
					
					errorText = "Hostname did not resolve. Please try again or contact your administrator";
					returnValue = "Error";
					
				}else if (respText != null) {
					
					// respText is never null here because it starts as ""; an empty body makes
					// this constructor throw JSONException, which the generic handler catches.
					JSONObject obj = new JSONObject(respText);

					// Any body with the status code field counts as an error whatever the HTTP
					// status; for example, a body code of 421 yields "Error" with the
					// expired-authorization message.
					if (obj.has(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
						
						// Exception scenarios
						if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {

							errorText = "SocketConnectionExpired";
							returnValue = "Error";

						} else if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 415) {

							errorText = "The username / password you entered is incorrect. Please try again.";
							returnValue = "Error";

						} else if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 421) {

							errorText = "The authorization code is expired, please try again.";
							returnValue = "Error";

						} else if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 404) {

							errorText = "Hostname did not resolve. Please try again or contact your administrator";
							returnValue = "Error";

						} else if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 500) {

							errorText = "Could not connect to server, please try again after sometime.";
							returnValue = "Error";

						} else if (obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT) != null) {
							
							// JSONObject.getString throws JSONException when the key is missing,
							// which ends in "Error" with the connection message.
							errorText = obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT);
							returnValue = "Error";

						} else {

							returnValue = "Error";
						}
						
					} else if (resp.getStatusLine().getStatusCode() == 200) {
						
						// Successful login response: store the session details and the raw response.
						
						Gson gson = new Gson();
						// Gson maps the same text onto the model, whose getters supply the values
						// UserFreezedAsyncTask later reads back as user id and token.
						AuthenticationLoginModel model = gson.fromJson(respText, AuthenticationLoginModel.class);
						
						mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, model.getUserId());
						mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERNAME, model.getUserName());
						mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, model.getSessionToken());
						
						// Updates the stored login when the table already has rows, otherwise
						// creates one; both carry the raw response text.
						if (mAuthenticationLoginDAO.isNotEmpty()) {

							model.setJsonResponseString(respText);
							mAuthenticationLoginDAO.updateWithNoKey(model);
						} else {

							model.setJsonResponseString(respText);
							mAuthenticationLoginDAO.create(model);
						}

						// The session is stored either way, but the result is "OK" only if
						// userExistCheck passes; otherwise it is "Error" with errorText empty.
						if (SyncFlowMethods.userExistCheck(mContext)) {
							
							returnValue = "OK";
						}else {
							
							returnValue = "Error";
						}
						
					}
					
				}

				

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();

			} catch (ClientProtocolException e) {

				e.printStackTrace();

			} catch (IOException e) {
				errorText = "Could not connect to server, please try again after sometime.";

				e.printStackTrace();

			} catch (Exception e) {
				errorText = "Could not connect to server, please try again after sometime.";

				e.printStackTrace();

			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		

		return returnValue;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Methods.closeProgressDialog();
		if (result.equalsIgnoreCase("OK")) {
			
			if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
				
				// Push registration runs as a separate task and is skipped without a network;
				// MainActivity starts in both cases.
				new PushNotificationRegisterAsyncTask(mContext).execute();
			}

			Intent startIntent = new Intent(mContext, MainActivity.class);
			mContext.startActivity(startIntent);

			((Activity) mContext).finish();

		} else {
			Methods.closeProgressDialog();
			// Any errorText other than the 414 marker is shown as a long toast, including an empty
			// one after a failed userExistCheck.
			if (errorText.equals("SocketConnectionExpired")) {
				
				new SessionTokenExpiredAsyncTask(mContext).execute();
			}else {
				
				Methods.longToast(errorText, mContext);
			}

		}
	}

}
