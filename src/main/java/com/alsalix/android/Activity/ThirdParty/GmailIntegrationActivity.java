/*
 * Shows Google's OAuth consent page in a WebView and catches the redirect that carries the
 * authorization code. onCreate reads the "Key" extra, clears cookies and loads the consent URL,
 * and a WebViewClient then inspects each navigation in shouldOverrideUrlLoading. A URL with
 * "?code=" has its code saved under "Code" in the "AppPref" preferences, and Key then picks which
 * async task starts: SSO login, mail account or drive account. A URL with "error=access_denied"
 * shows a toast and, for Mails or Drives, opens another screen. Key also decides where back
 * navigation leads, so it must be set before any redirect or back press.
 */
package com.alsalix.android.Activity.ThirdParty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsalix.android.Activity.AddAccount.AddAccountsActivity;
import com.alsalix.android.Activity.AddAccount.AddDrivesAccountActivity;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationAddAccountAsyncTask;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationAddDrivesAccountAsyncTask;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationLoginByServiceSSOAsyncTask;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.MainActivity;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

public class GmailIntegrationActivity extends BaseActivity {

    private WebView mWebView;
    private SharedPreferences pref;
    private View layout_toolbar;
    private Toolbar mToolbar;
    /**
     * Taken from the launching intent's "Key" extra and compared case-insensitively with
     * "LoginWithSSO", "Mails" and "Drives"; any other value takes no branch in either the redirect
     * handler or onBackPressed.
     */
    private String key;

    /**
     * Consent request for an offline, force-prompted authorization code over Drive, profile, Gmail
     * and contacts scopes; the provider answers by redirecting to redirect_uri with either a code
     * or an error parameter, which shouldOverrideUrlLoading inspects.
     */
    String url = "https://accounts.google.com/o/oauth2/auth?" +
            "client_id=YOUR_CLIENT_ID.apps.googleusercontent.com&approval_prompt=force&access_type=offline&response_type=code" +
            "&scope=https://www.googleapis.com/auth/drive https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile https://mail.google.com/ https://www.googleapis.com/auth/gmail.compose https://www.googleapis.com/auth/gmail.modify https://www.googleapis.com/auth/gmail.readonly https://www.googleapis.com/auth/contacts" +
            "&redirect_uri=https://webapp.example/redirectapp/gmailredirect.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmail);

        layout_toolbar = findViewById(R.id.layout_toolbar);
        mToolbar = (Toolbar) layout_toolbar.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.arrow_darkgrey_left);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(mToolbar);

        // getExtras() is used directly, so the activity must be started with an extras bundle
        // whose "Key" entry is a String.
        key = (String) getIntent().getExtras().get("Key");


        pref = getSharedPreferences("AppPref", MODE_PRIVATE);

        mWebView = (WebView) findViewById(R.id.webView1);

        mWebView.getSettings().setJavaScriptEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        // Dropping all cookies before the load means no earlier Google session in this WebView is
        // reused, so the user signs in afresh.
        cookieManager.removeAllCookie();

        // This dialog is closed by the next intercepted navigation in shouldOverrideUrlLoading,
        // not by a page-finished callback.
        Methods.showProgressDialog(GmailIntegrationActivity.this, true);
        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient() {

            // These fields live as long as the client: authComplete makes the code branch run at
            // most once even if the redirect is reported again, and resultIntent carries the
            // "code" extra for setResult.
            String authCode;
            boolean authComplete = false;
            Intent resultIntent = new Intent();

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Methods.closeProgressDialog();
                // For a redirect such as "...gmailredirect.html?code=XYZ&scope=...", the test
                // matches and getQueryParameter("code") returns "XYZ".
                if (url.contains("?code=") && authComplete != true) {

                    Uri uri = Uri.parse(url);
                    authCode = uri.getQueryParameter("code");
                    authComplete = true;

                    resultIntent.putExtra("code", authCode);
                    setResult(RESULT_OK, resultIntent);
                    setResult(RESULT_CANCELED, resultIntent);

                    // commit() writes synchronously, so "Code" is stored before any of the async
                    // tasks below start.
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("Code", authCode);
                    edit.commit();

                    // Only the SSO path checks connectivity first; the Mails and Drives paths show
                    // a progress dialog and start their task directly.
                    if (key.equalsIgnoreCase("LoginWithSSO")) {
                        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                            new AuthenticationLoginByServiceSSOAsyncTask(GmailIntegrationActivity.this, authCode).execute();
                        } else {
                            Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), GmailIntegrationActivity.this);
                        }


                    } else if (key.equalsIgnoreCase("Mails")) {
                        Methods.showProgressDialog(GmailIntegrationActivity.this, true);
                        AuthenticationAddAccountAsyncTask mAuthenticationAddAccountAsyncTask = new AuthenticationAddAccountAsyncTask(GmailIntegrationActivity.this, authCode, "gmail");
                        mAuthenticationAddAccountAsyncTask.execute();

                    } else if (key.equalsIgnoreCase("Drives")) {
                        Methods.showProgressDialog(GmailIntegrationActivity.this, true);
                        AuthenticationAddDrivesAccountAsyncTask mAuthenticationAddAccountAsyncTask = new AuthenticationAddDrivesAccountAsyncTask(GmailIntegrationActivity.this, authCode, "gmail");
                        mAuthenticationAddAccountAsyncTask.execute();
                    }

                    // Returning true stops the WebView from loading the redirect page itself.
                    return true;
                } else if (url.contains("error=access_denied")) {
                    resultIntent.putExtra("code", authCode);
                    // Setting authComplete here also stops a later code redirect from being
                    // handled; authCode is still null unless a code was captured earlier.
                    authComplete = true;

                    setResult(RESULT_CANCELED, resultIntent);


                    Methods.smallToast("Access Denied", GmailIntegrationActivity.this);
                    // For LoginWithSSO only the toast appears and this screen stays open.
                    if (key.equalsIgnoreCase("Mails")) {
                        Intent mailsIntent = new Intent(GmailIntegrationActivity.this, AddAccountsActivity.class);
                        startActivity(mailsIntent);
                        finish();
                    } else if (key.equalsIgnoreCase("Drives")) {
                        Intent intent = new Intent(GmailIntegrationActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    // Returning false lets the WebView go on and load the error URL.
                    return false;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes through onBackPressed, so toolbar, menu and hardware back all share
        // the same Key-based routing.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        if (key.equalsIgnoreCase("Drives")) {
            Intent intAddDrive = new Intent(this, AddDrivesAccountActivity.class);
            startActivity(intAddDrive);
            finish();
        } else if (key.equalsIgnoreCase("Mails")) {
            Intent intAddAccount = new Intent(this, AddAccountsActivity.class);
            startActivity(intAddAccount);
            finish();
        } else if (key.equalsIgnoreCase("LoginWithSSO")) {
            finish();
        }
    }
}
