/*
 * Collects the current password and a new password typed twice, checks them locally, and on
 * success hides the soft keyboard, shows a progress dialog and starts UserChangePasswordAsyncTask
 * on the thread pool with the old and new text. The checks stop at the first failure and show a
 * toast for it. init runs once after the layout is set and stores the views that onClick and
 * validateFields read. The toolbar's home arrow acts as back.
 */
package com.alsalix.android.Activity.Settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alsalix.android.AsyncTask.DirectHit.UserChangePasswordAsyncTask;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private View layoutToolbar;
    private EditText txtOldPassword, txtNewPassword, txtReNewPassword;

    private Button btnChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // init must follow setContentView, because findViewById only finds views in the layout
        // that is already set.
        init();
    }

    private void init(){

        layoutToolbar = (View) findViewById(R.id.layout_toolbar);
        toolbar = (Toolbar) layoutToolbar.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_darkgrey_left);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.change_password));


        txtOldPassword = (EditText) findViewById(R.id.txtOldPassword);
        txtNewPassword = (EditText) findViewById(R.id.txtNewPassword);
        txtReNewPassword = (EditText) findViewById(R.id.txtReNewPassword);

        btnChangePassword = (Button) findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btnChangePassword:

                // validateFields shows its own toast when it fails, so a false result ends the
                // click with nothing else done here.
                if (validateFields()){

                    // getCurrentFocus returns null when no view has focus, and in that case the
                    // keyboard step is skipped.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }



                    // When the network check is false, this branch shows nothing and starts no
                    // task.
                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()){

                        Methods.showProgressDialog(this,false);


                        // Both passwords are sent as typed, untrimmed, although validateFields
                        // measured their trimmed lengths.
                        UserChangePasswordAsyncTask userChangePasswordAsyncTask =new UserChangePasswordAsyncTask(App.getApp(),txtOldPassword.getText().toString(),txtNewPassword.getText().toString());
                        userChangePasswordAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }


                }
                break;

            default:
                break;
        }

    }


    /**
     * Checks in this order: old password not blank, new password not blank, new password 6 to 15
     * characters, re-entry not blank, re-entry equal to the new password. The first failed check
     * toasts its message and false is returned. Lengths are taken after trim, so "  abc  " counts
     * as 3 and fails the minimum. The equality test uses the untrimmed text, so "abcdef " and
     * "abcdef" do not match.
     */
    private boolean validateFields(){

        boolean typeFlag = false;
        if (txtOldPassword.getText().toString().trim().length() > 0) {
            if (txtNewPassword.getText().toString().trim().length() > 0) {
                if (txtNewPassword.getText().toString().trim().length() >= 6) {
                    if (txtNewPassword.getText().toString().trim().length() <= 15) {
                        if (txtReNewPassword.getText().toString().trim().length() > 0) {
                            if (txtReNewPassword.getText().toString().equals(txtNewPassword.getText().toString())) {
                                typeFlag = true;
                            } else {
                                Methods.longToast(App.getApp().getResources()
                                        .getString(R.string.err_new_password_did_not_match), App.getApp());

                                // On a mismatch both new-password fields are cleared so they must
                                // be typed again, while the old password is kept.
                                txtNewPassword.setText("");
                                txtReNewPassword.setText("");
                            }
                        } else {
                            Methods.longToast(App.getApp().getResources()
                                    .getString(R.string.err_please_re_enter_new_password), App.getApp());
                        }
                    } else {
                        Methods.longToast(App.getApp().getResources()
                                .getString(R.string.err_password_max_limit_is_15_characters), App.getApp());
                    }
                } else {
                    Methods.longToast(App.getApp().getResources()
                            .getString(R.string.err_password_should_be_minimum_6_characters), App.getApp());
                }
            } else {
                Methods.longToast(App.getApp().getResources()
                        .getString(R.string.err_please_enter_new_password), App.getApp());
            }
        } else {
            Methods.longToast(App.getApp().getResources()
                    .getString(R.string.err_please_enter_your_old_password), App.getApp());
        }

        return typeFlag;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled by going back, and the item is still passed to super.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
