/*
 * Shows a grid of six cloud-storage providers and, after a network check, starts the integration
 * flow for the one the user taps. onCreate inflates the same layout the mail-account screen uses
 * and calls initialize, which sets up the toolbar, creates the list and calls addDataToMainList to
 * fill, sort and bind the grid. onItemClick identifies the tapped entry by its literal name and
 * starts BoxIntegrationActivity, DropboxIntegrationActivity, GmailIntegrationActivity,
 * DirectLoginIntegration, or the Live SDK flow. Both the toolbar home button and the back key run
 * onBackPressed. It reads the "ActivityFrom" extra to choose between opening SettingsActivity,
 * only finishing, or opening MainActivity.
 */
package com.alsalix.android.Activity.AddAccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alsalix.android.Activity.Settings.ManageIntegrationActivity;
import com.alsalix.android.Activity.Settings.SettingsActivity;
import com.alsalix.android.Activity.ThirdParty.BoxIntegrationActivity;
import com.alsalix.android.Activity.ThirdParty.DirectLoginIntegration;
import com.alsalix.android.Activity.ThirdParty.DropboxIntegrationActivity;
import com.alsalix.android.Activity.ThirdParty.GmailIntegrationActivity;
import com.alsalix.android.Adapter.AddDriveAdapter;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AddAccountContactModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.UtilsForLiveSDKIntegration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AddDrivesAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Toolbar toolbar;
    private View layoutToolbar;
    GridView gvAddAccounts;
    /**
     * Holds the entries in sorted order, and the adapter is built on this same list, so a grid
     * position indexes it directly.
     */
    private ArrayList<AddAccountContactModel> mListAccounts;
    private AddDriveAdapter mAccountsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaccount_new);
        initialize();
    }
    private void initialize() {
        layoutToolbar = findViewById(R.id.layout_toolbar);
        toolbar = (Toolbar) layoutToolbar.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_darkgrey_left);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        // The getSupportActionBar() calls below depend on this call having installed the toolbar
        // as the action bar first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.add_account));

        // The list must exist before addDataToMainList runs, because that method only appends to
        // it and never creates it.
        mListAccounts = new ArrayList<>();

        gvAddAccounts = (GridView) findViewById(R.id.gvAddAccounts);
        addDataToMainList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home runs onBackPressed, which may finish the activity, and the call still falls through
        // to super, whose result is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The names are literals, not string resources, and onItemClick compares against the same
     * literals, so renaming an entry here means changing its branch there too.
     */
    private void addDataToMainList() {

        AddAccountContactModel model1 = new AddAccountContactModel();
        model1.setNewGroupContactName("Dropbox");
        model1.setImgDrawableId(Methods.getDrawableId(App.getApp(), R.drawable.dropbox));
        mListAccounts.add(model1);

        AddAccountContactModel model2 = new AddAccountContactModel();
        model2.setNewGroupContactName("Box");
        model2.setImgDrawableId(Methods.getDrawableId(App.getApp(), R.drawable.box));
        mListAccounts.add(model2);

        AddAccountContactModel model5 = new AddAccountContactModel();
        model5.setNewGroupContactName("Google Drive");
        model5.setImgDrawableId(Methods.getDrawableId(App.getApp(), R.drawable.drive));
        mListAccounts.add(model5);

        AddAccountContactModel model3 = new AddAccountContactModel();
        model3.setNewGroupContactName("One Drive");
        model3.setImgDrawableId(Methods.getDrawableId(App.getApp(), R.drawable.onedrive));
        mListAccounts.add(model3);

        AddAccountContactModel model8 = new AddAccountContactModel();
        model8.setNewGroupContactName("SharePoint");
        model8.setImgDrawableId(Methods.getDrawableId(App.getApp(), R.drawable.sharepoint));
        mListAccounts.add(model8);

        AddAccountContactModel model10 = new AddAccountContactModel();
        model10.setNewGroupContactName("OneDrive for Business");
        // This entry reuses the onedrive drawable, so it is told apart from One Drive only by its
        // name.
        model10.setImgDrawableId(Methods.getDrawableId(App.getApp(), R.drawable.onedrive));
        mListAccounts.add(model10);

        // The sort ignores case, giving the order Box, Dropbox, Google Drive, One Drive, OneDrive
        // for Business, SharePoint. "One Drive" comes before "OneDrive for Business" because at
        // the fourth character a space (code 32) sorts before "d" (code 100).
        Collections.sort(mListAccounts, new Comparator<AddAccountContactModel>() {
            @Override
            public int compare(AddAccountContactModel lhs, AddAccountContactModel rhs) {
                return lhs.getNewGroupContactName().toLowerCase().compareTo(rhs.getNewGroupContactName().toLowerCase());
            }
        });

        mAccountsAdapter = new AddDriveAdapter(this, mListAccounts);
        gvAddAccounts.setAdapter(mAccountsAdapter);

        gvAddAccounts.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {

        // A null extra fails every check and leads to MainActivity. "Settings" reopens
        // SettingsActivity, and callers named "FileActivity" or ManageIntegrationActivity's simple
        // class name (case ignored) only get finish.
        if (getIntent().getStringExtra("ActivityFrom") != null && getIntent().getStringExtra("ActivityFrom").equalsIgnoreCase("Settings")) {
            Intent intentContacts = new Intent(AddDrivesAccountActivity.this, SettingsActivity.class);
            startActivity(intentContacts);
            finish();
        } else {

            if (getIntent().getStringExtra("ActivityFrom") != null && getIntent().getStringExtra("ActivityFrom").equalsIgnoreCase("FileActivity")) {
                finish();
            } else {
                if (getIntent().getStringExtra("ActivityFrom") != null && getIntent().getStringExtra("ActivityFrom").equalsIgnoreCase(ManageIntegrationActivity.class.getSimpleName())) {
                    finish();
                } else {

                    // This default path is also taken when the extra holds any value not matched
                    // above.
                    Intent intFiles = new Intent(this, MainActivity.class);
                    startActivity(intFiles);
                    finish();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // When IS_NETWORK_AVAILABLE() returns false, nothing is launched and only the long toast
        // is shown.
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            if (mListAccounts.get(position).getNewGroupContactName().equalsIgnoreCase("Box")) {
                Intent intentBox = new Intent(AddDrivesAccountActivity.this, BoxIntegrationActivity.class);
                startActivity(intentBox);
                finish();
            } else if (mListAccounts.get(position).getNewGroupContactName().equalsIgnoreCase("One Drive")) {
                // Only this branch leaves the activity open; the Live SDK helper is given "Drive"
                // here, while the mail screen passes "Mail".
                UtilsForLiveSDKIntegration.LiveSdkIntegration(AddDrivesAccountActivity.this, "Drive");
            } else if (mListAccounts.get(position).getNewGroupContactName().equalsIgnoreCase("Google Drive")) {

                // This reuses GmailIntegrationActivity from the mail screen; only the Key extra
                // differs, "Drives" here and "Mails" there.
                Intent intentGmail = new Intent(this, GmailIntegrationActivity.class);
                intentGmail.putExtra("Key", "Drives");
                startActivity(intentGmail);
                finish();

            } else if (mListAccounts.get(position).getNewGroupContactName().equalsIgnoreCase("OneDrive for Business")) {
                // The OneDrive for Business and SharePoint branches build the same intent except
                // for OptionSelected, which carries the tapped name.
                Intent intAppStart = new Intent(this, DirectLoginIntegration.class);
                intAppStart.putExtra("FromWhereDirectInt", "DrivesAddDialog");
                intAppStart.putExtra("OptionSelected", mListAccounts.get(position).getNewGroupContactName());
                intAppStart.putExtra("Key", "Drives");
                startActivity(intAppStart);
                finish();
            } else if (mListAccounts.get(position).getNewGroupContactName().equalsIgnoreCase("Dropbox")) {
                // Dropbox is the only branch that passes Key "Dropbox", and the Box branch passes
                // no extras at all.
                Intent intentDropBox = new Intent(AddDrivesAccountActivity.this, DropboxIntegrationActivity.class);
                intentDropBox.putExtra("Key", "Dropbox");
                startActivity(intentDropBox);
                finish();
            } else if (mListAccounts.get(position).getNewGroupContactName().equalsIgnoreCase("SharePoint")) {
                Intent intAppStart = new Intent(this, DirectLoginIntegration.class);
                intAppStart.putExtra("FromWhereDirectInt", "DrivesAddDialog");
                intAppStart.putExtra("OptionSelected", mListAccounts.get(position).getNewGroupContactName());
                intAppStart.putExtra("Key", "Drives");
                startActivity(intAppStart);
                finish();
            }
        } else
            Methods.longToast(getResources().getString(R.string.err_please_connect_to_internet), AddDrivesAccountActivity.this);
    }
}
