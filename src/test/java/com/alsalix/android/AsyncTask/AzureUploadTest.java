/*
 * Tests the queued upload from a pending local file to a file on the service. The test signs up,
 * adds a drive account over plain HTTP and writes what the upload screen would leave: a file in
 * the offline folder, a pending FileDAO row and an "UploadFile" operation whose mainId matches
 * that row. Running the queue task turns the operation into one upload entry, and
 * backgroundFileUpload then sends it. Afterwards the pending row must be replaced by the service's
 * file, and downloading that file must return the same bytes.
 */
package com.alsalix.android.AsyncTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.AzureFileUpload.Utils.FileUploadOperations;
import com.alsalix.android.AzureFileUpload.model.FileEntryModel;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.FileUploadModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The queued file upload: the file goes up in blocks to the blob URL the service hands out, then
 * the service files it into the drive and the local pending row becomes the service's file.
 */
@RunWith(AlsalixTestRunner.class)
public class AzureUploadTest {

    @Before
    public void setUp() throws Exception {
        // The queue is emptied after the server reset, so only this test's operation runs.
        AlsalixService.reset();
        TestSupport.freshQueue();
        // A task of an earlier application may have ended before clearing it.
        FileUploadOperations.isFileUploadingOperationRunning = false;
    }

    @Test
    public void queuedUploadGoesUpInBlocksAndBecomesTheServicesFile() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // nanoTime keeps the address unique on every run.
        String me = TestSupport.signUp("dee" + System.nanoTime() + "@example.com");
        String token = new PreferenceHelper(app).getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);
        // The account is added by calling the service directly with the session token; its
        // serviceAccountId links the file row and the upload.
        String accountId = new JSONObject(send(new Request.Builder()
                .url(AlsalixValues.Web.BASE_URL + "/authentication/addaccountbycode").addHeader("tokenId", token)
                .post(new FormBody.Builder().add("service", "googledrive").add("code", "dee@drive.example").build())))
                .getString("serviceAccountId");

        // What the upload screen leaves: the file in the offline folder, a pending row, the operation.
        byte[] data = new byte[30000];
        // The data is a pattern rather than zeros, so the final byte comparison checks content and
        // not only length.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        File dir = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES_OFFLINE);
        dir.mkdirs();
        File local = new File(dir, "notes.bin");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write(data);
        }
        SQLiteDatabase db = DbHelper.getInstance(app).getSQLiteDatabase();
        FileModel pending = new FileModel();
        // The id "4.2" is also the operation's mainId; once the upload finishes no row may keep
        // it.
        pending.setFileId("4.2");
        pending.setName(local.getName());
        pending.setUserId(me);
        pending.setServiceAccountId(accountId);
        pending.setServiceParentFolderId("");
        pending.setLength(data.length);
        pending.setUploadStatus("Pending");
        final FileDAO files = new FileDAO(app, db);
        files.create(pending);
        FileUploadModel upload = new FileUploadModel();
        upload.setFileUrl(local.getAbsolutePath());
        upload.setUserId(me);
        upload.setServiceAccountId(accountId);
        upload.setServiceParentFolderId("");
        OperationQueueModel op = new OperationQueueModel();
        op.setOperationName("UploadFile");
        op.setMainId("4.2");
        // The upload details travel inside the operation as Gson JSON.
        op.setJsonString(new Gson().toJson(upload));
        final OperationQueueDAO queue = new OperationQueueDAO(app, db);
        queue.create(op);

        // This blocks for up to 30 s; the run must leave exactly one upload entry.
        new CallOperationQueueAsyncTask(app).execute().get(30, TimeUnit.SECONDS);
        assertEquals(1, FileEntryModel.getAll().size());
        FileUploadOperations.getInstance().backgroundFileUpload();
        // Done means both the queue and the upload entries are empty, checked for up to 20000 ms.
        TestSupport.waitFor(() -> queue.findAll().isEmpty() && FileEntryModel.getAll().isEmpty(), 20000);

        assertNull(files.findFirstByField(FileDAO.FILEID, "4.2"));
        FileModel uploaded = files.findFirstByField(FileDAO.NAME, "notes.bin");
        // The replacing row has an empty upload status instead of "Pending".
        assertEquals("", uploaded.getUploadStatus());
        assertEquals(accountId, uploaded.getServiceAccountId());
        // The file is fetched by its new id with the token in the path.
        byte[] stored = new OkHttpClient().newCall(new Request.Builder()
                .url(AlsalixValues.Web.BASE_URL + "/file/getfile/" + uploaded.getFileId() + "/" + token).build())
                .execute().body().bytes();
        assertArrayEquals(data, stored);
    }

    /**
     * The call blocks on execute and returns the whole response body as a string.
     */
    private static String send(Request.Builder request) throws Exception {
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }
}
