package com.alsalix.android.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsalix.android.Activity.InitialSync.OnBoardingActivity;
import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.New.WebSocketClass;
import com.alsalix.android.AsyncTask.New.WebSocketWSClass;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Services.OnBoardService;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * J7 background sync (OnBoardService) and J8 the onboarding screen that shows its progress,
 * against the replacement service.
 */
@RunWith(AlsalixTestRunner.class)
public class SyncShellTest {

    private Context mContext;
    private SQLiteDatabase mDb;
    private PreferenceHelper mPrefs;

    @Before
    public void setUp() {
        AlsalixService.reset();
        mContext = RuntimeEnvironment.getApplication();
        mDb = DbHelper.getInstance(mContext).getSQLiteDatabase();
        mPrefs = new PreferenceHelper(mContext);
    }

    @Test(timeout = 60000)
    public void serviceStartedByMainSyncsMarksInitialSyncDoneThenFetchesOnlyNewChanges() throws Exception {
        TestSupport.signUp("ann@example.com");
        addWorkspaceOnService("Budget");
        Robolectric.buildActivity(MainActivity.class).setup();
        startedService(mContext);

        // initial sync not done: change count, then the initial flow fills the tables
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ok("FileSync") && ok("CCSync") && ok("AttachmentSync");
            }
        }, 15000);
        assertEquals(3, OnBoardService.serverChangesCount);
        assertEquals("Budget", new WorkspaceDAO(mContext, mDb).findAll().get(0).getName());
        // the service's timer sees the three settings OK and marks the initial sync done
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mPrefs.getBoolean(AlsalixValues.Commons.IS_INITIALSYNC_DONE);
            }
        }, 20000);

        // done: the next start compares the current state and fetches only the later changes
        // (the sockets, which would push them at once, are closed as when the app is not running)
        WebSocketClass.disconnectSocket();
        WebSocketWSClass.disconnectSocket();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !WebSocketClass.isSocketOpen() && !WebSocketWSClass.isSocketOpen();
            }
        }, 5000);
        addWorkspaceOnService("Design");
        Robolectric.buildService(OnBoardService.class, new Intent(mContext, OnBoardService.class)).create().startCommand(0, 2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new WorkspaceDAO(mContext, mDb).findFirstByField(WorkspaceDAO.NAME, "Design") != null;
            }
        }, 15000);
        assertEquals(2, OnBoardService.serverChangesCount);
        assertEquals(2, new WorkspaceDAO(mContext, mDb).findAll().size());
    }

    @Test
    public void onboardingShowsProgressOfTheSyncAndOpensMainAtTheEnd() throws Exception {
        TestSupport.signUp("bob@example.com");
        addWorkspaceOnService("Team");
        // a local workspace with two unread received items: the service started by onboarding recounts them
        WorkspaceModel local = new WorkspaceModel();
        local.setWsId("local-ws");
        local.setName("Local");
        new WorkspaceDAO(mContext, mDb).create(local);
        for (int i = 0; i < 2; i++) {
            WorkspaceItemModel item = new WorkspaceItemModel();
            item.setWsItemId("local-item" + i);
            item.setWsId("local-ws");
            item.setReceiverStatus("Delivered");
            item.setGetByChange(1);
            new WorkspaceItemDAO(mContext, mDb).create(item);
        }

        ActivityController<OnBoardingActivity> controller = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        final OnBoardingActivity onBoarding = controller.get();
        TextView counter = onBoarding.findViewById(R.id.lblCounter);
        assertEquals(" Sync Started ", counter.getText().toString());
        startedService(mContext);

        Intent next = TestSupport.nextStartedActivity(15000);
        assertNotNull("onboarding never opened the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(onBoarding.isFinishing());
        ProgressBar bar = onBoarding.findViewById(R.id.progressBar);
        assertEquals(3, bar.getMax());
        assertEquals(3, bar.getProgress());
        assertEquals("Sync almost done", counter.getText().toString());
        assertEquals(3, OnBoardService.serverUserCurrentCount);
        assertEquals("Team", new WorkspaceDAO(mContext, mDb).findFirstByField(WorkspaceDAO.NAME, "Team").getName());
        assertEquals(2, new WorkspaceDAO(mContext, mDb).findFirstByField(WorkspaceDAO.WSID, "local-ws").getUnReadCount());
        controller.pause().stop().destroy();
    }

    /** Runs the OnBoardService the app asked to start, as Android would. */
    private static void startedService(final Context context) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return started[0] != null;
            }
        }, 5000);
        assertEquals(OnBoardService.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildService(OnBoardService.class, started[0]).create().startCommand(0, 1);
    }

    private boolean ok(String keyName) throws Exception {
        SettingsModel setting = new SettingsDAO(mContext, mDb).findFirstByField(SettingsDAO.SETTINGS_KEYNAME, keyName);
        return setting != null && "OK".equals(setting.getStatus());
    }

    private static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        TestSupport.waitFor(condition, timeoutMs);
    }

    /** Another device of the user adds a workspace shared with carl@example.com. */
    private void addWorkspaceOnService(String name) throws Exception {
        JSONObject body = new JSONObject("{users:[{emailId:'carl@example.com'}]}").put("name", name);
        Request request = new Request.Builder()
                .url(AlsalixValues.Web.BASE_URL + "/workspace/add")
                .addHeader("tokenId", mPrefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build();
        okhttp3.Response response = new OkHttpClient().newCall(request).execute();
        assertEquals(response.body().string(), 200, response.code());
    }
}
