/*
 * Drives MainActivity under Robolectric through creating a workspace, opening its conversation and
 * sending a message, then checks the result in two places: the app's own database through the
 * DAOs, and the service through direct HTTP calls made with OkHttp. Each test resets the service
 * and the operation queue, signs Ann up, writes the workspace sync setting and only then builds
 * the activity, so the screens start from a known state. The static helpers below are shared with
 * Ws1ItemActionsTest, which reuses the two addresses, the screen lookups and the request helpers.
 */
package com.alsalix.android.Workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Workspace.CreateWorkspaceFragment;
import com.alsalix.android.Fragments.Workspace.WorkspaceAddPeopleFragment;
import com.alsalix.android.Fragments.Workspace.WorkspaceDetailsFragmentNew;
import com.alsalix.android.Fragments.Workspace.WorkspacesFragment;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Workspace jobs J2 (create), J3 (open a conversation) and J4 (send a message), through
 * MainActivity's screens against the replacement service.
 */
@RunWith(AlsalixTestRunner.class)
public class Ws1ConversationTest {

    /**
     * Ann is the signed-in user in every test; Bob is the second member added to each workspace
     * and the author of the seeded message.
     */
    static final String ANN = "ws1ann@example.com";
    static final String BOB = "ws1bob@example.com";

    /**
     * The Robolectric application context, set in setUp and passed to the DAOs, the preferences
     * and the request helpers.
     */
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // Resetting the service and the local queue first keeps users, workspaces and queued
        // operations from one test out of the next.
        AlsalixService.reset();
        mContext = RuntimeEnvironment.getApplication();
        TestSupport.freshQueue();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked icon is decoded for real
    public void createdWorkspaceIsSavedListedAndHeldByTheService() throws Exception {
        TestSupport.signUp(ANN);
        // Written before the activity is built, so the settings row already exists when
        // MainActivity starts.
        workspacesSynced(mContext);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // an icon picked from the gallery
        File icon = new File(mContext.getCacheDir(), "icon.png");
        // try-with-resources closes the stream before the picker reads the file, so the PNG is
        // complete on disk.
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // A 40 by 30 ARGB bitmap compressed as PNG at quality 100; the NATIVE graphics mode on
            // this test lets the app decode it for real.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers MediaScanner under the media store authority so the scan that starts with the
        // picker gets an answer on the host.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        createThroughTheScreens(activity, "Launch", icon);
        // Reads the workspace back from the app's database by name, which proves the create
        // screens stored it locally.
        WorkspaceModel saved = new WorkspaceDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase())
                .findFirstByField(WorkspaceDAO.NAME, "Launch");
        assertNotNull(saved);
        // Two users with Bob at index 1: the member added on the people screen is stored after the
        // first entry.
        assertEquals(2, saved.getUsers().size());
        assertEquals(BOB, saved.getUsers().get(1).getEmailId());
        // The type the create screen chose by default, since the test never touches the type radio
        // group.
        assertEquals("General", saved.getType());
        // the service holds it too: its items are the creation notice and the icon's
        final String wsId = saved.getWsId();
        // Polls the service until the workspace has exactly two items, because the icon upload
        // finishes after the create call returns.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new JSONArray(form(token(mContext), "/workspace/getitems", "wsId", wsId)).length() == 2;
            }
        }, 10000);
        String items = form(token(mContext), "/workspace/getitems", "wsId", wsId);
        // The quotes around Info_CreateWS match the whole JSON string value, not just a substring
        // of some other field.
        assertTrue(items.contains("\"Info_CreateWS\"") && items.contains("changed this workspace's icon"));

        // a second one made without picking an icon gets none: not the first one's
        createThroughTheScreens(activity, "Second", null);
        final PreferenceHelper preferences = new PreferenceHelper(mContext);
        // The test reads the second workspace's items only after the staged image is cleared, so
        // an icon item from a pending upload would already be on the service.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // an icon upload, once answered, empties the staged image
                String image = preferences.getString("WorkspaceImage");
                return image == null || image.isEmpty();
            }
        }, 10000);
        String second = new WorkspaceDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase())
                .findFirstByField(WorkspaceDAO.NAME, "Second").getWsId();
        JSONArray secondItems = new JSONArray(form(token(mContext), "/workspace/getitems", "wsId", second));
        // The array text is the failure message, so a wrong count shows which items the service
        // holds.
        assertEquals(secondItems.toString(), 1, secondItems.length());
        assertEquals("Info_CreateWS", secondItems.getJSONObject(0).getString("itemType"));
    }

    @Test
    public void leavingTheCreateScreenBeforeTheTypesArriveIsHarmless() throws Exception {
        TestSupport.signUp(ANN);
        workspacesSynced(mContext);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the screen shows at once and asks for the types; Back leaves it before they are answered
        activity.findViewById(R.id.fab_workspace).performClick();
        assertTrue(shown(activity) instanceof CreateWorkspaceFragment);
        // Back is pressed before the service has answered the request for workspace types.
        activity.onBackPressed();
        // Applies the pending fragment transaction now, so shown() sees the list screen instead of
        // the create screen.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof WorkspacesFragment);
        // the answer closes the progress dialog, and nothing else of the left screen is built
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes once the most recent dialog stops showing; no view of the create screen
                // is checked, only that the late answer does not fail.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        }, 10000);
    }

    @Test
    public void openingWorkspaceFetchesItsItemsFromTheService() throws Exception {
        // opening waits until Bob's message shows
        final MainActivity activity = openWorkspaceWithBobsMessage(mContext, "Hello from Bob");

        // The welcome label carries the workspace name, so it shows the opened row was Design.
        assertTrue(texts(itemList(activity), R.id.lblWlcWs).contains("Welcome to the Design workspace"));
        WorkspaceItemModel stored = new WorkspaceItemDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase())
                .findFirstByField(WorkspaceItemDAO.MESSAGE, "Hello from Bob");
        // 32 characters is the length this suite treats as an id given by the service; the other
        // tests wait for it to tell a service id from the app's local one.
        assertEquals(32, stored.getWsItemId().length());
    }

    @Test
    public void sentMessageIsSavedWithTheServiceIdAndShown() throws Exception {
        final MainActivity activity = openWorkspaceWithBobsMessage(mContext, "Hello from Bob");
        final WorkspaceItemDAO items = new WorkspaceItemDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());

        // The message box is a static field of the details fragment, so it is set directly rather
        // than found through the view tree.
        WorkspaceDetailsFragmentNew.txtMessage.setText("Hi Bob");
        activity.findViewById(R.id.iv_send).performClick();

        // Waits until the stored copy of the message carries a 32-character id, which means the
        // service's answer has been written back.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                WorkspaceItemModel mine = items.findFirstByField(WorkspaceItemDAO.MESSAGE, "Hi Bob");
                return mine != null && mine.getWsItemId().length() == 32;
            }
        }, 15000);
        assertTrue(texts(itemList(activity), R.id.tv_user_msg).contains("Hi Bob"));
        // The send clears the message box once the message is taken.
        assertEquals("", WorkspaceDetailsFragmentNew.txtMessage.getText().toString());
        String wsId = items.findFirstByField(WorkspaceItemDAO.MESSAGE, "Hi Bob").getWsId();
        // Confirms the service holds the message under the workspace id that was stored locally.
        assertTrue(form(token(mContext), "/workspace/getitems", "wsId", wsId).contains("Hi Bob"));
    }

    @Test
    public void messageSentOfflineIsQueuedAndSentOnceTheAppIsBackOnline() throws Exception {
        MainActivity activity = openWorkspaceWithBobsMessage(mContext, "Hello from Bob");
        final WorkspaceItemDAO items = new WorkspaceItemDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later; a null active network makes the app see
        // the device as offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        WorkspaceDetailsFragmentNew.txtMessage.setText("Sent offline");
        activity.findViewById(R.id.iv_send).performClick();
        // Runs the main looper's pending tasks so the send handler finishes before the checks.
        idle();
        assertTrue(texts(itemList(activity), R.id.tv_user_msg).contains("Sent offline"));
        // Offline, the message is saved under a local id, and that id is the MAIN_ID of its queue
        // entry.
        String localId = items.findFirstByField(WorkspaceItemDAO.MESSAGE, "Sent offline").getWsItemId();
        OperationQueueModel queued = new OperationQueueDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase())
                .findFirstByField(OperationQueueDAO.MAIN_ID, localId);
        assertEquals("WorkspaceItemAdd", queued.getOperationName());

        // back online, the app's next start sends the queue
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // A second activity stands for the app's next start; the first one is left as it is.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                WorkspaceItemModel mine = items.findFirstByField(WorkspaceItemDAO.MESSAGE, "Sent offline");
                return mine != null && mine.getWsItemId().length() == 32;
            }
        }, 15000);
        // Once sent, no row keeps the local id: the message is stored under the service's id
        // instead.
        assertEquals(null, items.findFirstByField(WorkspaceItemDAO.WSITEMID, localId));
        String wsId = items.findFirstByField(WorkspaceItemDAO.MESSAGE, "Sent offline").getWsId();
        assertTrue(form(token(mContext), "/workspace/getitems", "wsId", wsId).contains("Sent offline"));
    }

    // ------------------------------------------------------------------ shared steps

    /**
     * Ann signs up, creates "Design" with Bob on the service, Bob writes there; the app holds the
     * workspace (not its items) and Ann opens it from the list. Returns once the message shows.
     */
    static MainActivity openWorkspaceWithBobsMessage(Context context, final String message) throws Exception {
        // Sign-up stores Ann's session token in preferences, which token() reads for the calls
        // below.
        TestSupport.signUp(ANN);
        JSONObject bob = register(BOB);
        // Created on the service with Ann's token and Bob as the one listed member.
        JSONObject ws = json(token(context), "/workspace/add", new JSONObject()
                .put("name", "Design").put("users", new JSONArray().put(new JSONObject().put("emailId", BOB))));
        // Bob's own session token posts the message, with his userId as its creator.
        json(bob.getString("sessionToken"), "/workspace/additem", new JSONObject().put("wsId", ws.getString("wsId"))
                .put("itemType", "Message").put("message", message)
                .put("createdBy", new JSONObject().put("userId", bob.getString("userId"))));
        // Puts the service's workspace JSON into the app's database directly, so the list can show
        // it without a workspace sync.
        SyncFlowMethods.saveWorkspaceToDB(ws.toString(), context, false);
        workspacesSynced(context);
        return openWorkspace("Design", message);
    }

    /** Taps the named row of the workspace list and waits until the conversation shows text. */
    static MainActivity openWorkspace(String name, final String text) throws Exception {
        // Each call builds a fresh activity; earlier activities are left running.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the list adapter bind its rows before children() lays the list out.
        idle();
        View row = null;
        // Scans every row and keeps the last one whose name label matches; the click target is the
        // row's inner layout, not the name label.
        for (View child : children(list(activity))) {
            if (name.equals(((TextView) child.findViewById(R.id.tv_workspace_name)).getText().toString())) {
                row = child.findViewById(R.id.ll_main_workspace);
            }
        }
        assertNotNull("no row " + name, row);
        row.performClick();
        waitShown(activity, WorkspaceDetailsFragmentNew.class);
        // The details screen shows before its items load, so the wait is on the given text
        // appearing in a message label.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(itemList(activity), R.id.tv_user_msg).contains(text);
            }
        }, 15000);
        return activity;
    }

    /**
     * From the workspace list's FAB: the name, the icon when one is given (picked from the
     * gallery), Bob added; waits until the list shows the new workspace.
     */
    static void createThroughTheScreens(final MainActivity activity, final String name, File icon) throws Exception {
        // The FAB opens the create screen, which then asks the service for the workspace types.
        activity.findViewById(R.id.fab_workspace).performClick();
        waitShown(activity, CreateWorkspaceFragment.class);
        // the service's workspace types appear as choices, the first one chosen
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two radio buttons means the service's types have been added to the group.
                return ((RadioGroup) activity.findViewById(R.id.rgrpWSType)).getChildCount() == 2;
            }
        }, 10000);
        ((EditText) activity.findViewById(R.id.et_workspace_name)).setText(name);
        if (icon != null) {
            // Tapping the icon starts the picker for a result; the test answers that exact intent
            // with RESULT_OK and the file's Uri as its data.
            activity.findViewById(R.id.imgNewGroupIcon).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(icon)));
        }
        // Moves on to the people screen with the name and any icon already set.
        activity.findViewById(R.id.iv_next).performClick();
        waitShown(activity, WorkspaceAddPeopleFragment.class);
        ((EditText) activity.findViewById(R.id.lblWSPeopleAutoComplete)).setText(BOB);
        activity.findViewById(R.id.imgAddToList).performClick();
        // The last step of the flow; the wait below expects the workspace list to be back
        // afterwards.
        shadowOf(activity).clickMenuItem(R.id.menu_one_option1);

        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the list screen must be showing and its rows must
                // include the new name.
                return shown(activity) instanceof WorkspacesFragment && texts(list(activity), R.id.tv_workspace_name).contains(name);
            }
        }, 20000);
    }

    /**
     * Stores a settings row keyed WSSync with status OK in the app's database.
     */
    static void workspacesSynced(Context context) throws Exception {
        SettingsModel wsSync = new SettingsModel();
        wsSync.setKeyName("WSSync");
        wsSync.setStatus("OK");
        new SettingsDAO(context, DbHelper.getInstance(context).getSQLiteDatabase()).create(wsSync);
    }

    static Fragment shown(FragmentActivity activity) {
        // The fragment currently placed in the main container, or null when none is.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void waitShown(final FragmentActivity activity, final Class<?> type) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isInstance is false for null, so the wait keeps polling while the container is
                // empty.
                return type.isInstance(shown(activity));
            }
        }, 10000);
    }

    static void idle() {
        // The main looper is paused under Robolectric, so posted tasks run only when idled like
        // this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(FragmentActivity activity) {
        return activity.findViewById(R.id.recycler_ws);
    }

    static RecyclerView itemList(FragmentActivity activity) {
        return activity.findViewById(R.id.lv_ws_item_list);
    }

    /** The rows a RecyclerView shows once laid out on a phone-sized screen. */
    static List<View> children(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        // A missing list gives no rows, so texts() is empty and the waits keep polling until the
        // screen appears.
        if (list == null) return rows;
        // An exact 1080 by 4000 pixel measure and layout make the RecyclerView create child views;
        // rows lying below 4000 pixels are not created and not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The text of each shown view with the given id in the rows. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : children(list)) {
            View v = row.findViewById(id);
            // Only visible TextViews count, so a row that hides the label or lacks the id adds
            // nothing.
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    static String token(Context context) {
        // The session token sign-up stored in preferences; register() and json() add it as the
        // tokenId header.
        return new PreferenceHelper(context).getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);
    }

    /** A second user, registered with a plain call to the service. */
    public static JSONObject register(String userName) throws Exception {
        // Sent with no token; the first name is characters 3 to 5 of the address, so Bob's address
        // gives bob and the details screen shows bob Test.
        return json(null, "/user/register", new JSONObject().put("userName", userName)
                .put("password", TestSupport.PASSWORD).put("firstName", userName.substring(3, 6)).put("lastName", "Test"));
    }

    public static JSONObject json(String token, String path, JSONObject body) throws Exception {
        // Posts the body as application/json and parses the answer as a JSON object, so an answer
        // that is an array or plain text throws.
        return new JSONObject(send(token, path, RequestBody.create(MediaType.parse("application/json"), body.toString())));
    }

    static String form(String token, String path, String... pairs) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // Pairs alternate name and value, so the strings must come in an even count.
        for (int i = 0; i < pairs.length; i += 2) body.add(pairs[i], pairs[i + 1]);
        return send(token, path, body.build());
    }

    static String send(String token, String path, RequestBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(AlsalixValues.Web.BASE_URL + path).post(body);
        // The header is left out when token is null, as for registration.
        if (token != null) request.addHeader("tokenId", token);
        Response response = new OkHttpClient().newCall(request.build()).execute();
        // The body is read before the status check so a failed call's message includes the
        // service's answer.
        String text = response.body().string();
        // Any status other than 200 fails the test at once, with the path and body as the message.
        assertEquals(path + ": " + text, 200, response.code());
        return text;
    }

    /**
     * The host has no media provider, and Android scans the camera's output file when the picker
     * starts: this one answers the scan with the file's own Uri.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Takes arg as a file path and returns that file's Uri under EXTRA_STREAM, whatever the
         * method name.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations store and return nothing, since only call() is used by the
         * picker's scan.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
