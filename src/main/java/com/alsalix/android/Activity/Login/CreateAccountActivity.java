/*
 * Registration screen: it collects first name, last name, an email used as user name and a
 * password, and checks them inline. When the device is online, it sends them as a JSON object to
 * UserRegistrationAsyncTask. initialize wires views, fonts, toolbar and listeners, then attaches
 * text watchers that rerun validateForm on each keystroke to enable or disable btnCreate. The same
 * submit steps run from btnCreate in onClick and from the createNewGroup menu item. The terms and
 * privacy labels open a full-screen WebView dialog, which onDestroy dismisses if it is still
 * showing.
 */
package com.alsalix.android.Activity.Login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alsalix.android.AsyncTask.DirectHit.UserRegistrationAsyncTask;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Form inputs, checked by validateForm and copied into the registration request.
     */
    private EditText txtFirstName, txtLastName, txtUserName, txtPassword;
    private Button btnCreate, btnRegister;
    /**
     * Clickable labels; both are routed through onClick to showTermsAndConditions with a different
     * key.
     */
    private TextView txtTermsOfServices, txtPrivatePollicy;
    /**
     * Held per instance; each showTermsAndConditions() call replaces it.
     */
    private Dialog dialog;
    /**
     * Toggles between masked and plain display of txtPassword; the text itself is never altered.
     */
    private CheckBox mCbShowPwd;
    /**
     * Wrappers that show the per-field messages set by validateForm; the text watchers clear them
     * again.
     */
    private TextInputLayout input_layout_first_name, input_layout_last_name, input_layout_user_name, input_layout_password;
    CoordinatorLayout cl_main;
    private Toolbar mToolbar;
    /**
     * Included toolbar layout; the Toolbar is looked up inside it rather than from the activity
     * root.
     */
    private View layout_toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        //Initialize views
        initialize();

    }

    /**
     * Must run after setContentView, since every lookup uses the inflated layout.
     * removeErrorOnTextInputLayout comes last because it attaches watchers to the EditTexts
     * assigned above.
     */
    private void initialize() {

        cl_main = (CoordinatorLayout) findViewById(R.id.cl_main);

        Methods.setFont(getApplicationContext(), cl_main, AlsalixValues.ROBOTO_REGULAR);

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
        // ActionBar elevation is given in pixels, so 6 is not scaled by screen density.
        getSupportActionBar().setElevation(6);

        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtUserName = (EditText) findViewById(R.id.txtUserName);
        txtPassword = (EditText) findViewById(R.id.txtPassword);

        input_layout_first_name = (TextInputLayout) findViewById(R.id.input_layout_first_name);
        input_layout_last_name = (TextInputLayout) findViewById(R.id.input_layout_last_name);
        input_layout_user_name = (TextInputLayout) findViewById(R.id.input_layout_user_name);
        input_layout_password = (TextInputLayout) findViewById(R.id.input_layout_password);

        Methods.setTypefaceToInputLayout(getApplicationContext(), input_layout_first_name, AlsalixValues.ROBOTO_REGULAR);
        Methods.setTypefaceToInputLayout(getApplicationContext(), input_layout_last_name, AlsalixValues.ROBOTO_REGULAR);
        Methods.setTypefaceToInputLayout(getApplicationContext(), input_layout_user_name, AlsalixValues.ROBOTO_REGULAR);
        Methods.setTypefaceToInputLayout(getApplicationContext(), input_layout_password, AlsalixValues.ROBOTO_REGULAR);

        txtTermsOfServices = (TextView) findViewById(R.id.txtTermsOfServices);
        txtPrivatePollicy = (TextView) findViewById(R.id.txtPrivatePollicy);
        btnCreate = (Button) findViewById(R.id.btnCreate);
        mCbShowPwd = (CheckBox) findViewById(R.id.cbShowPwd);
        txtTermsOfServices.setOnClickListener(this);
        txtPrivatePollicy.setOnClickListener(this);
        btnCreate.setOnClickListener(this);

        // Only the transformation method changes, so switching back and forth keeps the typed
        // password.
        mCbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isChecked) {
                    // hide password
                    txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    // show password
                    txtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        removeErrorOnTextInputLayout();
    }


    /**
     * Every branch ends by returning the result of super.onOptionsItemSelected, whatever was
     * handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home item goes back to LoginSelectorActivity and then finishes this screen.
            case android.R.id.home:
                Intent loginIntent = new Intent(CreateAccountActivity.this, LoginSelectorActivity.class);
                startActivity(loginIntent);
                finish();
                break;

            // Same submit steps as btnCreate in onClick: hide the keyboard, validate every field,
            // check the network, then build and send the request.
            case R.id.createNewGroup:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);

                if (validateForm()) {
                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                        // sending data request
                        JSONObject reqJsonObj = new JSONObject();
                        try {
                            reqJsonObj.put(AlsalixValues.Web.UserRegistrationService.REGISTRATION_FIRSTNAME, txtFirstName.getText().toString());
                            reqJsonObj.put(AlsalixValues.Web.UserRegistrationService.REGISTRATION_LASTNAME, txtLastName.getText().toString());
                            reqJsonObj.put(AlsalixValues.Web.UserRegistrationService.REGISTRATION_USERNAME, txtUserName.getText().toString().trim());
                            reqJsonObj.put(AlsalixValues.Web.UserRegistrationService.REGISTRATION_PASSWORD, txtPassword.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // AsyncTask.execute returns at once, so this handler ends before
                        // registration completes; the response is handled inside the task.
                        new UserRegistrationAsyncTask(CreateAccountActivity.this, reqJsonObj).execute();

                    } else {
                        Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), this);
                    }
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean validateFields() {

        if (txtFirstName.getText().toString().trim().length() > 0) {

            if (txtLastName.getText().toString().trim().length() > 0) {

                if (txtUserName.getText().toString().trim().length() > 0) {

                    if (Methods.isValidEmail(txtUserName.getText().toString())) {

                        if (txtPassword.getText().toString().trim().length() > 0) {

                            if (txtPassword.getText().toString().trim().length() >= 6) {

                                return true;

                            } else {
                                Methods.longToast(getResources().getString(R.string.err_password_should_be_minimum_6_characters), this);
                            }
                        } else {
                            Methods.longToast(getResources().getString(R.string.err_enter_password), this);
                        }

                    } else {
                        Methods.longToast(getResources().getString(R.string.err_please_enter_valid_email_address), this);
                    }

                } else {
                    Methods.longToast(getResources().getString(R.string.err_please_enter_user_emailid), this);
                }

            } else {
                Methods.longToast(getResources().getString(R.string.err_please_enter_last_name), this);
            }
        } else {
            Methods.longToast(getResources().getString(R.string.err_please_enter_first_name), this);
        }

        return false;
    }

    /**
     * Checks all four fields without stopping at the first failure, counting each one, and returns
     * true only when none failed. A valid field has its error cleared and disabled. For a blank
     * field, the message appears only if that field has focus, so typing in one field does not
     * flag untouched blank ones. The short-password message is set whatever has focus.
     */
    private boolean validateForm() {

        int error = 0;

        // Trimming makes a field of only spaces count as empty.
        if (txtFirstName.getText().toString().trim().isEmpty()) {

            if (txtFirstName.hasFocus())
                input_layout_first_name.setError(getResources().getString(R.string.err_please_enter_first_name));

            error++;

        } else {
            input_layout_first_name.setError(null);
            input_layout_first_name.setErrorEnabled(false);
        }

        if (txtLastName.getText().toString().trim().isEmpty()) {

            if (txtLastName.hasFocus())
                input_layout_last_name.setError(getResources().getString(R.string.err_please_enter_last_name));

            error++;
        } else {
            input_layout_last_name.setError(null);
            input_layout_last_name.setErrorEnabled(false);
        }

        // The email is validated trimmed, and the request sends the trimmed text.
        if (txtUserName.getText().toString().trim().isEmpty() || !Methods.isValidEmail(txtUserName.getText().toString().trim())) {

            if (txtUserName.hasFocus())
                input_layout_user_name.setError(getResources().getString(R.string.err_please_enter_valid_email_address));

            error++;
        } else {
            input_layout_user_name.setError(null);
            input_layout_user_name.setErrorEnabled(false);
        }

        if (txtPassword.getText().toString().trim().isEmpty()) {

            if (txtPassword.hasFocus())
                input_layout_password.setError(getResources().getString(R.string.err_enter_password));

            error++;
        } else if (txtPassword.getText().toString().trim().length() < 6) {
            input_layout_password.setError(getResources().getString(R.string.err_password_should_be_minimum_6_characters));

            error++;
        } else {
            input_layout_password.setError(null);
            input_layout_password.setErrorEnabled(false);
        }

        // Same as error == 0, since error only ever increments.
        return !(error > 0);
    }


    //Show Terms and Conditions
    public void showTermsAndConditions(String key) {
        // Each call builds a new full-screen dialog with no title bar and replaces the dialog
        // field. The key is matched ignoring case against "Terms" and "Private"; any other key
        // shows the dialog with nothing loaded.
        dialog = new Dialog(CreateAccountActivity.this, android.R.style.Theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_webview);
        dialog.setCancelable(true);
        WebView mWebView;
        mWebView = (WebView) dialog.findViewById(R.id.containWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if (key.equalsIgnoreCase("Terms")) {
            mWebView.clearHistory();
            mWebView.loadUrl(AlsalixValues.AlsalixPrivateURL.TERMS_AND_CONDTIONS);
        } else if (key.equalsIgnoreCase("Private")) {
            mWebView.clearHistory();
            mWebView.loadUrl(AlsalixValues.AlsalixPrivateURL.PRIVATE_POLICY);
        }
        // A progress dialog shows while each page loads, including pages reached through links.
        // Links open inside this same WebView, and certificate errors stop the load.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Methods.showProgressDialog(CreateAccountActivity.this, true);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps link navigation inside the
                // dialog instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView v, SslErrorHandler handler, SslError er) {
                // cancel() refuses the page on any certificate error instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the progress dialog that onPageStarted opened for this load.
                Methods.closeProgressDialog();
            }
        });

        dialog.show();
    }


    @Override
    public void onClick(View v) {

        // The terms and privacy labels do something only when online; offline taps are ignored
        // with no message.
        switch (v.getId()) {
            case R.id.txtTermsOfServices:

                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    showTermsAndConditions("Terms");
                }
                break;
            case R.id.txtPrivatePollicy:

                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    showTermsAndConditions("Private");
                }
                break;

            // Same steps as the createNewGroup menu item in onOptionsItemSelected.
            case R.id.btnCreate:

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);

                if (validateForm()) {
                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                        // sending data request
                        JSONObject reqJsonObj = new JSONObject();
                        try {
                            reqJsonObj.put(AlsalixValues.Web.UserRegistrationService.REGISTRATION_FIRSTNAME, txtFirstName.getText().toString());
                            reqJsonObj.put(AlsalixValues.Web.UserRegistrationService.REGISTRATION_LASTNAME, txtLastName.getText().toString());
                            reqJsonObj.put(AlsalixValues.Web.UserRegistrationService.REGISTRATION_USERNAME, txtUserName.getText().toString().trim());
                            reqJsonObj.put(AlsalixValues.Web.UserRegistrationService.REGISTRATION_PASSWORD, txtPassword.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new UserRegistrationAsyncTask(CreateAccountActivity.this, reqJsonObj).execute();

                    } else {
                        Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), this);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Adds one watcher per field. Each watcher clears its own field's error, then runs
     * validateForm over the whole form and enables btnCreate only if every field passes. Because
     * validateForm sets messages again, the cleared error can return at once. A focused blank
     * field gets its message right back, and a password of one to five characters is flagged on a
     * keystroke in any field. Before any typing, btnCreate keeps its layout state, and onClick
     * validates again either way.
     */
    public void removeErrorOnTextInputLayout(){

        txtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear must come before validateForm, which may set a fresh message for this
                // field.
                input_layout_first_name.setError(null);
                input_layout_first_name.setErrorEnabled(false);

                if(validateForm()){
                    btnCreate.setEnabled(true);
                }else {
                    btnCreate.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                input_layout_last_name.setError(null);
                input_layout_last_name.setErrorEnabled(false);

                if(validateForm()){
                    btnCreate.setEnabled(true);
                }else {
                    btnCreate.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                input_layout_user_name.setError(null);
                input_layout_user_name.setErrorEnabled(false);

                if(validateForm()){
                    btnCreate.setEnabled(true);
                }else {
                    btnCreate.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                input_layout_password.setError(null);
                input_layout_password.setErrorEnabled(false);

                if(validateForm()){
                    btnCreate.setEnabled(true);
                }else {
                    btnCreate.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Dismissing a dialog that is still showing before destruction keeps its window from leaking
     * past the activity.
     */
    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only finishes this screen; it does not open LoginSelectorActivity as the home menu item
     * does.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
