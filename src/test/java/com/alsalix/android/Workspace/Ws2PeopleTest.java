/*
 * Robolectric tests that drive the workspace settings screen and the contacts list against the
 * service, then check the result in the local database through WorkspaceDAO. Before each test,
 * setUp resets the service and queue, signs up the current user, registers a second user and
 * creates a workspace with two invitees; it then builds MainActivity. settings() opens the edit
 * screen for that workspace. workspace() reloads the stored row on every call, so a condition
 * passed to TestSupport.waitFor sees changes that arrive after the action. user() picks one member
 * out of a loaded workspace and fails the test when that member is absent.
 */
package com.alsalix.android.Workspace;

import static com.alsalix.android.Workspace.Ws2ItemsTest.app;
import static com.alsalix.android.Workspace.Ws2ItemsTest.createWorkspace;
import static com.alsalix.android.Workspace.Ws2ItemsTest.db;
import static com.alsalix.android.Workspace.Ws2ItemsTest.list;
import static com.alsalix.android.Workspace.Ws2ItemsTest.rowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.alsalix.android.Activity.Workspace.WorkspaceEditActivity;
import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.Fragments.Contacts.AddToWSContactFragment;
import com.alsalix.android.Fragments.Contacts.ContactsFragment;
import com.alsalix.android.Fragments.Workspace.UpdatePeopleSingleSelectionFragment;
import com.alsalix.android.Fragments.Workspace.WorkspacesFragment;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The people of a workspace: its settings screen (J15: rename, mute, people, admin, leave,
 * delete), adding people there (J19), and adding a contact from the contacts list (J16, J17).
 */
@RunWith(AlsalixTestRunner.class)
public class Ws2PeopleTest {
    /**
     * Id returned by createWorkspace in setUp; both settings() and workspace() key on it.
     */
    private String mWsId;
    /**
     * Built in setUp for every test, but only contactIsAddedToWorkspaceFromContacts reads it.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        AlsalixService.reset();
        TestSupport.freshQueue();
        TestSupport.signUp(Ws2ItemsTest.ME);
        Ws2ItemsTest.registerBob();
        // The second argument lists the invitees as one comma-separated string; the new
        // workspace's id is kept for the helpers.
        mWsId = createWorkspace("Design", "bob@example.com,cy@example.com");
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, including one that failed an assertion.
        Ws2ItemsTest.settle();
    }

    /** J15: rename, mute and make Bob admin from the settings screen; then Ann may leave. */
    @Test
    public void settingsRenameMuteMakeAdminThenLeave() throws Exception {
        WorkspaceEditActivity edit = settings();
        EditText name = edit.findViewById(R.id.lblWorkspaceEditName);
        // The first click on the edit icon lets the name be typed; the second commits it, and
        // afterwards the field is expected to be disabled again.
        edit.findViewById(R.id.iv_EditActionWorkspaceName).performClick();
        name.setText("Design team");
        edit.findViewById(R.id.iv_EditActionWorkspaceName).performClick();
        // workspace() reloads on each poll, so this passes once the new name has been written to
        // the stored row.
        TestSupport.waitFor(() -> "Design team".equals(workspace().getName()), 15000);
        assertFalse(name.isEnabled());

        ((Switch) edit.findViewById(R.id.imgMuteStatusToggle)).performClick();
        // Each poll pulls changes with getNextChanges, waits for runningNextChangesFlow to drop,
        // and only then reads the current user's mute flag from a fresh load; the inner wait has
        // its own 15000 limit.
        TestSupport.waitFor(() -> {
            SyncFlowMethods.getNextChanges(app(), false, false);
            TestSupport.waitFor(() -> !SyncFlowMethods.runningNextChangesFlow, 15000);
            return user(workspace(), "ann@example.com").isHasMute();
        }, 15000);

        ListView people = edit.findViewById(R.id.linlstWorkspaceUsers);
        int bob = rowWithText(people, R.id.lblWSEditName, "Bob");
        // getView with a null convertView builds a fresh row from the adapter's current data, so
        // the badge reflects the state before the promotion.
        assertEquals(View.GONE, people.getAdapter().getView(bob, null, people).findViewById(R.id.txtAdmin).getVisibility());
        // A click on a member opens a dialog of actions for that member, which ShadowDialog
        // returns as the latest dialog.
        people.performItemClick(null, bob, bob);
        ShadowDialog.getLatestDialog().findViewById(R.id.lblMakeAdminAction).performClick();
        // The same fresh-row check is polled until the admin badge turns visible.
        TestSupport.waitFor(() -> people.getAdapter().getView(bob, null, people).findViewById(R.id.txtAdmin)
                .getVisibility() == View.VISIBLE, 15000);
        assertEquals("ADMIN", user(workspace(), "bob@example.com").getPermission());

        // Leaving succeeds here only because another member was made admin just above;
        // soleAdminRemovesPersonAndDeletesWorkspace shows the refusal when that step is skipped.
        int me = rowWithText(people, R.id.lblWSEditName, "Test user");
        people.performItemClick(null, me, me);
        ShadowDialog.getLatestDialog().findViewById(R.id.lblRemovePersonAction).performClick();
        TestSupport.waitFor(edit::isFinishing, 15000);
        // The result code tells the caller the workspace is closed, and a null from workspace()
        // shows the local row was removed.
        assertEquals(WorkspaceEditActivity.RESULT_WORKSPACE_CLOSED, shadowOf(edit).getResultCode());
        assertNull(workspace());
    }

    /**
     * J15 rules: the sole admin cannot leave while others remain; the admin removes a person and
     * deletes the workspace.
     */
    @Test
    public void soleAdminRemovesPersonAndDeletesWorkspace() throws Exception {
        WorkspaceEditActivity edit = settings();
        ListView people = edit.findViewById(R.id.linlstWorkspaceUsers);
        int me = rowWithText(people, R.id.lblWSEditName, "Test user");
        people.performItemClick(null, me, me);
        ShadowDialog.getLatestDialog().findViewById(R.id.lblRemovePersonAction).performClick();
        // The toast is read straight after the click, with no waitFor, so the refusal has to be
        // shown synchronously.
        assertEquals(edit.getString(R.string.err_make_someelse_admin), ShadowToast.getTextOfLatestToast());

        int cy = rowWithText(people, R.id.lblWSEditName, "Cy");
        people.performItemClick(null, cy, cy);
        ShadowDialog.getLatestDialog().findViewById(R.id.lblRemovePersonAction).performClick();
        // Removing the Cy row leaves two rows, the current user and Bob; the stored workspace must
        // agree on that count as well.
        TestSupport.waitFor(() -> people.getAdapter().getCount() == 2, 15000);
        assertEquals(2, workspace().getUsers().size());

        edit.findViewById(R.id.rlRemoveAll).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(edit::isFinishing, 15000);
        assertNull(workspace());
    }

    /** J15 / J19: the add-people screen adds a person to the workspace on the service. */
    @Test
    public void addPeopleScreenAddsPersonToWorkspace() throws Exception {
        WorkspaceEditActivity edit = settings();
        // The same menu id does two jobs: the first click opens the add-people fragment, and the
        // second click below saves and closes the screen.
        shadowOf(edit).clickMenuItem(R.id.menu_one_option1);
        TestSupport.waitFor(() -> Ws2ItemsTest.shown(edit) instanceof UpdatePeopleSingleSelectionFragment, 15000);
        ((AutoCompleteTextView) edit.findViewById(R.id.lblWSPeopleAutoComplete)).setText("dan@example.com");
        edit.findViewById(R.id.imgAddToList).performClick();
        // One typed address gives exactly one pending row before saving.
        assertEquals(1, ((ListView) edit.findViewById(R.id.lstPeople)).getAdapter().getCount());
        shadowOf(edit).clickMenuItem(R.id.menu_one_option1);
        TestSupport.waitFor(edit::isFinishing, 15000);
        assertEquals(WorkspaceEditActivity.RESULT_WORKSPACE_CLOSED, shadowOf(edit).getResultCode());
        // A person added this way is expected to get WRITE permission.
        assertEquals("WRITE", user(workspace(), "dan@example.com").getPermission());
    }

    /** J16, J17: a synced contact, long-pressed in the contacts list, is added to another workspace. */
    @Test
    public void contactIsAddedToWorkspaceFromContacts() throws Exception {
        // An empty invitee string gives a second workspace with no other members, kept apart from
        // the one in mWsId.
        String budget = createWorkspace("Budget", "");
        SyncFlowMethods.startInitialFlowNew(app(), false);
        // The initial sync has to finish before the contacts screen opens, so that synced contacts
        // are there to list.
        TestSupport.waitFor(() -> !SyncFlowMethods.runningInitialFlow, 15000);
        DrawerLayout drawer = mMain.findViewById(R.id.drawer_layout);
        // Passing false opens and closes the drawer without animation, so the menu action runs
        // without waiting on the looper.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) mMain.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_contacts, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        ListView contacts = list(mMain, ContactsFragment.class, R.id.lv_contacts, 2);
        int bob = rowWithText(contacts, R.id.tv_name, "Bob");
        // getChildAt takes a child index, not an adapter position; after this measure and layout
        // the list starts at position 0 and is 2000 pixels tall, so the two match and Bob's row is
        // on screen.
        contacts.measure(0, 0);
        contacts.layout(0, 0, 480, 2000);
        contacts.getChildAt(bob).performLongClick();
        // Idling the main looper lets the long-press dialog be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ListView spaces = list(mMain, AddToWSContactFragment.class, R.id.lstAccounts, 2);
        int row = rowWithText(spaces, R.id.lblNewGroupContactName, "Budget");
        spaces.performItemClick(null, row, row);
        // The flow counts as finished when the screen returns to WorkspacesFragment.
        TestSupport.waitFor(() -> Ws2ItemsTest.shown(mMain) instanceof WorkspacesFragment, 15000);
        // The Budget workspace is loaded directly by its own id because workspace() only reads
        // mWsId.
        assertEquals("WRITE", user(new WorkspaceDAO(app(), db()).findFirstByField(WorkspaceDAO.WSID, budget),
                "bob@example.com").getPermission());
    }

    // ------------------------------------------------------------------ steps

    private WorkspaceEditActivity settings() {
        Intent intent = new Intent(app(), WorkspaceEditActivity.class).putExtra("WSID", mWsId);
        WorkspaceEditActivity edit = Robolectric.buildActivity(WorkspaceEditActivity.class, intent).setup().get();
        // Idling runs work the activity posted while starting, so its views are filled before the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    private WorkspaceModel workspace() throws Exception {
        // A new DAO reads the row on each call; the tests expect null once the workspace has been
        // left or deleted.
        return new WorkspaceDAO(app(), db()).findFirstByField(WorkspaceDAO.WSID, mWsId);
    }

    /**
     * A linear search by exact email; throwing AssertionError instead of returning null makes a
     * failure name the missing email and the workspace.
     */
    private static WorkspaceModel.WorkspaceUsers user(WorkspaceModel ws, String email) {
        for (WorkspaceModel.WorkspaceUsers u : ws.getUsers()) {
            if (email.equals(u.getEmailId())) return u;
        }
        throw new AssertionError("no " + email + " in " + ws.getName());
    }
}
