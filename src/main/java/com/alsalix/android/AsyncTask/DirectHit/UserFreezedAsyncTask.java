/*
 * Posts the stored user id to the user freeze service on a background thread, with the stored
 * session token as the tokenId header, and reduces the outcome to the string "OK" or "Error". Any
 * message for the user goes into errorText. doInBackground fills errorText, and onPostExecute
 * reads it on the UI thread to choose between a session-expiry task and a toast followed by
 * MainActivity. The two boolean flags are fixed at construction and only steer which confirmation
 * follows a successful freeze. The context must be a FragmentActivity for the mail and drive paths
 * and an Activity for the CRM path, since it is cast to those.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AsyncTask.New.WebSocketClass;
import com.alsalix.android.AsyncTask.New.WebSocketWSClass;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.Dialogs.ServiceAccountAddSuccessDialog;
import com.alsalix.android.MainActivity;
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

/**
 * Sends the user freeze request and returns "OK" or "Error". On "OK" it marks the user as frozen,
 * closes both sockets, interrupts the sync thread and then confirms based on the account flags. On
 * "Error" it shows errorText and opens MainActivity, or starts SessionTokenExpiredAsyncTask on a 414.
 */
public class UserFreezedAsyncTask extends AsyncTask<Void, Void, String> {

	private Context mContext;
	private PreferenceHelper mPreferenceHelper;
	/**
	 * mIsFromMail is tested first, so when both flags are true the mail dialog is shown and
	 * mISCRMAccount is not consulted.
	 */
	private boolean mIsFromMail, mISCRMAccount;
	/**
	 * Written in doInBackground and read in onPostExecute; it stays empty when no branch sets it,
	 * for example after a caught exception.
	 */
	String errorText = "";
	
	/**
	 * Create instance and prepare to do process in background.
	 * 
	 * @param context
	 *            {@link Context} of the caller
	 * @param iSCRMAccount
	 *            {@link boolean} value is CRM account or not.
	 * @param isFromMail
	 *            {@link boolean} value is Mail account or not.
	 */
	public UserFreezedAsyncTask(Context context, boolean iSCRMAccount, boolean isFromMail) {
		mISCRMAccount = iSCRMAccount;
		mIsFromMail = isFromMail;
		mContext = context;
		mPreferenceHelper = new PreferenceHelper(context);
	}

	/**
	 * Called from execute() method. Does processing in background thread. It
	 * sends the user freeze request to the web server.
	 */
	@Override
	protected String doInBackground(Void... params) {
		Log.d("droid","xxxxxxxxxxxxxxxxxxxxx USER FREEZED xxxxxxxxxxxxxxxxxxxxxxxxxxx");
		String returnValue = "Error";
		String respText = "";

		// Without a network no request is made, and the method returns the default "Error" with
		// errorText empty.
		if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

			HttpClient httpClient = new DefaultHttpClient();

			try {


				HttpContext localContext = new BasicHttpContext();

				HttpPost currentMailStateReq = new HttpPost(
						AlsalixValues.Web.UserFreezeService.SERVICE_URL);
				// The token and user id are read from the preference keys that
				// UserRegistrationAsyncTask fills after a successful login.
				currentMailStateReq.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
				List<NameValuePair> listParams = new ArrayList<NameValuePair>();
				listParams.add(new BasicNameValuePair(AlsalixValues.Web.UserFreezeService.USERID, mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)));
				currentMailStateReq
						.setEntity(new UrlEncodedFormEntity(listParams));

				HttpResponse resp = httpClient.execute(currentMailStateReq,
						localContext);
				Log.d("droid","xxxxxxxxxxxxxxxxxxxxx USER FREEZED resp.getStatusLine().getStatusCode() :: "+resp.getStatusLine().getStatusCode());
				if (resp.getStatusLine().getStatusCode() == 200) {
					
					HttpEntity entity = resp.getEntity();
					respText = EntityUtils.toString(entity);
					
				}else {
					
					// A 404 gets the temporary value "Error404" so the block below can give it its
					// own message without reading a body; every other non-200 status keeps its
					// body for the status-code check.
					if (resp.getStatusLine().getStatusCode() == 404) {
						
						returnValue = "Error404";
					}else{
						
						HttpEntity entity = resp.getEntity();
						respText = EntityUtils.toString(entity);	
						
						returnValue = "Error";
					}

				}

				Log.d("droid","xxxxxxxxxxxxxxxxxxxxx USER FREEZED respText :: "+respText);
			
				// A 200 whose body is non-empty but lacks the status code text matches no branch,
				// leaving "Error" with errorText empty.
				if (returnValue.equalsIgnoreCase("Error404")) {
					
					errorText = "Can't connect to server,please try again later";
					returnValue = "Error";
					
				}else if (resp.getStatusLine().getStatusCode() == 200 && (respText == null || respText.trim().length() <= 0)) {
				
					// An empty body counts as success only for status 200.
					returnValue = "OK";
				
				}else if(respText.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE)){
				
					// The body is parsed only when its text contains the status code key; text
					// that contains the key but is not valid JSON throws JSONException and leaves
					// "Error".
					JSONObject obj = new JSONObject(respText);
					errorText = obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT);
					
					// Status 414 replaces the server text with the "SocketConnectionExpired"
					// marker, which onPostExecute tests to start SessionTokenExpiredAsyncTask
					// instead of showing a toast.
					if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {

						errorText = "SocketConnectionExpired";
					}
					
					returnValue = "Error";
					
				}

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();

			} catch (ClientProtocolException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();

			} catch (JSONException e) {

				e.printStackTrace();

			} finally {

				// Runs after the client is built on every path, including caught exceptions,
				// releasing its connections.
				httpClient.getConnectionManager().shutdown();

			}

		}

		Log.d("droid","xxxxxxxxxxxxxxxxxxxxx USER FREEZED returnValue :: "+returnValue);
		return returnValue;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if (result.equalsIgnoreCase("OK")) {

			// The frozen flag is saved before both socket clients are closed and the static sync
			// thread is interrupted; this assumes SyncFlowMethods.tNextChangesProcess has already
			// been assigned.
			mPreferenceHelper.addBoolean(AlsalixValues.Commons.IS_USER_FREEZED,true);
			
			WebSocketClass.disconnectSocket();
			WebSocketWSClass.disconnectSocket();
			SyncFlowMethods.tNextChangesProcess.interrupt();
			
			// Mail account: show the mail success dialog.
			if (mIsFromMail) {
				
				ServiceAccountAddSuccessDialog mServiceAccountAddSuccess = new ServiceAccountAddSuccessDialog();
				Bundle b = new Bundle();
				b.putString("AccountType", "Mails");
				mServiceAccountAddSuccess.setArguments(b);
				mServiceAccountAddSuccess.setCancelable(false);
				// The dialog cannot be cancelled and is shown through the activity's support
				// fragment manager, with AccountType "Mails" as its argument.
				mServiceAccountAddSuccess.show(((FragmentActivity) mContext).getSupportFragmentManager(), "ServiceAccountAddSuccessDialog");
			
			}else{

				// Non-CRM account: show the drive success dialog.
				if (!mISCRMAccount) {

					ServiceAccountAddSuccessDialog mServiceAccountAddSuccess = new ServiceAccountAddSuccessDialog();
					Bundle b = new Bundle();
					b.putString("AccountType", "Drive");
					mServiceAccountAddSuccess.setArguments(b);
					mServiceAccountAddSuccess.setCancelable(false);
					mServiceAccountAddSuccess.show(((FragmentActivity) mContext).getSupportFragmentManager(), "ServiceAccountAddSuccessDialog");

					
				}else{
					
					// CRM accounts get a toast instead of a dialog, and the calling activity is
					// then finished.
					Methods.longToast(
							mContext.getString(R.string.crm_account_added_success),
							mContext);

					((Activity) mContext).finish();
					
				}
			}
			
		} else if (errorText.equalsIgnoreCase("SocketConnectionExpired")) {

			// Reached only when the result is not "OK" and errorText holds the 414 marker.
			new SessionTokenExpiredAsyncTask(mContext).execute();
		} else {

			// Any other failure shows errorText, which may be empty, and then opens MainActivity
			// from the given context.
			Methods.longToast(errorText, mContext);
			Intent intFreezeFailure = new Intent(mContext, MainActivity.class);
			mContext.startActivity(intFreezeFailure);
		}
	}

}
