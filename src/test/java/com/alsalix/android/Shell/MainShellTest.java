/*
 * Robolectric tests drive MainActivity for a signed-in user and for no user, and the static
 * helpers below are shared by the other shell tests. A test resets the service, builds the
 * activity through a controller, moves through the drawer with choose() and reads the current
 * screen with shown(). It ends with closeDown(), which finishes the screens first and only then
 * closes the two static web socket clients. syncFromService() fills the local database from the
 * service. addWorkspaceOnService() needs the session token that a prior sign-up stored in the
 * preferences.
 */
package com.alsalix.android.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alsalix.android.Activity.File.FileActivity;
import com.alsalix.android.Activity.Login.LoginSelectorActivity;
import com.alsalix.android.Activity.SplashScreen.SplashScreenActivity;
import com.alsalix.android.Activity.Settings.SettingsActivity;
import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AsyncTask.New.WebSocketClass;
import com.alsalix.android.AsyncTask.New.WebSocketWSClass;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Attachment.AttachmentFragment;
import com.alsalix.android.Fragments.Contacts.ContactsFragment;
import com.alsalix.android.Fragments.Home.HomeFragment;
import com.alsalix.android.Fragments.Search.SearchFragment;
import com.alsalix.android.Fragments.Workspace.WorkspacesFragment;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.R;
import com.alsalix.android.Services.OnBoardService;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * J6, the main shell: a signed-in user's MainActivity, its left drawer, header and Back.
 */
@RunWith(AlsalixTestRunner.class)
public class MainShellTest {

    @Before
    public void setUp() {
        // Every test starts from a fresh service state, so data created by an earlier test, such
        // as accounts or workspaces, is not visible here.
        AlsalixService.reset();
    }

    @Test
    public void drawerOpensEachScreenHeaderShowsUserAndBackAsksToExit() throws Exception {
        // The header checks below expect this account's address and the display name "Test User"
        // for it.
        TestSupport.signUp("ann@example.com");
        // setup() takes the activity through create, start, resume and visible, so the drawer,
        // header and first fragment exist when the asserts run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();

        // online, the shell starts the background sync service
        final Intent[] service = new Intent[1];
        // A one-element array lets the anonymous Callable hand the found Intent back, because it
        // can only capture effectively final locals.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedService removes the intent it returns, so each poll looks at the
                // next start. The first recorded start is expected to be OnBoardService.
                service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return service[0] != null;
            }
        }, 15000);
        assertEquals(OnBoardService.class.getName(), service[0].getComponent().getClassName());

        NavigationView nav = activity.findViewById(R.id.nav_view);
        TextView name = nav.getHeaderView(0).findViewById(R.id.tv_display_name);
        TextView email = nav.getHeaderView(0).findViewById(R.id.tv_email_id);
        assertEquals("Test User", name.getText().toString());
        assertEquals("ann@example.com", email.getText().toString());
        // Before any drawer tap the container already holds the workspace list, which is the root
        // screen the Back check below relies on.
        assertTrue(shown(activity) instanceof WorkspacesFragment);

        // The fragment items are chosen before the activity items and end on the workspace list,
        // so the container is back at the root when Back is pressed.
        choose(activity, R.id.nav_search, SearchFragment.class);
        choose(activity, R.id.nav_contacts, ContactsFragment.class);
        choose(activity, R.id.nav_attachments, AttachmentFragment.class);
        choose(activity, R.id.nav_home, HomeFragment.class);
        choose(activity, R.id.nav_workspaces, WorkspacesFragment.class);
        // Passing null as the fragment makes choose() wait for a started activity instead, and
        // return that activity's Intent.
        assertEquals(FileActivity.class.getName(), choose(activity, R.id.nav_files_activity, null).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), choose(activity, R.id.drawer_item_settings, null).getComponent().getClassName());

        // Back on the root screen asks before leaving; Yes closes the app
        activity.onBackPressed();
        // Idling runs the work posted by onBackPressed, so the dialog exists before
        // getLatestDialog() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no exit dialog", dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.exit_app_confirm), message.getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing() is true once finish() has been called, before destroy. closeDown() then
        // runs the rest of the lifecycle.
        assertTrue(activity.isFinishing());
        closeDown(controller);
    }

    @Test
    public void withoutASignedInUserTheShellSendsToTheStartScreens() throws Exception {
        // Only create() runs. The activity is expected to finish in onCreate and start the splash
        // screen when no user is signed in.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(first.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(), TestSupport.nextStartedActivity(1000).getComponent().getClassName());

        // once installed, it goes straight to the login choices
        new PreferenceHelper(RuntimeEnvironment.getApplication()).addBoolean(AlsalixValues.Commons.IS_FIRST_TIME_INSTALLED, true);
        // With the first-install flag stored, the same activity now starts the login selector
        // instead of the splash screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(again.isFinishing());
        assertEquals(LoginSelectorActivity.class.getName(), TestSupport.nextStartedActivity(1000).getComponent().getClassName());
    }

    /** Brought to the front again with no extras (as from the launcher), the shell shows the workspace list. */
    @Test
    public void newIntentWithoutExtrasShowsTheWorkspaceList() throws Exception {
        TestSupport.signUp("ann@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        choose(activity, R.id.nav_search, SearchFragment.class);

        // newIntent() delivers the intent through onNewIntent, as when the running activity is
        // brought to the front again, rather than recreating it.
        controller.newIntent(new Intent(activity, MainActivity.class));
        // Polling is needed because the switch back to the workspace list may happen after
        // onNewIntent returns.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity) instanceof WorkspacesFragment;
            }
        }, 15000);
        closeDown(controller);
    }

    /** Opens the left drawer, taps the item and waits for its screen; returns the started activity, if any. */
    static Intent choose(final MainActivity activity, int itemId, final Class<?> fragment) throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation (false) skips the sliding frames. Idling for one second runs
        // the posted layout work before the open state is asserted.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction() calls the item's selection listener as a tap would, with no
        // flags.
        nav.getMenu().performIdentifierAction(itemId, 0);
        // the tap starts the drawer's closing slide, which Robolectric draws no frames for: end it
        drawer.closeDrawer(GravityCompat.START, false);
        // A null fragment selects the activity branch. It waits up to 15 s and, on failure, names
        // the item, for example "item nav_files_activity opened nothing".
        if (fragment == null) {
            Intent next = TestSupport.nextStartedActivity(15000);
            assertNotNull("item " + activity.getResources().getResourceEntryName(itemId) + " opened nothing", next);
            return next;
        }
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the main looper clock on by 100 ms, so fragment transactions and
                // delayed posts run between checks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return fragment.isInstance(shown(activity));
            }
        }, 15000);
        // A fragment item is not expected to start an activity, so there is no Intent to return.
        return null;
    }

    /**
     * R.id.container holds the shell's current screen. The result is null while no fragment is
     * attached there.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Ends a test's screens as Android would and closes the sockets the app opened, so that none of
     * it works on (with a session the next test's reset removes) into the next test.
     */
    static void closeDown(ActivityController<?>... screens) throws Exception {
        // pause, stop and destroy follow Android's order, so each screen's teardown code runs
        // before the sockets are checked.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // a connect under way (Java-WebSocket 1.3.9 reports it as NOT_YET_CONNECTED) would open after the close
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both static clients must have left the connecting state before the disconnects
                // below can take effect.
                return settled(WebSocketClass.mWebSocketClient) && settled(WebSocketWSClass.mWSWebSocketClient);
            }
        }, 15000);
        // Both clients are closed even if only one was used. The following poll waits up to 10 s
        // until neither reports an open socket.
        WebSocketClass.disconnectSocket();
        WebSocketWSClass.disconnectSocket();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !WebSocketClass.isSocketOpen() && !WebSocketWSClass.isSocketOpen();
            }
        }, 10000);
    }

    private static boolean settled(WebSocketClient client) {
        // A null client counts as settled, because no connection was ever started for it.
        return client == null || client.getReadyState() != WebSocket.READYSTATE.NOT_YET_CONNECTED;
    }

    /** The app's initial sync of what the service holds for the signed-in user, as onboarding runs it. */
    static void syncFromService() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Passing false is the mode the test chooses for the initial flow. The poll then treats
        // the sync as done only when all four sync keys read "OK".
        SyncFlowMethods.startInitialFlowNew(context, false);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A new DAO is built on each poll so it reads the current rows. A missing row
                // counts as not finished yet.
                SettingsDAO settings = new SettingsDAO(context, DbHelper.getInstance(context).getSQLiteDatabase());
                for (String key : new String[]{"WSSync", "CCSync", "AttachmentSync", "FileSync"}) {
                    SettingsModel setting = settings.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, key);
                    if (setting == null || !"OK".equals(setting.getStatus())) return false;
                }
                return true;
            }
        }, 15000);
    }

    /** Another device of the signed-in user adds a workspace shared with the given people. */
    static String addWorkspaceOnService(String name, String... people) throws Exception {
        JSONObject body = new JSONObject().put("name", name);
        JSONArray users = new JSONArray();
        for (String address : people) users.put(new JSONObject().put("emailId", address));
        body.put("users", users);
        // The request is a POST to BASE_URL + "/workspace/add", authenticated by the tokenId
        // header read from the preferences.
        Request request = new Request.Builder()
                .url(AlsalixValues.Web.BASE_URL + "/workspace/add")
                .addHeader("tokenId", new PreferenceHelper(RuntimeEnvironment.getApplication())
                        .getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build();
        // execute() blocks the test thread until the service replies, so the workspace exists on
        // the service when this method returns.
        Response response = new OkHttpClient().newCall(request).execute();
        String text = response.body().string();
        // The reply text is the assertion message, so a failed call shows what the service
        // answered.
        assertEquals(text, 200, response.code());
        // The reply's wsId lets callers match the workspace they later open or find locally.
        return new JSONObject(text).getString("wsId");
    }
}
