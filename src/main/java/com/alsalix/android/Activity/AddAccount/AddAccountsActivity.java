/*
 * Shows a grid of four mail providers and starts the integration screen for the one the user taps.
 * onCreate inflates the layout and calls initialize, which sets up the toolbar, stops
 * OnBoardService, opens ServiceAccountByUserDAO on the shared database, and calls
 * addDataToMainList to fill, sort and bind the grid. Because the list is sorted, onItemClick
 * identifies each entry by its display name rather than its position, after a network check. Both
 * the back key and the toolbar home button run onBackPressed, which picks the next screen from the
 * "ActivityFrom" extra and, as a last resort, from the DAO's row count.
 */
package com.alsalix.android.Activity.AddAccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alsalix.android.Activity.Settings.ManageIntegrationActivity;
import com.alsalix.android.Activity.Settings.SettingsActivity;
import com.alsalix.android.Activity.ThirdParty.DirectLoginIntegration;
import com.alsalix.android.Activity.ThirdParty.GmailIntegrationActivity;
import com.alsalix.android.Adapter.AddAccountsAdapter;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AddAccountContactModel;
import com.alsalix.android.R;
import com.alsalix.android.Services.OnBoardService;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.UtilsForLiveSDKIntegration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The activity is its own grid click listener; addDataToMainList registers it on the grid.
 */
public class AddAccountsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Toolbar toolbar;
    private View layoutToolbar;
    private boolean showDoneButton;
    GridView gvAddAccounts;
    /**
     * Holds the entries in sorted order, and the adapter is built on this same list, so a position
     * from the grid indexes it directly.
     */
    private ArrayList<AddAccountContactModel> mListAccounts;
    private AddAccountsAdapter mAccountsAdapter;
    /**
     * Created in initialize and read only by onBackPressed, which uses its row count to choose
     * where back leads.
     */
    private ServiceAccountByUserDAO mServiceAccountByUserDAO;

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
        // Stopping the service
        stopService(new Intent(this, OnBoardService.class));

        mServiceAccountByUserDAO = new ServiceAccountByUserDAO(this, DbHelper.getInstance(this).getSQLiteDatabase());
        // The extras bundle is null when the screen is started without extras, so it is checked
        // before the boolean is read.
        Bundle b = getIntent().getExtras();
        if (b != null)
            showDoneButton = b.getBoolean("HideActionBarDone");

        // The grid must be looked up before addDataToMainList runs, because that method attaches
        // the adapter and click listener to it.
        gvAddAccounts = (GridView) findViewById(R.id.gvAddAccounts);
        addDataToMainList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so this class adds no items to the options menu.
        return true;
    }

    private void addDataToMainList() {

        mListAccounts = new ArrayList<>();
        AddAccountContactModel model1 = new AddAccountContactModel();
        model1.setNewGroupContactName(getResources().getString(R.string.gmail));
        model1.setImgDrawableId(Methods.getDrawableId(App.getApp(), R.drawable.gmail));
        mListAccounts.add(model1);

        AddAccountContactModel model2 = new AddAccountContactModel();
        model2.setNewGroupContactName(getResources().getString(R.string.outlook));
        model2.setImgDrawableId(Methods.getDrawableId(App.getApp(), R.drawable.outlook));
        mListAccounts.add(model2);

        AddAccountContactModel model3 = new AddAccountContactModel();
        model3.setNewGroupContactName(getResources().getString(R.string.office_365));
        model3.setImgDrawableId(Methods.getDrawableId(App.getApp(), R.drawable.office_365));
        mListAccounts.add(model3);

        AddAccountContactModel model4 = new AddAccountContactModel();
        model4.setNewGroupContactName(getResources().getString(R.string.yahoo));
        model4.setImgDrawableId(Methods.getDrawableId(App.getApp(), R.drawable.yahoo));
        mListAccounts.add(model4);

        // Both names are lowercased before comparing, so the order ignores case and follows the
        // localized string values, not insertion order.
        Collections.sort(mListAccounts, new Comparator<AddAccountContactModel>() {
            @Override
            public int compare(AddAccountContactModel lhs, AddAccountContactModel rhs) {
                return lhs.getNewGroupContactName().toLowerCase().compareTo( rhs.getNewGroupContactName().toLowerCase() );
            }
        });

        mAccountsAdapter = new AddAccountsAdapter(this, mListAccounts);
        gvAddAccounts.setAdapter(mAccountsAdapter);

        gvAddAccounts.setOnItemClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The toolbar's up arrow is sent through onBackPressed, so both ways of going back follow
        // the same navigation rules.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {

            switch (menuItem.getItemId()) {
                case R.id.menu_one_option1: {

                    Intent intAppStart = new Intent(this, MainActivity.class);
                    startActivity(intAppStart);
                    finish();

                }
                break;
            }
        }
        // Returns false on every path, including after the home or menu item has been handled.
        return false;
    }

    @Override
    public void onBackPressed() {

        // Any exception raised while choosing the destination, including one from the DAO query,
        // is printed and swallowed, and the activity stays open.
        try {
            // A null "ActivityFrom" extra fails both named checks and falls through to the
            // row-count check. Matching ignores case, so "settings" also leads back to
            // SettingsActivity.
            if (getIntent().getStringExtra("ActivityFrom") != null && getIntent().getStringExtra("ActivityFrom").equalsIgnoreCase("Settings")) {
                Intent intentContacts = new Intent(AddAccountsActivity.this, SettingsActivity.class);
                startActivity(intentContacts);
                finish();
            } else {

                // The extra is compared with the simple class name, so a caller must pass
                // ManageIntegrationActivity.class.getSimpleName() (case ignored) to have this
                // screen just finish.
                if (getIntent().getStringExtra("ActivityFrom") != null && getIntent().getStringExtra("ActivityFrom").equalsIgnoreCase(ManageIntegrationActivity.class.getSimpleName())) {
                    finish();
                } else {
                    // With one or more rows, back opens MainActivity; with zero rows the activity
                    // only finishes.
                    if (mServiceAccountByUserDAO.allRowCount() > 0) {
                        Intent intAppStart = new Intent(AddAccountsActivity.this, MainActivity.class);
                        startActivity(intAppStart);
                        finish();
                    } else {

                        finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // When IS_NETWORK_AVAILABLE() returns false, nothing is launched and only the long toast
        // is shown.
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            // Each name is compared with the string resources used to build the list. Both the
            // Gmail path and the direct-login path pass Key "Mails" and finish this screen.
            if (mListAccounts.get(position).getNewGroupContactName().equalsIgnoreCase(getResources().getString(R.string.gmail))) {
                Intent intentGmail = new Intent(this, GmailIntegrationActivity.class);
                intentGmail.putExtra("Key", "Mails");
                startActivity(intentGmail);
                finish();
            } else if (mListAccounts.get(position).getNewGroupContactName().equalsIgnoreCase(getResources().getString(R.string.office_365)) ||
                    mListAccounts.get(position).getNewGroupContactName().equalsIgnoreCase(getResources().getString(R.string.yahoo)) ||
                    mListAccounts.get(position).getNewGroupContactName().equalsIgnoreCase(getResources().getString(R.string.ms_exchange))) {
                // The tapped name is passed as OptionSelected, so one screen serves several
                // providers, and "FromWhereDirectInt" names this activity as the caller.
                Intent intAppStart = new Intent(this, DirectLoginIntegration.class);
                intAppStart.putExtra("FromWhereDirectInt", "AddAccountsActivity");
                intAppStart.putExtra("OptionSelected", mListAccounts.get(position).getNewGroupContactName());
                intAppStart.putExtra("Key", "Mails");
                startActivity(intAppStart);
                finish();
            } else if (mListAccounts.get(position).getNewGroupContactName().equalsIgnoreCase(getResources().getString(R.string.outlook))) {
                // Unlike the other branches, this one does not call finish, so this screen stays
                // on the back stack under the Live SDK flow.
                UtilsForLiveSDKIntegration.LiveSdkIntegration(AddAccountsActivity.this, "Mail");
            }
        } else
            Methods.longToast(getString(R.string.err_please_connect_to_internet), AddAccountsActivity.this);
    }
}
