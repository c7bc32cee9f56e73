package com.alsalix.android.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.Services.OnBoardService;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * J7, background sync: OnBoardService as MainActivity starts it, first for the initial sync, then,
 * once that is marked done, for the changes made since.
 */
@RunWith(AlsalixTestRunner.class)
public class BackgroundSyncTest {

    @Before
    public void setUp() {
        AlsalixService.reset();
    }

    @Test(timeout = 120000)
    public void initialSyncFillsTablesIsMarkedDoneAndLaterStartsFetchOnlyNewChanges() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final SQLiteDatabase db = DbHelper.getInstance(context).getSQLiteDatabase();
        final PreferenceHelper prefs = new PreferenceHelper(context);
        TestSupport.signUp("ann@example.com");
        // 2 workspace changes (the workspace, its creation note) and 1 user change (carl's card)
        MainShellTest.addWorkspaceOnService("Budget", "carl@example.com");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        runStartedService();

        // initial sync not done: change count, then the initial flow fills the tables
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ok(context, "FileSync") && ok(context, "CCSync") && ok(context, "AttachmentSync");
            }
        }, 15000);
        assertEquals(3, OnBoardService.serverChangesCount);
        assertEquals("Budget", new WorkspaceDAO(context, db).findAll().get(0).getName());
        // the service's timer (a check every 15 s) sees the three parts OK and marks the initial sync
        // done; the parts may turn OK just after a check, so the wait covers two
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.getBoolean(AlsalixValues.Commons.IS_INITIALSYNC_DONE);
            }
        }, 35000);

        // done: the next start compares the current state and fetches the 2 later changes
        // (with the app closed, as no socket pushes them at once)
        MainShellTest.closeDown(main);
        MainShellTest.addWorkspaceOnService("Design");
        Robolectric.buildService(OnBoardService.class, new Intent(context, OnBoardService.class)).create().startCommand(0, 2);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new WorkspaceDAO(context, db).findFirstByField(WorkspaceDAO.NAME, "Design") != null;
            }
        }, 15000);
        assertEquals(2, OnBoardService.serverChangesCount);
        assertEquals(2, new WorkspaceDAO(context, db).findAll().size());
        assertTrue(prefs.getBoolean(AlsalixValues.Commons.IS_INITIALSYNC_DONE));
    }

    /** Runs the OnBoardService the app asked Android to start. */
    static void runStartedService() throws Exception {
        final Intent[] started = new Intent[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return started[0] != null;
            }
        }, 15000);
        assertEquals(OnBoardService.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildService(OnBoardService.class, started[0]).create().startCommand(0, 1);
    }

    private static boolean ok(Context context, String keyName) throws Exception {
        SettingsModel setting = new SettingsDAO(context, DbHelper.getInstance(context).getSQLiteDatabase())
                .findFirstByField(SettingsDAO.SETTINGS_KEYNAME, keyName);
        return setting != null && "OK".equals(setting.getStatus());
    }
}
