/*
 * Shows the settings menu and handles its taps. Most entries replace the R.id.LayoutToReplace
 * container with the matching settings fragment through the base class's
 * fragmentTransactionFragment, each under its own tag. Logging out clears session state in this
 * order: it starts push-notification unregistration when a network is available, zeroes the sync
 * counters, empties the login table, blanks the stored credentials and closes both socket
 * connections. It then schedules the login screen through AlarmManager before the process ends.
 */
package com.alsalix.android.Fragments.Settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsalix.android.Activity.Login.LoginSelectorActivity;
import com.alsalix.android.AsyncTask.DirectHit.PushNotificationDeleteAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AsyncTask.New.WebSocketClass;
import com.alsalix.android.AsyncTask.New.WebSocketWSClass;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

public class FragmentMainSettings extends BaseFragment implements View.OnClickListener{

    private ImageView imgNotifications;
    private TextView txtUserProfile, txtManageIntegration, txtChangePass, txtSnoozes, txtPushPull, txtLanguages, txtFetchNewData, txtDiagnosticList, txtLogOut,txtBussinessRules;
    private PreferenceHelper mPreferenceHelper;
    private AuthenticationLoginDAO mLoginDAO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_settings, null);

        // The helper must exist before the SSO check below and before any logout, which writes
        // through it.
        mPreferenceHelper = new PreferenceHelper(getActivity());

        txtUserProfile = (TextView)view.findViewById(R.id.txtUserProfile);
        txtManageIntegration = (TextView)view.findViewById(R.id.txtManageIntegration);
        txtChangePass = (TextView)view.findViewById(R.id.txtChangePass);
        txtDiagnosticList = (TextView)view.findViewById(R.id.txtDiagnosticList);
        txtLogOut = (TextView)view.findViewById(R.id.txtLogOut);

        txtBussinessRules = (TextView)view.findViewById(R.id.txtBussinessRules);

        txtUserProfile.setOnClickListener(this);
        txtManageIntegration.setOnClickListener(this);
        txtChangePass.setOnClickListener(this);
        txtDiagnosticList.setOnClickListener(this);
        txtLogOut.setOnClickListener(this);

        txtBussinessRules.setOnClickListener(this);

        // The business rules entry starts hidden; its click case opens MainActivity as a new
        // activity instead of swapping a fragment.
        txtBussinessRules.setVisibility(View.GONE);

        // The password-change entry is hidden while the stored SSO flag is true; logout sets that
        // flag back to false, so the next session starts without it.
        if(mPreferenceHelper.getBoolean("ISLoggedInByGoogleSSO"))
        {
            txtChangePass.setVisibility(View.GONE);
        }

        // Only the logout branch uses this DAO, to empty the login table, so it must be built
        // before any click arrives.
        mLoginDAO = new AuthenticationLoginDAO(getActivity(),DbHelper.getInstance(getActivity()).getSQLiteDatabase());

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txtUserProfile:
                fragmentTransactionFragment(R.id.LayoutToReplace, REPLACE_FRAGMENT, new FragmentUserProfile(), true, 0, null, "UserProfile");

                break;
            case R.id.txtManageIntegration:
                fragmentTransactionFragment(R.id.LayoutToReplace, REPLACE_FRAGMENT, new FragmentManageIntegration(), true, 0, null, "ManageIntegration");
                break;
            case R.id.txtChangePass:
                fragmentTransactionFragment(R.id.LayoutToReplace, REPLACE_FRAGMENT, new FragmentChangePassword(), true, 0, null, "ChangePassword");
                break;

            case R.id.txtDiagnosticList:
                fragmentTransactionFragment(R.id.LayoutToReplace, REPLACE_FRAGMENT, new FragmentDiagnosticList(), true, 0, null, "DiagnosticList");
                break;
            case R.id.txtBussinessRules:

                Intent intAddRule = new Intent(getActivity(), MainActivity.class);
                startActivity(intAddRule);

                break;
            case R.id.txtLogOut:
                // With a network, the unregistration task ends the process once it is answered.
                boolean unregistering = AlsalixValues.Commons.IS_NETWORK_AVAILABLE();
                // The network result is read once, so the same value decides both whether
                // unregistration starts and whether this method ends the process itself at the
                // end.
                if(unregistering)
                {
                    new PushNotificationDeleteAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // Sync progress is kept in static fields that outlive this screen, so they are
                // reset to 0 before another account can sync.
                SyncFlowMethods.currentChangeId = 0;
                SyncFlowMethods.mailCallTimeDiff = 0;
                SyncFlowMethods.contactSendTimeDiff = 0;
                mLoginDAO.truncateTableDate();

                mPreferenceHelper.addBoolean("ISLoggedInByGoogleSSO",false);
                // Empty strings overwrite the stored user id, user name and session token, so no
                // earlier credentials stay in preferences.
                mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID,"");
                mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERNAME,"");
                mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN,"");
                mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN,"");
                mPreferenceHelper.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID,"");

                mPreferenceHelper.addString("fileTypeDisabled", null);
                mPreferenceHelper.addString("wsFileTypeDisabled", null);

                // disconnect socket connection.
                WebSocketClass.disconnectSocket();

                WebSocketWSClass.disconnectSocket();

                Methods.longToast(getString(R.string.logged_out_successfully), getActivity());

                // The clear-task and new-task flags make the login selector the root of a fresh
                // task, with no earlier screens behind it.
                Intent intent = new Intent(getActivity(), LoginSelectorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // Request code for the pending intent; FLAG_CANCEL_CURRENT cancels any existing
                // pending intent that matches this code and intent before the new one is created.
                int mPendingIntentId = 123456;
                PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(),
                        mPendingIntentId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                // The alarm fires 100 ms from now in wall-clock time (RTC, which does not wake the
                // device), so the system launches the login screen even after this process has
                // exited.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                        mPendingIntent);
                // Without a network, no unregistration task was started, so the process is ended
                // here directly.
                if (!unregistering)
                    System.exit(0);
                break;
        }
    }
}
