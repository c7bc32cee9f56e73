/*
 * Presents a choice between creating an account and signing in. CreateAccount and SignIn take a
 * View argument, the form used for click callbacks. Each one starts its activity without finishing
 * this one, so backing out of either returns here. Back on this screen finishes it.
 */
package com.alsalix.android.Activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

public class LoginSelectorActivity extends BaseActivity {

    CoordinatorLayout cl_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initilize();
    }

    public void initilize(){
        // The content view is set in initilize rather than in onCreate, so the cl_main lookup
        // right after it finds the inflated layout.
        setContentView(R.layout.activity_login_selector);
        cl_main = (CoordinatorLayout)findViewById(R.id.cl_main);
        Methods.setFont(getApplicationContext(), cl_main, AlsalixValues.ROBOTO_REGULAR);
    }

    public void CreateAccount(View view){
        Intent i = new Intent(LoginSelectorActivity.this,CreateAccountActivity.class);
        startActivity(i);
    }

    public void SignIn(View view){
        Intent i = new Intent(LoginSelectorActivity.this,SignInActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
