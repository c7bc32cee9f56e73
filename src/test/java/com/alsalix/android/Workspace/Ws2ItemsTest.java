/*
 * Robolectric tests that drive the app's workspace-item screens against the service, then check
 * both the local database and what the service returns. Before each test the service and operation
 * queue are reset, a user signs up, a mail-and-drive account is connected and a workspace is
 * created. Each test then either taps through screens, using details(), inbox(), list() and
 * click(), or seeds data with direct HTTP calls (server(), sendMail(), driveFile()) that carry the
 * session token read from preferences. Results are awaited by polling with TestSupport.waitFor,
 * chiefly through sentItem(), which waits until a queued item carries a service id. settle() stops
 * the background work of one test before the next test resets the service.
 */
package com.alsalix.android.Workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalix.android.Activity.File.ShareMailInFileActivity;
import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationAddAccountAsyncTask;
import com.alsalix.android.AsyncTask.DirectHit.WorkspaceAddAsyncTask;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.AsyncTask.New.OperationQueueMethods;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AsyncTask.New.WebSocketClass;
import com.alsalix.android.AsyncTask.New.WebSocketWSClass;
import com.alsalix.android.AzureFileUpload.Utils.FileUploadOperations;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.MailBodyDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Mail.MailDetailsBottomSheet;
import com.alsalix.android.Fragments.Workspace.LabelsListForWSDetailsMail;
import com.alsalix.android.Fragments.Workspace.MailAttachToWorkspaceDetailsFragmentNew;
import com.alsalix.android.Fragments.Workspace.ServiceAccountListForDetailsFragment;
import com.alsalix.android.Fragments.Workspace.ShareFileInWsStepOneFragment;
import com.alsalix.android.Fragments.Workspace.ShareFileInWsStepTwoFragmentNew;
import com.alsalix.android.Fragments.Workspace.WorkspaceDetailsFragmentNew;
import com.alsalix.android.Fragments.Workspace.WorkspaceOpenMailFragment;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.MailBodyModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Items of a workspace: attaching a drive file (J9), a mail or its attachment (J10), uploading a
 * local file (J11), reading a mail item (J13) and sharing an item by mail (J14), against the
 * replacement service.
 */
@RunWith(AlsalixTestRunner.class)
public class Ws2ItemsTest {
    /**
     * Address the user signs up with; sendMail uses it as both sender and recipient, so every test
     * mail lands in this account's own Inbox.
     */
    static final String ME = "ann@example.com";

    /**
     * Service id of the connected account, read back from the local account table once the account
     * has been added.
     */
    private String mAccountId;
    /**
     * Id of the workspace named "Design" that setUp creates and that every test attaches items to.
     */
    private String mWsId;

    @Before
    public void setUp() throws Exception {
        // Resets the service first, so earlier tests leave no users, mails or workspaces behind.
        AlsalixService.reset();
        TestSupport.freshQueue();
        // This upload flag is static, so it outlives a test; clearing it keeps settle() from
        // waiting on an upload left over from an earlier test.
        FileUploadOperations.isFileUploadingOperationRunning = false;
        // Sign-up must come before the account and workspace, since both calls need the session
        // token it stores in preferences.
        TestSupport.signUp(ME);
        mAccountId = addGmail(ME);
        // An empty members string gives a workspace with no other members.
        mWsId = createWorkspace("Design", "");
        // as at app start, one pass of the operation queue binds it to this session
        new CallOperationQueueAsyncTask(app()).execute().get();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even after a failing test, so sockets and background flows from this test cannot
        // act on the next test's fresh service.
        settle();
    }

    /** J9: Attach file → drive account → file: the file becomes an item of the workspace on the service. */
    @Test
    public void driveFileIsAttachedToWorkspace() throws Exception {
        // Uploads the file straight to the service as if it already sat in the drive; the return
        // value is not used here.
        JSONObject plan = driveFile("plan.txt", "the plan");
        // Pulls the drive listing into the local database so the file picker screen has a row to
        // show.
        SyncFlowMethods.fetchFilesWithOkHttp(app(), true);

        MainActivity main = details();
        // Opens the attach-file flow from the workspace screen; the account list and then the file
        // list each load before their first row is tapped.
        shown(main).getView().findViewById(R.id.ll_attach_file).performClick();
        ListView accounts = list(main, ShareFileInWsStepOneFragment.class, R.id.lstAccounts, 1);
        click(accounts, 0);
        ListView files = list(main, ShareFileInWsStepTwoFragmentNew.class, R.id.lstdriveMain, 1);
        click(files, 0);

        // The flow ends by returning to the workspace screen; waiting for that before sentItem
        // avoids reading the database mid-flow.
        TestSupport.waitFor(() -> shown(main) instanceof WorkspaceDetailsFragmentNew, 15000);
        WorkspaceItemModel file = sentItem("File");
        assertEquals("plan.txt", file.getTitle());
        // The uploaded text "the plan" has eight characters, and the item's snippet is expected to
        // hold that count as the text "8".
        assertEquals("8", file.getSnippet());
    }

    /**
     * J10: Attach mail → mail account → Inbox; searching the label on the service narrows the list;
     * the found mail's sheet shares it; the mail becomes an item of the workspace.
     */
    @Test
    public void mailFoundBySearchIsAttachedToWorkspace() throws Exception {
        sendMail("Budget plan", "<p>numbers</p>");
        // Two mails are sent so that the search has something to narrow: the inbox list starts at
        // two rows.
        sendMail("Holiday photos", "<p>beach</p>");

        MainActivity main = details();
        ListView mails = inbox(main, 2);

        // The search box belongs to the activity's toolbar menu item, not to the fragment's own
        // view.
        SearchView search = (SearchView) MainActivity.toolbar.getMenu().findItem(R.id.action_search_workspace).getActionView();
        // Passing false sets the query without submitting it; the list is expected to narrow on
        // the typed text alone.
        search.setQuery("budget", false);
        // Waits until the list shrinks from two rows to one, which shows the search has taken
        // effect.
        TestSupport.waitFor(() -> mails.getAdapter().getCount() == 1, 15000);
        assertEquals("Budget plan", rowText(mails, 0, R.id.tv_mail_subject_heading));

        // The row view is built through the adapter and its inner layout is clicked, since that
        // layout, not the list item, opens the mail sheet.
        mails.getAdapter().getView(0, null, mails).findViewById(R.id.ll_main_mail).performClick();
        MailDetailsBottomSheet sheet = sheet(main);
        // The share button is pressed only once this container is visible, that is, once the sheet
        // has loaded the mail.
        TestSupport.waitFor(() -> sheet.getDialog().findViewById(R.id.llcontainer1).getVisibility() == View.VISIBLE, 15000);
        sheet.getDialog().findViewById(R.id.btnShare).performClick();

        TestSupport.waitFor(() -> shown(main) instanceof WorkspaceDetailsFragmentNew, 15000);
        WorkspaceItemModel mail = sentItem("Mail");
        assertEquals("Budget plan", mail.getTitle());
        // Checks the subject both in the item's title and in its nested mail record.
        assertEquals("Budget plan", mail.getMail().getSubject());
    }

    /**
     * J10, attachment: a mail attachment's share button adds it as a file item; sharing it again
     * into the same workspace is refused.
     */
    @Test
    public void mailAttachmentIsAttachedOnceToWorkspace() throws Exception {
        JSONObject plan = driveFile("plan.txt", "the plan");
        // Sends a mail whose attachment refers to the drive file by its fileId, so sharing the
        // attachment should produce an item with that same id.
        server("/mail/sendwithresponse", RequestBody.create(MediaType.parse("application/json"),
                new JSONObject().put("serviceAccountId", mAccountId).put("to", ME).put("subject", "The plan")
                        .put("body", "attached").put("attachments", new JSONArray().put(new JSONObject()
                                .put("fileId", plan.getString("fileId")))).toString()));

        MainActivity main = details();
        ListView mails = inbox(main, 1);
        mails.getAdapter().getView(0, null, mails).findViewById(R.id.ll_main_mail).performClick();
        MailDetailsBottomSheet sheet = sheet(main);
        ViewGroup attachments = sheet.getDialog().findViewById(R.id.attachmentContainer);
        // The sheet fills its attachment container asynchronously; tapping before the one row
        // exists would find no child.
        TestSupport.waitFor(() -> attachments.getChildCount() == 1, 15000);

        attachments.getChildAt(0).findViewById(R.id.share).performClick();
        // The toast is read at once after the click: the share must show its confirmation in the
        // same pass.
        assertEquals(main.getString(R.string.file_shared), ShadowToast.getTextOfLatestToast());
        WorkspaceItemModel file = sentItem("File");
        assertEquals("plan.txt", file.getTitle());
        // The file item keeps the drive file's id as its item id, which links the attachment to
        // the original file.
        assertEquals(plan.getString("fileId"), file.getItemId());

        // A second share of the same attachment into the same workspace must be refused with the
        // "already exists" toast.
        attachments.getChildAt(0).findViewById(R.id.share).performClick();
        assertEquals(main.getString(R.string.item_already_exist_in_workspace), ShadowToast.getTextOfLatestToast());
    }

    /**
     * J11: Upload files → Choose Existing File → the picked file goes up to the blob URL the
     * service hands out and becomes a file item whose bytes the service serves.
     */
    @Test
    public void pickedLocalFileIsUploadedIntoWorkspace() throws Exception {
        // Writes a real file to the cache directory, so its bytes can later be compared with what
        // the service serves.
        File picked = new File(app().getCacheDir(), "minutes.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("minutes of the meeting".getBytes("UTF-8"));
        }
        // This intent has to match the one the upload screen starts, so that the resolve entry
        // registered for it is found.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("file/*");
        ResolveInfo explorer = new ResolveInfo();
        explorer.activityInfo = new ActivityInfo();
        explorer.activityInfo.packageName = "org.example.files";
        explorer.activityInfo.name = "Pick";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(pick, explorer);

        MainActivity main = details();
        shown(main).getView().findViewById(R.id.ll_upload_files).performClick();
        // Runs pending main-looper work so the option dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen must have asked for a result with the get-content intent; receiveResult then
        // hands it the picked file's URI as the picker would.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        WorkspaceItemModel file = sentItem("File");
        assertEquals("minutes.txt", file.getTitle());
        Request get = new Request.Builder().url(AlsalixValues.Web.BASE_URL + "/workspace/getfile/"
                + file.getWsItemId() + "/" + file.getItemId()).addHeader("tokenId", token()).build();
        // Fetches the item's bytes from the service by workspace item id and item id and compares
        // them with the text written locally.
        assertEquals("minutes of the meeting", SyncFlowMethods.getOkHttpInstance().newCall(get).execute().body().string());
    }

    /** J13: a mail item of the workspace opens with its headers and the body the service serves. */
    @Test
    public void workspaceMailOpensWithItsBody() throws Exception {
        JSONObject mail = sendMail("Budget plan", "<p>numbers</p>");
        // Adds the mail as a workspace item through the queue and waits until it carries a service
        // id.
        WorkspaceItemModel item = mailItem(mail);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle b = new Bundle();
        // These bundle keys and the tag are what the open-mail screen reads to find the item and
        // its workspace.
        b.putString("WSITEMID", item.getWsItemId());
        b.putString("Container", "WorkspaceItem");
        b.putString("WSID", mWsId);
        main.fragmentTransaction(R.id.container, 1, new WorkspaceOpenMailFragment(), true, 0, b, "workspaceItemTypeMail");
        // Lets the fragment transaction and its first layout run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = shown(main).getView();
        assertEquals("Budget plan", ((TextView) screen.findViewById(R.id.lblMailSubject)).getText().toString());
        // The bottom text bar stays hidden when a mail is opened from a workspace item.
        assertEquals(View.GONE, screen.findViewById(R.id.llTextBottom).getVisibility());
        WebView body = screen.findViewById(R.id.wvMailBody);
        // The web view becomes visible only after the body has arrived, so the load-data check
        // waits for that.
        TestSupport.waitFor(() -> body.getVisibility() == View.VISIBLE, 15000);
        // Robolectric records the last loadDataWithBaseURL call, which shows the HTML the screen
        // passed to the web view.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>numbers</p>"));
        // The fetched body is also cached in the local mail-body table under the mail's id.
        MailBodyModel cached = new MailBodyDAO(app(), db()).findFirstByField(MailBodyDAO.TABLEITEMID, mail.getString("mailId"));
        assertTrue(cached.getMailBody().contains("<p>numbers</p>"));
    }

    /**
     * J14: the share-by-mail screen sends the item to a recipient with the picked expiry date and
     * "require login" (SECURE); the queued share reaches the service, which gives the recipient a
     * home card for it.
     */
    @Test
    public void itemIsSharedByMailWithExpiryAndLogin() throws Exception {
        // The recipient must exist on the service for it to give them a home card later.
        registerBob();
        WorkspaceItemModel item = mailItem(sendMail("Budget plan", "<p>numbers</p>"));
        // A main activity is started first; the share screen is launched on its own afterwards.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(app(), ShareMailInFileActivity.class).putExtra("WSID", mWsId)
                .putExtra("ItemID", item.getWsItemId()).putExtra("Type", "Mail").putExtra("WorkspaceName", "Design")
                .putExtra("FromWhere", "Workspace").putExtra("IDList", item.getWsItemId());
        // The extras name the workspace, the item, its type and the list of ids to share, which
        // the share screen reads on creation.
        ShareMailInFileActivity share = Robolectric.buildActivity(ShareMailInFileActivity.class, intent).setup().get();

        AutoCompleteTextView people = share.findViewById(R.id.lblWSPeopleAutoComplete);
        people.setText("bob");
        // A bare name is not an address, so the add button refuses it with a toast and leaves the
        // list empty.
        share.findViewById(R.id.imgAddToList).performClick();
        assertEquals(share.getString(R.string.err_email_id_is_not_valid), ShadowToast.getTextOfLatestToast());
        people.setText("bob@example.com");
        share.findViewById(R.id.imgAddToList).performClick();
        // A valid address is added as exactly one row of the recipient list.
        assertEquals(1, ((ListView) share.findViewById(R.id.lstPeople)).getAdapter().getCount());
        // Toggles "require login", which the queued share later reports as the SECURE permission.
        share.findViewById(R.id.imgRequireLoginOnOff).performClick();
        share.findViewById(R.id.linExpiryDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month index 1 shows up as month 2 in the
        // d/M/yyyy text checked below.
        picker.getDatePicker().updateDate(2031, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/2/2031", ((TextView) share.findViewById(R.id.txtShowDate)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the share stays in the local queue, where its JSON can be read
        // back before anything is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The menu action sends the share; the screen must finish and show the success toast even
        // while offline.
        shadowOf(share).clickMenuItem(R.id.menu_one_option1);
        assertTrue(share.isFinishing());
        assertEquals(share.getString(R.string.shared_successfully), ShadowToast.getTextOfLatestToast());
        OperationQueueDAO queue = new OperationQueueDAO(app(), db());
        // The share is expected to be the first queued operation, since setUp drained the queue.
        JSONObject sent = new JSONObject(queue.findAll().get(0).getJsonString());
        assertEquals("WORKSPACEITEM", sent.getString("itemType"));
        assertEquals(item.getWsItemId(), sent.getString("itemId"));
        assertEquals("SECURE", sent.getString("permision"));
        assertEquals("[\"bob@example.com\"]", sent.getJSONArray("users").toString());
        // The expiry is the picked day at midnight in the default time zone, parsed with the same
        // d/M/yyyy pattern the screen displays.
        assertEquals(new SimpleDateFormat("d/M/yyyy", Locale.US).parse("3/2/2031").getTime(), sent.getLong("expiryDate"));

        // Restores the saved network so the next queue pass can reach the service.
        shadowOf(cm).setActiveNetworkInfo(network);
        // get() blocks until the pass ends, so the queue is empty when it is checked.
        new CallOperationQueueAsyncTask(app()).execute().get();
        assertTrue(queue.findAll().isEmpty());
        // Logs in as the recipient directly to get their own session token.
        String bob = new JSONObject(SyncFlowMethods.getOkHttpInstance().newCall(new Request.Builder()
                .url(AlsalixValues.Web.BASE_URL + "/authentication/login").post(new FormBody.Builder()
                        .add("userName", "bob@example.com").add("password", "pw").build()).build())
                .execute().body().string()).getString("sessionToken");
        // Reads the recipient's change feed from position 0, so the share must be its first
        // change.
        JSONArray changes = new JSONArray(SyncFlowMethods.getOkHttpInstance().newCall(new Request.Builder()
                .url(AlsalixValues.Web.BASE_URL + "/user/getnextchanges/x/0").addHeader("tokenId", bob).build())
                .execute().body().string());
        assertEquals("Card_Add", changes.getJSONObject(0).getString("eAction"));
        assertEquals("Budget plan", changes.getJSONObject(0).getJSONObject("objCard").getString("title"));
    }

    /** A workspace named with a letter outside ASCII is created on the service under that very name. */
    @Test
    public void workspaceNamedWithAccentKeepsItsName() throws Exception {
        String wsId = createWorkspace("\u00c9quipe", "");
        // The local workspace row must keep the accented name exactly as it was given.
        assertEquals("\u00c9quipe", new WorkspaceDAO(app(), db()).findFirstByField(WorkspaceDAO.WSID, wsId).getName());
    }

    // ------------------------------------------------------------------ steps

    /**
     * Ends what runs beside the screens (sockets, change fetch, queue), so that nothing of this
     * test reaches the service with its session once the next test has reset it.
     */
    static void settle() throws Exception {
        // Both socket clients are closed before waiting, so no socket callback can start new work
        // while the flags are polled.
        WebSocketClass.disconnectSocket();
        WebSocketWSClass.disconnectSocket();
        // Waits until the change fetch, the queue and any upload have all stopped; these static
        // flags are shared by every flow in the app.
        TestSupport.waitFor(() -> !SyncFlowMethods.runningNextChangesFlow && !OperationQueueMethods.runningQueue
                && !FileUploadOperations.isFileUploadingOperationRunning, 15000);
    }

    static Context app() {
        // The Robolectric application context that every DAO, preference helper and async task
        // here uses.
        return RuntimeEnvironment.getApplication();
    }

    static SQLiteDatabase db() {
        // The app's single shared database handle, which the DAOs here read alongside the app's
        // own code.
        return DbHelper.getInstance(app()).getSQLiteDatabase();
    }

    /** Connects a Gmail account (mail and drive) as the provider's redirect would; returns its id. */
    static String addGmail(String address) throws Exception {
        // The async task needs a live activity as its host, so a bare BaseActivity is built and
        // set up.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new AuthenticationAddAccountAsyncTask(host, address, "gmail").execute();
        PreferenceHelper prefs = new PreferenceHelper(app());
        // The add-account task raises this preference flag when it is done; polling it replaces
        // waiting on the task itself.
        TestSupport.waitFor(() -> prefs.getBoolean(AlsalixValues.Commons.IS_USER_FREEZED), 15000);
        // A change fetch copies the new account into the local tables, which the lookup below
        // reads.
        SyncFlowMethods.getNextChanges(app(), true, false);
        TestSupport.waitFor(() -> !SyncFlowMethods.runningNextChangesFlow, 15000);
        // Only one account has been added in setUp, so the first row of the account table is that
        // account.
        return new ServiceAccountByUserDAO(app(), db()).findAll().get(0).getServiceAccountId();
    }

    /** Creates a workspace as the create screens leave it staged; returns its id. */
    static String createWorkspace(String name, String members) throws Exception {
        PreferenceHelper prefs = new PreferenceHelper(app());
        // These three preference keys are the staged input the create-workspace task reads,
        // written as the create screens would leave them.
        prefs.addString("WorkspaceName", name);
        prefs.addString("WorkspaceKeywordList", "");
        JSONArray users = new JSONArray();
        // Splitting an empty string yields a single empty entry, which the isEmpty check skips, so
        // "" gives an empty user array.
        for (String m : members.split(",")) if (!m.isEmpty()) users.put(new JSONObject().put("emailId", m).put("permission", "WRITE"));
        prefs.addString("WorkspaceUsersList", users.toString());
        // The array lets the callback lambda write the result code; -1 marks that no result has
        // come yet.
        final int[] done = {-1};
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new WorkspaceAddAsyncTask(host, code -> done[0] = code).execute();
        TestSupport.waitFor(() -> done[0] != -1, 15000);
        // Result code 1 counts as success; on failure the message shows the latest toast, which
        // normally holds the task's error.
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, done[0]);
        // The workspace is looked up by name, so names must be unique within a test.
        return new WorkspaceDAO(app(), db()).findFirstByField(WorkspaceDAO.NAME, name).getWsId();
    }

    /** What another party (a person, a provider) puts on the service: a direct call with this session. */
    static JSONObject server(String path, RequestBody body) throws Exception {
        // The session token travels in the tokenId header, as in the app's own requests.
        Request request = new Request.Builder().url(AlsalixValues.Web.BASE_URL + path)
                .addHeader("tokenId", token()).post(body).build();
        // Every reply is parsed as a JSON object, so this helper suits only endpoints that answer
        // with one.
        return new JSONObject(SyncFlowMethods.getOkHttpInstance().newCall(request).execute().body().string());
    }

    static Fragment shown(BaseActivity activity) {
        // The fragment currently in the main container, or null before the first transaction has
        // run.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static ListView list(BaseActivity activity, Class<?> screen, int listId, int rows) throws Exception {
        TestSupport.waitFor(() -> {
            // Keeps polling while another screen, or a screen whose view is not yet built, sits in
            // the container.
            if (!screen.isInstance(shown(activity)) || shown(activity).getView() == null) return false;
            ListView list = shown(activity).getView().findViewById(listId);
            // At least rows rows are needed, not exactly that many, so the list may still grow
            // afterwards.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= rows;
        }, 15000);
        // The list is looked up again after the wait, because the lambda's local copy cannot be
        // returned.
        return shown(activity).getView().findViewById(listId);
    }

    static void click(ListView list, int position) {
        // A row view built through the adapter is passed along, since item click listeners may
        // read it.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        // Idles the main looper so the click's fragment transactions and posted work finish before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A mail from this account to itself (a copy under Sent and one in the Inbox); returns the Inbox copy. */
    JSONObject sendMail(String subject, String body) throws Exception {
        // Sending to the account's own address puts one copy in Sent and one in the Inbox.
        server("/mail/sendwithresponse", RequestBody.create(MediaType.parse("application/json"),
                new JSONObject().put("serviceAccountId", mAccountId).put("to", ME).put("subject", subject)
                        .put("body", body).toString()));
        // Lists the Inbox through the same initial-mails endpoint the app uses.
        JSONArray inbox = new JSONArray(SyncFlowMethods.getOkHttpInstance().newCall(new Request.Builder()
                .url(AlsalixValues.Web.MailsService.URL_INITIAL).addHeader("tokenId", token())
                .post(new FormBody.Builder().add("serviceAccountId", mAccountId).add("serviceLabelId", "INBOX").build())
                .build()).execute().body().string());
        // Takes the first entry of that listing as the mail just sent.
        return inbox.getJSONObject(0);
    }

    /** MainActivity showing this workspace's screen. */
    MainActivity details() throws Exception {
        // Each call builds a new main activity; the bundle names the workspace for the details
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle b = new Bundle();
        b.putString("WorkspaceName", "Design");
        b.putString("WorkspaceID", mWsId);
        main.fragmentTransaction(R.id.container, 1, new WorkspaceDetailsFragmentNew(), false, 0, b, "WorkspaceDetailsFragmentNew");
        // Returns only once the details screen is in the container and has a view, so callers can
        // look up its buttons.
        TestSupport.waitFor(() -> shown(main) instanceof WorkspaceDetailsFragmentNew && shown(main).getView() != null, 15000);
        return main;
    }

    /** Waits until the queue has sent the workspace's only item of that type; returns the service's copy. */
    WorkspaceItemModel sentItem(String type) throws Exception {
        WorkspaceItemDAO items = new WorkspaceItemDAO(app(), db());
        WorkspaceItemModel[] found = new WorkspaceItemModel[1];
        TestSupport.waitFor(() -> {
            // Cleared on every pass, so a match from an earlier pass cannot survive once the rows
            // change.
            found[0] = null;
            int count = 0;
            // Reads every local item of this test's workspace; the item type is matched exactly,
            // as in "File" or "Mail".
            for (WorkspaceItemModel item : items.findAllByField(WorkspaceItemDAO.WSID, mWsId, null, "*")) {
                if (type.equals(item.getItemType())) {
                    found[0] = item;
                    count++;
                }
            }
            // the service's ids replace the local placeholder ids (String.valueOf(Math.random() * 10))
            return count == 1 && !found[0].getWsItemId().contains(".");
        }, 20000);
        // Items that have been sent get a longer timeout than the screens.
        return found[0];
    }

    static String token() {
        // The session token saved at login, sent as tokenId in every direct request.
        return new PreferenceHelper(app()).getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);
    }

    static int rowWithText(ListView list, int viewId, String text) {
        // Compares each row's text view by building row views through the adapter, so rows off
        // screen count as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(rowText(list, i, viewId))) return i;
        }
        // A missing row fails the test at once instead of clicking a wrong position.
        throw new AssertionError("no row " + text);
    }

    static String rowText(ListView list, int position, int viewId) {
        // Builds a row view from the adapter with no recycled view and reads one text view from
        // it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    static MailDetailsBottomSheet sheet(BaseActivity activity) throws Exception {
        TestSupport.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The sheet counts as shown only once its dialog exists, since callers look up
                // views inside that dialog.
                if (f instanceof MailDetailsBottomSheet && ((MailDetailsBottomSheet) f).getDialog() != null) return true;
            }
            return false;
        }, 15000);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first mail sheet among the fragments.
            if (f instanceof MailDetailsBottomSheet) return (MailDetailsBottomSheet) f;
        }
        return null;
    }

    /** The mail as a workspace item, added through the app's queue as the attach screen does. */
    WorkspaceItemModel mailItem(JSONObject mail) throws Exception {
        OperationQueueModel op = new OperationQueueModel();
        op.setOperationName("WorkspaceItemAdd");
        // The main id and wsItemId hold the same placeholder with a decimal point, as the attach
        // screen would queue it, so sentItem can tell when the service id has replaced it.
        op.setMainId("4.2");
        op.setJsonString(new JSONObject().put("wsId", mWsId).put("itemType", "Mail").put("wsItemId", "4.2")
                .put("itemId", mail.getString("mailId")).put("title", mail.getString("subject")).toString());
        // Stores the operation in the local queue before the pass starts, so the pass picks it up.
        new OperationQueueDAO(app(), db()).create(op);
        // The queue pass is not awaited here; sentItem polls for its result.
        new CallOperationQueueAsyncTask(app()).execute();
        // Returns the item as the local table holds it after the service's reply.
        return sentItem("Mail");
    }

    /** Bob, another user of the service (password "pw"). */
    static void registerBob() throws Exception {
        // Registered directly on the service with password "pw", which the share test's login
        // uses.
        server("/user/register", RequestBody.create(MediaType.parse("application/json"), new JSONObject()
                .put("userName", "bob@example.com").put("password", "pw").put("firstName", "Bob").toString()));
    }

    /** A file in the connected drive. */
    JSONObject driveFile(String name, String text) throws Exception {
        // A multipart upload into the account's drive with an empty parent folder id; the
        // service's JSON reply carries the new file's fileId.
        return server("/file/upload", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("serviceAccountId", mAccountId).addFormDataPart("serviceParentFolderId", "")
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("text/plain"), text)).build());
    }

    /** Attach mail → the account → Inbox: the mail list once it holds rows rows. */
    static ListView inbox(MainActivity main, int rows) throws Exception {
        // Opens the attach-mail flow from the workspace screen and picks the first account.
        shown(main).getView().findViewById(R.id.ll_attach_mail).performClick();
        click(list(main, ServiceAccountListForDetailsFragment.class, R.id.lstAccounts, 1), 0);
        // The label list must hold at least five rows before the Inbox row is looked for.
        ListView labels = list(main, LabelsListForWSDetailsMail.class, R.id.lstAccounts, 5);
        // The Inbox row is found by its label text rather than by position.
        click(labels, rowWithText(labels, R.id.tv_type_name, main.getString(R.string.INBOX)));
        // Returns the mail list once it holds at least the asked number of rows.
        return list(main, MailAttachToWorkspaceDetailsFragmentNew.class, R.id.lv_mail_main, rows);
    }
}
