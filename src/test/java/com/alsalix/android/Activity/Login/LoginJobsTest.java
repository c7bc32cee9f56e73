/*
 * Exercises the ways into the app through their screens under Robolectric: start from a saved
 * login, e-mail and password sign-in, account creation, password recovery, Google single sign-on,
 * and the sign-out that an expired-session answer sets off. setUp resets the service and builds
 * the context, preference helper and login DAO that the tests use to check what each path stored.
 * Most tests begin at the login selector, click as a person would, follow each started intent, and
 * then assert the next screen, the Login row and the session preferences. The private helpers open
 * the selector's screens, fill forms, find buttons by label and wait for toasts.
 */
package com.alsalix.android.Activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.alsalix.android.Activity.InitialSync.OnBoardingActivity;
import com.alsalix.android.Activity.Settings.SettingsActivity;
import com.alsalix.android.Activity.SplashScreen.SplashScreenActivity;
import com.alsalix.android.Activity.ThirdParty.GmailIntegrationActivity;
import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * The ways in: start with a stored login, e-mail sign-in, account creation, password recovery and
 * Google sign-in, each through the app's screens against the replacement service.
 */
@RunWith(AlsalixTestRunner.class)
public class LoginJobsTest {

    /**
     * Application context; mPrefs and mLoginDAO are both built from it, so they see the same
     * storage the activities write.
     */
    private Context mContext;
    private PreferenceHelper mPrefs;
    private AuthenticationLoginDAO mLoginDAO;

    /**
     * The service is reset before the helpers are built; each test then signs up only the users it
     * needs.
     */
    @Before
    public void setUp() {
        AlsalixService.reset();
        mContext = RuntimeEnvironment.getApplication();
        mPrefs = new PreferenceHelper(mContext);
        mLoginDAO = new AuthenticationLoginDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
    }

    /**
     * The rule every server call rests on: an answer with status code 414 (the service no longer
     * knows the session) signs the user out and reopens the login selector; the two exits (the
     * sign-out's and the push unregistration's) are refused so the test can look.
     */
    @Test
    public void expiredSessionSignsOutAndReopensTheLoginSelector() throws Exception {
        // Signing up and then resetting leaves the app holding a session that the service no
        // longer has.
        TestSupport.signUp("eve.auth@example.com");
        AlsalixService.reset();
        // The count 2 matches the two exits; the fetch runs on its own thread, off the test
        // thread.
        TestSupport.runRefusingExits(2, () -> new Thread(() -> SyncFlowMethods.fetchFilesWithOkHttp(mContext, false)).start());
        assertEquals(mContext.getString(R.string.err_please_login_again_your_session_has_expired),
                ShadowToast.getTextOfLatestToast());
        TestSupport.assertSignedOutToLoginSelector();
    }

    @Test
    public void storedLoginOpensOnBoardingUntilSyncedThenMain() throws Exception {
        // signUp returns the new user's id, which the splash must later restore into the
        // preferences.
        String userId = TestSupport.signUp("ann.auth@example.com");
        // A later start: the session lives in the Login row; the splash puts it back in the prefs.
        mPrefs.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, "");
        mPrefs.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, "");

        // IS_INITIALSYNC_DONE is not yet set, so the splash opens OnBoarding and finishes itself.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertStarted(OnBoardingActivity.class, TestSupport.nextStartedActivity(10000));
        assertTrue(splash.isFinishing());
        // The restored token must equal the Login row's, which shows it was taken from the row
        // after the blanking above.
        assertEquals(userId, mPrefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
        assertEquals(mLoginDAO.getFirstRowData().getSessionToken(),
                mPrefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));

        // Once OnBoardService has marked the initial sync done, a start goes straight to Main.
        mPrefs.addBoolean(AlsalixValues.Commons.IS_INITIALSYNC_DONE, true);
        // The built splash is not kept; only the intent it starts is checked.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertStarted(MainActivity.class, TestSupport.nextStartedActivity(10000));
    }

    @Test
    public void signInWithPasswordOpensMain() throws Exception {
        String userId = TestSupport.signUp("bob.auth@example.com");
        // The server account stays; only the local session is removed, so the sign-in below has a
        // real account to match.
        signOutLocally();

        SignInActivity signIn = openSignIn();
        // Spaces on both sides of the address; the stored username checked below has none, so
        // sign-in trims the input.
        type(signIn, R.id.edt_email, " bob.auth@example.com ");
        type(signIn, R.id.edt_password, TestSupport.PASSWORD);
        Button button = (Button) signIn.findViewById(R.id.btn_signin);
        // The button is enabled only once both fields pass the rules that
        // signInFormRulesAndOfflineBranch traces.
        assertTrue(button.isEnabled());
        button.performClick();
        assertStarted(MainActivity.class, TestSupport.nextStartedActivity(15000));
        assertTrue(signIn.isFinishing());
        // Sign-in writes a Login row, and the preference copy of the session token must match it.
        AuthenticationLoginModel login = mLoginDAO.getFirstRowData();
        assertEquals(userId, login.getUserId());
        assertEquals("bob.auth@example.com", mPrefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERNAME));
        assertEquals(login.getSessionToken(), mPrefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
    }

    @Test
    public void wrongPasswordShowsErrorAndKeepsNoSession() throws Exception {
        TestSupport.signUp("carl.auth@example.com");
        signOutLocally();

        SignInActivity signIn = openSignIn();
        type(signIn, R.id.edt_email, "carl.auth@example.com");
        type(signIn, R.id.edt_password, "wrong-one");
        signIn.findViewById(R.id.btn_signin).performClick();

        // The exact message comes from the service's refusal.
        waitForToast("The username / password you entered is incorrect. Please try again.");
        // No screen within 500 and a screen still open together show that sign-in stayed put.
        assertNull(TestSupport.nextStartedActivity(500));
        assertFalse(signIn.isFinishing());
        // A failed sign-in stores no Login row and leaves the token blank.
        assertFalse(mLoginDAO.isNotEmpty());
        assertEquals("", mPrefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
    }

    @Test
    public void signInFormRulesAndOfflineBranch() throws Exception {
        SignInActivity signIn = openSignIn();
        Button button = (Button) signIn.findViewById(R.id.btn_signin);
        // Traced rule: a malformed address keeps the button disabled whatever the password is.
        type(signIn, R.id.edt_email, "not-an-address");
        type(signIn, R.id.edt_password, "x");
        assertFalse(button.isEnabled());
        type(signIn, R.id.edt_email, "dan.auth@example.com");
        // A password of spaces only counts as blank, so the button stays disabled.
        type(signIn, R.id.edt_password, "   ");
        assertFalse(button.isEnabled());
        // A valid address with any non-blank password enables it.
        type(signIn, R.id.edt_password, "x");
        assertTrue(button.isEnabled());

        // Offline, neither the e-mail nor the Google sign-in leaves the screen.
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        button.performClick();
        assertEquals(mContext.getString(R.string.err_please_connect_to_internet), ShadowToast.getTextOfLatestToast());
        // The Google link offline must not open its web screen either, which the 300 wait
        // confirms.
        signIn.findViewById(R.id.tv_sign_in_with_google_id).performClick();
        assertNull(TestSupport.nextStartedActivity(300));
        assertFalse(mLoginDAO.isNotEmpty());
    }

    @Test
    public void createAccountOpensMain() throws Exception {
        CreateAccountActivity create = openCreateAccount();
        // fillCreateAccount fills first name Erin and last name Example along with the address and
        // password.
        fillCreateAccount(create, "erin.auth@example.com", "secret99");
        create.findViewById(R.id.btnCreate).performClick();

        assertStarted(MainActivity.class, TestSupport.nextStartedActivity(15000));
        assertTrue(create.isFinishing());
        AuthenticationLoginModel login = mLoginDAO.getFirstRowData();
        assertEquals("erin.auth@example.com", login.getUserName());
        // The display name joins first and last name with a space: Erin and Example give Erin
        // Example.
        assertEquals("Erin Example", login.getDisplayName());
        assertEquals(login.getUserId(), mPrefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
    }

    /** As a phone keyboard leaves it: a space after the address, and an accented first name. */
    @Test
    public void createAccountWithTrailingSpaceAndAccentRegistersTheTrimmedAddress() throws Exception {
        CreateAccountActivity create = openCreateAccount();
        // The address ends with a space; the first name is then overwritten with an accented one
        // after fillCreateAccount set Erin.
        fillCreateAccount(create, "jose.auth@example.com ", "secret99");
        type(create, R.id.txtFirstName, "José");
        create.findViewById(R.id.btnCreate).performClick();

        Intent next = TestSupport.nextStartedActivity(15000);
        // The failure message carries the latest toast so a refusal shows its reason.
        assertNotNull("no screen; toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertStarted(MainActivity.class, next);
        AuthenticationLoginModel login = mLoginDAO.getFirstRowData();
        // The stored username is trimmed, and the accented display name comes through as José
        // Example.
        assertEquals("jose.auth@example.com", login.getUserName());
        assertEquals("José Example", login.getDisplayName());
        assertEquals("jose.auth@example.com", mPrefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERNAME));
    }

    @Test
    public void createAccountRefusesShortPasswordAndRegisteredAddress() throws Exception {
        TestSupport.signUp("fay.auth@example.com");
        signOutLocally();

        CreateAccountActivity create = openCreateAccount();
        // A five-character password: the button is disabled, and the click on it starts nothing.
        fillCreateAccount(create, "fay.auth@example.com", "12345");
        Button button = (Button) create.findViewById(R.id.btnCreate);
        assertFalse(button.isEnabled());
        button.performClick();
        assertNull(TestSupport.nextStartedActivity(300));

        // Six characters enable the button, so six is the shortest password accepted.
        type(create, R.id.txtPassword, "123456");
        assertTrue(button.isEnabled());
        // The address was registered by signUp above, so the service refuses it with the
        // duplicate-address toast.
        button.performClick();
        waitForToast("An account with this e-mail address already exists.");
        assertNull(TestSupport.nextStartedActivity(300));
        assertFalse(create.isFinishing());
        // The refusal stores no Login row; signOutLocally had already removed the one from
        // sign-up.
        assertFalse(mLoginDAO.isNotEmpty());
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownAddresses() throws Exception {
        TestSupport.signUp("gus.auth@example.com");
        SignInActivity signIn = openSignIn();
        signIn.findViewById(R.id.tv_forgot_pwd).performClick();
        Intent next = TestSupport.nextStartedActivity(10000);
        assertStarted(ForgetPasswordActivity.class, next);

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        type(forget, R.id.txtUserName, "nobody.auth@example.com");
        // For an unknown address the error toast shows and the screen stays open for another try.
        forget.findViewById(R.id.lblResetPassword).performClick();
        waitForToast(mContext.getString(R.string.err_no_account_with_email));
        assertFalse(forget.isFinishing());

        type(forget, R.id.txtUserName, "gus.auth@example.com");
        // For a known address the recovery toast shows and the screen finishes.
        forget.findViewById(R.id.lblResetPassword).performClick();
        waitForToast(mContext.getString(R.string.pass_revovery_look_mail));
        assertTrue(forget.isFinishing());
    }

    @Test
    public void googleSignInOpensMainAndMarksSso() throws Exception {
        SignInActivity signIn = openSignIn();
        signIn.findViewById(R.id.tv_sign_in_with_google_id).performClick();
        Intent next = TestSupport.nextStartedActivity(10000);
        assertStarted(GmailIntegrationActivity.class, next);
        // The Google link starts the Gmail screen with Key set to LoginWithSSO, the same extra
        // that googleSignInDeniedOrWithExpiredCodeKeepsNoSession builds by hand.
        assertEquals("LoginWithSSO", next.getStringExtra("Key"));

        GmailIntegrationActivity gmail = Robolectric.buildActivity(GmailIntegrationActivity.class, next).setup().get();
        WebView webView = (WebView) gmail.findViewById(R.id.webView1);
        // The provider's part: Google redirects to the registered page with the code. The stand-in
        // service takes the code for the Google account's address.
        String redirect = "https://webapp.example/redirectapp/gmailredirect.html?code=hal.auth@gmail.com";
        // A true return means the screen handles the redirect itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));

        assertStarted(MainActivity.class, TestSupport.nextStartedActivity(15000));
        assertTrue(gmail.isFinishing());
        // Google sign-in sets ISLoggedInByGoogleSSO, stores the account as the Login row's
        // username, and keeps the code under Code in the AppPref preference file.
        assertTrue(mPrefs.getBoolean("ISLoggedInByGoogleSSO"));
        assertEquals("hal.auth@gmail.com", mLoginDAO.getFirstRowData().getUserName());
        assertEquals("hal.auth@gmail.com", mContext.getSharedPreferences("AppPref", Context.MODE_PRIVATE).getString("Code", null));
        // A Google user has no password here: settings offer no password change.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.txtChangePass).getVisibility());
    }

    @Test
    public void googleSignInDeniedOrWithExpiredCodeKeepsNoSession() throws Exception {
        // The SSO intent is built directly, with the same Key extra the sign-in link sends.
        Intent sso = new Intent(mContext, GmailIntegrationActivity.class).putExtra("Key", "LoginWithSSO");
        String page = "https://webapp.example/redirectapp/gmailredirect.html";

        GmailIntegrationActivity denied = Robolectric.buildActivity(GmailIntegrationActivity.class, sso).setup().get();
        WebView webView = (WebView) denied.findViewById(R.id.webView1);
        // An error=access_denied redirect returns false, so the WebView keeps the page, and the
        // result is a toast with the screen left open.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page + "?error=access_denied"));
        assertEquals("Access Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(denied.isFinishing());

        GmailIntegrationActivity expired = Robolectric.buildActivity(GmailIntegrationActivity.class, sso).setup().get();
        webView = (WebView) expired.findViewById(R.id.webView1);
        // The service refuses the code 4/stale and answers with the expiry toast.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page + "?code=4/stale");
        waitForToast("The authorization code is expired, please try again.");
        assertFalse(expired.isFinishing());
        // Neither failure leaves a Login row or the SSO flag.
        assertFalse(mLoginDAO.isNotEmpty());
        assertFalse(mPrefs.getBoolean("ISLoggedInByGoogleSSO"));
    }

    /** The selector's sign-in button, as a person taps it, then the sign-in screen it opens. */
    private SignInActivity openSignIn() throws Exception {
        LoginSelectorActivity selector = Robolectric.buildActivity(LoginSelectorActivity.class).setup().get();
        // The button is found by its localized label, as a person would find it, so a changed
        // label fails this step.
        buttonWithText(selector.findViewById(R.id.cl_main), selector.getString(R.string.sign_in)).performClick();
        Intent next = TestSupport.nextStartedActivity(10000);
        assertStarted(SignInActivity.class, next);
        return Robolectric.buildActivity(SignInActivity.class, next).setup().get();
    }

    private CreateAccountActivity openCreateAccount() throws Exception {
        LoginSelectorActivity selector = Robolectric.buildActivity(LoginSelectorActivity.class).setup().get();
        // Same path as openSignIn, through the create-account button.
        buttonWithText(selector.findViewById(R.id.cl_main), selector.getString(R.string.create_account)).performClick();
        Intent next = TestSupport.nextStartedActivity(10000);
        assertStarted(CreateAccountActivity.class, next);
        return Robolectric.buildActivity(CreateAccountActivity.class, next).setup().get();
    }

    /**
     * Fills first name, last name, address and password in that order; tests that need another
     * first name overwrite it afterwards.
     */
    private static void fillCreateAccount(Activity create, String address, String password) {
        type(create, R.id.txtFirstName, "Erin");
        type(create, R.id.txtLastName, "Example");
        type(create, R.id.txtUserName, address);
        type(create, R.id.txtPassword, password);
    }

    /** What logging out leaves behind: no Login row and blank session prefs. */
    private void signOutLocally() {
        // Clears the Login row and blanks both session prefs; the account on the service stays.
        mLoginDAO.truncateTableDate();
        mPrefs.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, "");
        mPrefs.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, "");
    }

    /**
     * Focus first, then the text, the order in which a person's typing reaches the field.
     */
    private static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /**
     * Depth-first search: the root itself if it is a Button with exactly that text, otherwise the
     * first match among the children in order; returns null when none matches, so a caller's
     * performClick would then throw NullPointerException.
     */
    private static View buttonWithText(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = buttonWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitForToast(final String text) throws Exception {
        // Matches the whole text of the latest toast only, so a later toast with other text hides
        // an earlier match.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    private static void assertStarted(Class<?> expected, Intent intent) {
        // A null intent fails here with a readable message instead of a NullPointerException from
        // getComponent.
        assertNotNull("no screen was opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
