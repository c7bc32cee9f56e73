/*
 * Robolectric tests for files moving between the device and the drives: tapping to download and
 * open, uploading a picked file, moving a file within or between drives, and sharing to a
 * workspace. Each test resets shared state through FileBrowserTest.freshState, signs up, adds
 * drive accounts, puts files on the service and runs the sync fetch before building screens, using
 * FileBrowserTest's static steps. Checks look at both the local FileDAO row and the service's
 * reply from serverGet. Uploads and moves finish in the background, so their results are polled
 * with TestSupport.waitFor.
 */
package com.alsalix.android.Files;

import static com.alsalix.android.Files.FileBrowserTest.addDrive;
import static com.alsalix.android.Files.FileBrowserTest.names;
import static com.alsalix.android.Files.FileBrowserTest.page;
import static com.alsalix.android.Files.FileBrowserTest.row;
import static com.alsalix.android.Files.FileBrowserTest.serverFile;
import static com.alsalix.android.Files.FileBrowserTest.serverFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.alsalix.android.Activity.AddAccount.AddDrivesAccountActivity;
import com.alsalix.android.Activity.File.FileActivity;
import com.alsalix.android.Activity.File.FileMoveActivity;
import com.alsalix.android.Activity.File.UploadFileActivity;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.DirectHit.WorkspaceAddAsyncTask;
import com.alsalix.android.AsyncTask.New.OperationQueueMethods;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Files.FilesFragmentNew;
import com.alsalix.android.Fragments.Workspace.WorkspaceAddPeopleFragment;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Files that move between the device and the drives: download and open, upload, move, share.
 */
@RunWith(AlsalixTestRunner.class)
public class FileTransferTest {

    private Context mContext;
    /**
     * DAO over the shared database, opened before each test and used by the tests and
     * assertUploadedMemo to read file rows.
     */
    private FileDAO mFiles;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mFiles = new FileDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
        // Resets the service, queue, flags and broadcast receivers left by an earlier test.
        FileBrowserTest.freshState();
    }

    @Test
    public void tappingAFileDownloadsAndOpensIt() throws Exception {
        TestSupport.signUp("ann@example.com");
        String sa = addDrive("ann@dropbox.test", "dropboxdrive");
        // The content is checked byte for byte in the saved copy below.
        JSONObject report = serverFile(sa, "report.pdf", "%PDF-1.4 quarterly", "");
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);
        Robolectric.buildActivity(FileActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        row(page(0), 0).performClick();
        // Waits up to 10 s for the viewer intent that follows the download.
        Intent view = TestSupport.nextStartedActivity(10000);
        // The saved copy is named by the file's fileId plus its extension, in the app's
        // saved-files folder.
        File saved = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES, report.getString("fileId") + ".pdf");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Canonical paths are compared so a path written in another form of the same file still
        // matches.
        assertEquals(saved.getCanonicalPath(), new File(view.getData().getPath()).getCanonicalPath());
        assertEquals("application/pdf", view.getType());
        assertEquals("%PDF-1.4 quarterly", FileUtils.readFileToString(saved, "UTF-8"));
        // A finished download also marks the row as available offline.
        assertTrue(mFiles.findFirstByField(FileDAO.FILEID, report.getString("fileId")).isAvailOffline());
    }

    @Test
    public void openingUsesTheLocalCopyAndRefusesPendingOrUnreachableFiles() throws Exception {
        TestSupport.signUp("ann@example.com");
        String sa = addDrive("ann@dropbox.test", "dropboxdrive");
        serverFile(sa, "a.pdf", "%PDF a", "");
        String pending = serverFile(sa, "b.pdf", "%PDF b", "").getString("fileId");
        // The sorted root rows are a.pdf (0), b.pdf (1) and c.txt (2).
        serverFile(sa, "c.txt", "c", "");
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);
        // b.pdf stands for a file whose upload from this device has not finished.
        mFiles.updateColumnString(FileDAO.UPLOAD_STATUS, "Pending", FileDAO.FILEID, pending);
        Robolectric.buildActivity(FileActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The application shadow lets the test read the next started activity at once, without
        // waiting.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        row(page(0), 0).performClick();
        // The first tap downloads a.pdf before the viewer is started.
        Intent downloaded = TestSupport.nextStartedActivity(10000);
        // Tapped again, the saved copy opens at once.
        row(page(0), 0).performClick();
        // Read with no wait, so the second open must start synchronously from the saved copy and
        // point at the same Uri.
        assertEquals(downloaded.getData(), app.getNextStartedActivity().getData());

        row(page(0), 1).performClick();
        // A row whose upload status is Pending is refused with a toast.
        assertEquals("Can't open this file now", ShadowToast.getTextOfLatestToast());

        // With no active network, a file not yet saved cannot be opened, but a saved one still
        // opens.
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(page(0), 2).performClick();
        assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());
        row(page(0), 0).performClick();
        assertEquals(downloaded.getData(), app.getNextStartedActivity().getData());
    }

    @Test
    public void uploadPutsThePickedFileIntoTheChosenFolder() throws Exception {
        TestSupport.signUp("ann@example.com");
        String sa = addDrive("ann@dropbox.test", "dropboxdrive");
        final JSONObject inbox = serverFolder(sa, "Inbox", "");
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);
        // The activity is kept so its menu and results can be driven directly.
        FileActivity files = Robolectric.buildActivity(FileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        shadowOf(files).clickMenuItem(R.id.menuUploadFileFolder);
        // The upload menu item must start the file picker for a result with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult pick = shadowOf(files).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A real file in the cache folder stands as the picked file; its Uri is handed back as the
        // picker's result.
        File picked = new File(mContext.getCacheDir(), "memo.txt");
        FileUtils.writeStringToFile(picked, "buy milk", "UTF-8");
        shadowOf(files).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked file is then passed on to UploadFileActivity.
        Intent next = TestSupport.nextStartedActivity(10000);
        assertEquals(UploadFileActivity.class.getName(), next.getComponent().getClassName());

        // Step one: the account; step two: its folder Inbox, then "Upload here".
        final UploadFileActivity upload = Robolectric.buildActivity(UploadFileActivity.class, next).setup().get();
        ((ListView) upload.findViewById(R.id.lstAccounts)).performItemClick(null, 0, 0);
        // Lets the account's folder list load before the second tap picks Inbox at position 0.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) upload.findViewById(R.id.lstAccounts)).performItemClick(null, 0, 0);
        shadowOf(upload).clickMenuItem(R.id.menu_one_option1);
        // Pressing the upload item finishes the upload screen right away; the transfer itself is
        // checked by polling.
        assertTrue(upload.isFinishing());
        assertUploadedMemo(inbox.getString("serviceFileId"));
        // The browser shows it in Inbox.
        row(page(0), 0).performClick();
        // Polls until opening Inbox adds a second page that lists the uploaded file.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FileActivity.mPageAdapter.getCount() == 2 && names(page(1)).equals(Arrays.asList("Memo.txt"));
            }
        }, 15000);
    }

    @Test
    public void uploadFromAFolderOfTheMainScreen() throws Exception {
        TestSupport.signUp("ann@example.com");
        String sa = addDrive("ann@dropbox.test", "dropboxdrive");
        JSONObject docs = serverFolder(sa, "Docs", "");
        serverFile(sa, "notes.txt", "hello", docs.getString("serviceFileId"));
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);
        // Opens the main screen on Docs through a notification; the names it collects are not
        // needed here.
        MainActivity main = FileBrowserTest.openFromNotification(docs.getString("fileId"), new ArrayList<String>());

        shadowOf(main).clickMenuItem(R.id.menuUploadFileFolder);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        File picked = new File(mContext.getCacheDir(), "memo.txt");
        FileUtils.writeStringToFile(picked, "buy milk", "UTF-8");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Lets the picker result show the account list in the main screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Step one: the account; step two: its folder Docs, then "Upload here".
        ((ListView) main.findViewById(R.id.lstAccounts)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) main.findViewById(R.id.lstAccounts)).performItemClick(null, 0, 0);
        // the main screen's start has sent its queue, so the upload's own pass runs
        TestSupport.waitFor(() -> !OperationQueueMethods.runningQueue, 15000);
        shadowOf(main).clickMenuItem(R.id.menu_one_option1);
        assertUploadedMemo(docs.getString("serviceFileId"));
    }

    /** Waits until the picked memo.txt has left the queue; it is on the service, 8 bytes, in the folder. */
    private void assertUploadedMemo(String folderId) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                FileModel memo = mFiles.findFirstByField(FileDAO.NAME, "memo.txt");
                // An empty upload status, not null, is taken to mean the upload has finished.
                return memo != null && memo.getUploadStatus() != null && memo.getUploadStatus().isEmpty();
            }
        }, 20000);
        FileModel memo = mFiles.findFirstByField(FileDAO.NAME, "memo.txt");
        // The local row must sit in the folder chosen in step two.
        assertEquals(folderId, memo.getServiceParentFolderId());
        JSONObject onServer = FileBrowserTest.serverGet("/file/getbyid/" + memo.getFileId());
        assertEquals("memo.txt", onServer.getString("name"));
        // "buy milk" is 8 bytes long, which is the length the service must report.
        assertEquals(8, onServer.getInt("length"));
    }

    @Test
    public void moveIntoAFolderOfTheSameDrive() throws Exception {
        TestSupport.signUp("ann@example.com");
        String sa = addDrive("ann@dropbox.test", "dropboxdrive");
        JSONObject archive = serverFolder(sa, "Archive", "");
        // The sorted root rows are Archive (0) and old.txt (1).
        JSONObject old = serverFile(sa, "old.txt", "old", "");
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);
        Robolectric.buildActivity(FileActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Long press selects the row; the action mode's Move opens FileMoveActivity.
        row(page(0), 1).performLongClick();
        // The action mode is read from the fragment's private field, and its Move item is
        // triggered directly.
        actionMode(page(0)).getMenu().performIdentifierAction(R.id.file_moveAction, 0);
        Intent next = TestSupport.nextStartedActivity(10000);
        assertEquals(FileMoveActivity.class.getName(), next.getComponent().getClassName());
        // Step one: the account; step two: its folder Archive, then "Move here".
        FileMoveActivity move = Robolectric.buildActivity(FileMoveActivity.class, next).setup().get();
        ((ListView) move.findViewById(R.id.lstAccounts)).performItemClick(null, 0, 0);
        // Lets the folder list load before the second tap picks Archive.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) move.findViewById(R.id.lstAccounts)).performItemClick(null, 0, 0);
        shadowOf(move).clickMenuItem(R.id.menu_one_option1);
        assertEquals("File moved", ShadowToast.getTextOfLatestToast());
        assertTrue(move.isFinishing());

        final String oldId = old.getString("fileId");
        // The local row is updated at once; the service is polled just below.
        assertEquals(archive.getString("serviceFileId"), mFiles.findFirstByField(FileDAO.FILEID, oldId).getServiceParentFolderId());
        final String archiveId = archive.getString("serviceFileId");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls the service for up to 10 s until it reports Archive as the parent.
                return archiveId.equals(FileBrowserTest.serverGet("/file/getbyid/" + oldId).getString("serviceParentFolderId"));
            }
        }, 10000);
        // The page still knows its folder: the filters' reload lists what is left at the top.
        FileBrowserTest.closeDrawer();
        // Only Archive remains at the top once old.txt has moved into it.
        assertEquals(Arrays.asList("Archive"), names(page(0)));
    }

    @Test
    public void moveToTheDriveRootAndToAnotherDrive() throws Exception {
        TestSupport.signUp("ann@example.com");
        String dropbox = addDrive("ann@dropbox.test", "dropboxdrive");
        final String box = addDrive("ann@box.test", "boxdrive");
        JSONObject archive = serverFolder(dropbox, "Archive", "");
        // old.txt goes inside Archive, other.txt at the top of the Dropbox drive.
        final String oldId = serverFile(dropbox, "old.txt", "old", archive.getString("serviceFileId")).getString("fileId");
        final String otherId = serverFile(dropbox, "other.txt", "other", "").getString("fileId");
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);
        Robolectric.buildActivity(FileActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // From a folder to the top of the same drive.
        row(page(0), 0).performClick();
        // Lets the Archive page load before its row is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Row 0 of the Archive page is old.txt; account row 0 is the same Dropbox account, so the
        // move goes to its top level.
        moveHere(page(1), 0, 0);
        // An empty parent id in the local row means the top of the drive.
        assertEquals("", mFiles.findFirstByField(FileDAO.FILEID, oldId).getServiceParentFolderId());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "".equals(FileBrowserTest.serverGet("/file/getbyid/" + oldId).getString("serviceParentFolderId"));
            }
        }, 10000);

        // To another drive: the service copies it there and drops the original.
        moveHere(page(0), 1, 1);
        // Polls until the local row for other.txt belongs to the box account and its upload status
        // is empty.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                FileModel moved = mFiles.findFirstByField(FileDAO.NAME, "other.txt");
                return box.equals(moved.getServiceAccountId()) && "".equals(moved.getUploadStatus());
            }
        }, 10000);
        // The original file's id now gets a reply whose statusCode is 404.
        assertEquals(404, FileBrowserTest.serverGet("/file/getbyid/" + otherId).getInt("statusCode"));
    }

    @Test
    public void shareAFileToAWorkspace() throws Exception {
        TestSupport.signUp("ann@example.com");
        String sa = addDrive("ann@dropbox.test", "dropboxdrive");
        final String planId = serverFile(sa, "plan.docx", "plan", "").getString("fileId");
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);
        // The workspace is created after the fetch, so the share dialog can list it.
        final String wsId = createWorkspace("Team");
        FileActivity files = Robolectric.buildActivity(FileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        shareToFirstWorkspace(files, 0);
        // The Shared toast comes at once, before the service's reply is in.
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        final WorkspaceItemDAO items = new WorkspaceItemDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The service's item replaces the pending one.
                WorkspaceItemModel item = items.findFirstByField(WorkspaceItemDAO.ITEMID, planId);
                // Done once the item is in this workspace and its status is no longer Pending.
                return item != null && wsId.equals(item.getWsId()) && !"Pending".equals(item.getActionCompletedStatus());
            }
        }, 10000);

        shareToFirstWorkspace(files, 0);
        // A second share of the same file is refused with a toast and adds no row.
        assertEquals("This item is already in the workspace", ShadowToast.getTextOfLatestToast());
        // Exactly one workspace item row exists for the file.
        assertEquals(1, items.findAllByField(WorkspaceItemDAO.ITEMID, planId, null, "*").size());
    }

    /** Row menu, Share, Workspace, and the first workspace of the list. */
    private static void shareToFirstWorkspace(FileActivity files, int fileRow) {
        row(page(0), fileRow).findViewById(R.id.iv_more_vert_details).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.file_shareAction));
        shadowOf(Looper.getMainLooper()).idle();
        // The share sheet is taken as the last fragment the manager holds.
        Fragment sheet = files.getSupportFragmentManager().getFragments().get(files.getSupportFragmentManager().getFragments().size() - 1);
        // Per the javadoc, the second option of the sheet is Workspace.
        sheet.getView().findViewById(R.id.btnOption2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The workspace picker is a dialog fragment found by its tag.
        DialogFragment dialog = (DialogFragment) files.getSupportFragmentManager().findFragmentByTag("ShareFileItemDialog");
        ((ListView) dialog.getDialog().findViewById(R.id.lstAccounts)).performItemClick(null, 0, 0);
        // Runs the share posted by picking the first workspace.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A workspace made through the app's create-workspace task; returns its id. */
    static String createWorkspace(String name) throws Exception {
        // A throwaway activity hosts the task, which needs one.
        Activity host = Robolectric.buildActivity(AddDrivesAccountActivity.class).setup().get();
        PreferenceHelper prefs = new PreferenceHelper(host);
        // The create task reads the workspace's name, keywords, users, attributes and type from
        // preferences, so all are written before it starts.
        prefs.addString("WorkspaceName", name);
        prefs.addString("WorkspaceKeywordList", "");
        prefs.addString("WorkspaceUsersList", "[]");
        prefs.addString("WorkspaceAttributesList", "[]");
        prefs.addString("workspaceType", "");
        // Holds the task's return code; -1 until the callback runs.
        final int[] done = {-1};
        new WorkspaceAddAsyncTask(host, new WorkspaceAddPeopleFragment.FragmentCallback() {
            @Override
            public void onTaskDone(int returnCode) {
                done[0] = returnCode;
            }
        }).execute();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls for up to 10 s until the callback reports code 1.
                return done[0] == 1;
            }
        }, 10000);
        // The id is read from the local workspace row found by name.
        return new WorkspaceDAO(host, DbHelper.getInstance(host).getSQLiteDatabase()).findFirstByField(WorkspaceDAO.NAME, name).getWsId();
    }

    /** Long press on a row, Move, and "Move here" at the top of the account at accountRow. */
    private static void moveHere(FilesFragmentNew page, int fileRow, int accountRow) throws Exception {
        row(page, fileRow).performLongClick();
        // Starts Move from the action mode that the long press opened.
        actionMode(page).getMenu().performIdentifierAction(R.id.file_moveAction, 0);
        FileMoveActivity move = Robolectric.buildActivity(FileMoveActivity.class, TestSupport.nextStartedActivity(10000)).setup().get();
        ((ListView) move.findViewById(R.id.lstAccounts)).performItemClick(null, accountRow, accountRow);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(move).clickMenuItem(R.id.menu_one_option1);
    }

    private static ActionMode actionMode(FilesFragmentNew page) throws Exception {
        // Reads the fragment's private actionMode field by reflection; renaming that field breaks
        // these tests with NoSuchFieldException.
        Field field = FilesFragmentNew.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(page);
    }
}
