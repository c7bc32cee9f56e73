/*
 * Tests how saved change streams and the operation queue update the local database that DbHelper
 * shares. The first test feeds JSON change arrays to SyncFlowMethods.saveChangesReceived while the
 * device is offline. It then reads back workspace items, files, the operation queue, the
 * current-state row and the change log. The second test registers a user and a workspace through
 * the service's HTTP endpoints, queues two item adds and runs CallOperationQueueAsyncTask to
 * completion. It then checks which rows remain. Helpers build queue rows, post JSON with an
 * optional tokenId header, and call a static method of the service helper by reflection.
 */
package com.alsalix.android.AsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.ChangeLogDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.UserCurrentStateDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.UserCurrentStateModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The sync core: the change stream saved into its tables, and the operation queue against the
 * replacement service.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncCoreTest {

    private Context mContext;
    private SQLiteDatabase mDb;
    private PreferenceHelper mPrefs;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // The same handle is passed to every DAO below, so rows written by saveChangesReceived or
        // the queue task are visible to the assertions.
        mDb = DbHelper.getInstance(mContext).getSQLiteDatabase();
        mPrefs = new PreferenceHelper(mContext);
        TestSupport.freshQueue();
    }

    @Test
    public void changesAreSavedIntoTheirTablesInOrder() throws Exception {
        // The stored user id is what the changes' createdBy ids are set against: item i1 is by
        // another user, item i2 by this user.
        mPrefs.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, "me");
        // Offline: the delivery report queued below stays in the queue.
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The row local7 stands for an item sent from this device; change 3 names it in
        // deviceRndId, and an assertion below expects it gone once that change is saved.
        WorkspaceItemModel placeholder = new WorkspaceItemModel();
        placeholder.setWsItemId("local7");
        placeholder.setWsId("w1");
        new WorkspaceItemDAO(mContext, mDb).create(placeholder);

        String wsChanges = "["
                + "{changeId:'1', eAction:'Workspace_Add', itemId:'w1', objWorkspace:{wsId:'w1', name:'Team'}},"
                + "{changeId:'2', eAction:'WorkspaceItem_Add', objWorkspaceItem:{wsItemId:'i1', wsId:'w1',"
                + " itemType:'Message', message:'hi', receiverStatus:'Uploaded', createdBy:{userId:'other'}}},"
                + "{changeId:'3', eAction:'WorkspaceItem_Add', objWorkspaceItem:{wsItemId:'i2', wsId:'w1',"
                + " itemType:'Message', message:'mine', createdBy:{userId:'me'}, deviceRndId:'local7'}}]";
        // In the three calls, the first flag is true only for the single pushed change and the
        // second is true only for the file changes; here all three are false for the workspace
        // array.
        assertTrue(SyncFlowMethods.saveChangesReceived(mContext, wsChanges, false, false, false));

        WorkspaceItemDAO items = new WorkspaceItemDAO(mContext, mDb);
        WorkspaceItemModel received = items.findFirstByField(WorkspaceItemDAO.WSITEMID, "i1");
        // Item i1, created by another user, reads 1 here, while i2, this user's own item, reads 0
        // below.
        assertEquals(1, received.getGetByChange());
        // The change carried receiverStatus Uploaded; the stored row holds the delivered status
        // instead, and a delivery report for i1 is queued.
        assertEquals(AlsalixValues.Commons.STATUS_DELIVERED, received.getReceiverStatus());
        assertNull("the placeholder is replaced by the item it stood for", items.findFirstByField(WorkspaceItemDAO.WSITEMID, "local7"));
        assertEquals(0, items.findFirstByField(WorkspaceItemDAO.WSITEMID, "i2").getGetByChange());
        // Of the two items in w1, only the one from another user counts, so the unread count is 1
        // rather than 2.
        assertEquals(1, new WorkspaceDAO(mContext, mDb).findFirstByField(WorkspaceDAO.WSID, "w1").getUnReadCount());
        // Exactly one row is queued, because the device is offline and the delivery report is not
        // sent; the user's own item i2 queues nothing.
        List<OperationQueueModel> queued = new OperationQueueDAO(mContext, mDb).findAll();
        assertEquals(1, queued.size());
        assertEquals("WorkspaceItemDeliver", queued.get(0).getOperationName());
        assertEquals("i1", queued.get(0).getMainId());

        String userChanges = "["
                + "{changeId:'1', eAction:'File_Add', objFile:{fileId:'f1', name:'a.txt', serviceAccountId:'sa'}},"
                + "{changeId:'2', eAction:'File_Add', objFile:{fileId:'f2', name:'b.txt', serviceAccountId:'sa'}},"
                + "{changeId:'3', eAction:'File_Delete', objFile:{fileId:'f1'}}]";
        // f1 is added and then deleted in the same array, so the changes must be applied in
        // changeId order for f1 to end up absent while f2 stays.
        assertTrue(SyncFlowMethods.saveChangesReceived(mContext, userChanges, false, true, false));
        FileDAO files = new FileDAO(mContext, mDb);
        assertNull(files.findFirstByField(FileDAO.FILEID, "f1"));
        assertNotNull(files.findFirstByField(FileDAO.FILEID, "f2"));

        // A pushed change after a missing one is not applied; the caller fetches the stream.
        String afterGap = "{changeId:'5', eAction:'File_Add', objFile:{fileId:'f5', name:'e.txt'}}";
        // The last applied user change is 3, so changeId 5 skips 4; the call returns false and f5
        // is not stored.
        assertFalse(SyncFlowMethods.saveChangesReceived(mContext, afterGap, true, true, false));
        assertNull(files.findFirstByField(FileDAO.FILEID, "f5"));
        UserCurrentStateModel state = new UserCurrentStateDAO(mContext, mDb).getFirstRowData();
        // Both counters stay at 3: changeId follows the file stream and wsChangeId the workspace
        // stream, and the rejected change 5 advances neither.
        assertEquals(3, state.getChangeId());
        assertEquals(3, state.getWsChangeId());
        // 6 is the three workspace changes plus the three file changes; the rejected change 5 is
        // not logged.
        assertEquals(6, new ChangeLogDAO(mContext, mDb).allRowCount());
    }

    @Test
    public void queuedOperationLeavesTheQueueOnlyWhenTheServiceAcceptsIt() throws Exception {
        service("reset");
        // The register response supplies userId and sessionToken; both go into preferences so the
        // queue task calls the service as this user.
        JSONObject login = call("/user/register", null, "{userName:'ann@example.com', password:'secret1'}");
        mPrefs.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, login.getString("userId"));
        mPrefs.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, login.getString("sessionToken"));
        String wsId = call("/workspace/add", login.getString("sessionToken"), "{name:'Team'}").getString("wsId");

        WorkspaceItemModel placeholder = new WorkspaceItemModel();
        placeholder.setWsItemId("local1");
        placeholder.setWsId(wsId);
        // The placeholder local1 is expected to be replaced by the item the service creates for
        // the first queued add.
        new WorkspaceItemDAO(mContext, mDb).create(placeholder);
        OperationQueueDAO queue = new OperationQueueDAO(mContext, mDb);
        queue.create(itemAdd("local1", wsId));
        // The second add names a workspace that does not exist, so the service refuses it and the
        // row must stay queued.
        queue.create(itemAdd("local2", "no-such-workspace"));

        // get blocks until the task finishes, or throws TimeoutException after 60 seconds, so the
        // assertions below see the final queue.
        new CallOperationQueueAsyncTask(mContext).execute().get(60, TimeUnit.SECONDS);

        List<OperationQueueModel> left = queue.findAll();
        assertEquals(1, left.size());
        assertEquals("local2", left.get(0).getMainId());
        // The refused operation keeps its row, and the failed try raises its counter from 0 to 1.
        assertEquals("a refused operation is counted for a retry", 1, left.get(0).getExecutionCounter());
        WorkspaceItemDAO items = new WorkspaceItemDAO(mContext, mDb);
        assertNull(items.findFirstByField(WorkspaceItemDAO.WSITEMID, "local1"));
        // The saved item is looked up by workspace id because its service id is not known to the
        // test; its message comes from the queued JSON.
        WorkspaceItemModel saved = items.findFirstByField(WorkspaceItemDAO.WSID, wsId);
        assertEquals("hello", saved.getMessage());
    }

    /**
     * The local id serves both as the queue row's mainId and as the payload's wsItemId, so the
     * queue task can match the service's answer to the placeholder row.
     */
    private static OperationQueueModel itemAdd(String localId, String wsId) {
        OperationQueueModel op = new OperationQueueModel();
        op.setOperationName("WorkspaceItemAdd");
        op.setMainId(localId);
        op.setJsonString("{\"itemType\":\"Message\",\"wsId\":\"" + wsId + "\",\"message\":\"hello\",\"wsItemId\":\"" + localId + "\"}");
        return op;
    }

    private static JSONObject call(String path, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(AlsalixValues.Web.BASE_URL + path)
                .post(RequestBody.create(MediaType.parse("application/json"), new JSONObject(json).toString()));
        if (token != null) request.addHeader("tokenId", token);
        // This uses the app's own OkHttp client; the response body must be a JSON object, or the
        // JSONObject constructor throws.
        return new JSONObject(SyncFlowMethods.getOkHttpInstance().newCall(request.build()).execute().body().string());
    }

    /** AlsalixService (the replacement service's test helper) is package-private in com.alsalix.android. */
    private static void service(String method) throws Exception {
        // getDeclaredMethod finds the no-argument method even though it is not public,
        // setAccessible lifts the package access check, and invoke with null calls it as a static
        // method.
        Method m = Class.forName("com.alsalix.android.AlsalixService").getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(null);
    }
}
