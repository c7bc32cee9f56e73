/*
 * Tests the operation queue's give-up rule in one run of CallOperationQueueAsyncTask. The user is
 * registered over HTTP and only the id and token are stored in the preferences, so the task sends
 * the queued operations as that user. The queue holds a workspace-item add and two file trashes
 * that the freshly reset service can only refuse, with counters set just above and at the limit.
 * The assertions then separate the given-up operations, which are undone and recorded with failed
 * set to 1, from the one that stays queued.
 */
package com.alsalix.android.AsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.DAO.ActionDelDAO;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.ActionDelModel;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The operation queue's retry rule: a refused operation is retried until its counter passes 3;
 * the next refusal gives it up, undoes its local change (by its mainId) and records it as failed.
 */
@RunWith(AlsalixTestRunner.class)
public class OperationQueueRulesTest {

    @Before
    public void setUp() throws Exception {
        AlsalixService.reset();
        TestSupport.freshQueue();
    }

    @Test
    public void refusedOperationsAreGivenUpAfterTheirRetriesAndUndone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DbHelper.getInstance(app).getSQLiteDatabase();
        PreferenceHelper prefs = new PreferenceHelper(app);
        // A new user name on each run keeps the registration from clashing.
        JSONObject login = register("cy" + System.nanoTime() + "@example.com");
        prefs.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, login.getString("userId"));
        prefs.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, login.getString("sessionToken"));

        // This local placeholder stands for the pending add; giving the add up must delete it.
        WorkspaceItemModel placeholder = new WorkspaceItemModel();
        placeholder.setWsItemId("local1");
        // After the reset the service has no workspace with this id, so the add is refused.
        placeholder.setWsId("gone");
        WorkspaceItemDAO items = new WorkspaceItemDAO(app, db);
        items.create(placeholder);
        FileDAO files = new FileDAO(app, db);
        for (String id : new String[]{"f1", "f2"}) {
            FileModel file = new FileModel();
            file.setFileId(id);
            file.setName(id + ".txt");
            // A file marked deleted is the trash already applied locally; undoing it clears the
            // flag.
            file.setDeleted(true);
            files.create(file);
        }
        OperationQueueDAO queue = new OperationQueueDAO(app, db);
        // A counter of 4 is already past 3, so this refusal gives the add up. The same holds for
        // f1, while f2 at 3 is retried.
        queue.create(op("WorkspaceItemAdd", "local1", 4, "{\"itemType\":\"Message\",\"wsId\":\"gone\",\"message\":\"hi\"}"));
        queue.create(op("FileTrash", "f1", 4, null));
        queue.create(op("FileTrash", "f2", 3, null));

        // There is exactly one pass over the queue.
        new CallOperationQueueAsyncTask(app).execute().get(30, TimeUnit.SECONDS);

        List<OperationQueueModel> left = queue.findAll();
        assertEquals(1, left.size());
        assertEquals("the last retry is still counted", "f2", left.get(0).getMainId());
        // f2's refusal raised its counter from 3 to 4, and the operation stays queued for another
        // try.
        assertEquals(4, left.get(0).getExecutionCounter());
        // The operation still queued is not undone, so f2 stays deleted.
        assertTrue(files.findFirstByField(FileDAO.FILEID, "f2").isDeleted());
        assertNull("the given-up item's placeholder is removed", items.findFirstByField(WorkspaceItemDAO.WSITEMID, "local1"));
        assertFalse("the given-up trash is undone", files.findFirstByField(FileDAO.FILEID, "f1").isDeleted());
        Set<String> failed = new HashSet<>();
        for (ActionDelModel done : new ActionDelDAO(app, db).findAll()) {
            // A failure record's action id is the operation's mainId.
            if (done.getFailed() == 1) failed.add(done.getActionId());
        }
        // Only the two given-up operations are recorded as failed; f2 is not.
        assertEquals(new HashSet<>(Arrays.asList("local1", "f1")), failed);
    }

    /**
     * Trash operations get a null JSON string, because their mainId names the file.
     */
    private static OperationQueueModel op(String name, String mainId, int counter, String json) {
        OperationQueueModel op = new OperationQueueModel();
        op.setOperationName(name);
        op.setMainId(mainId);
        op.setExecutionCounter(counter);
        op.setJsonString(json);
        return op;
    }

    /**
     * The response's userId and sessionToken are what the test stores as the login.
     */
    private static JSONObject register(String userName) throws Exception {
        Request request = new Request.Builder().url(AlsalixValues.Web.BASE_URL + "/user/register")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        new JSONObject().put("userName", userName).put("password", "secret1").toString()))
                .build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }
}
