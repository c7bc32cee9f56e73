/*
 * Lets a user request a password reset by entering an email address. onCreate inflates the layout,
 * and initialize wires fonts, the toolbar, the reset button's click listener and a text watcher on
 * the email field. Each text change clears the field's error and reruns validateForm, which
 * enables the button only when the trimmed text is non-empty and passes Methods.isValidEmail. A
 * click validates again, shows a progress dialog, hides the keyboard and starts
 * ForgetPasswordAsyncTask with the trimmed address. The toolbar arrow, the home item and the back
 * key all finish the activity.
 */
package com.alsalix.android.Activity.Login;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alsalix.android.AsyncTask.DirectHit.ForgetPasswordAsyncTask;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    LinearLayout ll_parent;
    private Toolbar mToolbar;
    private View layout_toolbar;

    private EditText txtUserName;
    private Button lblResetPassword;

    private TextInputLayout input_layout_user_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initialize, because every findViewById lookup there
        // depends on it.
        setContentView(R.layout.activity_forgetpassword);
        initialize();
    }

    /**
     * @Description Methods for Initialization of Views
     */
    private void initialize() {

        ll_parent = (LinearLayout)findViewById(R.id.ll_parent);
        // The font is applied to the view tree under ll_parent, so the lookup must come first.
        Methods.setFont(getApplicationContext(), ll_parent, AlsalixValues.ROBOTO_REGULAR);
        
        //register layout_toolbar
        layout_toolbar = findViewById(R.id.layout_toolbar);

        //register mToolbar
        mToolbar = (Toolbar) layout_toolbar.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.arrow_darkgrey_left);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        // The navigation arrow goes through onBackPressed, which here only calls finish.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Making the toolbar the support action bar is what routes its home item to
        // onOptionsItemSelected.
        setSupportActionBar(mToolbar);

        txtUserName = (EditText)findViewById(R.id.txtUserName);
        lblResetPassword = (Button)findViewById(R.id.lblResetPassword);
        input_layout_user_name = (TextInputLayout)findViewById(R.id.input_layout_user_name);
        Methods.setTypefaceToInputLayout(getApplicationContext(),input_layout_user_name, AlsalixValues.ROBOTO_REGULAR);
        
        lblResetPassword.setOnClickListener(this);

        // The watcher refers to the button and the input layout, so it is attached only after both
        // are looked up. Until the first text change, the button keeps whatever enabled state the
        // layout gives it.
        removeErrorOnTextInputLayout();

    }

    /**
     * @Description Methods for Listeners of Views
     */

    public void removeErrorOnTextInputLayout() {
        txtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is cleared before validating. If the text is still invalid and the
                // field has focus, validateForm sets it again; for example, typing "a@" shows the
                // message again right away.
                input_layout_user_name.setError(null);
                input_layout_user_name.setErrorEnabled(false);
                if (validateForm()) {
                    lblResetPassword.setEnabled(true);
                } else {
                    lblResetPassword.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lblResetPassword:

                // Validation runs again on click. Invalid input starts no request and only shows
                // the inline error when the field has focus.
                if (validateForm()) {
                    // The progress dialog is shown before the task starts, and nothing here
                    // dismisses it.
                    Methods.showProgressDialog(this, false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is closed using the email field's window token.
                    imm.hideSoftInputFromWindow(txtUserName.getWindowToken(), 0);
                    // The address is passed trimmed, the same value that validation checked.
                    new ForgetPasswordAsyncTask(this, txtUserName.getText().toString().trim()).execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description Methods for validate Form Field of All UI Views
     */

    private boolean validateFields() {
        // Reports failures with a long toast instead of an inline error, and passes the untrimmed
        // text to isValidEmail.
        if ((txtUserName.getText().toString() != null) && (txtUserName.getText().toString().trim().length() > 0)) {
            if (Methods.isValidEmail(txtUserName.getText().toString())) {
                return true;
            } else {
                Methods.longToast(getResources().getString(R.string.err_please_enter_valid_email_address), ForgetPasswordActivity.this);
            }
        } else {
            Methods.longToast(getResources().getString(R.string.err_please_enter_email_address), ForgetPasswordActivity.this);
        }
        return false;
    }

    private boolean validateForm() {

        boolean ret = true;
        int errorCount = 0;

        // Both checks use the trimmed text, so leading or trailing spaces alone never cause a
        // failure.
        if (!txtUserName.getText().toString().trim().isEmpty() &&
                Methods.isValidEmail(txtUserName.getText().toString().trim())) {
            input_layout_user_name.setError(null);
            input_layout_user_name.setErrorEnabled(false);
        } else {
            // The message is shown only while the field has focus, but the error is counted either
            // way, so the result is false even when no message appears.
            if (txtUserName.hasFocus()) {
                input_layout_user_name.setError(getResources().getString(R.string.err_please_enter_valid_email_address));
            }
            errorCount++;
        }

        // The form is valid only when no check added to errorCount.
        if (errorCount == 0) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * @Description Override Methods
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The home item finishes the activity and is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and returns to the activity that started it.
        finish();
    }
}
