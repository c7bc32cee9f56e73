/*
 * Tests end to end that workspace and item changes made by a second user through the service's
 * HTTP endpoints reach this device. They arrive over the two app sockets that
 * SyncFlowMethods.startOtherThreads opens, land in the workspace tables and are broadcast locally.
 * listen registers one recording receiver on LocalBroadcastManager, and received searches what it
 * recorded. Because delivery is asynchronous, every check waits through TestSupport.waitFor with a
 * timeout. The test then opens a bare socket as the second user to send a typing notice, asks the
 * app's socket who is online, and reads both answers from the broadcast extras.
 */
package com.alsalix.android.AsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.alsalix.android.AlsalixService;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AsyncTask.New.WebSocketClass;
import com.alsalix.android.AsyncTask.New.WebSocketWSClass;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Websocket sync: what another user does on the service reaches this device over the app's two
 * sockets, lands in its tables and is announced to the screens.
 */
@RunWith(AlsalixTestRunner.class)
public class WebSocketSyncTest {

    /**
     * Filled by the receiver registered in listen and read by received.
     */
    private final List<Intent> mBroadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AlsalixService.reset();
        TestSupport.freshQueue();
    }

    @Test
    public void anotherUsersChangesArePushedIntoTheTablesAndScreens() throws Exception {
        // Names of their own: other test classes may use the same service at once.
        String ann = "ann" + System.nanoTime() + "@example.com";
        // Unique user names keep this test's accounts apart from any other test using the same
        // service.
        TestSupport.signUp(ann);
        final Context app = RuntimeEnvironment.getApplication();
        // Receivers are registered before the sockets start, so no broadcast sent right after
        // connecting is missed.
        listen(app, "WorkspaceUpdate", "WorkspaceItemUpdate", "ws_receiver_user_typing_start", "ws_receiver_user_online");

        SyncFlowMethods.startOtherThreads(app);
        // Both sockets must be open before the second user acts, otherwise the pushes for the
        // changes below could go out before this device is connected.
        TestSupport.waitFor(() -> WebSocketClass.isSocketOpen() && WebSocketWSClass.isSocketOpen(), 15000);

        JSONObject bob = call("/user/register", null, "{userName:'bob" + System.nanoTime() + "@example.com', password:'secret1'}");
        String bobToken = bob.getString("sessionToken");
        // The signed-in user is added as a WRITE member, which is what makes the new workspace and
        // its item reach this device.
        final String wsId = call("/workspace/add", bobToken,
                "{name:'Plans', users:[{emailId:'" + ann + "', permission:'WRITE'}]}").getString("wsId");
        final String itemId = call("/workspace/additem", bobToken,
                "{wsId:'" + wsId + "', itemType:'Message', message:'see you at ten'}").getString("wsItemId");

        SQLiteDatabase db = DbHelper.getInstance(app).getSQLiteDatabase();
        final WorkspaceDAO workspaces = new WorkspaceDAO(app, db);
        final WorkspaceItemDAO items = new WorkspaceItemDAO(app, db);
        // The wait ends only when both the stored row and the item broadcast carrying the ITEMID
        // extra are present, since these two may arrive in either order.
        TestSupport.waitFor(() -> items.findFirstByField(WorkspaceItemDAO.WSITEMID, itemId) != null
                && received("WorkspaceItemUpdate", "ITEMID", itemId) != null, 15000);
        WorkspaceModel workspace = workspaces.findFirstByField(WorkspaceDAO.WSID, wsId);
        assertEquals("Plans", workspace.getName());
        WorkspaceItemModel item = items.findFirstByField(WorkspaceItemDAO.WSITEMID, itemId);
        assertEquals("see you at ten", item.getMessage());
        assertEquals(bob.getString("userId"), item.getCreatedBy().getUserId());
        // The item came from the change stream and was created by another user, so it is marked 1,
        // like a received item in the sync core tests.
        assertEquals(1, item.getGetByChange());
        // Ann's copy is delivered (the conversation's unread mark), and a plain message has no link title.
        assertEquals(AlsalixValues.Commons.STATUS_DELIVERED, item.getReceiverStatus());
        assertNull(item.getTitle());
        assertNotNull(received("WorkspaceUpdate", "WORKSPACEID", wsId));

        // Bob types in the workspace: the notice (a gzip binary frame) reaches the typing broadcast.
        WebSocketClient bobSocket = openSocket(AlsalixValues.Web.WS_SOCKET_URL + bobToken);
        bobSocket.send("{\"eMessageType\":\"WsUser_Typing_Start\",\"wsId\":\"" + wsId + "\"}");
        TestSupport.waitFor(() -> received("ws_receiver_user_typing_start", null, null) != null, 10000);
        // The NEW_MESSAGE extra is a JSON string, and its htParameter field is itself a JSON
        // string, so it is parsed a second time.
        JSONObject typing = new JSONObject(received("ws_receiver_user_typing_start", null, null).getStringExtra("NEW_MESSAGE"));
        JSONObject who = new JSONObject(typing.getString("htParameter"));
        assertEquals(wsId, who.getString("wsId"));
        assertEquals(bob.getString("displayName"), who.getString("displayName"));

        // The workspace screen asks who is online; the answer reaches the online broadcast.
        WebSocketWSClass.getOnlineUsers(new JSONArray().put(bob.getString("userId")));
        TestSupport.waitFor(() -> received("ws_receiver_user_online", null, null) != null, 10000);
        JSONObject online = new JSONObject(received("ws_receiver_user_online", null, null).getStringExtra("NEW_MESSAGE"));
        assertEquals("1", online.getJSONArray("lstParameter").getJSONObject(0).getString("value"));
        // closeBlocking waits for the close handshake of the second user's socket; the app's own
        // sockets stay open.
        bobSocket.closeBlocking();
    }

    /**
     * One receiver instance is registered once for each action, so every matching broadcast is
     * added to mBroadcasts once, in arrival order.
     */
    private void listen(Context context, String... actions) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                mBroadcasts.add(intent);
            }
        };
        for (String action : actions) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /** The first broadcast of action whose extra key is value (any, when key is null). */
    private Intent received(String action, String key, String value) {
        // The list is scanned in arrival order, so the earliest match wins; when key is given,
        // value must not be null, or equals throws.
        for (Intent intent : mBroadcasts) {
            if (action.equals(intent.getAction()) && (key == null || value.equals(intent.getStringExtra(key)))) {
                return intent;
            }
        }
        return null;
    }

    private static JSONObject call(String path, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(AlsalixValues.Web.BASE_URL + path)
                .post(RequestBody.create(MediaType.parse("application/json"), new JSONObject(json).toString()));
        if (token != null) request.addHeader("tokenId", token);
        // A new plain OkHttpClient per call keeps these requests apart from the app's own client.
        return new JSONObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    /** A plain client socket of another user. */
    private static WebSocketClient openSocket(String url) throws Exception {
        // All callbacks are empty, so frames sent to this socket are ignored; it is used only to
        // send.
        WebSocketClient client = new WebSocketClient(new URI(url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        // The socket comes from the default SSLSocketFactory, so the URL must be served over TLS;
        // connectBlocking waits until the handshake finishes or fails.
        client.setSocket(SSLSocketFactory.getDefault().createSocket());
        client.connectBlocking();
        return client;
    }
}
