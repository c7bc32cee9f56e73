/*
 * Tests the settings flows of changing the password, logging out and editing the profile by
 * driving the real activities under Robolectric against the local service that AlsalixService
 * resets before each test. Each test signs up through TestSupport where it needs a session, builds
 * the activity, reaches the form either by fragment tag or through the window's decor view, types
 * into the fields and clicks. It then checks the latest toast, the stored preferences and the
 * database rows. The context, preferences and login DAO are rebuilt for every test. Flows that end
 * the app run through TestSupport.runRefusingExits, which refuses the expected number of exits.
 */
package com.alsalix.android.Activity.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsalix.android.Activity.Login.SignInActivity;
import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.UserRegistrationDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.UserRegistrationModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;


/**
 * Settings jobs: changing the password (settings screen and the stand-alone screen) and editing the
 * profile, against the replacement service.
 */
@RunWith(AlsalixTestRunner.class)
public class SettingsJobsTest {

    /**
     * The Robolectric application context, used to open the database and preferences and to
     * resolve string resources for the toast checks.
     */
    private Context mContext;
    /**
     * Holds the user id and session token that the app writes, so the tests can check whether a
     * session survived.
     */
    private PreferenceHelper mPrefs;
    /**
     * Reads the login table that the app updates; its first row's display name must follow a
     * profile edit.
     */
    private AuthenticationLoginDAO mLoginDAO;

    @Before
    public void setUp() {
        // This runs first so that the server is up and holds no users before any sign-up in the
        // test.
        AlsalixService.reset();
        mContext = RuntimeEnvironment.getApplication();
        mPrefs = new PreferenceHelper(mContext);
        // The database comes from the DbHelper singleton, the same one the app code writes to, so
        // rows the activities store are visible here.
        mLoginDAO = new AuthenticationLoginDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
    }

    /**
     * The app ends a password change by System.exit after setting an alarm that reopens the login
     * selector; here the exit is refused (and counted) so the run can go on as the restarted app.
     */
    @Test
    public void changePasswordInSettingsThenSignInWithTheNewOne() throws Exception {
        TestSupport.signUp("ivy.auth@example.com");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.txtChangePass).performClick();
        // The click adds the fragment tagged "ChangePassword"; its view is the root for every
        // field lookup below.
        Fragment page = settings.getSupportFragmentManager().findFragmentByTag("ChangePassword");
        View form = page.getView();
        // The old password must be the one TestSupport.signUp registered, or the service refuses
        // the change.
        type(form, R.id.txtOldPassword, TestSupport.PASSWORD);
        type(form, R.id.txtNewPassword, "fresh-pass9");
        // The new password is 11 characters and both copies match, so it passes every rule that
        // checkPasswordRules exercises.
        type(form, R.id.txtReNewPassword, "fresh-pass9");

        // One exit, the push unregistration's once it is answered.
        TestSupport.runRefusingExits(1, () -> form.findViewById(R.id.btnChangePassword).performClick());
        // The toast is read only after runRefusingExits returns, so the app has already taken its
        // exit path.
        assertEquals(mContext.getString(R.string.err_password_has_been_changed_please_login_again),
                ShadowToast.getTextOfLatestToast());
        TestSupport.assertSignedOutToLoginSelector();

        // The restarted app: sign-in with the new password.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The sign-in form is searched under its cl_main layout.
        type(signIn.findViewById(R.id.cl_main), R.id.edt_email, "ivy.auth@example.com");
        type(signIn.findViewById(R.id.cl_main), R.id.edt_password, "fresh-pass9");
        signIn.findViewById(R.id.btn_signin).performClick();
        // This waits up to 15000 ms for a started activity and yields null on a timeout, which is
        // why the failure message includes the latest toast.
        Intent next = TestSupport.nextStartedActivity(15000);
        assertNotNull("no screen; toast: " + ShadowToast.getTextOfLatestToast(), next);
        // Signing in with the new password must lead to MainActivity, which proves the service
        // stored the change.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Logout: the app exits once, after the push unregistration (sent with the session's token) is
     * answered; that exit is refused, as in the test above.
     */
    @Test
    public void logoutClearsTheSessionAndReopensTheLoginSelector() throws Exception {
        TestSupport.signUp("lou.auth@example.com");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Exactly one exit is expected; it comes after the unregistration is answered.
        TestSupport.runRefusingExits(1, () -> settings.findViewById(R.id.txtLogOut).performClick());
        // AlsalixService sends the server's output to this file, so it contains the server's
        // request lines.
        String serverLog = new String(Files.readAllBytes(Paths.get("target/alsalix_server.log")), StandardCharsets.UTF_8);
        // The line must name this device's id in the path and end with status 200; a refused
        // unregistration would not match.
        assertTrue(serverLog.contains("/pushnotification/unregister/" + Methods.getDeviceUniqueID(mContext) + " HTTP/1.1\" 200"));
        assertEquals(mContext.getString(R.string.logged_out_successfully), ShadowToast.getTextOfLatestToast());
        // After logout the stored user id reads back as the empty string.
        assertEquals("", mPrefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
        TestSupport.assertSignedOutToLoginSelector();
    }

    @Test
    public void wrongOldPasswordShowsServiceTextAndKeepsSession() throws Exception {
        TestSupport.signUp("jan.auth@example.com");
        // The stand-alone screen hosts the form directly, so the decor view serves as the root.
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        View form = screen.getWindow().getDecorView();
        type(form, R.id.txtOldPassword, "not-my-pass");
        type(form, R.id.txtNewPassword, "fresh-pass9");
        type(form, R.id.txtReNewPassword, "fresh-pass9");
        form.findViewById(R.id.btnChangePassword).performClick();

        // The expected text is the service's own message, not a string resource; the test polls
        // for up to 15000 ms.
        TestSupport.waitFor(() -> "The old password you entered is incorrect.".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // The session is kept: the login row stays and the token is still non-empty.
        assertTrue(mLoginDAO.isNotEmpty());
        assertFalse(mPrefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN).isEmpty());
    }

    /** The same rules on both change-password screens; none of these sends a request. */
    @Test
    public void newPasswordRulesOnBothScreens() throws Exception {
        // No sign-up is done here, because every click stops at validation before any request is
        // sent.
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        checkPasswordRules(screen.getWindow().getDecorView());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.txtChangePass).performClick();
        // The same check runs on the fragment's view, so both screens must apply the same rules in
        // the same order.
        checkPasswordRules(settings.getSupportFragmentManager().findFragmentByTag("ChangePassword").getView());
    }

    @Test
    public void editProfileFromSettingsSavesAndShowsTheServicesCopy() throws Exception {
        // The returned user id is checked against the saved profile row.
        String userId = TestSupport.signUp("kim.auth@example.com");
        // The profile row, as the app's start-up sync fetches it.
        SyncFlowMethods.fetchUserDetailsWithOkHttp(mContext, true);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.txtUserProfile).performClick();
        View profile = settings.getSupportFragmentManager().findFragmentByTag("UserProfile").getView();
        // The page shows the name carried by the profile row that the fetch stored.
        assertEquals("Test User", ((TextView) profile.findViewById(R.id.txtUserName)).getText().toString());
        // Clearing first makes the next lookup return the editor's request rather than an earlier
        // start.
        shadowOf(settings).clearNextStartedActivities();
        // Clicking the page's root view starts the editor for a result.
        profile.performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(EditProfileActivity.class.getName(), request.intent.getComponent().getClassName());

        // The editor is built from the same intent that settings sent, so it sees the same extras.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, request.intent).setup().get();
        View form = edit.getWindow().getDecorView();
        // The email field shows the sign-up address and is never typed into.
        assertEquals("kim.auth@example.com", ((TextView) form.findViewById(R.id.txtCE)).getText().toString());
        type(form, R.id.txtDN, "Kim K");
        type(form, R.id.txtCC, "Lisbon");
        ((Spinner) form.findViewById(R.id.txtGender)).setSelection(1);
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save_profile, 0);

        TestSupport.waitFor(() -> mContext.getString(R.string.save_successfully).equals(ShadowToast.getTextOfLatestToast()), 15000);
        // The profile is read back from the database, not from the screen.
        UserRegistrationModel saved = new UserRegistrationDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase()).getFirstRowData();
        assertEquals(userId, saved.getUserId());
        assertEquals("Kim K", saved.getDisplayName());
        assertEquals("Lisbon", saved.getCity());
        // Spinner position 1 is expected to be stored as "Male".
        assertEquals("Male", saved.getGender());
        assertEquals("kim.auth@example.com", saved.getEmailId());
        // The new display name is also copied into the login row.
        assertEquals("Kim K", mLoginDAO.getFirstRowData().getDisplayName());

        // Back on the profile page, the editor's answer brings the new name.
        edit.onBackPressed();
        // The editor's result code is fed back to settings with the original intent and no data,
        // and the profile page refreshes from it.
        shadowOf(settings).receiveResult(request.intent, shadowOf(edit).getResultCode(), null);
        // This is the same TextView found before the edit, now showing the new name.
        assertEquals("Kim K", ((TextView) profile.findViewById(R.id.txtUserName)).getText().toString());
    }

    @Test
    public void editProfileWithNoStoredDisplayNameSavesAndGoesBack() throws Exception {
        String userId = TestSupport.signUp("max.auth@example.com");
        // The stored profile has no display name.
        UserRegistrationModel stored = new UserRegistrationModel();
        // This row is created with only an id and an email, leaving the display name unset.
        stored.setUserId(userId);
        stored.setEmailId("max.auth@example.com");
        new UserRegistrationDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase()).create(stored);

        // No intent is passed, so the editor works only from the stored rows.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        View form = edit.getWindow().getDecorView();
        type(form, R.id.txtDN, "Max M");
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save_profile, 0);
        TestSupport.waitFor(() -> mContext.getString(R.string.save_successfully).equals(ShadowToast.getTextOfLatestToast()), 15000);

        edit.onBackPressed();
        // Saving a new name makes the back press finish with this result code.
        assertEquals(AlsalixValues.Commons.RESULT_CODE_USER_DISPLAY_NAME_UPDATE, shadowOf(edit).getResultCode());
        assertEquals("Max M", mLoginDAO.getFirstRowData().getDisplayName());
    }

    /**
     * Each click must stop at the first rule that fails. "  12345  " is 9 characters but must
     * still fail the 6-character minimum, so the length check must ignore the surrounding spaces.
     * A 16-character password fails the 15 limit, while a 15-character one passes and reaches the
     * match check. A failed match clears both new fields but keeps the old one.
     */
    private void checkPasswordRules(View form) {
        View button = form.findViewById(R.id.btnChangePassword);
        type(form, R.id.txtOldPassword, "");
        button.performClick();
        assertToast(R.string.err_please_enter_your_old_password);
        type(form, R.id.txtOldPassword, "old-pass1");
        type(form, R.id.txtNewPassword, "  12345  ");
        button.performClick();
        assertToast(R.string.err_password_should_be_minimum_6_characters);
        type(form, R.id.txtNewPassword, "1234567890123456");
        button.performClick();
        assertToast(R.string.err_password_max_limit_is_15_characters);
        type(form, R.id.txtNewPassword, "123456789012345");
        type(form, R.id.txtReNewPassword, "123456789012344");
        button.performClick();
        assertToast(R.string.err_new_password_did_not_match);
        assertEquals("", ((EditText) form.findViewById(R.id.txtNewPassword)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.txtReNewPassword)).getText().toString());
        assertEquals("old-pass1", ((EditText) form.findViewById(R.id.txtOldPassword)).getText().toString());
    }

    /**
     * Only the latest toast is compared, so each click's toast replaces the previous one for the
     * next check.
     */
    private void assertToast(int text) {
        assertEquals(mContext.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The text is set directly rather than typed key by key; any root works, whether a fragment
     * view or a decor view.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds; an exit the test refused ends a task only. */
}
