/*
 * Logs the user in by POSTing the username and password as a form, then stores the session in
 * preferences and the local database. A 200 JSON reply without a status-code key is parsed with
 * Gson. Its user id, user name and session token go to PreferenceHelper, the raw JSON goes through
 * AuthenticationLoginDAO, and SyncFlowMethods.userExistCheck decides the result. Server error
 * codes and network exceptions become text in errorText, which onPostExecute shows as a toast
 * unless it is the session-expiry sentinel. On success it may register for push notifications,
 * then opens MainActivity.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationLoginAsyncTask extends AsyncTask<Void,String,String> {
	/**
	 * Written in doInBackground and read in onPostExecute. It stays empty on paths that set no
	 * message, such as a DAO or JSON exception.
	 */
	String errorText="";
	GoogleCloudMessaging gcm;
	private Context mContext;
	/**
	 * Socket read timeout in milliseconds: 120000 ms allows two minutes of waiting for data once
	 * connected. It is applied only to this request's params.
	 */
	private int timeOut=120000;
	private PreferenceHelper mPreferenceHelper;
	private AuthenticationLoginModel mLoginModel;
	private AuthenticationLoginDAO mAuthenticationLoginDAO ;
	private String userName,password;
	
	/**
	 * Only stores the arguments; the preference helper and the DAO are built inside
	 * doInBackground, on the worker thread.
	 */
	public AuthenticationLoginAsyncTask(Context context,String uName,String pass)
	{
		mContext=context;
		userName=uName;
		password=pass;
	}
	

	@Override
	protected String doInBackground(Void... params) {
		
		String returnValue="Error";
		String respText="";
		// Stays null until it is created inside the try, so the finally block can tell whether
		// there is a client to shut down.
		HttpClient httpClient = null;
		
		try {
		mPreferenceHelper = new PreferenceHelper(mContext);
		mAuthenticationLoginDAO = new AuthenticationLoginDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
		
		httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPostLogin = new HttpPost(AlsalixValues.Web.AuthenticationLoginService.SERVICE_URL);
		
		HttpParams httpParams=httpPostLogin.getParams();
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);
		
		List<NameValuePair> loginParams = new ArrayList<NameValuePair>();

		loginParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationLoginService.LOGIN_USERNAME,userName));
		loginParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationLoginService.LOGIN_PASSWORD,password));
		
		httpPostLogin.setEntity(new UrlEncodedFormEntity(loginParams));
		
		HttpResponse resp = httpClient.execute(httpPostLogin, localContext);
		
		// As in the add-account task, a 404 is set apart, while other statuses keep their body so
		// it can be checked for an error object.
		if (resp.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = resp.getEntity();		
			respText = EntityUtils.toString(entity);
			
		} 
		else if(resp.getStatusLine().getStatusCode() == 404)
		{
			returnValue="Error404";
		}
		else {			
			HttpEntity entity = resp.getEntity();
			respText = EntityUtils.toString(entity);
			returnValue= "Error";
		}
		
		if(returnValue.equalsIgnoreCase("Error404"))
		{
			errorText="Hostname did not resolve. Please try again or contact your administrator";
			returnValue= "Error";
		}
		else if(respText!=null)
		{
			//Check For Errors...
			try
			{
				// A body that is not valid JSON throws JSONException, which is printed, and
				// returnValue stays "Error" with no message.
				JSONObject obj = new JSONObject(respText);
				// Any body with the status-code key is treated as an error, whatever the HTTP
				// status. Codes 414, 415, 421, 404 and 500 map to fixed messages, and 414 becomes
				// the sentinel. For other codes, a missing response text makes getString throw;
				// the empty inner catch swallows it and errorText stays empty.
				if(obj.has(AlsalixValues.Web.ErrorResponses.STATUSCODE))
				{
					if(obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE)==414)
					{
						errorText="SocketConnectionExpired";
						returnValue= "Error";
					}
					else if(obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE)==415)
					{
						errorText="The username / password you entered is incorrect. Please try again.";
						returnValue= "Error";
					}
					else if(obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE)==421)
					{
						errorText="The authorization code is expired, please try again.";
						returnValue= "Error";
					}
					else if(obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE)==404)
					{
						errorText="Hostname did not resolve. Please try again or contact your administrator";
						returnValue= "Error";
					}
					else if(obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE)==500)
					{
						errorText="Could not connect to server, please try again after sometime.";
						returnValue= "Error";
					}
					else if(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT)!=null)
					{
						errorText=obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT);
						returnValue= "Error";
					}
					else
					{
						returnValue= "Error";
					}
				}
				else if (resp.getStatusLine().getStatusCode() == 200)
				{
					Gson gson = new Gson();
					AuthenticationLoginModel model= gson.fromJson(respText,AuthenticationLoginModel.class);
					// Preferences are written before the DAO call and the user check, so the new
					// session token and ids stay stored even if those later steps fail or the
					// check returns false.
					mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, model.getUserId());
					mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERNAME, model.getUserName());
					mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, model.getSessionToken());
					// Keeps one stored login record: it is updated in place when the table has
					// rows and created when the table is empty, each time with the raw JSON
					// attached.
					if (mAuthenticationLoginDAO.isNotEmpty()) 
					{						
						model.setJsonResponseString(respText);
						mAuthenticationLoginDAO.updateWithNoKey(model);
					} 
					else
					{
						model.setJsonResponseString(respText);
						mAuthenticationLoginDAO.create(model);
					}
					
					//Check the user exists before going on
					if (SyncFlowMethods.userExistCheck(mContext))
					{
						returnValue= "OK";	
					}
					else
					{
						returnValue= "Error";
					}
				}
			
			}
			catch(JSONException je)
			{
				
				je.printStackTrace();
			}
			catch (DAOException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
			}
		}
			
		} catch (HttpHostConnectException e){
									
			// Refused connections, unknown hosts, socket timeouts and other IOExceptions all set
			// the same message. The specific types are caught first only because they are listed
			// before IOException.
			errorText="Cannot connect to server,please try again later";			
		}
		catch (UnknownHostException e) {
			errorText="Cannot connect to server,please try again later";
		}
		catch (SocketTimeoutException e) {
			errorText="Cannot connect to server,please try again later";
		}	
		catch (UnsupportedEncodingException e) {
			// Encoding and protocol errors set no message, so the task returns "Error" with
			// errorText empty.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			errorText="Cannot connect to server,please try again later";
			e.printStackTrace();
		}
		catch (Exception e){
		}
		finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		return returnValue;
	}
	
	@Override
	  protected void onPostExecute(String result) {
	      super.onPostExecute(result);
	      // Success is judged against the ok string resource, not a literal, so it has to equal
	      // doInBackground's "OK" when case is ignored.
	      if(result.equalsIgnoreCase(mContext.getResources().getString(R.string.ok)))
	      {
	    	//Register for push notifications
	    	  if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE())
	    	  {
	    		  // Push registration runs as its own task and is not waited on. MainActivity
	    		  // starts right away, and mContext, which must be an Activity, is finished.
	    		  new PushNotificationRegisterAsyncTask(mContext).execute();
	    	  }
	    	  Intent startIntent = new Intent(mContext,MainActivity.class);
	    	  mContext.startActivity(startIntent);
	  		  ((Activity) mContext).finish();
	      }
	      else
	      {
	    	  // The progress dialog is closed only on this failure branch, before the sentinel
	    	  // check decides between a session-expiry task and a toast.
	    	  Methods.closeProgressDialog();
	    	  if(errorText.equalsIgnoreCase("SocketConnectionExpired"))
	  		  {
	  			new SessionTokenExpiredAsyncTask(mContext).execute();
	  		  }
	  		else
	  		{
	    	  Methods.longToast(errorText,mContext);
	  		}}
	}

}
