/*
 * Runs the first data sync screen. On creation it either starts OnBoardService and stays to show
 * progress, or goes straight to MainActivity and finishes when that service is already running or
 * there is no network. Progress arrives as OnBoardModel events on the default EventBus. onEvent
 * reads the event's progress value and the total from the static
 * OnBoardService.serverChangesCount: -3, -2 and -1 are control codes, and any other value is a
 * count of processed changes. The activity subscribes in onCreate before checkFlowState and
 * unsubscribes in onDestroy.
 */
package com.alsalix.android.Activity.InitialSync;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.OnBoardModel;
import com.alsalix.android.R;
import com.alsalix.android.Services.OnBoardService;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

import de.greenrobot.event.EventBus;

public class OnBoardingActivity extends BaseActivity {

    private EventBus bus = EventBus.getDefault();
    private TextView lblCounter;

    private ServiceAccountByUserDAO mServiceAccountByUserDAO;
    private final static String TAG = OnBoardingActivity.class.getSimpleName();

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);

        Log.d("droid", "----------------------- inside oncreate onBoarding---------------------- ::: " + System.currentTimeMillis());

        initialize();
        // Subscribing before checkFlowState means the activity is already registered when the
        // service it starts begins posting progress.
        bus.register(this);
        checkFlowState();
    }

    /**
     * With this empty, the screen closes only through the finish() calls in checkFlowState and
     * onEvent.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is ignored while onboarding runs
    }

    private void initialize() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lblCounter = (TextView) findViewById(R.id.lblCounter);
        mServiceAccountByUserDAO = new ServiceAccountByUserDAO(this, DbHelper.getInstance(this).getSQLiteDatabase());
    }

    @Override
    protected void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    /**
     * There are three outcomes. Online with the service not running starts OnBoardService and
     * stays here. Online with the service already running goes to MainActivity. Offline shows a
     * toast and goes to MainActivity. Both navigation paths finish this activity.
     */
    private void checkFlowState() {
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            boolean result = isMyServiceRunning(OnBoardService.class);

            if (!result) {
                // Cleared because this start comes from the activity; case -1 in onEvent reads the
                // flag to decide whether to open MainActivity.
                AlsalixValues.IS_SERVICE_STARTED_BY_RECEIVER = false;

                Intent onBoardServiceIntent = new Intent(OnBoardingActivity.this, OnBoardService.class);

                startService(onBoardServiceIntent);
                lblCounter.setText(" Sync Started ");
            } else {
                Intent startIntent = new Intent(getApplicationContext(), MainActivity.class);

                startActivity(startIntent);
                finish();
            }

        } else {
            Methods.longToast("Your internet has been disconnected,sync will continue once data is available to user", OnBoardingActivity.this);
            Intent intHome = new Intent(OnBoardingActivity.this, MainActivity.class);
            startActivity(intHome);
            finish();
        }
    }


    /**
     * Called by EventBus for each posted OnBoardModel. The bar's maximum is reset from the shared
     * static count on every event, so a changed total takes effect at once. The value is cast to
     * int for the switch, so only whole-number codes reach the negative cases.
     */
    public void onEvent(OnBoardModel event){

        progressBar.setMax((int) OnBoardService.serverChangesCount);

        switch ((int) event.getProgressVal()){

            // -3 means the network was lost during sync: the bar is filled and the user goes to
            // MainActivity, like the offline path in checkFlowState.
            case -3 :
                progressBar.setProgress((int) OnBoardService.serverChangesCount);
                Methods.longToast("Your internet has been disconnected,sync will continue once data is available to user", OnBoardingActivity.this);
                Intent intHome = new Intent(OnBoardingActivity.this, MainActivity.class);
                startActivity(intHome);
                finish();
                break;

            case -2:

                // ProgressBar clamps a negative progress to its minimum, so this shows an empty
                // bar.
                progressBar.setProgress((int) event.getProgressVal());
                progressBar.setMax((int) OnBoardService.serverChangesCount);

                break;

            // -1 means sync finished: the bar is filled, SyncFlowMethods.startOtherThreads runs,
            // and MainActivity opens only when the service was not started by a receiver. An
            // exception is printed and the screen stays.
            case -1:
                Log.d(TAG, "onEvent " + System.currentTimeMillis());
                progressBar.setProgress((int) OnBoardService.serverChangesCount);
                lblCounter.setText("Sync almost done");
                try {
                    SyncFlowMethods.startOtherThreads(this);

                    if(!AlsalixValues.IS_SERVICE_STARTED_BY_RECEIVER){
                        intHome = new Intent(OnBoardingActivity.this, MainActivity.class);
                        startActivity(intHome);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                 // A count of processed changes. With 40 of 120 done, the bar sits at 40 and the
                 // label shows both numbers separated by a slash. At or above the total, only the
                 // finishing text shows.
                 if(event.getProgressVal() < OnBoardService.serverChangesCount){
                     progressBar.setProgress((int) event.getProgressVal());
                     lblCounter.setText("");
                     lblCounter.setText(event.getProgressVal() + "/" + OnBoardService.serverChangesCount);

                 }else{
                     progressBar.setProgress((int) event.getProgressVal());
                     lblCounter.setText("Sync almost done");
                 }
                break;
        }
    }



    /**
     * Compares each running service's class name with serviceClass.getName() and returns true on
     * the first match. Integer.MAX_VALUE puts no practical cap on how many entries are scanned.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.d("service", "isMyServiceRunning: true");
                return true;
            }
        }
        Log.d("service", "isMyServiceRunning: false");
        return false;
    }
}
