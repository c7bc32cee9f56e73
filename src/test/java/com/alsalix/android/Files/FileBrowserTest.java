/*
 * Robolectric tests that sign up a user, add drive accounts through the app's add-drive task, put
 * folders and files on the service over HTTP, and run the sync fetch before driving FileActivity,
 * MainActivity and their fragments. Setup runs freshState before each test, so static flags, the
 * queue and broadcast receivers left by an earlier test do not carry over. The package-visible
 * static steps below are reused by FileTransferTest. Every service call sends the session token
 * saved at sign-up, so signUp must come before addDrive or any server call. names measures and
 * lays out a page's list before reading it, and row relies on that to find a row view.
 */
package com.alsalix.android.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alsalix.android.Activity.AddAccount.AddDrivesAccountActivity;
import com.alsalix.android.Activity.File.CreateFolderStepOneActivity;
import com.alsalix.android.Activity.File.FileActivity;
import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationAddDrivesAccountAsyncTask;
import com.alsalix.android.AsyncTask.New.OperationQueueMethods;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AzureFileUpload.Utils.FileUploadOperations;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Files.FileDetailsFragment;
import com.alsalix.android.Fragments.Files.FilesFragment;
import com.alsalix.android.Fragments.Files.FilesFragmentNew;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The files of the drive accounts as the sync fetched them: the browser (FileActivity pages of
 * FilesFragmentNew, and FilesFragment in MainActivity), new folders and file details. The shared
 * steps below (a drive account, files put on the service, the list rows) serve the other tests
 * of this package too.
 */
@RunWith(AlsalixTestRunner.class)
public class FileBrowserTest {

    /**
     * Application context, set again before each test and passed to the DAOs, the sync fetch and
     * the connectivity shadow.
     */
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // Must run before the test body, because the service, the queue and the flags it resets
        // are process-wide.
        freshState();
    }

    @Test
    public void browserListsSyncedFilesOpensFoldersAndFilters() throws Exception {
        // Sign-up saves the session token that addDrive and the server calls send.
        TestSupport.signUp("ann@example.com");
        String dropbox = addDrive("ann@dropbox.test", "dropboxdrive");
        String box = addDrive("ann@box.test", "boxdrive");
        // The folder's serviceFileId is the parent id for files inside it; its fileId is the local
        // id used elsewhere, as by the notification test.
        JSONObject docs = serverFolder(dropbox, "Docs", "");
        serverFile(dropbox, "notes.txt", "hello", docs.getString("serviceFileId"));
        serverFile(dropbox, "report.pdf", "%PDF", "");
        serverFile(dropbox, "data.xyz", "xyz", "");
        serverFile(box, "slides.ppt", "slides", "");
        // Copies what was put on the service into the local database, which the screens list from;
        // it is called before any screen is built.
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);

        Robolectric.buildActivity(FileActivity.class).setup();
        // Advances the main looper by 500 ms so work the activity posted while starting has run
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final FilesFragmentNew root = page(0);
        // A fresh install shows the first drive account only.
        assertEquals(Arrays.asList("Data.xyz", "Docs", "Report.pdf"), names(root));

        // Position 1 is Docs in the sorted list above; opening it adds a second page to the pager.
        row(root, 1).performClick();
        // Polls for up to 15 s until the pager holds two pages and the new page lists only the
        // file put inside Docs.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FileActivity.mPageAdapter.getCount() == 2 && names(page(1)).equals(Arrays.asList("Notes.txt"));
            }
        }, 15000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Right drawer: the second account, then the PDF type; closing the drawer reloads.
        FileActivity.lv_service_ac.getAdapter().getView(1, null, FileActivity.lv_service_ac)
                .findViewById(R.id.rllistLayout).performClick();
        // The close event is what reloads the root page with the new account choice.
        closeDrawer();
        // With both accounts chosen, the box file Slides.ppt joins the root list.
        assertEquals(Arrays.asList("Data.xyz", "Docs", "Report.pdf", "Slides.ppt"), names(root));
        FileActivity.menuList.getAdapter().getView(4, null, FileActivity.menuList)
                .findViewById(R.id.imgFilterStatusToggle).performClick();
        closeDrawer();
        // With the PDF type on, only the PDF remains; the folder Docs is not listed either.
        assertEquals(Arrays.asList("Report.pdf"), names(root));
        // and Other: a file of an unknown kind, once
        FileActivity.menuList.getAdapter().getView(7, null, FileActivity.menuList)
                .findViewById(R.id.imgFilterStatusToggle).performClick();
        closeDrawer();
        // Data.xyz has an extension no named type covers, so the Other toggle brings it in;
        // Slides.ppt and Docs stay hidden.
        assertEquals(Arrays.asList("Data.xyz", "Report.pdf"), names(root));
    }

    @Test
    public void fileNotificationOpensTheFolderInTheMainScreen() throws Exception {
        TestSupport.signUp("ann@example.com");
        String sa = addDrive("ann@dropbox.test", "dropboxdrive");
        JSONObject docs = serverFolder(sa, "Docs", "");
        serverFile(sa, "notes.txt", "hello", docs.getString("serviceFileId"));
        serverFile(sa, "todo.txt", "todo", docs.getString("serviceFileId"));
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);

        List<String> names = new ArrayList<>();
        // The notification carries the folder's local fileId, not its serviceFileId.
        openFromNotification(docs.getString("fileId"), names);
        // Names come from FileModel.getName, so they keep the service's lower case rather than the
        // capitalised labels of the browser rows.
        assertEquals(Arrays.asList("notes.txt", "todo.txt"), names);
    }

    /** MainActivity opened by a file notification for the folder; waits for its rows' names. */
    static MainActivity openFromNotification(String folderId, final List<String> names) throws Exception {
        // Builds the extras a file notification carries: a notify id and a JSON string whose key
        // is File and whose value is the folder id.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("notifyId", 31)
                .putExtra("customDataFile", new JSONObject().put("key", "File").put("value", folderId).toString());
        // setup takes the activity through create, start and resume, so it reads the notification
        // extras at once.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, notification).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is cleared on each poll, so a read of a half-loaded screen does not
                // leave stale names behind.
                names.clear();
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
                // Polling goes on until the container holds a FilesFragment that already has its
                // view.
                if (!(shown instanceof FilesFragment) || shown.getView() == null) return false;
                ListView rows = shown.getView().findViewById(R.id.lstdriveMain);
                for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                    names.add(((FileModel) rows.getAdapter().getItem(i)).getName());
                }
                // An empty folder never satisfies this, so opening one would wait out the whole 15
                // s.
                return !names.isEmpty();
            }
        }, 15000);
        // The activity is returned so a caller can keep working on the same screen, as the upload
        // test does.
        return main;
    }

    @Test
    public void createFolderAtTheRootAndInAFolder() throws Exception {
        TestSupport.signUp("ann@example.com");
        addDrive("ann@dropbox.test", "dropboxdrive");
        // No files were put on the service, so the root page starts empty.
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);
        ActivityController<FileActivity> files = Robolectric.buildActivity(FileActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // At the root the name goes to CreateFolderStepOneActivity, which asks for the account.
        files.get().findViewById(R.id.fab_create_folder).performClick();
        // At the root no folder is open, so OK hands the name on to a new activity instead of
        // creating the folder here.
        answerFolderDialog("Plans");
        Intent next = TestSupport.nextStartedActivity(10000);
        assertEquals(CreateFolderStepOneActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so step one gets the name typed in the dialog.
        final CreateFolderStepOneActivity stepOne = Robolectric.buildActivity(CreateFolderStepOneActivity.class, next).setup().get();
        ListView accounts = stepOne.findViewById(R.id.lstAccounts);
        // Position 0 is the only drive account added.
        accounts.performItemClick(null, 0, 0);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stepOne.isFinishing();
            }
        }, 10000);
        assertEquals("Folder created", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the browser makes the root page list again and pick up the new
        // folder.
        files.pause().resume();
        final FilesFragmentNew root = page(0);
        assertEquals(Arrays.asList("Plans"), names(root));

        // Inside a folder the folder is made in place and the page reloads.
        row(root, 0).performClick();
        // Lets the page opened for Plans finish loading before the button is pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        files.get().findViewById(R.id.fab_create_folder).performClick();
        answerFolderDialog("Drafts");
        // Polls until the folder page reloads and lists only the new folder.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(page(1)).equals(Arrays.asList("Drafts"));
            }
        }, 10000);
        FileModel drafts = new FileDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase())
                .findFirstByField(FileDAO.NAME, "Drafts");
        // Checks the stored parent folder id of the new row against the serviceAccountId argument
        // page 1 was created with.
        assertEquals(page(1).getArguments().getString("serviceAccountId"), drafts.getServiceParentFolderId());
    }

    @Test
    public void createFolderRefusesEmptyNamesDuplicatesAndNoNetwork() throws Exception {
        TestSupport.signUp("ann@example.com");
        String sa = addDrive("ann@dropbox.test", "dropboxdrive");
        JSONObject plans = serverFolder(sa, "Plans", "");
        // Drafts goes inside Plans, so the later duplicate is tested inside a folder rather than
        // at the root.
        serverFolder(sa, "Drafts", plans.getString("serviceFileId"));
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);
        FileActivity files = Robolectric.buildActivity(FileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        files.findViewById(R.id.fab_create_folder).performClick();
        // A name of spaces only is refused with a toast, and for half a second no activity is
        // started.
        answerFolderDialog("   ");
        assertEquals("Enter a folder name", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStartedActivity(500));

        // Position 0 is Plans, the only top-level item.
        row(page(0), 0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        files.findViewById(R.id.fab_create_folder).performClick();
        answerFolderDialog("Drafts");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "The folder already exists.".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000);
        // The refused duplicate leaves a single Drafts on the page.
        assertEquals(Arrays.asList("Drafts"), names(page(1)));

        // Removing the active network makes the app see no connection before the dialog is
        // answered.
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        files.findViewById(R.id.fab_create_folder).performClick();
        answerFolderDialog("Offline");
        assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileDetailsShowTheFileFields() throws Exception {
        TestSupport.signUp("ann@example.com");
        String sa = addDrive("ann@dropbox.test", "dropboxdrive");
        // The content "%PDF-1.4" is 8 bytes long, which is why the size row is checked against
        // Methods.getFileSize(mContext, 8).
        JSONObject report = serverFile(sa, "report.pdf", "%PDF-1.4", "");
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);
        // Downloaded earlier, so it is kept offline.
        new FileDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase())
                .updateColumnInt(FileDAO.ISAVAILOFFLINE, 1, FileDAO.FILEID, report.getString("fileId"));
        FileActivity files = Robolectric.buildActivity(FileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // report.pdf is the only row; its more button opens the popup menu.
        row(page(0), 0).findViewById(R.id.iv_more_vert_details).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's own listener is called with the details item, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.file_details));
        // Runs the fragment transaction so the details sheet has a view.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = null;
        // Keeps the view of the last FileDetailsFragment found; with none, sheet stays null and
        // the first text call throws.
        for (Fragment f : files.getSupportFragmentManager().getFragments()) {
            if (f instanceof FileDetailsFragment) sheet = f.getView();
        }
        assertEquals("report.pdf", text(sheet, R.id.tv_name));
        assertEquals("pdf", text(sheet, R.id.tv_type));
        assertEquals(Methods.getFileSize(mContext, 8), text(sheet, R.id.tv_size));
        // The date goes through the same app helper as the sheet, so the test does not depend on
        // the date format.
        assertEquals(Methods.convertDatetoDDMMYY(report.getString("serviceModifiedDate")), text(sheet, R.id.tv_modified));
        assertEquals("dropboxdrive", text(sheet, R.id.tv_service));
        assertEquals("0", text(sheet, R.id.tv_downloads));
        // Yes follows from the offline flag set to 1 above.
        assertEquals("Yes", text(sheet, R.id.tv_offline_available));
    }

    /**
     * The view must hold a TextView with that id, or this throws.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ steps

    /**
     * An empty service, and none of the app's process-wide state left by an earlier test: the
     * queue's first context, a pass or upload marked running, receivers of screens never closed.
     */
    static void freshState() throws Exception {
        // Empties the service that the server calls talk to.
        AlsalixService.reset();
        TestSupport.freshQueue();
        // Cleared so a pass marked running by an earlier test does not stop the next one from
        // starting.
        OperationQueueMethods.runningQueue = false;
        FileUploadOperations.isFileUploadingOperationRunning = false;
        // The static field holding the LocalBroadcastManager instance is set to null, so the next
        // getInstance builds a manager without receivers from screens an earlier test left open.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /** Adds a drive account through the app's add-drive task; returns its service account id. */
    static String addDrive(final String address, String service) throws Exception {
        // The add-drive task needs an activity, so a throwaway AddDrivesAccountActivity hosts it.
        Activity host = Robolectric.buildActivity(AddDrivesAccountActivity.class).setup().get();
        // The task runs in the background; the loop below polls the local database for up to 15 s
        // until a row with this email address appears.
        new AuthenticationAddDrivesAccountAsyncTask(host, address, service).execute();
        final ServiceAccountByUserDAO dao = new ServiceAccountByUserDAO(host, DbHelper.getInstance(host).getSQLiteDatabase());
        // One-element array so the anonymous Callable can hand the row it found back to this
        // method.
        final ServiceAccountByUserModel[] found = new ServiceAccountByUserModel[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                found[0] = dao.findFirstByField(ServiceAccountByUserDAO.SERVICEEMAILID, address);
                return found[0] != null;
            }
        }, 15000);
        return found[0].getServiceAccountId();
    }

    static JSONObject serverFolder(String sa, String name, String parent) throws Exception {
        // An empty parentFolderId puts the folder at the top of the drive; the tests use "" for
        // the root everywhere.
        return server("/file/createfolder", new FormBody.Builder().add("name", name)
                .add("serviceAccountId", sa).add("parentFolderId", parent).build());
    }

    static JSONObject serverFile(String sa, String name, String text, String parent) throws Exception {
        // Multipart upload: the text becomes the file's bytes under the given file name, and an
        // empty parent puts it at the top of the drive.
        return server("/file/upload", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("serviceAccountId", sa).addFormDataPart("serviceParentFolderId", parent)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), text))
                .build());
    }

    static JSONObject serverJson(String path, JSONObject body) throws Exception {
        // Posts the JSON object as an application/json body.
        return server(path, RequestBody.create(MediaType.parse("application/json"), body.toString()));
    }

    static JSONObject serverGet(String path) throws Exception {
        // A null body makes server send a GET.
        return server(path, null);
    }

    /** A call to the service as the signed-in user (POST with a body, else GET). */
    private static JSONObject server(String path, RequestBody body) throws Exception {
        // Reads the token saved by sign-up, so this works only after TestSupport.signUp.
        String token = new PreferenceHelper(RuntimeEnvironment.getApplication())
                .getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);
        Request.Builder request = new Request.Builder().url(AlsalixValues.Web.BASE_URL + path).addHeader("tokenId", token);
        if (body != null) request.post(body);
        // Runs the call synchronously on the calling thread and parses the body as a JSON object;
        // error replies are read the same way, as the 404 statusCode check in FileTransferTest
        // shows.
        return new JSONObject(SyncFlowMethods.getOkHttpInstance().newCall(request.build()).execute().body().string());
    }

    static FilesFragmentNew page(int position) {
        // Pages come from the activity's static pager adapter, so this reads the FileActivity
        // built last.
        return (FilesFragmentNew) FileActivity.mPageAdapter.getItem(position);
    }

    /** The right drawer closes as after a swipe: its listener hears it. */
    static void closeDrawer() {
        // Opening and then closing without animation makes the drawer report a close even if it
        // was already shut.
        FileActivity.drawer.openDrawer(FileActivity.navigationViewright, false);
        FileActivity.drawer.closeDrawer(FileActivity.navigationViewright, false);
        // Runs the close listener and the reload it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a name into the create-folder dialog and presses OK. */
    static void answerFolderDialog(String name) {
        // The latest dialog is the one the create-folder button just showed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_new_file_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view of a page at a position. */
    static View row(FilesFragmentNew page, int position) {
        // Called only for its layout pass, so the row's view holder exists; its result is not
        // used.
        names(page);
        RecyclerView list = page.getView().findViewById(R.id.rcFileList);
        // A position that is not laid out has no holder, and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names a page shows, top to bottom. */
    static List<String> names(FilesFragmentNew page) {
        List<String> names = new ArrayList<>();
        // Each of these early returns gives an empty list, so waitFor can poll a page that has not
        // loaded yet.
        if (page.getView() == null) return names;
        RecyclerView list = page.getView().findViewById(R.id.rcFileList);
        if (list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return names;
        // An exact 480 by 4000 pixel measure and layout makes the RecyclerView bind its rows;
        // without it there are no view holders to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A row beyond the laid-out height has no holder and appears as null in the list.
            names.add(row == null ? null : ((FilesFragmentNew.ViewHolder) row).lblDocName.getText().toString());
        }
        return names;
    }
}
