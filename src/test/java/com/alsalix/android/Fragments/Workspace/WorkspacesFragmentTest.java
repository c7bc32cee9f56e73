/*
 * Checks that the workspace list MainActivity opens shows workspaces already stored on the device,
 * both on first display and after search and sort actions. openOfflineWith writes a login, a
 * "WSSync" setting and the workspaces through the DAOs, and it removes the active network before
 * it builds the activity. The seeding has to happen before the build, because the list is read
 * from the database when the activity starts. names reads the rows back as text by forcing a
 * layout, and waitForRows polls it while it runs the main looper, because rows can appear a little
 * later.
 */
package com.alsalix.android.Fragments.Workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The workspace list: a signed-in user whose workspaces are synced opens the app and sees them,
 * newest activity first with their unread counts, in WorkspacesFragment as MainActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspacesFragmentTest {

    @Test
    public void listShowsWorkspacesFromDatabase() throws Exception {
        // "Budget" has the later last-item value ("2000" against "1000"), so it is expected as the
        // first row in both orders below.
        WorkspaceModel budget = workspace("ws2", "Budget", "2000");
        // An unread count of 3 should turn the badge on, so names reports the row as "Budget (3)".
        // Design has no count, so its badge is expected to stay hidden.
        budget.setUnReadCount(3);
        MainActivity activity = openOfflineWith(workspace("ws1", "Design", "1000"), budget);

        RecyclerView list = activity.findViewById(R.id.recycler_ws);
        assertNotNull(list);
        assertEquals(Arrays.asList("Budget (3)", "Design"), names(activity));

        // sorted by time, the rows keep their unread badges
        shadowOf(activity).clickMenuItem(R.id.action_sort_time);
        // The sort action posts its work to the main looper, so the rows are read again only after
        // the looper has been run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Budget (3)", "Design"), names(activity));
    }

    @Test
    public void searchWithoutMatchShowsNoRowsAndClearingItShowsAllAgain() throws Exception {
        MainActivity activity = openOfflineWith(workspace("ws1", "Design", "1000"), workspace("ws2", "Budget", "2000"));
        // The SearchView is taken from the menu of MainActivity's static toolbar, so the activity
        // must already be set up.
        SearchView search = (SearchView) MainActivity.toolbar.getMenu().findItem(R.id.action_search_workspace).getActionView();

        // With false the query is not submitted, so the filter that runs on text change is the
        // only thing that empties the list.
        search.setQuery("zzz", false);
        // The filter works off the main thread, so the rows are polled rather than read at once.
        waitForRows(activity, 0);
        assertEquals(Arrays.asList(), names(activity));

        // An empty query should bring back both rows in the same newest-first order.
        search.setQuery("", false);
        waitForRows(activity, 2);
        assertEquals(Arrays.asList("Budget", "Design"), names(activity));
    }

    /** MainActivity, offline, for a signed-in user whose synced workspaces are these. */
    private static MainActivity openOfflineWith(WorkspaceModel... workspaces) throws Exception {
        Context ctx = App.getApp();
        // With no active network the activity is opened offline, so the rows can only come from
        // the database written below.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AuthenticationLoginModel login = new AuthenticationLoginModel();
        login.setUserId("u1");
        login.setUserName("ann@example.com");
        login.setSessionToken("token");
        new AuthenticationLoginDAO(ctx, DbHelper.getInstance(ctx).getSQLiteDatabase()).create(login);
        SettingsModel wsSync = new SettingsModel();
        // The "WSSync" setting with status "OK" makes these workspaces count as synced for the
        // signed-in user.
        wsSync.setKeyName("WSSync");
        wsSync.setStatus("OK");
        new SettingsDAO(ctx, DbHelper.getInstance(ctx).getSQLiteDatabase()).create(wsSync);
        for (WorkspaceModel workspace : workspaces) {
            new WorkspaceDAO(ctx, DbHelper.getInstance(ctx).getSQLiteDatabase()).create(workspace);
        }
        // setup() takes the activity through create, start and resume, so the list is built from
        // rows that are already stored.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(activity, workspaces.length);
        return activity;
    }

    /** Runs the main looper (the search filter works on its own thread) until that many rows show. */
    private static void waitForRows(MainActivity activity, int rows) throws Exception {
        // The loop makes at most 50 tries, each with a 20 ms sleep, and then stops without
        // failing. The caller's assertion then reports any row count that was never reached.
        for (int i = 0; i < 50 && names(activity).size() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static WorkspaceModel workspace(String wsId, String name, String lastItemDate) {
        WorkspaceModel model = new WorkspaceModel();
        model.setWsId(wsId);
        model.setName(name);
        model.setLastItemDate(lastItemDate);
        // The added-on value is set equal to the last-item value, so both time fields agree.
        model.setAddedOn(lastItemDate);
        // WorkspaceUsers is an inner class, so it is created through the model. Its user id "u1"
        // matches the stored login.
        WorkspaceModel.WorkspaceUsers member = model.new WorkspaceUsers();
        member.setUserId("u1");
        member.setEmailId("ann@example.com");
        model.setUsers(new ArrayList<>(Arrays.asList(member)));
        return model;
    }

    private static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recycler_ws);
        if (list == null) return names;
        // A RecyclerView has no child rows until it is laid out. The fixed 1080x1920 area means
        // that only the rows fitting in it are counted.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_workspace_name);
            TextView unread = list.getChildAt(i).findViewById(R.id.lblUnreadMessageCount);
            // For example, the name "Budget" with a visible badge reading "3" gives "Budget (3)".
            // A hidden badge adds nothing.
            names.add(name.getText() + (unread.getVisibility() == View.VISIBLE ? " (" + unread.getText() + ")" : ""));
        }
        return names;
    }
}
