/*
 * Tests run OnBoardingActivity against the service. The first seeds a shared workspace on the
 * service and two unread local items. It then hands the started service to
 * BackgroundSyncTest.runStartedService and checks the progress bar, counters and local data once
 * the main screen opens. The second signs no one in and posts the no-network progress code
 * straight to the screen. Each test finishes the activity's lifecycle itself; the first also uses
 * MainShellTest.closeDown so that its sockets are closed.
 */
package com.alsalix.android.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsalix.android.Activity.InitialSync.OnBoardingActivity;
import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Services.OnBoardService;
import com.alsalix.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J8, onboarding: the progress of the sync OnBoardService runs reaches the screen through
 * OnBoardReceiver and the event bus; at its end, or when the network is lost, the main screen opens.
 */
@RunWith(AlsalixTestRunner.class)
public class OnBoardingTest {

    @Before
    public void setUp() {
        // A fresh service state keeps earlier tests' workspaces out of the counted changes that
        // the asserts below expect.
        AlsalixService.reset();
    }

    @Test
    public void progressOfTheInitialSyncIsShownAndTheEndOpensMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DbHelper.getInstance(context).getSQLiteDatabase();
        TestSupport.signUp("bob@example.com");
        // This workspace on the service gives the sync changes to fetch. The test later expects
        // three counted changes in all and finds "Team" locally.
        MainShellTest.addWorkspaceOnService("Team", "carl@example.com");
        // a local workspace with two unread received items: a service started by onboarding recounts them
        WorkspaceModel local = new WorkspaceModel();
        local.setWsId("local-ws");
        local.setName("Local");
        new WorkspaceDAO(context, db).create(local);
        for (int i = 0; i < 2; i++) {
            WorkspaceItemModel item = new WorkspaceItemModel();
            item.setWsItemId("local-item" + i);
            item.setWsId("local-ws");
            // Status "Delivered" with getByChange 1 is the item shape the unread recount is
            // expected to count. The assert at the end expects 2 for these two items.
            item.setReceiverStatus("Delivered");
            item.setGetByChange(1);
            new WorkspaceItemDAO(context, db).create(item);
        }

        ActivityController<OnBoardingActivity> controller = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        OnBoardingActivity onBoarding = controller.get();
        TextView counter = onBoarding.findViewById(R.id.lblCounter);
        // Before any progress arrives, the counter shows its start text, spaces included.
        assertEquals(" Sync Started ", counter.getText().toString());
        BackgroundSyncTest.runStartedService();

        // The main screen may open only after every progress update has been applied, so the wait
        // allows up to 15 s.
        Intent next = TestSupport.nextStartedActivity(15000);
        assertNotNull("onboarding never opened the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(onBoarding.isFinishing());
        // 3 changes counted by the service, each applied one reported
        ProgressBar bar = onBoarding.findViewById(R.id.progressBar);
        // Equal max and progress show that the bar reached its end before the main screen opened.
        assertEquals(3, bar.getMax());
        assertEquals(3, bar.getProgress());
        // The service's static counter is read directly. It must agree with the bar's maximum.
        assertEquals(3, OnBoardService.serverUserCurrentCount);
        assertEquals("Sync almost done", counter.getText().toString());
        assertNotNull(new WorkspaceDAO(context, db).findFirstByField(WorkspaceDAO.NAME, "Team"));
        assertEquals(2, new WorkspaceDAO(context, db).findFirstByField(WorkspaceDAO.WSID, "local-ws").getUnReadCount());
        // closeDown also waits for and closes any web sockets the started service left opening.
        MainShellTest.closeDown(controller);
    }

    @Test
    public void networkLostDuringTheSyncOpensMainWithANotice() throws Exception {
        // No user is signed in here. The screen only has to react to the progress code below.
        ActivityController<OnBoardingActivity> controller = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        // what the sync reports when it finds no network
        SyncFlowMethods.sendProgressUpdate(-3);
        // Idling runs the main-thread delivery of the update, so the screen can react before the
        // wait below.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = TestSupport.nextStartedActivity(15000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // Only the start of the toast is compared, so the rest of its wording can change without
        // breaking the test.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your internet has been disconnected"));
        // The lifecycle is ended directly, without the socket waits of MainShellTest.closeDown.
        controller.pause().stop().destroy();
    }
}
