/*
 * Tests push handling under AlsalixTestRunner. One test starts GCM registration, waits for the id
 * to appear in preferences, and then sends it to the service after signing up. The other tests
 * store a session and local rows, fake the RECEIVE broadcast with push, and inspect what
 * NotificationManager holds. All steps share the application context in mContext and its database
 * and preferences, so each test writes its own rows before the push arrives. push must run before
 * notification reads an id, and tap rebuilds MainActivity from the notification's saved intent to
 * see which fragment ends up in R.id.container.
 */
package com.alsalix.android.Utils.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.DirectHit.PushNotificationRegisterAsyncTask;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Files.FilesFragment;
import com.alsalix.android.Fragments.Workspace.WorkspaceDetailsFragmentNew;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

/**
 * Push notifications: the device's registration handed to the service, and pushes received by
 * GcmBroadcastReceiver, posted as notifications whose tap opens the workspace or folder in MainActivity.
 */
@RunWith(AlsalixTestRunner.class)
public class PushNotificationTest {
    /**
     * The application context that every DAO, preference read and broadcast in these tests goes
     * through.
     */
    private final Context mContext = App.getApp();

    /** J9 registration: the push id made at start is kept and handed to the service after sign-up. */
    @Test
    public void registrationIdReachesService() throws Exception {
        AlsalixService.reset();
        final PreferenceHelper prefs = new PreferenceHelper(mContext);
        GCMNotificationHelper.initGCM(mContext, "YOUR_GCM_SENDER_ID");
        // initGCM registers in the background, so the test idles the main looper and polls for up
        // to 10 s. A null or empty mok_reg_id counts as not yet registered.
        TestSupport.waitFor(() -> prefs.getString("mok_reg_id") != null && !prefs.getString("mok_reg_id").isEmpty(), 10000);
        String id = prefs.getString("mok_reg_id");
        // a later start keeps the stored registration (valid seven days) instead of registering again
        assertEquals(id, GCMNotificationHelper.initGCM(mContext, "YOUR_GCM_SENDER_ID"));

        // signUp returns only after the app holds a session token, so the registration task below
        // runs signed in.
        TestSupport.signUp("ann@example.com");
        // get blocks this thread for up to 15 s on the task's result. The reply doubles as the
        // assertion message, so a failure shows what the service answered.
        String reply = new PushNotificationRegisterAsyncTask(mContext).execute().get(15, TimeUnit.SECONDS);
        assertTrue(reply, reply.contains("true"));
    }

    /** J9: a workspace push posts notification 13; tapping it opens that workspace. */
    @Test
    public void workspacePushOpensWorkspace() throws Exception {
        // A stored login with no network, so MainActivity starts no sync while the push is handled
        // and the tap is opened.
        signedInOffline();
        WorkspaceModel workspace = new WorkspaceModel();
        workspace.setWsId("ws1");
        workspace.setName("Design");
        workspace.setAddedOn("1000");
        workspace.setLastItemDate("1000");
        // Stores workspace ws1 locally before the push that names it arrives.
        new WorkspaceDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase()).create(workspace);

        // customData is JSON: key picks the branch (Workspace here), value is the id the tap must
        // open, and wsItemId names the item.
        push("Bob: hello", "Design", "{\"key\":\"Workspace\",\"value\":\"ws1\",\"wsItemId\":\"i1\"}");
        // Workspace pushes are posted under the WS_DETAIL_MODULE id; notification fails the test
        // if nothing was posted under it.
        Notification notification = notification(AlsalixValues.NotificationConstants.WS_DETAIL_MODULE);
        assertEquals("Design", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Fragment opened = tap(notification);
        // The fragment in the container is the workspace screen, and it got the pushed id under
        // the WorkspaceID argument.
        assertTrue(opened instanceof WorkspaceDetailsFragmentNew);
        assertEquals("ws1", opened.getArguments().getString("WorkspaceID"));
    }

    /**
     * J9 branches: a file push (notification 31) opens its folder; no notification for the workspace
     * on screen; an UnfreezedUser push ends the freeze.
     */
    @Test
    public void filePushOpensFolderAndOtherKeysPostNothing() throws Exception {
        signedInOffline();
        FileModel folder = new FileModel();
        folder.setFileId("f1");
        folder.setServiceFileId("sf1");
        folder.setName("Plans");
        folder.setHasFolder(true);
        // Folder f1 is stored with service id sf1: the push names the local id, while the opened
        // screen is checked for the service one.
        new FileDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase()).create(folder);

        push("Plans was shared", "Files", "{\"key\":\"File\",\"value\":\"f1\"}");
        Fragment opened = tap(notification(AlsalixValues.NotificationConstants.FILE_MODULE));
        assertTrue(opened instanceof FilesFragment);
        // FilesFragment receives the folder's service file id under FolderId, not the local id
        // that came in the push.
        assertEquals("sf1", opened.getArguments().getString("FolderId"));

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Marks ws1 as the workspace on screen, so a push for it must post nothing. The finally
        // block clears this static even if push throws, so it cannot leak into later tests.
        AlsalixValues.Commons.CURRENT_WORKSPACE_ID = "ws1";
        try {
            push("Bob: hello", "Design", "{\"key\":\"Workspace\",\"value\":\"ws1\",\"wsItemId\":\"i2\"}");
        } finally {
            AlsalixValues.Commons.CURRENT_WORKSPACE_ID = null;
        }
        // Nothing was posted under WS_DETAIL_MODULE in this test, so a null here means the
        // on-screen workspace suppressed the notification.
        assertNull(shadowOf(manager).getNotification(AlsalixValues.NotificationConstants.WS_DETAIL_MODULE));

        PreferenceHelper prefs = new PreferenceHelper(mContext);
        // Sets the freeze flag first so the UnfreezedUser branch has something to clear; that
        // branch takes no id, hence the empty value.
        prefs.addBoolean(AlsalixValues.Commons.IS_USER_FREEZED, true);
        push("Your account is ready", "Alsalix", "{\"key\":\"UnfreezedUser\",\"value\":\"\"}");
        assertFalse(prefs.getBoolean(AlsalixValues.Commons.IS_USER_FREEZED));
    }

    // ------------------------------------------------------------------ steps

    /** A stored session with the network down, so MainActivity starts no sync. */
    private void signedInOffline() throws Exception {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AuthenticationLoginModel login = new AuthenticationLoginModel();
        login.setUserId("u1");
        login.setUserName("ann@example.com");
        login.setDisplayName("Ann");
        login.setSessionToken("token");
        // A Login row with a session token is what counts as signed in for MainActivity.
        new AuthenticationLoginDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase()).create(login);
    }

    /** GCM delivers a push to the app as the RECEIVE broadcast. */
    private void push(String msg, String title, String customData) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The category carries the app's package, as GCM addresses its broadcasts, so the
        // receiver's filter matches.
        intent.addCategory(mContext.getPackageName());
        intent.putExtra("msg", msg);
        intent.putExtra("title", title);
        intent.putExtra("customData", customData);
        // sendBroadcast only queues delivery. Idling the main looper runs the receiver and posts
        // the notification before the caller checks.
        mContext.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow gives back the notification posted under that id, or null when none was.
        Notification notification = shadowOf(manager).getNotification(id);
        assertNotNull("no notification " + id, notification);
        return notification;
    }

    /** Opens what the notification's tap starts; returns the screen MainActivity shows. */
    private Fragment tap(Notification notification) {
        // The PendingIntent's shadow keeps the intent it was built from, which must target
        // MainActivity.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Starting MainActivity with that intent hands it the push's extras to pick a screen.
        // Idling then completes the fragment transaction.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // R.id.container holds the screen MainActivity shows.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
