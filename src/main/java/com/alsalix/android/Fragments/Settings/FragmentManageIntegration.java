/*
 * Lists the user's linked email and drive service accounts from the local database as removable
 * rows, and opens the add-account screens. initialize queries the DAO by service mode, then
 * populateList inflates one row per account into the matching container. A remove tap asks for
 * confirmation, shows a progress dialog and starts RemoveServiceAccountAsyncTask, which calls the
 * remove-account web service with the session token and deletes the local record when the server
 * answers 200. Back on the UI thread the task closes the dialog and either drops the row or shows
 * an error toast. The task reads mPreferenceHelper, mServiceAccountDAO, forEmail and forFiles from
 * the fragment, so initialize must have run before any removal starts.
 */
package com.alsalix.android.Fragments.Settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsalix.android.Activity.AddAccount.AddAccountsActivity;
import com.alsalix.android.Activity.AddAccount.AddDrivesAccountActivity;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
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

public class FragmentManageIntegration extends Fragment implements View.OnClickListener {
    /**
     * Row containers per integration kind; populateList fills forEmail and forFiles, and
     * onPostExecute removes rows from them by type string.
     */
    private LinearLayout forEmail,forFiles,forContacts;
    private Toolbar mToolbar;
    private PreferenceHelper mPreferenceHelper;
    private ServiceAccountByUserDAO mServiceAccountDAO;
    private List<ServiceAccountByUserModel> mServiceAccountList,mServiceAccountListDrive;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_manage_integration_settings, null);
        initialize(view);
        return view;
    }

    private void initialize(View view) {

        getActivity().setTitle("Manage Integration");
        mPreferenceHelper = new PreferenceHelper(getActivity());

        forEmail = (LinearLayout)view.findViewById(R.id.linlstEmail);
        forFiles = (LinearLayout)view.findViewById(R.id.linlstFiles);
        forContacts = (LinearLayout)view.findViewById(R.id.linlstContacts);
        view.findViewById(R.id.btnAddEmail).setOnClickListener(this);
        view.findViewById(R.id.btnAddFiles).setOnClickListener(this);
        view.findViewById(R.id.btnAddContact).setOnClickListener(this);

        // A non-null default means populateList still gets a list if the first query throws; the
        // drive list has no default and may stay null, which the loop condition in populateList
        // tolerates.
        mServiceAccountList = new ArrayList<>();
        mServiceAccountDAO = new ServiceAccountByUserDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        // Column projection shared by both queries: service, account id, email id, change id and
        // the expired-refresh-token flag.
        String fieldCols = ServiceAccountByUserDAO.SERVICE + "," + ServiceAccountByUserDAO.SERVICE_ACCOUNTID + ","
                + ServiceAccountByUserDAO.SERVICEEMAILID + "," + ServiceAccountByUserDAO.CHANGEID + ","
                + ServiceAccountByUserDAO.HAS_REFRESHTOKEN_EXPIRED;
        try {
            // A DAOException here skips the drive query too, so both sections may end up empty.
            mServiceAccountList = mServiceAccountDAO.selectLikeMultipleResult(ServiceAccountByUserDAO.SERVICE_MODES, "Email", null, fieldCols);
            mServiceAccountListDrive = mServiceAccountDAO.selectLikeMultipleResult(ServiceAccountByUserDAO.SERVICE_MODES, "Drive", null, fieldCols);
        } catch (DAOException e) {
            e.printStackTrace();
        }
        // The type strings "Mail" and "Drive" travel into the task, and onPostExecute picks the
        // container by them, so they must match there.
        populateList(forEmail, mServiceAccountList, "Mail");
        populateList(forFiles, mServiceAccountListDrive, "Drive");
    }
    /**
     * Shared by every row's remove button and rebuilt on each tap.
     */
    private AlertDialog.Builder alertDialogBuilder = null;

    /** One row per account, each with a remove button that RemoveServiceAccountAsyncTask serves. */
    private void populateList(LinearLayout container, List<ServiceAccountByUserModel> accounts, final String type) {
        // A null list adds no rows; an empty one adds none either.
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            // Inflated with attachToRoot false so the returned view is the row itself, which is
            // then added explicitly and later removed by reference.
            final View row = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_accnt_manage_integration, container, false);
            container.addView(row);
            ((TextView) row.findViewById(R.id.txtMi)).setText(accounts.get(i).getServiceEmailId());
            // Copied into finals so each listener captures its own row; for example, the second
            // row captures position 1 and that account's id.
            final int position = i;
            final String serviceAccountId = accounts.get(i).getServiceAccountId();
            row.findViewById(R.id.imgRemoveAccount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    // Not cancelable, so only No (which just dismisses) or Yes closes the dialog.
                    alertDialogBuilder.setMessage("Remove Account!").setCancelable(false).setNegativeButton("No", null)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Opened before the task starts and closed in onPostExecute,
                                    // whatever the result.
                                    Methods.showProgressDialog(getActivity(), false);
                                    // The thread-pool executor lets several removals run side by
                                    // side instead of queuing behind AsyncTask's serial default.
                                    new RemoveServiceAccountAsyncTask(getActivity(), position, serviceAccountId, row, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }).create().show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each add button starts its screen with extra "ActivityFrom" set to "Settings" and then
        // finishes the host activity, so the list is rebuilt when this screen is next opened.
        switch (v.getId()) {


            case R.id.btnAddEmail:
                //Call Add Accounts Activity
                Intent intentAddEmail = new Intent(getActivity(), AddAccountsActivity.class);
                intentAddEmail.putExtra("ActivityFrom","Settings");
                startActivity(intentAddEmail);
                getActivity().finish();
                break;

            case R.id.btnAddFiles:
                //Call Add Drives Activity

                Intent intAddDrive = new Intent(getActivity(), AddDrivesAccountActivity.class);
                intAddDrive.putExtra("ActivityFrom","Settings");
                startActivity(intAddDrive);
                getActivity().finish();
                break;

            case R.id.btnAddContact:
                //ToDo Call Add Contacts here
                Toast.makeText(getActivity(),"Need to change this Created by devuser.\n",Toast.LENGTH_LONG).show();

                // The contacts button opens MainActivity with the same extra.
                Intent intentAddContacts = new Intent(getActivity(), MainActivity.class);
                intentAddContacts.putExtra("ActivityFrom","Settings");
                startActivity(intentAddContacts);
                getActivity().finish();
                break;

        }
    }
    /**
     * Non-static inner class so it can reach the fragment's DAO, preferences and row containers.
     */
    public class RemoveServiceAccountAsyncTask extends AsyncTask<Void, Void, String> {

        Context mContext;
        int pos;
        String mServiceAccountId, mType;
        private View mView;

        public RemoveServiceAccountAsyncTask(Context context, int position, String serviceAccountId,View view, String type) {
            this.mContext = context;
            pos = position;
            mServiceAccountId = serviceAccountId;
            this.mView = view;
            this.mType = type;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Without network no request is made and the result is "Error".
            if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {

                HttpClient httpClient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();

                HttpGet httpGet;
                HttpResponse resp;

                try {

                    // The account id is appended directly to the service URL.
                    httpGet = new HttpGet(AlsalixValues.Web.AuthenticationRemoveAccountService.SERVICE_URL + mServiceAccountId);
                    // Session token stored in preferences at login, sent as the "tokenId" header.
                    httpGet.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

                    resp = httpClient.execute(httpGet, localContext);

                    // Only status 200 counts; any other status falls through to "Error" without
                    // touching the local row.
                    if (resp.getStatusLine().getStatusCode() == 200) {

                        //delete Account from Database
                        mServiceAccountDAO.deleteByField(ServiceAccountByUserDAO.SERVICE_ACCOUNTID, mServiceAccountId);

                        // Reached only after both the server call and the local delete succeed; a
                        // DAOException after a 200 still returns "Error".
                        return "Success";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DAOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the early return of "Success".
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return "Error";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Methods.closeProgressDialog();
            if (result.equalsIgnoreCase("Success")) {
                // A type other than "Mail" or "Drive" removes nothing even on success.
                if(mType.equalsIgnoreCase("Mail"))
                    forEmail.removeView(mView);
                else if(mType.equalsIgnoreCase("Drive"))
                    forFiles.removeView(mView);
            } else {
                Methods.longToast(mContext.getString(R.string.err_remove_serviceAccount), getActivity());
            }
        }
    }
}
