/*
 * Collects credentials for a service named by the "OptionSelected" intent extra. The screen shows
 * email and password fields, a tenant field for SharePoint and OneDrive for Business, and server
 * and port fields when "IsMSExchangeIssue" is true. Pressing the toolbar "next" action hides the
 * keyboard and runs validateFields. If the input passes, it shows a progress dialog and starts the
 * mail-account task or the drive-account task, depending on "FromWhereDirectInt". The "Key" extra
 * decides which list screen back navigation returns to.
 */
package com.alsalix.android.Activity.ThirdParty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alsalix.android.Activity.AddAccount.AddAccountsActivity;
import com.alsalix.android.Activity.AddAccount.AddDrivesAccountActivity;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationAddAccountAsyncTask;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationAddDrivesAccountAsyncTask;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;

public class DirectLoginIntegration extends BaseActivity {

    private Toolbar         mToolbar;
    private View            layout_toolbar;
    private String          serviceName;
    private EditText        txtEmailId,txtPassword,txtURL,txtServerDetails,txtPort;
    private String          key;
    /**
     * Stays false when the extra is absent, which keeps the server and port fields hidden.
     */
    private boolean isMsexchangeissue;
    private String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_login_integration);

        initialize();
    }

    private void initialize() {

        // The display name serves as the toolbar title and selects which fields appear and which
        // validation applies.
        serviceName= getIntent().getStringExtra("OptionSelected");
        // Read without a null check: "Key", "FromWhereDirectInt" and "OptionSelected" are
        // dereferenced later, so the starting intent must supply them.
        key=(String) getIntent().getExtras().get("Key");
        fromWhere = getIntent().getExtras().getString("FromWhereDirectInt");
        if(getIntent().getExtras().containsKey("IsMSExchangeIssue")){
            isMsexchangeissue=getIntent().getExtras().getBoolean("IsMSExchangeIssue");
        }

        layout_toolbar  = findViewById(R.id.layout_toolbar);
        mToolbar        = (Toolbar) layout_toolbar.findViewById(R.id.toolbar);

        mToolbar.setTitle(serviceName);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(mToolbar);

        txtEmailId=(EditText)findViewById(R.id.txtEmailId);
        txtPassword=(EditText)findViewById(R.id.txtPassword);
        txtURL=(EditText)findViewById(R.id.txtURL);
        txtServerDetails=(EditText)findViewById(R.id.txtServerDetails);
        txtPort=(EditText)findViewById(R.id.txtPort);

        // The tenant is entered in the txtURL field. validateFields requires it for these two
        // services only.
        if(serviceName.equalsIgnoreCase("SharePoint") || serviceName.equalsIgnoreCase("OneDrive for Business")){
            txtURL.setVisibility(View.VISIBLE);
            txtURL.setHint("Tenant");
        }else{
            txtURL.setVisibility(View.GONE);
        }

        if(isMsexchangeissue){
            txtServerDetails.setVisibility(View.VISIBLE);
            txtPort.setVisibility(View.VISIBLE);

        }else{
            txtServerDetails.setVisibility(View.GONE);
            txtPort.setVisibility(View.GONE);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_contact_newgroup_item, menu);
        // Reuses the menu's createNewGroup item as a "next" action with a check icon;
        // onOptionsItemSelected handles it by the same id.
        menu.findItem(R.id.createNewGroup).setTitle(getResources().getString(R.string.next)).setIcon(R.drawable.check_white);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.createNewGroup:

                //Hide Keyboard
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        INPUT_METHOD_SERVICE);
                // Uses the password field's window token to dismiss the soft keyboard before the
                // toasts or progress dialog appear.
                imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);

                if(validateFields()){
                    // Spaces are removed, then the result is lowercased when sent. For example,
                    // "Office 365" becomes "Office365" and is sent as "office365".
                    String sendServiceName = serviceName.replace(" ", "");

                    Methods.showProgressDialog(DirectLoginIntegration.this,false);
                    // The mail-account task gets every field's text, including hidden ones, which
                    // are empty unless the user typed in them earlier.
                    if(fromWhere.equalsIgnoreCase("AddAccountsActivity")){
                        new AuthenticationAddAccountAsyncTask(DirectLoginIntegration.this, txtEmailId.getText().toString(),txtPassword.getText().toString(),sendServiceName.toLowerCase(), txtServerDetails.getText().toString(),txtPort.getText().toString(),txtURL.getText().toString()).execute();
                    }else{

                        if(serviceName.equalsIgnoreCase("OneDrive for Business")){
                            // On the drive path, "OneDrive for Business" would otherwise be sent
                            // as "onedriveforbusiness"; here it is sent as "office365".
                            sendServiceName="office365";
                        }
                        new AuthenticationAddDrivesAccountAsyncTask(DirectLoginIntegration.this, txtEmailId.getText().toString(),txtPassword.getText().toString(),sendServiceName.toLowerCase(), txtServerDetails.getText().toString(),txtPort.getText().toString(),txtURL.getText().toString(),false).execute();
                    }
                }
                break;
        }
        // Returns false for every item, including the handled ones.
        return false;
    }

    @Override
    public void onBackPressed() {
        // "Drives" returns to the add-drives list. "Mails" and any other key return to the
        // add-accounts list.
        if(key.equalsIgnoreCase("Drives")){
            Intent intAddDrive=new Intent(DirectLoginIntegration.this,AddDrivesAccountActivity.class);
            startActivity(intAddDrive);
            finish();
        }else if(key.equalsIgnoreCase("Mails")){
            Intent intAddAccounts=new Intent(DirectLoginIntegration.this,AddAccountsActivity.class);
            startActivity(intAddAccounts);
            finish();
        }else{
            Intent intAddAccounts=new Intent(DirectLoginIntegration.this,AddAccountsActivity.class);
            startActivity(intAddAccounts);
            finish();
        }


    }

    private boolean validateFields(){
        boolean success = false;

        if(serviceName.equalsIgnoreCase("Office 365")){
            // The blank test trims the text, but isValidEmail receives the untrimmed text.
            if(txtEmailId.getText().toString().trim().length() > 0){
                if(Methods.isValidEmail(txtEmailId.getText().toString())){

                    if(validateOffice365(txtEmailId.getText().toString())){

                        if(txtPassword.getText().toString().trim().length() > 0){
                            success = true;

                        }else{
                            Methods.longToast(getResources().getString(R.string.err_enter_password),DirectLoginIntegration.this);
                        }
                    }else{
                        Methods.longToast(getResources().getString(R.string.err_please_enter_valid_email_address),DirectLoginIntegration.this);
                    }
                }else{
                    Methods.longToast(getResources().getString(R.string.err_please_enter_valid_email_address),DirectLoginIntegration.this);
                }
            }else{
                Methods.longToast(getResources().getString(R.string.err_please_enter_email_address),DirectLoginIntegration.this);
            }
        }else if(serviceName.equalsIgnoreCase("SharePoint") || serviceName.equalsIgnoreCase("OneDrive for Business")){
            if(txtEmailId.getText().toString().trim().length() > 0){
                if(Methods.isValidEmail(txtEmailId.getText().toString())){

                    if(txtPassword.getText().toString().trim().length() > 0){

                        if(txtURL.getText().toString().trim().length() > 0){
                            success = true;

                        }else{

                            Methods.longToast(getResources().getString(R.string.err_please_enter_url),DirectLoginIntegration.this);

                        }

                    }else{
                        Methods.longToast(getResources().getString(R.string.err_enter_password),DirectLoginIntegration.this);
                    }
                }else{
                    Methods.longToast(getResources().getString(R.string.err_please_enter_valid_email_address),DirectLoginIntegration.this);
                }
            }else{
                Methods.longToast(getResources().getString(R.string.err_please_enter_email_address),DirectLoginIntegration.this);
            }
        }else{
            if(txtEmailId.getText().toString().trim().length() > 0){
                if(Methods.isValidEmail(txtEmailId.getText().toString())){

                    if(txtPassword.getText().toString().trim().length() > 0){
                        success = true;

                    }else{
                        Methods.longToast(getResources().getString(R.string.err_enter_password),DirectLoginIntegration.this);
                    }
                }else{
                    Methods.longToast(getResources().getString(R.string.err_please_enter_valid_email_address),DirectLoginIntegration.this);
                }
            }else{
                Methods.longToast(getResources().getString(R.string.err_please_enter_email_address),DirectLoginIntegration.this);
            }
        }



        return success;
    }
    // Office 365 accounts must not use a consumer mail domain
    private boolean validateOffice365(String mailid){
        boolean success = true;

        String[] ids={"@gmail.","@yahoo.","@hotmail.","@outlook."};

        // The labeled break stops at the first match, since one match is enough to reject.
        loop1:for(String id : ids){
            if(mailid.contains(id)){
                success=false;
                break loop1;
            }
        }


        return success;
    }
}
