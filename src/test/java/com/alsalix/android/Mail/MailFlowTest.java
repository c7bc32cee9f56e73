/*
 * Drives the app's mail path end to end under Robolectric: each test signs a user up, connects one
 * mail account and syncs its five labels, then queues operations and checks the stored rows and
 * the list, detail and sheet screens. The static helpers chain together: signUpWithMailAccount
 * runs the add-account task and a sync, sendMail stores an outbox row and queues a send through
 * runQueue and then syncs, and host, listOf and click step through fragments placed in a bare
 * container activity. The tests share the database singleton, the preferences and the static
 * running flags on the queue and sync classes, which the waits poll, and setUp resets the service
 * and the queue before every test.
 */
package com.alsalix.android.Mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationAddAccountAsyncTask;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.AsyncTask.New.OperationQueueMethods;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.ActionDelDAO;
import com.alsalix.android.DAO.LabelDAO;
import com.alsalix.android.DAO.MailAttachmentDAO;
import com.alsalix.android.DAO.MailBodyDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Mail.AttachmentListFragment;
import com.alsalix.android.Fragments.Mail.HomeMailFragment;
import com.alsalix.android.Fragments.Mail.LabelFragment;
import com.alsalix.android.Fragments.Mail.MailDetailsBottomSheet;
import com.alsalix.android.Fragments.Mail.MailDetailsFragment;
import com.alsalix.android.Fragments.Mail.MailFragment;
import com.alsalix.android.Model.ActionDelModel;
import com.alsalix.android.Model.MailAttachmentModel;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mail against the replacement service: a signed-up user connects a mail account through the
 * app's add-account task, the change stream brings its labels and mails, and the operation queue
 * sends, reads and moves mails.
 */
@RunWith(AlsalixTestRunner.class)
public class MailFlowTest {

    /**
     * One address serves as both the connected account and the recipient, so a single send lands
     * in that account's SENT label and, once fetched back, in its INBOX.
     */
    static final String ADDRESS = "mail.ann@example.com";

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that no account, mail or queued operation from an earlier test
        // is still present.
        AlsalixService.reset();
        TestSupport.freshQueue();
    }

    @Test
    public void queuedMailIsSentTheSentCopySavedAndTheInboxCopyFetched() throws Exception {
        String accountId = signUpWithMailAccount(ADDRESS);
        sendMail(accountId, ADDRESS, "Hello", "<b>Body</b>");

        MailDAO mails = new MailDAO(app(), db());
        // sendMail builds the outbox id as "local-" plus the subject, so "Hello" gives
        // "local-Hello"; after the send that row must no longer exist.
        assertNull("the local outbox copy is replaced", mails.findFirstByField(MailDAO.MAILID, "local-Hello"));
        MailModel sent = mailIn("SENT");
        assertEquals("Hello", sent.getSubject());
        assertFalse(sent.isUnread());
        MailModel received = mailIn("INBOX");
        assertEquals("Hello", received.getSubject());
        assertTrue(received.isUnread());
        assertEquals(ADDRESS, received.getFromUser().getEmailId());
        // Exactly two rows are left, the sent copy and the fetched inbox copy, which rules out a
        // leftover outbox row.
        assertEquals(2, mails.findAll().size());
    }

    @Test
    public void accentedSubjectIsSentAsTyped() throws Exception {
        String accountId = signUpWithMailAccount(ADDRESS);
        sendMail(accountId, ADDRESS, "Café", "<b>Body</b>");

        // The non-ASCII subject must come back unchanged in both copies, after passing through the
        // queued JSON and the fetched change stream.
        assertEquals("Café", mailIn("SENT").getSubject());
        assertEquals("Café", mailIn("INBOX").getSubject());
    }

    @Test
    public void failingSendStaysQueuedFourTimesThenTheMailIsMarkedFailed() throws Exception {
        String accountId = signUpWithMailAccount(ADDRESS);
        MailModel local = new MailModel();
        local.setMailId("local-1");
        local.setServiceAccountId(accountId);
        new MailDAO(app(), db()).create(local);
        OperationQueueModel op = new OperationQueueModel();
        op.setOperationName("MailSent");
        op.setMainId("local-1");
        // The recipient is empty, and the assertions below expect every send attempt for this
        // operation to fail.
        op.setJsonString(new JSONObject().put("serviceAccountId", accountId).put("to", "").put("subject", "x").toString());
        OperationQueueDAO queue = new OperationQueueDAO(app(), db());
        queue.create(op);

        // Each of the first four passes keeps the single row and raises its execution counter to
        // the pass number, so after pass 3 the counter reads 3.
        for (int pass = 1; pass <= 4; pass++) {
            queuePass();
            assertEquals(1, queue.findAll().size());
            assertEquals(pass, queue.findAll().get(0).getExecutionCounter());
        }
        // The fifth pass drops the operation, sets the local mail's status to "Failed" and writes
        // one MailSent action record with a failed value of 1.
        queuePass();
        assertTrue(queue.findAll().isEmpty());
        assertEquals("Failed", new MailDAO(app(), db()).findFirstByField(MailDAO.MAILID, "local-1").getStatus());
        ActionDelModel record = new ActionDelDAO(app(), db()).findAll().get(0);
        assertEquals("MailSent", record.geteAction());
        assertEquals(1, record.getFailed());
    }

    @Test
    public void allInboxesShowsArrivingMailAndEachLabelListsItsOwn() throws Exception {
        String accountId = signUpWithMailAccount(ADDRESS);

        // All Inboxes is open (still empty) when the mail arrives through the change stream
        BaseActivity all = host(new MailFragment(), null);
        // Row 0 of the account list is the All Inboxes entry, and clicking it opens the mail list
        // for all inboxes.
        click((ListView) all.findViewById(R.id.lv_mail), 0);
        TestSupport.waitFor(() -> shown(all) instanceof HomeMailFragment, 15000);
        assertEquals("All Inbox", all.getTitle().toString());
        // The send happens while the inbox list is already open, so the wait checks that the open
        // list refreshes itself to one row rather than being built afresh.
        sendMail(accountId, ADDRESS, "Hello", "<b>Body</b>");
        final ListView inbox = all.findViewById(R.id.lv_mail_main);
        TestSupport.waitFor(() -> inbox.getAdapter().getCount() == 1, 15000);
        assertEquals(mailIn("INBOX").getMailId(), ((MailModel) inbox.getAdapter().getItem(0)).getMailId());

        // account list: All Inboxes first, each with its unread inbox count
        BaseActivity activity = host(new MailFragment(), null);
        ListView accounts = activity.findViewById(R.id.lv_mail);
        assertEquals(2, accounts.getAdapter().getCount());
        assertEquals("All Inboxes", rowText(accounts, 0, R.id.tv_type_name));
        assertEquals("1", rowText(accounts, 0, R.id.tv_count));
        assertEquals("1", rowText(accounts, 1, R.id.tv_count));

        // the account's labels, standard ones first, then the Attachments entry
        click(accounts, 1);
        // The label list is awaited at 8 adapter rows, but labelNames keeps only rows whose data
        // block is visible, which yields the six names below.
        ListView labels = listOf(activity, LabelFragment.class, R.id.lvLabelList, 8);
        assertEquals(ADDRESS, activity.getTitle().toString());
        assertEquals(Arrays.asList("INBOX", "DRAFT", "SENT", "SPAM", "TRASH", "Attachments"), labelNames(labels));

        // a label lists its own mails only
        click(labels, 3);
        ListView sent = listOf(activity, HomeMailFragment.class, R.id.lv_mail_main, 1);
        assertEquals("Sent", activity.getTitle().toString());
        assertEquals(1, sent.getAdapter().getCount());
        assertEquals(mailIn("SENT").getMailId(), ((MailModel) sent.getAdapter().getItem(0)).getMailId());
        assertEquals("Hello", rowText(sent, 0, R.id.tv_mail_subject_heading));
    }

    @Test
    public void openingAMailShowsItsBodyMarksItReadAndKeepsTheBodyForOfflineUse() throws Exception {
        String accountId = signUpWithMailAccount(ADDRESS);
        sendMail(accountId, ADDRESS, "Hello", "<b>Body</b>");
        final String mailId = mailIn("INBOX").getMailId();

        BaseActivity activity = host(new MailFragment(), null);
        // The steps are account row 1, then label position 1 (INBOX), then mail row 0, which opens
        // that mail's detail screen.
        click((ListView) activity.findViewById(R.id.lv_mail), 1);
        click(listOf(activity, LabelFragment.class, R.id.lvLabelList, 8), 1);
        click(listOf(activity, HomeMailFragment.class, R.id.lv_mail_main, 1), 0);

        TestSupport.waitFor(() -> shown(activity) instanceof MailDetailsFragment, 15000);
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.tv_subject)).getText().toString());
        final WebView body = activity.findViewById(R.id.webviewMailBody);
        TestSupport.waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null, 15000);
        // The stored HTML body is loaded wrapped in html and body tags.
        assertEquals("<html><body><b>Body</b></body></html>", shadowOf(body).getLastLoadDataWithBaseURL().data);
        // Opening the mail stores its body under the mail id, and the offline check below reads it
        // back.
        assertNotNull(new MailBodyDAO(app(), db()).findFirstByField(MailBodyDAO.TABLEITEMID, mailId));

        // read here and on the service
        runQueue(null);
        assertFalse(new MailDAO(app(), db()).findFirstByField(MailDAO.MAILID, mailId).isUnread());
        ActionDelModel record = new ActionDelDAO(app(), db()).findFirstByField(ActionDelDAO.ACTION_EACTION, "MailRead");
        assertEquals(mailId, record.getActionId());
        assertEquals(0, record.getFailed());

        // offline, the next open shows the kept body
        offline();
        Bundle args = new Bundle();
        args.putString("MailID", mailId);
        // The detail screen is hosted directly with only the MailID argument, skipping the account
        // and label lists.
        BaseActivity again = host(new MailDetailsFragment(), args);
        WebView cached = again.findViewById(R.id.webviewMailBody);
        assertEquals("<html><body><b>Body</b></body></html>", shadowOf(cached).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void movedMailLeavesTheInboxForTheTrash() throws Exception {
        String accountId = signUpWithMailAccount(ADDRESS);
        sendMail(accountId, ADDRESS, "Hello", "<b>Body</b>");
        String mailId = mailIn("INBOX").getMailId();

        OperationQueueModel op = new OperationQueueModel();
        op.setOperationName("MailMove");
        op.setMainId(mailId);
        op.setSourceLabelId("INBOX");
        op.setDestLabelId("TRASH");
        // Runs the queued move first, then syncs so that the local row takes the label list the
        // change stream reports.
        runQueue(op);
        sync();

        MailModel moved = new MailDAO(app(), db()).findFirstByField(MailDAO.MAILID, mailId);
        assertEquals(Arrays.asList("TRASH"), moved.getLstLabelId());
        BaseActivity activity = host(new MailFragment(), null);
        click((ListView) activity.findViewById(R.id.lv_mail), 1);
        // Position 5 of the label list is TRASH.
        click(listOf(activity, LabelFragment.class, R.id.lvLabelList, 8), 5);
        ListView trash = listOf(activity, HomeMailFragment.class, R.id.lv_mail_main, 1);
        assertEquals(mailId, ((MailModel) trash.getAdapter().getItem(0)).getMailId());
    }

    @Test
    public void detailSheetFetchesTheMailOnlineAndSharesIt() throws Exception {
        String accountId = signUpWithMailAccount(ADDRESS);
        sendMail(accountId, ADDRESS, "Hello", "<b>Body</b>");
        String mailId = mailIn("INBOX").getMailId();

        final Object[] shared = new Object[2];
        // The callback keeps the object and result code it receives, so the share click can be
        // checked after the sheet has closed.
        MailDetailsBottomSheet sheet = new MailDetailsBottomSheet(new MailModel(), (object, code) -> {
            shared[0] = object;
            shared[1] = code;
        });
        Bundle args = new Bundle();
        args.putString("MailID", mailId);
        args.putString("Subject", "Hello");
        // With fetchOnline set, the addresses and body below arrive filled even though the sheet
        // was built with an empty MailModel.
        args.putBoolean("fetchOnline", true);
        sheet.setArguments(args);
        // No fragment is added; the activity only owns the fragment manager the sheet is shown
        // through.
        BaseActivity activity = host(null, null);
        sheet.show(activity.getSupportFragmentManager(), "MailDetails");
        // Idling the main looper commits the show transaction, so getDialog returns the sheet's
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();

        final Dialog dialog = sheet.getDialog();
        final TextView from = dialog.findViewById(R.id.txtFromAddress);
        TestSupport.waitFor(() -> from.getText().length() > 0, 15000);
        assertEquals(ADDRESS, from.getText().toString());
        assertEquals(ADDRESS, ((TextView) dialog.findViewById(R.id.txtToAddress)).getText().toString());
        // The mail was sent without CC, so the CC block stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.llCCContainer).getVisibility());
        assertEquals("Hello", ((TextView) dialog.findViewById(R.id.tv_subject)).getText().toString());
        final WebView body = dialog.findViewById(R.id.webviewMailBody);
        TestSupport.waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null, 15000);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<b>Body</b>"));

        dialog.findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MailDetailsBottomSheet.RESULT_SHARE_MAIL, shared[1]);
        assertEquals(mailId, ((MailModel) shared[0]).getMailId());
        // Share also dismisses the sheet.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void attachmentsEntryListsTheAccountsAttachmentsByName() throws Exception {
        String accountId = signUpWithMailAccount(ADDRESS);
        MailAttachmentDAO attachments = new MailAttachmentDAO(app(), db());
        // Of the four attachments, only the first two should be listed: the third is marked
        // deleted and the fourth belongs to another account.
        attachments.create(attachment("m1", accountId, "b.pdf", false));
        attachments.create(attachment("m2", accountId, "A.doc", false));
        attachments.create(attachment("m3", accountId, "c.pdf", true));
        attachments.create(attachment("m4", "other-account", "a.pdf", false));

        BaseActivity activity = host(new MailFragment(), null);
        click((ListView) activity.findViewById(R.id.lv_mail), 1);
        click(listOf(activity, LabelFragment.class, R.id.lvLabelList, 8), 7);
        // The list is awaited at 2 rows, and the rows are ordered by name, "A.doc" before "b.pdf".
        ListView list = listOf(activity, AttachmentListFragment.class, R.id.lv_mail_main, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("A.doc", rowText(list, 0, R.id.lblDocName));
        assertEquals("b.pdf", rowText(list, 1, R.id.lblDocName));
    }

    // ------------------------------------------------------------------ shared steps

    private static MailAttachmentModel attachment(String mailId, String accountId, String name, boolean deleted) {
        // The file id is "f-" plus the mail id, the type is "pdf" for names ending in ".pdf" and
        // "doc" otherwise, and the extension is everything after the first dot, so "A.doc" gives
        // "doc"; a name without a dot gives index -1 + 1 = 0 and keeps the whole name.
        MailAttachmentModel model = new MailAttachmentModel();
        model.setMailId(mailId);
        model.setFileId("f-" + mailId);
        model.setServiceAccountId(accountId);
        model.setName(name);
        model.setFileType(name.endsWith(".pdf") ? "pdf" : "doc");
        model.setFileExt(name.substring(name.indexOf('.') + 1));
        model.setServiceParentFolderId("");
        model.setDeleted(deleted);
        model.setLength(2048);
        return model;
    }

    /** The stored mail filed under the label (service label id). */
    public static MailModel mailIn(String label) throws Exception {
        // Returns the first stored mail whose label list contains the label, in findAll's order,
        // and fails the test if no mail matches.
        for (MailModel mail : new MailDAO(app(), db()).findAll()) {
            if (mail.getLstLabelId() != null && mail.getLstLabelId().contains(label)) return mail;
        }
        throw new AssertionError("no mail in " + label);
    }

    /** An activity holding R.id.container, with fragment (if any) shown in it. */
    public static BaseActivity host(Fragment fragment, Bundle args) {
        // Each call builds a new activity and replaces its content with a bare FrameLayout
        // carrying the container id, so fragment transactions have a target.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);
        if (fragment != null) {
            activity.fragmentTransaction(R.id.container, BaseFragment.ADD_FRAGMENT, fragment, false, 0, args, null);
        }
        // Idling lets the add transaction commit, so callers find the fragment and its views right
        // away.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Fragment shown(BaseActivity activity) {
        // Returns whichever fragment currently sits in the container, or null if there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until screen is shown and its list (listId) holds at least rows rows. */
    static ListView listOf(final BaseActivity activity, final Class<?> screen, final int listId, final int rows) throws Exception {
        TestSupport.waitFor(() -> {
            // Checks the screen type and its view before looking up the list, and accepts any
            // count of at least rows.
            if (!screen.isInstance(shown(activity)) || shown(activity).getView() == null) return false;
            ListView list = shown(activity).getView().findViewById(listId);
            return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
        }, 15000);
        return shown(activity).getView().findViewById(listId);
    }

    static void click(ListView list, int position) {
        // The clicked row is a freshly built adapter view and the position doubles as the item id;
        // idling afterwards runs the fragment change the click starts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String rowText(ListView list, int position, int viewId) {
        // Builds a new row view from the adapter instead of reading an on-screen child, so rows
        // that have not been laid out can still be read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    private static List<String> labelNames(ListView labels) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < labels.getAdapter().getCount(); i++) {
            View row = labels.getAdapter().getView(i, null, labels);
            // Rows with a hidden data block are skipped, which is why the label names are fewer
            // than the adapter count.
            if (row.findViewById(R.id.ll_data).getVisibility() == View.VISIBLE) {
                names.add(((TextView) row.findViewById(R.id.tv_type_name)).getText().toString());
            }
        }
        return names;
    }

    static void offline() {
        // Clearing the active network info makes the app see no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** One pass of the app's queue task. */
    static void queuePass() throws Exception {
        // Keeps the value from before the run, and the wait ends only once the queue has changed
        // it and is no longer running; a pass that leaves it unchanged ends in a timeout.
        final long before = OperationQueueMethods.lastActionsProccesed;
        new CallOperationQueueAsyncTask(app()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestSupport.waitFor(() -> OperationQueueMethods.lastActionsProccesed != before && !OperationQueueMethods.runningQueue, 15000);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SQLiteDatabase db() {
        // Uses the same DbHelper singleton as the app, so the test's DAOs see the rows the app
        // writes.
        return DbHelper.getInstance(app()).getSQLiteDatabase();
    }

    /**
     * Signs up a user and connects the mail account address as GmailIntegrationActivity does once
     * the provider hands back its code (here the code stands for the address); waits until the app
     * has paused its sync for the new account, then fetches the change stream. Returns the
     * account's id.
     */
    public static String signUpWithMailAccount(String address) throws Exception {
        // Waits on the paused-sync flag before syncing, then asserts exactly one account and the
        // five standard labels before returning the account id.
        TestSupport.signUp(address);
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        new AuthenticationAddAccountAsyncTask(screen.get(), address, "gmail").execute();
        final PreferenceHelper prefs = new PreferenceHelper(app());
        TestSupport.waitFor(() -> prefs.getBoolean(AlsalixValues.Commons.IS_USER_FREEZED), 15000);
        // the screen that showed the account's success dialog is left
        screen.pause().stop().destroy();
        sync();
        List<ServiceAccountByUserModel> accounts = new ServiceAccountByUserDAO(app(), db()).findAll();
        assertEquals(1, accounts.size());
        assertEquals(5, new LabelDAO(app(), db()).findAll().size());
        return accounts.get(0).getServiceAccountId();
    }

    /** The app's fetch of the user's change stream, run to its end. */
    public static void sync() throws Exception {
        // The wait ends once the sync flow's static running flag is false.
        SyncFlowMethods.getNextChanges(app(), true, false);
        TestSupport.waitFor(() -> !SyncFlowMethods.runningNextChangesFlow, 15000);
    }

    /**
     * What a compose screen leaves behind: a local outbox copy and a queued "MailSent" operation
     * (ComposeMailModel as JSON); the queue sends it, then the change stream is fetched.
     */
    public static void sendMail(String accountId, String to, String subject, String body) throws Exception {
        MailModel local = new MailModel();
        // The local id is built from the subject, so each send in a test needs its own subject.
        local.setMailId("local-" + subject);
        local.setServiceAccountId(accountId);
        local.setSubject(subject);
        local.setHasOutboxMail(true);
        new MailDAO(app(), db()).create(local);
        JSONObject compose = new JSONObject();
        compose.put("serviceAccountId", accountId);
        compose.put("to", to);
        compose.put("subject", subject);
        compose.put("body", body);
        compose.put("hasAttachment", false);
        OperationQueueModel op = new OperationQueueModel();
        op.setOperationName("MailSent");
        // The main id ties the queued operation to the outbox row that the send replaces.
        op.setMainId(local.getMailId());
        op.setJsonString(compose.toString());
        runQueue(op);
        sync();
    }

    /** Queues op and runs the app's queue task until the queue is empty. */
    public static void runQueue(OperationQueueModel op) throws Exception {
        final OperationQueueDAO queue = new OperationQueueDAO(app(), db());
        // A null op runs the queue over whatever is already queued, as the read step above does.
        if (op != null) queue.create(op);
        new CallOperationQueueAsyncTask(app()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestSupport.waitForQueue();
    }
}
