/*
 * Runs the drive OAuth sign-in in a WebView, starting with cleared cookies and a progress dialog
 * that closes when the first page finishes. A finished page whose URL carries "code=" has its code
 * read and, if the network is available, passed to AuthenticationAddDrivesAccountAsyncTask tagged
 * "dropboxdrive". An "error=access_denied" page sets a cancelled result, shows a toast and goes
 * back to the add-drives screen. Back navigation always reopens that screen and finishes this one.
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

public class DropboxIntegrationActivity extends BaseActivity {

    private WebView mWebView;
    /**
     * Requests an authorization code; the provider sends it back on the redirect page's query
     * string.
     */
    String url="https://www.dropbox.com/1/oauth2/authorize?client_id=YOUR_DROPBOX_CLIENT_ID&response_type=code&redirect_uri=https://webapp.example/redirectapp/dropboxredirect.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the activity_gmail layout for its webView1 WebView.
		setContentView(R.layout.activity_gmail);
		mWebView = (WebView)findViewById(R.id.webView1);

        mWebView.getSettings().setJavaScriptEnabled(true);
		CookieManager cookieManager = CookieManager.getInstance();
	    // Clearing cookies forces a fresh sign-in instead of reusing a stored provider session.
	    cookieManager.removeAllCookie();
		Methods.showProgressDialog(DropboxIntegrationActivity.this, true);
        mWebView.loadUrl(url);
        
        mWebView.setWebViewClient(new WebViewClient(){
        	// Becomes true once a code has been sent or access was denied. A code seen while
        	// offline leaves it false, so a later code page is still handled.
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
				          // When offline, a toast asks for a connection and the code is not sent.
				          if(AlsalixValues.Commons.IS_NETWORK_AVAILABLE()){
                              authComplete = true;
                              new AuthenticationAddDrivesAccountAsyncTask(DropboxIntegrationActivity.this, authCode,"dropboxdrive").execute();
                          }else{
                              Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet),DropboxIntegrationActivity.this);
                          }
				    }else if(url.contains("error=access_denied")){
				        // Holds null unless an earlier page supplied a code.
				        resultIntent.putExtra("code", authCode);
				    	authComplete = true;
				    	setResult(Activity.RESULT_CANCELED, resultIntent);
				    	Toast.makeText(DropboxIntegrationActivity.this.getApplicationContext(), "Access denied,please try again later", Toast.LENGTH_SHORT).show();
					    // Goes through the overridden back handler to the add-drives list.
					    onBackPressed();
				    }
				
    	   }
        });
	}
	
	@Override
	public void onBackPressed() {
		Intent intAddDrive = new Intent(DropboxIntegrationActivity.this,AddDrivesAccountActivity.class);
    	startActivity(intAddDrive);
    	finish();
	}
}
