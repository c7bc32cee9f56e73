/*
 * Adds another storage account for the logged-in user on the backend, then hands off to a
 * follow-up task or screen. The constructor used decides which fields are set, and doInBackground
 * picks one of three form-encoded POST endpoints from them: an authorization code, an access and
 * refresh token pair, or a username and password with optional server, port and site URL. Each
 * request carries the session token and user id that the login task stores in PreferenceHelper. A
 * successful JSON body is saved through SyncFlowMethods. onPostExecute then routes on the returned
 * string and on the errorText that doInBackground filled.
 */
package com.alsalix.android.AsyncTask.DirectHit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alsalix.android.Activity.AddAccount.AddDrivesAccountActivity;
import com.alsalix.android.Activity.ThirdParty.DirectLoginIntegration;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.ServiceAccountByUserModel;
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
import org.json.JSONObject;

public class AuthenticationAddDrivesAccountAsyncTask extends AsyncTask<Void,Void,String> {
	/**
	 * Holds the failure message, or the sentinel "SocketConnectionExpired" when the server reports
	 * code 414. It is written on the worker thread and read in onPostExecute, which AsyncTask runs
	 * after doInBackground returns.
	 */
	String errorText="";
	private Context mContext;
	private PreferenceHelper mPreferenceHelper;
	private ServiceAccountByUserDAO mServiceAccountByUserDAO;
	private ServiceAccountByUserModel mServiceAccountByUserModel;
	/**
	 * Only the fields set by the chosen constructor are non-null. doInBackground checks mAuthCode,
	 * then mAccessToken, then mUserName, so the first non-blank one decides the endpoint.
	 */
	private String mAuthCode,mServiceName,mAccessToken,mRefreshToken,mUserName,mPassword,mServer,mPort,mSiteUrl;
	/**
	 * Chooses where onPostExecute navigates on failure: MainActivity when true,
	 * AddDrivesAccountActivity otherwise. On success it is passed to UserFreezedAsyncTask. It is
	 * false unless set by the credentials constructor.
	 */
	private boolean mISCRMAccount;
	
	/**
	 * Adds an account by authorization code; the code endpoint is used only when authCode is
	 * non-blank.
	 */
	public AuthenticationAddDrivesAccountAsyncTask(Context context,String authCode,String servicename)
	{
		mContext=context;
		mPreferenceHelper=new PreferenceHelper(mContext);
		mAuthCode=authCode;
		mServiceName=servicename;
	}
	/**
	 * Adds an account by token; used when access_token is non-blank, and refresh_token is sent
	 * alongside it.
	 */
	public AuthenticationAddDrivesAccountAsyncTask(Context context,String access_token,String refresh_token,String servicename)
	{
		mContext=context;
		mPreferenceHelper=new PreferenceHelper(mContext);
		mAccessToken=access_token;
		mRefreshToken=refresh_token;
		mServiceName=servicename;
	}
	/**
	 * Adds an account by credentials; server, port and siteUrl are optional and are added to the
	 * form only when non-blank.
	 */
	public AuthenticationAddDrivesAccountAsyncTask(Context context,String userName,String password,String servicename,String server,String port,String siteUrl,boolean isCRM)
	{
		mPreferenceHelper=new PreferenceHelper(context);
		mContext=context;
		mUserName=userName;
		mPassword=password;
		mServiceName=servicename;
		mServer=server;
		mPort=port;
		mSiteUrl=siteUrl;
		mISCRMAccount=isCRM;
	}
	
	public AuthenticationAddDrivesAccountAsyncTask(Context context)
	{
		mContext=context;
		mPreferenceHelper=new PreferenceHelper(mContext);
	}
	@Override
	protected String doInBackground(Void... params) {
		// returnValue starts as "Error", and no catch block reassigns it, so every exception path
		// returns "Error".
		String respText="";
		String returnValue="Error";
		HttpClient httpClient =new DefaultHttpClient();
		
		try {
		mServiceAccountByUserDAO = new ServiceAccountByUserDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
		mServiceAccountByUserModel =new ServiceAccountByUserModel();
		HttpContext localContext =new BasicHttpContext();
		HttpPost httpPostAuthAccount = null;
		
		// Branch order matters: if both an auth code and a token were set, only the code would be
		// sent.
		if(mAuthCode!=null && mAuthCode.trim().length()>0){
		httpPostAuthAccount=new HttpPost(AlsalixValues.Web.AuthenticationAddAccountByCodeService.SERVICE_URL);
		httpPostAuthAccount.addHeader("tokenId",mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
		
		List<NameValuePair> authAccountParams = new ArrayList<NameValuePair>();
		
		authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByCodeService.SERVICE,mServiceName));
		authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByCodeService.USERID,mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)));
		authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByCodeService.CODE,mAuthCode));
		// The app type is sent as the fixed value "web" on the code and token endpoints, while the
		// credentials endpoint sends none.
		authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByCodeService.APPTYPE,"web"));
		
		httpPostAuthAccount.setEntity(new UrlEncodedFormEntity(authAccountParams));
		}
		else if(mAccessToken!=null && mAccessToken.trim().length()>0){
			httpPostAuthAccount =new HttpPost(AlsalixValues.Web.AuthenticationAddAccountByTokenService.SERVICE_URL);
			httpPostAuthAccount.addHeader("tokenId",mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
			
			List<NameValuePair> authAccountParams = new ArrayList<NameValuePair>();
			
			authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByTokenService.SERVICE,mServiceName));
			authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByTokenService.USERID,mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)));
			authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByTokenService.ACCESSTOKEN,mAccessToken));
			authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByTokenService.REFRESHTOKEN,mRefreshToken));
			authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByTokenService.APPTYPE,"web"));
			
			httpPostAuthAccount.setEntity(new UrlEncodedFormEntity(authAccountParams));	
		}
		else if(mUserName!=null && mUserName.trim().length()>0)
		{
			httpPostAuthAccount=new HttpPost(AlsalixValues.Web.AuthenticationAddAccountByUserNameService.SERVICE_URL);
			httpPostAuthAccount.addHeader("tokenId",mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
			
			List<NameValuePair> authAccountParams = new ArrayList<NameValuePair>();
			authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByUserNameService.USERID,mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID)));
			
			authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByUserNameService.USERNAME,mUserName));
			authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByUserNameService.PASSWORD,mPassword));
			authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByUserNameService.SERVICE,mServiceName));
			if(mServer!=null && mServer.trim().length()>0)
			{
				authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByUserNameService.SERVER,mServer));
			}
			if(mPort!=null && mPort.trim().length()>0)
			{
				authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByUserNameService.PORT,mPort));
			}
			if(mSiteUrl!=null && mSiteUrl.trim().length()>0)
			{
				authAccountParams.add(new BasicNameValuePair(AlsalixValues.Web.AuthenticationAddAccountByUserNameService.SITEURL,mSiteUrl));
			}
			httpPostAuthAccount.setEntity(new UrlEncodedFormEntity(authAccountParams));
		}
		
		// If none of the three fields is set, the context-only constructor among them, the post
		// stays null. execute then throws, the last catch absorbs it, and the task returns "Error"
		// with a generic errorText.
		HttpResponse resp = httpClient.execute(httpPostAuthAccount, localContext);
		
		// A 404 is kept apart so it gets a fixed connection message. Any other non-200 status
		// still reads the body, so a JSON error object in it can supply errorText.
		if (resp.getStatusLine().getStatusCode() == 200) 
		{	
			HttpEntity entity = resp.getEntity();		
			respText = EntityUtils.toString(entity);
		} 
		else if(resp.getStatusLine().getStatusCode() == 404)
		{
			returnValue="Error404";
		}
		else 
		{	
			HttpEntity entity = resp.getEntity();
			respText = EntityUtils.toString(entity);
			returnValue= "Error";
		}
		
		if(returnValue.equalsIgnoreCase("Error404"))
		{
			errorText="Can't connect to server,please try again later";
			returnValue= "Error";
		}
		else if(respText!=null && respText.trim().length()>0)
		{
				// A plain substring test for the status-code key marks the body as an error
				// object, which is then parsed for its response text. If that text key is absent,
				// getString throws, and the generic catch substitutes the connection message
				// because errorText is still empty.
				if(respText.contains(AlsalixValues.Web.ErrorResponses.STATUSCODE))
				{
						JSONObject obj= new JSONObject(respText);
						errorText=obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT);
						// Code 414 is replaced by a sentinel that onPostExecute turns into a
						// SessionTokenExpiredAsyncTask instead of a toast.
						if(obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE)==414)
						{
							errorText="SocketConnectionExpired";
						}
						returnValue= "Error";
					}
					else if(String.valueOf(respText.charAt(0)).equalsIgnoreCase("{") || String.valueOf(respText.charAt(0)).equalsIgnoreCase("["))
					{
						// Persisting happens here on the worker thread, so the account is stored
						// before onPostExecute starts the follow-up task.
						SyncFlowMethods.saveServiceAccountToDB(respText, mContext,false);
						returnValue="OK";		
					}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e){
			e.printStackTrace();
			// Keeps any message already taken from the server's error object and fills in the
			// generic one only when nothing was recorded.
			if(errorText.trim().length()==0)
			{
				errorText="Can't connect to server,please try again later";
			}
		}
		finally {
			// Runs on every path, including the null-request case, so the client's connections are
			// released once per task.
			httpClient.getConnectionManager().shutdown();
		}
		return returnValue;
	}
	@Override
	protected void onPostExecute(String result) {
		 super.onPostExecute(result);
		 try
		 {
		 // The progress dialog is closed first, whatever the outcome, before any task or activity
		 // is started.
		 Methods.closeProgressDialog();
				if(result.equalsIgnoreCase("OK"))
				{
					// On success this hands off to UserFreezedAsyncTask with the CRM flag, and no
					// activity is finished here.
					new UserFreezedAsyncTask(mContext,mISCRMAccount,false).execute();
				}
				else if(errorText.equalsIgnoreCase("SocketConnectionExpired"))
				{
					new SessionTokenExpiredAsyncTask(mContext).execute();
				}
				else if(result.equalsIgnoreCase("MSExchangeIssue"))
				{
					Methods.longToast(mContext.getString(R.string.err_try_with_more_details), mContext);
					// Reopens DirectLoginIntegration with the Exchange option preselected and
					// IsMSExchangeIssue set to true, then finishes the current screen. The cast
					// requires mContext to be an Activity.
					Intent intAppStart = new Intent(mContext,DirectLoginIntegration.class);
					intAppStart.putExtra("FromWhereDirectInt","DrivesAddDialog");
					intAppStart.putExtra("OptionSelected",mContext.getResources().getString(R.string.ms_exchange));
					intAppStart.putExtra("Key", "Drives");
					intAppStart.putExtra("IsMSExchangeIssue", true);
					mContext.startActivity(intAppStart);
					((Activity) mContext).finish();
				}
				else
				{
					// Every other failure toasts errorText and restarts either the add-account
					// screen or MainActivity. Any exception in this block, including a failed
					// Activity cast, is swallowed by the empty catches.
					if(!mISCRMAccount)
					{
					Methods.longToast(errorText,mContext);
					Intent mailsIntent=new Intent(mContext,AddDrivesAccountActivity.class);
					mContext.startActivity(mailsIntent);
					((Activity) mContext).finish();
					}
					else
					{
						Methods.longToast(errorText, mContext);
						Intent intAppStart = new Intent(mContext,MainActivity.class);
						mContext.startActivity(intAppStart);
						((Activity) mContext).finish();
					}					
				}
		 }
		 catch(IllegalArgumentException e)
		 {}
		 catch(Exception e)
		 {}
	}
}
