/*
 * Drives the account-connection screens end to end under Robolectric. Most tests build a grid
 * activity, tap a cell by its label, build the screen named by the intent that tap started, and
 * feed that screen's WebView client a redirect URL. Each then waits for the success dialog and
 * reads the saved accounts back through the DAO. The @Before step resets the service and signs up
 * one user before every test. The private helpers at the bottom hold the shared steps: tap and
 * tapOnly find a cell by its label, successDialog polls the fragment manager for the dialog's tag,
 * and accounts queries the database by service mode.
 */
package com.alsalix.android.Activity.AddAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsalix.android.Activity.Settings.ManageIntegrationActivity;
import com.alsalix.android.Activity.Settings.SettingsActivity;
import com.alsalix.android.Activity.ThirdParty.BoxIntegrationActivity;
import com.alsalix.android.Activity.ThirdParty.DirectLoginIntegration;
import com.alsalix.android.Activity.ThirdParty.DropboxIntegrationActivity;
import com.alsalix.android.Activity.ThirdParty.GmailIntegrationActivity;
import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationAddAccountAsyncTask;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationAddDrivesAccountAsyncTask;
import com.alsalix.android.AsyncTask.DirectHit.UserFreezedAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AsyncTask.New.WebSocketClass;
import com.alsalix.android.AsyncTask.New.WebSocketWSClass;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AddAccountContactModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.Receiver.UserFreezeAlarmReceiver;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connecting mail and drive accounts (AddAccountsActivity, AddDrivesAccountActivity and the provider
 * screens they open), the freeze that follows, and managing the connected accounts, against the
 * replacement service. A run plays the providers: it hands their pages' redirects to the WebViews.
 */
@RunWith(AlsalixTestRunner.class)
public class AddAccountsTest {
    /**
     * Fragment tag that successDialog polls for; the dialog's AccountType argument is "Mails"
     * after a mail account and "Drive" after a drive account in these tests.
     */
    private static final String SUCCESS = "ServiceAccountAddSuccessDialog";

    /**
     * The reset runs first and the sign-up second, so each test body starts from the reset state
     * with this one user signed in.
     */
    @Before
    public void signedIn() throws Exception {
        AlsalixService.reset();
        TestSupport.signUp("ann@example.com");
    }

    /** J10: the grid's Gmail opens Google's page; its redirect code connects the mail account. */
    @Test
    public void gmailAccountIsAddedFromGoogleRedirect() throws Exception {
        // setup() runs the full lifecycle so the grid's adapter and click listener exist before
        // tap looks up the Gmail cell by its localized label.
        AddAccountsActivity grid = Robolectric.buildActivity(AddAccountsActivity.class).setup().get();
        Intent next = tap(grid, grid.getString(R.string.gmail));
        assertEquals(GmailIntegrationActivity.class.getName(), next.getComponent().getClassName());

        // Building the provider screen from the grid's own intent gives it the same extras a real
        // tap passes.
        GmailIntegrationActivity google = Robolectric.buildActivity(GmailIntegrationActivity.class, next).setup().get();
        WebView web = google.findViewById(R.id.webView1);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://webapp.example/redirectapp/gmailredirect.html?code=ann.mail%40gmail.com");

        assertEquals("Mails", successDialog(google).getArguments().getString("AccountType"));
        // only fails unless exactly one Email-mode row exists, so a duplicate insert would also
        // fail here.
        ServiceAccountByUserModel account = only(accounts("Email"));
        assertEquals("gmail", account.getService());
        assertEquals("ann.mail@gmail.com", account.getServiceEmailId());
        // Adding an account turns the freeze flag on; freezeEndsWhenServiceReportsSynced shows it
        // being cleared.
        assertTrue(new PreferenceHelper(google).getBoolean(AlsalixValues.Commons.IS_USER_FREEZED));
    }

    /** J10 branches: Office 365 signs in with the e-mail form (consumer domains refused), Outlook with Live. */
    @Test
    public void office365AndOutlookAccountsAreAdded() throws Exception {
        // This cell opens the direct-login form rather than a web page, so the steps are typing
        // into its fields and pressing its menu action.
        AddAccountsActivity grid = Robolectric.buildActivity(AddAccountsActivity.class).setup().get();
        Intent next = tap(grid, grid.getString(R.string.office_365));
        DirectLoginIntegration form = Robolectric.buildActivity(DirectLoginIntegration.class, next).setup().get();
        ((EditText) form.findViewById(R.id.txtEmailId)).setText("ann@gmail.com");
        ((EditText) form.findViewById(R.id.txtPassword)).setText("pw");
        // The menu item createNewGroup submits the form; with a consumer-domain address it only
        // raises the invalid-address toast and saves nothing.
        shadowOf(form).clickMenuItem(R.id.createNewGroup);
        assertEquals(form.getString(R.string.err_please_enter_valid_email_address), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.txtEmailId)).setText("ann@contoso.example");
        // The same submit with a company domain passes validation and reaches the success dialog
        // on the form.
        shadowOf(form).clickMenuItem(R.id.createNewGroup);
        successDialog(form);
        assertEquals("office365", only(accounts("Email")).getService());

        // A new grid is built for the second provider, and tapOnly is used because this cell opens
        // no screen to wait for: the dialog appears on the grid itself.
        grid = Robolectric.buildActivity(AddAccountsActivity.class).setup().get();
        tapOnly(grid, grid.getString(R.string.outlook));
        successDialog(grid);
        // Two Email rows now: office365 from the form and hotmail from the Outlook cell.
        assertEquals(2, accounts("Email").size());
        assertTrue(services(accounts("Email")).contains("hotmail"));
    }

    /** J10 errors: offline, no provider screen opens; a code the service refuses adds nothing. */
    @Test
    public void refusedOrOfflineAddLeavesNoAccount() throws Exception {
        AddAccountsActivity grid = Robolectric.buildActivity(AddAccountsActivity.class).setup().get();
        // The active network is kept in a local so it can be put back after the offline branch;
        // otherwise the later Gmail tap would fail the same way.
        ConnectivityManager cm = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app's connectivity check see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // tapOnly rather than tap, because tap asserts that a screen opened and here none should.
        tapOnly(grid, grid.getString(R.string.gmail));
        assertEquals(grid.getString(R.string.err_please_connect_to_internet), ShadowToast.getTextOfLatestToast());
        // A 200 wait with nothing started, following the toast, shows the tap went no further.
        assertNull(TestSupport.nextStartedActivity(200));
        shadowOf(cm).setActiveNetworkInfo(network);

        Intent next = tap(grid, grid.getString(R.string.gmail));
        GmailIntegrationActivity google = Robolectric.buildActivity(GmailIntegrationActivity.class, next).setup().get();
        WebView web = google.findViewById(R.id.webView1);
        // A code of stale is one the service refuses, so the screen sends the user back to the
        // grid.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://webapp.example/redirectapp/gmailredirect.html?code=stale");
        // The refusal comes after a round trip to the service, hence the long wait for the return
        // to the grid.
        Intent back = TestSupport.nextStartedActivity(20000);
        assertEquals(AddAccountsActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("expired"));
        assertEquals(0, accounts("Email").size());
        // Nothing was added, so the freeze flag stays false.
        assertFalse(new PreferenceHelper(google).getBoolean(AlsalixValues.Commons.IS_USER_FREEZED));
    }

    /** J11: each provider of the drive grid connects a drive account (Box, Dropbox, Google Drive by redirect). */
    @Test
    public void driveAccountsAreAddedFromEachProvider() throws Exception {
        // Each row holds the grid label, the provider screen class the tap must open, and the
        // URL-encoded code its redirect carries.
        String[][] providers = {
                {"Box", BoxIntegrationActivity.class.getName(), "ann%40box.example"},
                {"Dropbox", DropboxIntegrationActivity.class.getName(), "ann%40dropbox.example"},
                {"Google Drive", GmailIntegrationActivity.class.getName(), "ann.drive%40gmail.com"}};
        for (String[] provider : providers) {
            AddDrivesAccountActivity grid = Robolectric.buildActivity(AddDrivesAccountActivity.class).setup().get();
            Intent next = tap(grid, provider[0]);
            assertEquals(provider[1], next.getComponent().getClassName());
            // Class.forName yields a raw Class, so the cast to Class<FragmentActivity> is
            // unchecked; all three names are FragmentActivity subclasses.
            @SuppressWarnings("unchecked")
            FragmentActivity page = Robolectric.buildActivity(
                    (Class<FragmentActivity>) Class.forName(provider[1]), next).setup().get();
            WebView web = page.findViewById(R.id.webView1);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // All three providers get the same redirect shape; only the WebViewClient callback
            // that delivers it differs.
            String redirect = "https://webapp.example/redirectapp/redirect.html?code=" + provider[2];
            // The Gmail screen reads the code in shouldOverrideUrlLoading, while the other two
            // read it in onPageFinished, so each is fed through the callback it handles.
            if (page instanceof GmailIntegrationActivity) {
                client.shouldOverrideUrlLoading(web, redirect);
            } else {
                client.onPageFinished(web, redirect);
            }
            // Each pass builds its own grid and provider screen, and successDialog looks only at
            // that screen's fragment manager, so a dialog from an earlier pass cannot satisfy this
            // wait.
            assertEquals("Drive", successDialog(page).getArguments().getString("AccountType"));
        }
        // OneDrive signs in with Live; OneDrive for Business with the form, whose tenant is required
        AddDrivesAccountActivity grid = Robolectric.buildActivity(AddDrivesAccountActivity.class).setup().get();
        // This cell finishes without opening a screen, so the dialog is awaited on the grid.
        tapOnly(grid, "One Drive");
        successDialog(grid);
        grid = Robolectric.buildActivity(AddDrivesAccountActivity.class).setup().get();
        DirectLoginIntegration form = Robolectric.buildActivity(DirectLoginIntegration.class,
                tap(grid, "OneDrive for Business")).setup().get();
        ((EditText) form.findViewById(R.id.txtEmailId)).setText("ann@contoso.example");
        ((EditText) form.findViewById(R.id.txtPassword)).setText("pw");
        // The first submit has no tenant URL and is refused with the enter-URL toast.
        shadowOf(form).clickMenuItem(R.id.createNewGroup);
        assertEquals(form.getString(R.string.err_please_enter_url), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.txtURL)).setText("contoso");
        // With the tenant filled in the submit goes through.
        shadowOf(form).clickMenuItem(R.id.createNewGroup);
        successDialog(form);

        List<String> drives = services(accounts("Drive"));
        // Sorting makes the check independent of insertion order.
        Collections.sort(drives);
        // Five Drive services: boxdrive, dropboxdrive and gmail from the three redirect providers,
        // plus hotmail and office365 from the two OneDrive cells.
        assertEquals("[boxdrive, dropboxdrive, gmail, hotmail, office365]", drives.toString());
    }

    /** J10/J11 grids: a cell reused for another provider shows that provider's icon beside its name. */
    @Test
    public void reusedGridCellShowsItsOwnProvidersIcon() throws Exception {
        // The same check runs on both grids, mail and drive.
        for (FragmentActivity screen : new FragmentActivity[]{
                Robolectric.buildActivity(AddAccountsActivity.class).setup().get(),
                Robolectric.buildActivity(AddDrivesAccountActivity.class).setup().get()}) {
            GridView grid = screen.findViewById(R.id.gvAddAccounts);
            // The cell made for position 0 is passed back as convertView for position 1, the way a
            // scrolling grid recycles views; the recycled cell must then show item 1's data, not
            // item 0's.
            View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
            AddAccountContactModel second = (AddAccountContactModel) grid.getAdapter().getItem(1);
            // Item 1's name must be in the recycled cell's label.
            assertEquals(second.getNewGroupContactName(), ((TextView) cell.findViewById(R.id.txtAccName)).getText().toString());
            // assertSame requires the model's own drawable object on the ImageView, not just an
            // equal one.
            assertSame(second.getImgDrawableId(), ((ImageView) cell.findViewById(R.id.imgIcon)).getDrawable());
        }
    }

    /**
     * Freeze: once an account is added the user is frozen; Continue sets the status alarm, and when
     * the service reports the account synced the freeze ends, the alarm stops and Home opens.
     */
    @Test
    public void freezeEndsWhenServiceReportsSynced() throws Exception {
        // The freeze step is run directly through UserFreezedAsyncTask rather than through an
        // account add; the success dialog appears on this host activity.
        AddDrivesAccountActivity host = Robolectric.buildActivity(AddDrivesAccountActivity.class).setup().get();
        new UserFreezedAsyncTask(host, false, false).execute();
        DialogFragment success = successDialog(host);
        PreferenceHelper prefs = new PreferenceHelper(host);
        // Running the task alone sets the freeze flag.
        assertTrue(prefs.getBoolean(AlsalixValues.Commons.IS_USER_FREEZED));

        // Continue on the success dialog leads to the UserFreezeDialog fragment and schedules the
        // status alarm, which the next checks read.
        success.getDialog().findViewById(R.id.btnContinue).performClick();
        TestSupport.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("UserFreezeDialog") != null, 15000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats every 30000 ms, and its PendingIntent targets UserFreezeAlarmReceiver.
        assertEquals(30000, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UserFreezeAlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // Sending the PendingIntent directly triggers the receiver now rather than after the
        // interval.
        alarm.operation.send();
        // The freeze flag is polled because it changes only after the service answers; then
        // MainActivity must start and no alarm may remain scheduled.
        TestSupport.waitFor(() -> !prefs.getBoolean(AlsalixValues.Commons.IS_USER_FREEZED), 20000);
        Intent home = TestSupport.nextStartedActivity(15000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertNull(alarms.getNextScheduledAlarm());

        // Home's sync restarted: let it settle and close its sockets before the next test resets the service
        TestSupport.waitFor(() -> WebSocketClass.isSocketOpen() && WebSocketWSClass.isSocketOpen()
                && !SyncFlowMethods.runningNextChangesFlow, 20000);
        WebSocketClass.disconnectSocket();
        WebSocketWSClass.disconnectSocket();
    }

    /** J12: the screen lists mail and drive accounts; removing one drops its row and its saved account. */
    @Test
    public void manageIntegrationListsAndRemovesAccounts() throws Exception {
        AddAccountsActivity mails = Robolectric.buildActivity(AddAccountsActivity.class).setup().get();
        // A mail account is added straight through the authentication task, skipping the grid and
        // the provider screens; waiting for its dialog makes sure it finished before the drive add
        // starts.
        new AuthenticationAddAccountAsyncTask(mails, "ann@yahoo.example", "pw", "yahoo", null, null, null).execute();
        successDialog(mails);
        AddDrivesAccountActivity drives = Robolectric.buildActivity(AddDrivesAccountActivity.class).setup().get();
        // A drive account is added the same way, with service boxdrive.
        new AuthenticationAddDrivesAccountAsyncTask(drives, "ann@box.example", "boxdrive").execute();
        successDialog(drives);

        // The screen is built after both adds, so its two lists hold one row each, and each row
        // shows its address in txtMi.
        ManageIntegrationActivity manage = Robolectric.buildActivity(ManageIntegrationActivity.class).setup().get();
        LinearLayout mailRows = manage.findViewById(R.id.linlstEmail);
        LinearLayout driveRows = manage.findViewById(R.id.linlstFiles);
        assertEquals("ann@yahoo.example", ((TextView) mailRows.getChildAt(0).findViewById(R.id.txtMi)).getText().toString());
        assertEquals("ann@box.example", ((TextView) driveRows.getChildAt(0).findViewById(R.id.txtMi)).getText().toString());

        // The remove icon opens a confirmation AlertDialog; only its positive button goes on to
        // remove the account.
        mailRows.getChildAt(0).findViewById(R.id.imgRemoveAccount).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal goes through the service, so the row count is polled instead of checked at once.
        TestSupport.waitFor(() -> mailRows.getChildCount() == 0, 20000);
        assertEquals(0, accounts("Email").size());
        // One row is left across both lists: the drive account.
        assertEquals(1, mailRows.getChildCount() + driveRows.getChildCount());

        // The add-mail button must start the grid with ActivityFrom set to
        // ManageIntegrationActivity; the grid's Back behaviour depends on that extra.
        manage.findViewById(R.id.btnAddEmail).performClick();
        Intent add = TestSupport.nextStartedActivity(15000);
        assertEquals(AddAccountsActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("ManageIntegrationActivity", add.getStringExtra("ActivityFrom"));
        // Back returns to this screen, not Home (a drive account is still connected)
        AddAccountsActivity grid = Robolectric.buildActivity(AddAccountsActivity.class, add).setup().get();
        // With a drive account still connected, Back just finishes the grid, and the 200 wait
        // shows that no other screen is started.
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
        assertNull(TestSupport.nextStartedActivity(200));
    }

    /** J12 from Settings: Manage Integration lists and removes accounts; its add buttons open the add screens. */
    @Test
    public void settingsManageIntegrationRemovesAndAddsAccounts() throws Exception {
        AddDrivesAccountActivity drives = Robolectric.buildActivity(AddDrivesAccountActivity.class).setup().get();
        // A connected drive account gives the Settings list a row to remove.
        new AuthenticationAddDrivesAccountAsyncTask(drives, "ann@box.example", "boxdrive").execute();
        successDialog(drives);

        // manageIntegrationInSettings opens Settings and taps Manage Integration, which puts the
        // same lists and add buttons inside Settings.
        SettingsActivity settings = manageIntegrationInSettings();
        LinearLayout driveRows = settings.findViewById(R.id.linlstFiles);
        assertEquals("ann@box.example", ((TextView) driveRows.getChildAt(0).findViewById(R.id.txtMi)).getText().toString());
        driveRows.getChildAt(0).findViewById(R.id.imgRemoveAccount).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal goes through the service, so the empty list is polled for.
        TestSupport.waitFor(() -> driveRows.getChildCount() == 0, 20000);
        assertEquals(0, accounts("Drive").size());

        // Parallel arrays: each add button and the screen it must start.
        int[] buttons = {R.id.btnAddEmail, R.id.btnAddFiles};
        String[] screens = {AddAccountsActivity.class.getName(), AddDrivesAccountActivity.class.getName()};
        for (int i = 0; i < buttons.length; i++) {
            // Settings is opened again each round because the click finishes it, as the
            // isFinishing check confirms.
            settings = manageIntegrationInSettings();
            settings.findViewById(buttons[i]).performClick();
            Intent add = TestSupport.nextStartedActivity(15000);
            assertEquals(screens[i], add.getComponent().getClassName());
            // The add screen receives ActivityFrom set to Settings.
            assertEquals("Settings", add.getStringExtra("ActivityFrom"));
            assertTrue(settings.isFinishing());
        }
        // Back from the add screen returns to Settings
        AddAccountsActivity grid = Robolectric.buildActivity(AddAccountsActivity.class,
                new Intent(App.getApp(), AddAccountsActivity.class).putExtra("ActivityFrom", "Settings")).setup().get();
        // The grid is built with ActivityFrom set to Settings, the value the Settings buttons
        // send; Back must then start SettingsActivity.
        grid.onBackPressed();
        assertEquals(SettingsActivity.class.getName(), TestSupport.nextStartedActivity(15000).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ steps

    /** Taps the grid cell of that name; returns the screen it opens. */
    private static Intent tap(FragmentActivity activity, String name) throws Exception {
        // tapOnly does the click; the started intent must then come within the 15000 wait and be
        // non-null, so tap fits only cells that open a screen.
        tapOnly(activity, name);
        Intent next = TestSupport.nextStartedActivity(15000);
        assertNotNull("nothing opened for " + name, next);
        return next;
    }

    /**
     * Clicks the first adapter item whose name equals the label exactly, using its position as
     * both position and id with a null view; a label that no cell has throws AssertionError, so a
     * renamed string fails loudly.
     */
    private static void tapOnly(FragmentActivity activity, String name) {
        GridView grid = activity.findViewById(R.id.gvAddAccounts);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((AddAccountContactModel) grid.getAdapter().getItem(i)).getNewGroupContactName())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no grid cell " + name);
    }

    /**
     * Returns only once btnAddEmail can be found, so callers can use the Manage Integration views
     * straight away.
     */
    private static SettingsActivity manageIntegrationInSettings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.txtManageIntegration).performClick();
        TestSupport.waitFor(() -> settings.findViewById(R.id.btnAddEmail) != null, 15000);
        return settings;
    }

    /** Waits for the add-success dialog the freeze step shows on that screen. */
    private static DialogFragment successDialog(final FragmentActivity activity) throws Exception {
        // Polls up to 20000 because the dialog appears only after the add finishes; the fragment
        // is looked up again after the wait in order to return it.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(SUCCESS) != null, 20000);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SUCCESS);
    }

    private static ServiceAccountByUserModel only(List<ServiceAccountByUserModel> accounts) {
        // Exactly one row must match; anything else fails before get(0).
        assertEquals(1, accounts.size());
        return accounts.get(0);
    }

    /**
     * Keeps the accounts' order; callers sort when order must not matter.
     */
    private static List<String> services(List<ServiceAccountByUserModel> accounts) {
        List<String> services = new ArrayList<>();
        for (ServiceAccountByUserModel account : accounts) services.add(account.getService());
        return services;
    }

    private static List<ServiceAccountByUserModel> accounts(String mode) throws Exception {
        // Uses the app's shared DbHelper database, so it reads the rows the activities wrote.
        ServiceAccountByUserDAO dao = new ServiceAccountByUserDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
        // Returns every row the DAO matches on SERVICE_MODES for mode, which is Email or Drive in
        // these tests.
        return dao.selectLikeMultipleResultAll(ServiceAccountByUserDAO.SERVICE_MODES, mode, null, null);
    }
}
