/*
 * Lets a signed-in user change their password. initialize binds the three inputs and routes the
 * button's clicks to onClick. A click runs validateFields first, which shows a toast for the first
 * rule that fails. Only when validation passes and the network check succeeds does onClick show a
 * progress dialog and pass the old and new passwords to UserChangePasswordAsyncTask.
 */
package com.alsalix.android.Fragments.Settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alsalix.android.AsyncTask.DirectHit.UserChangePasswordAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

public class FragmentChangePassword extends BaseFragment implements View.OnClickListener {

    private EditText txtOldPassword, txtNewPassword, txtReNewPassword;
    private Button btnChangePassword;
    private Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_changepassword, null);
        initialize(view);

        return view;
    }

    /**
     * Must run before any click, since onClick and validateFields read these fields; it also sets
     * the host activity's title.
     */
    private void initialize(View view){

        getActivity().setTitle("Change Password");

        txtOldPassword = (EditText)view.findViewById(R.id.txtOldPassword);
        txtNewPassword = (EditText)view.findViewById(R.id.txtNewPassword);
        txtReNewPassword = (EditText)view.findViewById(R.id.txtReNewPassword);
        btnChangePassword = (Button)view.findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnChangePassword:
                if(validateFields()){
                    // Validation comes first, so a bad form never reaches the network check or the
                    // request; when no network is reported, the click does nothing more.
                    if(AlsalixValues.Commons.IS_NETWORK_AVAILABLE()){
                        Methods.showProgressDialog(getActivity(), false);
                        // Passwords are sent as typed, untrimmed, although validation measured
                        // their trimmed length; the task runs on the shared thread pool rather
                        // than the serial executor.
                        new UserChangePasswordAsyncTask(getActivity(), txtOldPassword.getText().toString(), txtNewPassword.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order: old password present, new password present, trimmed new length
     * from 6 to 15, repeat present, repeat equal to new. For example, a new password of "abc" has
     * trimmed length 3, so it stops at the third check and shows the minimum-length message.
     */
    private boolean validateFields(){

        boolean validate = false;

        if(txtOldPassword.getText().toString().trim().length() > 0){
            if(txtNewPassword.getText().toString().trim().length() > 0){
                if(txtNewPassword.getText().toString().trim().length() >= 6) {
                    if(txtNewPassword.getText().toString().trim().length() <= 15) {
                        if(txtReNewPassword.getText().toString().trim().length() > 0){
                            // This comparison uses the untrimmed text, so "secret1 " and "secret1"
                            // differ here even though both passed the length checks.
                            if(txtReNewPassword.getText().toString().equals(txtNewPassword.getText().toString())){
                                validate = true;
                            }else{
                                Methods.longToast(getActivity().getResources().getString(R.string.err_new_password_did_not_match), getActivity());
                                // Both new-password inputs are emptied so the pair is typed again;
                                // the old password is kept.
                                txtNewPassword.setText("");
                                txtReNewPassword.setText("");
                            }
                        }else{
                            Methods.longToast(getActivity().getResources().getString(R.string.err_please_re_enter_new_password), getActivity());
                        }
                    }else{
                        Methods.longToast(getActivity().getResources().getString(R.string.err_password_max_limit_is_15_characters), getActivity());
                    }
                }else{
                    Methods.longToast(getActivity().getResources().getString(R.string.err_password_should_be_minimum_6_characters), getActivity());
                }
            }else{
                Methods.longToast(getActivity().getResources().getString(R.string.err_please_enter_new_password), getActivity());
            }
        }else{
            Methods.longToast(getActivity().getResources().getString(R.string.err_please_enter_your_old_password), getActivity());
        }
        return validate;
    }
}
