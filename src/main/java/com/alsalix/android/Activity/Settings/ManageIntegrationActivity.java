/*
 * Builds two lists from the local database: mail accounts queried with "Email" and file accounts
 * queried with "Drive". Each account becomes an inflated row with an icon chosen by its service
 * name and a remove button. Removing asks for confirmation, then RemoveServiceAccountAsyncTask
 * sends an HTTP GET with the session token to the remove-account endpoint. On status 200 the task
 * deletes the local row by account id, and back on the UI thread it drops the row view from its
 * section. The inner task shares the DAO, the preference helper and both section layouts with the
 * activity. The add handlers open the add-account screens and pass this class's simple name as
 * "ActivityFrom".
 */
package com.alsalix.android.Activity.Settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsalix.android.Activity.AddAccount.AddAccountsActivity;
import com.alsalix.android.Activity.AddAccount.AddDrivesAccountActivity;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ManageIntegrationActivity extends BaseActivity implements View.OnClickListener {

    private AlertDialog.Builder alertDialogBuilder = null;
    private Toolbar toolbar;
    private View layoutToolbar;

    private LinearLayout forEmail, forFiles;
    private List<ServiceAccountByUserModel> mServiceAccountList;
    private List<ServiceAccountByUserModel> mServiceAccountListDrive;
    private ServiceAccountByUserDAO mServiceAccountDAO;
    private PreferenceHelper mPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_integration);

        // init must run before the toolbar setup below, because init is where toolbar is assigned.
        init();

        toolbar.setNavigationIcon(R.drawable.arrow_darkgrey_left);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.manage_integration));

    }

    private void init() {
        layoutToolbar = (View) findViewById(R.id.layout_toolbar);
        toolbar = (Toolbar) layoutToolbar.findViewById(R.id.toolbar);

        // Holds the stored session token that the remove task sends with each request.
        mPreferenceHelper = new PreferenceHelper(App.getApp());

        forEmail = (LinearLayout) findViewById(R.id.linlstEmail);
        forFiles = (LinearLayout) findViewById(R.id.linlstFiles);


        // This list starts out empty and is then replaced by the query result.
        mServiceAccountList = new ArrayList<>();
        mServiceAccountDAO = new ServiceAccountByUserDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());

        // Comma-separated column names built from the DAO constants. Both queries below select
        // these columns.
        String fieldCols = mServiceAccountDAO.SERVICE + ","
                + mServiceAccountDAO.SERVICE_ACCOUNTID + ","
                + mServiceAccountDAO.SERVICEEMAILID + ","
                + mServiceAccountDAO.CHANGEID + ","
                + mServiceAccountDAO.HAS_REFRESHTOKEN_EXPIRED;

        try {
            // Both queries match SERVICE_MODES, one against "Email" and one against "Drive", and
            // they share one try block that only prints a DAOException.
            mServiceAccountList = mServiceAccountDAO.selectLikeMultipleResult(mServiceAccountDAO.SERVICE_MODES, "Email", null, fieldCols);
            mServiceAccountListDrive = mServiceAccountDAO.selectLikeMultipleResult(mServiceAccountDAO.SERVICE_MODES, "Drive", null, fieldCols);
        } catch (DAOException e) {
            e.printStackTrace();
        }


        populateList();
    }

    /**
     * Builds one row per list entry in each section. The loop index is copied into finalI so that
     * each remove handler refers to its own entry. The lists are never shrunk after a removal, so
     * finalI keeps pointing at the same account.
     */
    private void populateList() {


        for (int i = 0; i < mServiceAccountList.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with forEmail as parent but attachToRoot false takes layout params from
            // the section, and the row is added explicitly below.
            View v = inflater.inflate(R.layout.row_add_accnt_manage_integration, forEmail, false);


            ImageView imgAcc = (ImageView) v.findViewById(R.id.imgAcc);
            TextView txtMi = (TextView) v.findViewById(R.id.txtMi);
            final ImageView imgRemoveAcnt = (ImageView) v.findViewById(R.id.imgRemoveAccount);

            forEmail.addView(v);

            txtMi.setText(mServiceAccountList.get(i).getServiceEmailId());

            final int finalI = i;
            imgRemoveAcnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The builder field is replaced on each tap, so it only ever holds the dialog
                    // being built now.
                    alertDialogBuilder = new AlertDialog.Builder(ManageIntegrationActivity.this);
                    alertDialogBuilder.setMessage("Remove Account!")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();

                                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                        Methods.showProgressDialog(ManageIntegrationActivity.this, false);
                                        // view is the remove icon, and its parent is passed as the
                                        // row to drop on success. forEmail.removeView only removes
                                        // a direct child, so this relies on the icon sitting
                                        // directly in the inflated row's root. "Mail" tells
                                        // onPostExecute to remove the row from forEmail.
                                        new RemoveServiceAccountAsyncTask(App.getApp(), finalI, mServiceAccountList.get(finalI).getServiceAccountId(),(View) view.getParent(),"Mail").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        Methods.longToast(getString(R.string.err_please_connect_to_internet), App.getApp());
                                    }


                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();

                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });

            // Service names are matched ignoring case. For example, "Yahoo" gets the yahoo
            // drawable, "hotmail" shares the sharepoint icon, and any unmatched name gets
            // setting_manage.
            if (mServiceAccountList.get(i).getService().equalsIgnoreCase("gmail")) {
                imgAcc.setImageDrawable(Methods.getDrawableId(App.getApp(), R.drawable.gmail));
            } else if (mServiceAccountList.get(i).getService().equalsIgnoreCase("yahoo")) {
                imgAcc.setImageDrawable(Methods.getDrawableId(App.getApp(), R.drawable.yahoo));
            } else if (mServiceAccountList.get(i).getService().equalsIgnoreCase("hotmail") || mServiceAccountList.get(i).getService().equalsIgnoreCase("sharepoint")) {
                imgAcc.setImageDrawable(Methods.getDrawableId(App.getApp(), R.drawable.sharepoint));
            } else if (mServiceAccountList.get(i).getService().equalsIgnoreCase("office365") || mServiceAccountList.get(i).getService().equalsIgnoreCase("odbusiness")) {
                imgAcc.setImageDrawable(Methods.getDrawableId(App.getApp(), R.drawable.office_365));
            } else {
                imgAcc.setImageDrawable(Methods.getDrawableId(App.getApp(), R.drawable.setting_manage));
            }

        }


        // Same as the mail loop, except this one adds rows to forFiles and tags removal with
        // "Drive". It also passes the activity, not the app, as the context for the task and for
        // the offline toast.
        for (int i = 0; i < mServiceAccountListDrive.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.row_add_accnt_manage_integration, forFiles, false);

            ImageView imgAcc = (ImageView) v.findViewById(R.id.imgAcc);
            TextView txtMi = (TextView) v.findViewById(R.id.txtMi);
            final ImageView imgRemoveAcnt = (ImageView) v.findViewById(R.id.imgRemoveAccount);

            forFiles.addView(v);

            txtMi.setText(mServiceAccountListDrive.get(i).getServiceEmailId());

            final int finalI = i;
            imgRemoveAcnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialogBuilder = new AlertDialog.Builder(ManageIntegrationActivity.this);
                    alertDialogBuilder.setMessage("Remove Account!")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();

                                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                                        Methods.showProgressDialog(ManageIntegrationActivity.this, false);
                                        // getParent again gives the row to drop, this time removed
                                        // from forFiles because the type is "Drive".
                                        new RemoveServiceAccountAsyncTask(ManageIntegrationActivity.this, finalI, mServiceAccountListDrive.get(finalI).getServiceAccountId(),(View) view.getParent(),"Drive").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        Methods.longToast(getString(R.string.err_please_connect_to_internet), ManageIntegrationActivity.this);
                                    }

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();

                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });


            // The files mapping adds dropboxdrive and boxdrive and has no yahoo case. Other names
            // fall back to setting_manage just as in the mail list.
            if (mServiceAccountListDrive.get(i).getService().equalsIgnoreCase("dropboxdrive")) {
                imgAcc.setImageDrawable(Methods.getDrawableId(App.getApp(), R.drawable.dropbox));
            } else if (mServiceAccountListDrive.get(i).getService().equalsIgnoreCase("gmail")) {
                imgAcc.setImageDrawable(Methods.getDrawableId(App.getApp(), R.drawable.gmail));
            } else if (mServiceAccountListDrive.get(i).getService().equalsIgnoreCase("hotmail") || mServiceAccountListDrive.get(i).getService().equalsIgnoreCase("sharepoint")) {
                imgAcc.setImageDrawable(Methods.getDrawableId(App.getApp(), R.drawable.sharepoint));
            } else if (mServiceAccountListDrive.get(i).getService().equalsIgnoreCase("office365") || mServiceAccountListDrive.get(i).getService().equalsIgnoreCase("odbusiness")) {
                imgAcc.setImageDrawable(Methods.getDrawableId(App.getApp(), R.drawable.office_365));
            } else if (mServiceAccountListDrive.get(i).getService().equalsIgnoreCase("boxdrive")) {
                imgAcc.setImageDrawable(Methods.getDrawableId(App.getApp(), R.drawable.box));
            } else {
                imgAcc.setImageDrawable(Methods.getDrawableId(App.getApp(), R.drawable.setting_manage));
            }

        }

    }


    /**
     * Opens AddAccountsActivity, with "ActivityFrom" set to "ManageIntegrationActivity".
     */
    public void openAddAccEmail(View v) {
        Intent intentAddEmail = new Intent(App.getApp(), AddAccountsActivity.class);
        intentAddEmail.putExtra("ActivityFrom", (ManageIntegrationActivity.class.getSimpleName()));
        startActivity(intentAddEmail);
    }

    public void openAddAccFiles(View v) {

        Intent intAddDrive = new Intent(App.getApp(), AddDrivesAccountActivity.class);
        intAddDrive.putExtra("ActivityFrom", (ManageIntegrationActivity.class.getSimpleName()));
        startActivity(intAddDrive);

    }

    /**
     * btnAddEmail and btnAddFiles start the same screens, with the same extra as the two open
     * methods.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddEmail:
                Intent intentAddEmail = new Intent(App.getApp(), AddAccountsActivity.class);
                intentAddEmail.putExtra("ActivityFrom", (ManageIntegrationActivity.class.getSimpleName()));
                startActivity(intentAddEmail);
                break;
            case R.id.btnAddFiles:
                Intent intAddDrive = new Intent(App.getApp(), AddDrivesAccountActivity.class);
                intAddDrive.putExtra("ActivityFrom", (ManageIntegrationActivity.class.getSimpleName()));
                startActivity(intAddDrive);
                break;
            default:
                break;
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Non-static inner class, so it reads the activity's mPreferenceHelper, mServiceAccountDAO,
     * forEmail and forFiles directly. mView is the row to remove on success, and mType ("Mail" or
     * "Drive") picks its section.
     */
    public class RemoveServiceAccountAsyncTask extends AsyncTask<Void, Void, String> {
        Context mContext;
        String mServiceAccountId;
        int pos;
        private View mView;
        String mType;

        public RemoveServiceAccountAsyncTask(Context c, int i, String serviceAccountId, View view, String type) {
            this.mContext = c;

            this.pos = i;
            this.mServiceAccountId = serviceAccountId;
            this.mView = view;
            this.mType = type;

        }

        @Override
        protected String doInBackground(Void... voids) {

            // The network check runs again on the background thread, and "Error" is returned when
            // it is false.
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                HttpClient httpClient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();
                try {
                    // The account id is appended directly to the end of SERVICE_URL.
                    HttpGet httpGet = new HttpGet(AlsalixValues.Web.AuthenticationRemoveAccountService.SERVICE_URL + mServiceAccountId);
                    // The session token saved at login is read from preferences and sent as the
                    // "tokenId" header.
                    httpGet.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                    HttpResponse resp = httpClient.execute(httpGet, localContext);
                    // Only status 200 counts as success. Any other code returns "Error" without
                    // touching local data.
                    if (resp.getStatusLine().getStatusCode() == 200) {
                        // Server removed the account, drop the local copy too
                        mServiceAccountDAO.deleteByField(ServiceAccountByUserDAO.SERVICE_ACCOUNTID, mServiceAccountId);
                        return "Success";
                    } else {
                        return "Error";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DAOException e) {
                    e.printStackTrace();
                } finally {
                    // This runs on every path, including the returns inside the try, so the
                    // client's connections are shut down each time.
                    httpClient.getConnectionManager().shutdown();
                }


                // Reached after an IOException or DAOException has been caught and printed.
                return "Error";
            }
            return "Error";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closes the progress dialog that the confirm handler opened, before the result is
            // shown.
            Methods.closeProgressDialog();
            // The comparison ignores case, and success removes only the row view from the section
            // named by mType. The backing lists keep the entry.
            if (s.equalsIgnoreCase("Success")) {
                if (mType.equalsIgnoreCase("Mail")){
                    forEmail.removeView(mView);
                }else if (mType.equalsIgnoreCase("Drive")){
                    forFiles.removeView(mView);
                }
            } else {
                // Any "Error" result, whether offline, a non-200 status or an exception, shows the
                // same toast, with the message text taken from mContext.
                Methods.longToast(mContext.getString(R.string.err_remove_serviceAccount), App.getApp());
            }
        }
    }
}
