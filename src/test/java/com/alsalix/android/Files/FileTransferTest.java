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
import android.net.Uri;
import android.widget.ListView;
import android.content.Intent;
import android.os.Looper;

import com.alsalix.android.Activity.File.FileActivity;
import com.alsalix.android.Activity.File.UploadFileActivity;
import com.alsalix.android.R;
import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.New.OperationQueueMethods;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Files that move between the device and the drives: download and open, upload, move, share.
 */
@RunWith(AlsalixTestRunner.class)
public class FileTransferTest {

    private Context mContext;
    private FileDAO mFiles;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mFiles = new FileDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
        AlsalixService.reset();
        Field initialized = OperationQueueMethods.class.getDeclaredField("isInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    @Test
    public void tappingAFileDownloadsAndOpensIt() throws Exception {
        TestSupport.signUp("ann@example.com");
        String sa = addDrive("ann@dropbox.test", "dropboxdrive");
        JSONObject report = serverFile(sa, "report.pdf", "%PDF-1.4 quarterly", "");
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);
        Robolectric.buildActivity(FileActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        row(page(0), 0).performClick();
        Intent view = TestSupport.nextStartedActivity(10000);
        File saved = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES, report.getString("fileId") + ".pdf");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(saved.getCanonicalPath(), new File(view.getData().getPath()).getCanonicalPath());
        assertEquals("application/pdf", view.getType());
        assertEquals("%PDF-1.4 quarterly", FileUtils.readFileToString(saved, "UTF-8"));
        assertTrue(mFiles.findFirstByField(FileDAO.FILEID, report.getString("fileId")).isAvailOffline());
    }

    @Test
    public void uploadPutsThePickedFileIntoTheChosenFolder() throws Exception {
        TestSupport.signUp("ann@example.com");
        String sa = addDrive("ann@dropbox.test", "dropboxdrive");
        final JSONObject inbox = serverFolder(sa, "Inbox", "");
        SyncFlowMethods.fetchFilesWithOkHttp(mContext, true);
        FileActivity files = Robolectric.buildActivity(FileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        shadowOf(files).clickMenuItem(R.id.menuUploadFileFolder);
        ShadowActivity.IntentForResult pick = shadowOf(files).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(mContext.getCacheDir(), "memo.txt");
        FileUtils.writeStringToFile(picked, "buy milk", "UTF-8");
        shadowOf(files).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent next = TestSupport.nextStartedActivity(2000);
        assertEquals(UploadFileActivity.class.getName(), next.getComponent().getClassName());

        final UploadFileActivity upload = Robolectric.buildActivity(UploadFileActivity.class, next).setup().get();
        ((ListView) upload.findViewById(R.id.lstAccounts)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) upload.findViewById(R.id.lstAccounts)).performItemClick(null, 0, 0);
        shadowOf(upload).clickMenuItem(R.id.menu_one_option1);
        assertTrue(upload.isFinishing());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                FileModel memo = mFiles.findFirstByField(FileDAO.NAME, "memo.txt");
                return memo != null && memo.getUploadStatus() != null && memo.getUploadStatus().isEmpty();
            }
        }, 20000);
        FileModel memo = mFiles.findFirstByField(FileDAO.NAME, "memo.txt");
        assertEquals(inbox.getString("serviceFileId"), memo.getServiceParentFolderId());
        JSONObject onServer = FileBrowserTest.serverGet("/file/getbyid/" + memo.getFileId());
        assertEquals("memo.txt", onServer.getString("name"));
        assertEquals(8, onServer.getInt("length"));
    }
}
