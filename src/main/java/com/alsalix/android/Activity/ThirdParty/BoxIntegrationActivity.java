/*
 * Signs the user in to a cloud drive's OAuth page inside a WebView with cookies cleared, so any
 * earlier session is not reused. When a page whose URL holds "code=" finishes loading and the
 * network is up, the code goes to AuthenticationAddDrivesAccountAsyncTask with the "boxdrive"
 * service tag. An access-denied redirect sets a cancelled result, shows a toast and returns to the
 * add-drives screen. The client's authComplete flag keeps the code from being sent twice.
 */
package com.alsalix.android.Activity.ThirdParty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alsalix.android.Activity.AddAccount.AddDrivesAccountActivity;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationAddDrivesAccountAsyncTask;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

public class BoxIntegrationActivity extends BaseActivity {



    private WebView mWebView;
    private PreferenceHelper mPreferenceHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity_gmail layout, which provides the webView1 WebView.
		setContentView(R.layout.activity_gmail);
		mWebView = (WebView)findViewById(R.id.webView1);

		// Asks for response_type=code, so the redirect page comes back with the authorization code
		// in its query string.
		String url = "https://app.box.com/api/oauth2/authorize?client_id=YOUR_BOX_CLIENT_ID&response_type=code&redirect_uri=https://webapp.example/redirectapp/boxredirect.html";

        mWebView.getSettings().setJavaScriptEnabled(true);
		CookieManager cookieManager = CookieManager.getInstance();
	    cookieManager.removeAllCookie();
		// Stays on screen until the first page finishes, because onPageFinished closes it.
		Methods.showProgressDialog(BoxIntegrationActivity.this, true);
		mPreferenceHelper = new PreferenceHelper(BoxIntegrationActivity.this);
        mWebView.loadUrl(url);
        
        mWebView.setWebViewClient(new WebViewClient(){
        	// Set only after a code has been sent or access was denied. If a code arrives while
        	// offline, the flag stays false and a later code page can still send it.
        	boolean authComplete = false;
			Intent resultIntent = new Intent();
        	String authCode ;
        	@Override
        	public void onPageFinished(WebView view, String url){
				    super.onPageFinished(view, url);
				    Methods.closeProgressDialog();
				    // The redirect page carries the OAuth authorization code as a query parameter
				    if (url.contains("code=")&& authComplete == false){
				          Uri uri = Uri.parse(url);
       				      authCode = uri.getQueryParameter("code");
				          if(AlsalixValues.Commons.IS_NETWORK_AVAILABLE()){
                              authComplete = true;
                              new AuthenticationAddDrivesAccountAsyncTask(BoxIntegrationActivity.this, authCode,"boxdrive").execute();
                          }else{
                              Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet),BoxIntegrationActivity.this);
                          }
				    }else if(url.contains("error=access_denied")){
				        // authCode is still null here unless a code page was seen earlier.
				        resultIntent.putExtra("code", authCode);
				    	authComplete = true;
				    	setResult(Activity.RESULT_CANCELED, resultIntent);
				    	Toast.makeText(BoxIntegrationActivity.this.getApplicationContext(), "Access denied,please try again later", Toast.LENGTH_SHORT).show();
					    // Calls the overridden back handler, so the user lands on
					    // AddDrivesAccountActivity.
					    onBackPressed();
				    }
				
    	   }
        });
	}
	
		
	@Override
	public void onBackPressed() {
		// Back always opens the add-drives list and finishes, whatever result was set.
		Intent intAddDrive = new Intent(BoxIntegrationActivity.this,AddDrivesAccountActivity.class);
    	startActivity(intAddDrive);
    	finish();
	}


}
