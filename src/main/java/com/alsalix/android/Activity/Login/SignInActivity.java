/*
 * Signs in with an email and a password. initialize looks up the views, applies fonts, wires the
 * toolbar and adds text watchers and a show-password checkbox. On every edit, the watchers call
 * validateForm, which enables the sign-in button only when the email is non-empty and valid and
 * the password is not blank. signIn masks the password, validates again, checks the network flag
 * and starts AuthenticationLoginAsyncTask with the trimmed values behind a progress dialog. Other
 * handlers open the forgot-password screen or GmailIntegrationActivity.
 */
package com.alsalix.android.Activity.Login;

import android.content.Intent;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alsalix.android.Activity.ThirdParty.GmailIntegrationActivity;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationLoginAsyncTask;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

public class SignInActivity extends BaseActivity {

    CoordinatorLayout cl_main;
    EditText edt_email, edt_password;
    TextView tv_forgot_pwd, tv_sign_in_with_google_id;
    Button btn_signin;
    CheckBox cb_showpwd;

    private Toolbar mToolbar;
    private View layout_toolbar;

    private TextInputLayout input_layout_email,input_layout_password;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        initialize();
    }

    public void initialize() {
        // Any exception is printed and swallowed, so a failure partway through leaves the later
        // listeners unattached. For example, a missing toolbar stops everything after the
        // navigation icon call.
        try {
            cl_main = (CoordinatorLayout) findViewById(R.id.cl_main);
            Methods.setFont(getApplicationContext(), cl_main, AlsalixValues.ROBOTO_REGULAR);

            //register layout_toolbar
            layout_toolbar = findViewById(R.id.layout_toolbar);

            //register mToolbar
            mToolbar = (Toolbar) layout_toolbar.findViewById(R.id.toolbar);
            mToolbar.setNavigationIcon(R.drawable.arrow_darkgrey_left);
            mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            setSupportActionBar(mToolbar);

            //*** EditText ***//
            edt_email = (EditText) findViewById(R.id.edt_email);
            edt_password = (EditText) findViewById(R.id.edt_password);

            //*** Button ***//
            btn_signin = (Button) findViewById(R.id.btn_signin);
            cb_showpwd = (CheckBox) findViewById(R.id.cb_showpwd);

            //*** TextInputLayout ***//

            input_layout_email = (TextInputLayout)findViewById(R.id.input_layout_email);
            input_layout_password = (TextInputLayout)findViewById(R.id.input_layout_password);

            //*** Set Font TextInputLayout ***//

            Methods.setTypefaceToInputLayout(getApplicationContext(),input_layout_email, AlsalixValues.ROBOTO_REGULAR);
            Methods.setTypefaceToInputLayout(getApplicationContext(),input_layout_password, AlsalixValues.ROBOTO_REGULAR);

            //*** TextView ***//
            tv_forgot_pwd = (TextView) findViewById(R.id.tv_forgot_pwd);
            tv_sign_in_with_google_id = (TextView) findViewById(R.id.tv_sign_in_with_google_id);

            // The watchers use the button and both input layouts, so they are added after all
            // lookups.
            removeErrorOnTextInputLayout();

            //*** Listner on Button ***//
            cb_showpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecked masks the password with PasswordTransformationMethod; checked
                    // shows the plain text through HideReturnsTransformationMethod.
                    if (!isChecked) {
                        edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean validateForm() {

        // ret starts false, so an exception inside the try makes the method return false.
        boolean ret = false;
        int errorCount = 0;

        try {
            // The email must be non-empty after trimming and accepted by Methods.isValidEmail on
            // that trimmed text.
            if (!edt_email.getText().toString().trim().isEmpty() &&
                    Methods.isValidEmail(edt_email.getText().toString().trim())) {
                input_layout_email.setError(null);
                input_layout_email.setErrorEnabled(false);
            } else {
                if (edt_email.hasFocus()) {
                    // The email field's message comes from the err_enter_username string.
                    input_layout_email.setError(getResources().getString(R.string.err_enter_username));
                }
                errorCount++;
            }

            // The password only has to be non-blank; for example, "   " trims to empty and counts
            // as an error.
            if (edt_password.getText().toString().trim().isEmpty()) {
                if (edt_password.hasFocus()) {
                    input_layout_password.setError(getResources().getString(R.string.err_enter_password));
                }
                errorCount++;
            } else {
                input_layout_password.setError(null);
                input_layout_password.setErrorEnabled(false);
            }

            // Both fields are checked before deciding, so one validateForm call can set or clear
            // both errors.
            if (errorCount == 0) {
                ret = true;
            } else {
                ret = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public void signIn(View view) {
        // Unchecking fires the checkbox listener, so the password is masked again before it is
        // submitted.
        cb_showpwd.setChecked(false);
        try {
            if (validateForm()) {
                // Validation comes before the network check. When offline, a toast is shown and no
                // progress dialog appears.
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                    Methods.showProgressDialog(SignInActivity.this, false);
                    // The password is also trimmed, so the task receives it without leading or
                    // trailing spaces.
                    new AuthenticationLoginAsyncTask(SignInActivity.this,
                            edt_email.getText().toString().trim(),
                            edt_password.getText().toString().trim()).execute();
                } else {
                    Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), SignInActivity.this);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void forgotPwd(View view) {
        // The current activity is not finished, so backing out of the reset screen returns here.
        Intent fpIntent = new Intent(SignInActivity.this, ForgetPasswordActivity.class);
        startActivity(fpIntent);
    }

    public void signInWithGoogleId(View view) {
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            Intent intentGmail = new Intent(SignInActivity.this, GmailIntegrationActivity.class);
            // The extras "Key" = "LoginWithSSO" and "isSignUp" = true are passed to
            // GmailIntegrationActivity as they are.
            intentGmail.putExtra("Key", "LoginWithSSO");
            intentGmail.putExtra("isSignUp", true);
            startActivity(intentGmail);
        } else {
            Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), SignInActivity.this);
        }
    }

    public void removeErrorOnTextInputLayout() {
        try {
            edt_email.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Unlike the password watcher, this one does not clear the email error first;
                    // validateForm clears it itself when the email is valid.
                    if (validateForm()) {
                        input_layout_email.setError(null);
                        btn_signin.setEnabled(true);
                    } else {
                        btn_signin.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            edt_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The password error is cleared first. validateForm sets it again if the
                    // password is still blank and the field has focus.
                    input_layout_password.setError(null);
                    if (validateForm()) {
                        input_layout_email.setError(null);
                        btn_signin.setEnabled(true);
                    } else {
                        btn_signin.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, the same path as the toolbar arrow.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen instead of using the default behavior of the superclass.
        finish();
    }
}
