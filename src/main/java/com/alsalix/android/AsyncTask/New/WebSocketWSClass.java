/*
 * Keeps one process-wide WebSocket client and its status in static fields, and routes what it
 * receives. connectWebSocket is the entry point: it reads getSocketStatus, then pings an open
 * socket, replaces an idle one, or has connectSocket build a new client whose URI is a base URL
 * followed by the stored session token. Text frames go straight to
 * SyncFlowMethods.saveChangesReceived, while binary frames are decompressed and, depending on
 * eAction, sent as local broadcasts or saved. The callbacks and connectWebSocket share the
 * timestamps and the retry counter, and the send helpers write small JSON messages to whichever
 * client is current.
 */
package com.alsalix.android.AsyncTask.New;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketWSClass {
    /**
     * Replaced by each connectSocket call; the send helpers and status checks act on whichever
     * instance is current, and this class never sets it back to null.
     */
    public static WebSocketClient mWSWebSocketClient;
    /**
     * Counts errors since the last successful open; onOpen resets it to zero, and onError
     * reconnects only while it is below three.
     */
    public static int retryCountWSWebSocket;
    /**
     * Stays set for the body of connectWebSocket, so a nested call on the same thread returns
     * without doing anything; pingSocket clears it before reconnecting.
     */
    public static boolean executeStartWSWebsocket;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis; in this class only
     * lastWSWebSocketConnected and lastMessageReceivedWSSocket are read, by the idle check in
     * connectWebSocket.
     */
    public static long lastPingToWSWebSocket, lastWSWebSocketConnected, lastMessageReceivedWSSocket,lastWSWebSocketClosed,lastWSWebSocketFailed;
    /**
     * Name of the state seen by the last getSocketStatus call on a non-null client.
     */
    public static String socketCurrentStatusWS;

    private static final String TAG = WebSocketWSClass.class.getSimpleName();
    /**
     * Set by connectSocket and used by the broadcast helpers, so a client must have been built
     * before any broadcast.
     */
    private static Context context;
    private static URI uri;
    private static PreferenceHelper mPreferenceHelper;

    /**
     * Stores the context, builds the URI, then replaces the client with one wired to the callbacks
     * below, attaches a TLS socket and starts connecting. A malformed URI returns before the
     * client is replaced, so the previous one stays current.
     */
    private static void connectSocket(final Context context) {
        WebSocketWSClass.context = context;
        mPreferenceHelper = new PreferenceHelper(context);
        try {
            uri = new URI(AlsalixValues.Web.WS_SOCKET_URL + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        mWSWebSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                // A fresh open restarts the five-minute idle window and gives the next failure
                // three new retries.
                lastWSWebSocketConnected = System.currentTimeMillis();
                retryCountWSWebSocket = 0;
            }

            @Override
            public void onMessage(String message) {
                lastMessageReceivedWSSocket = System.currentTimeMillis();
                // When saving reports false, getNextChanges is called to request the following
                // changes.
                boolean result = SyncFlowMethods.saveChangesReceived(context, message, true, false, false);
                if (!result) {
                    SyncFlowMethods.getNextChanges(context, false, false);
                }
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                lastMessageReceivedWSSocket = System.currentTimeMillis();
                try {
                    String message;
                    // Binary frames arrive compressed and are parsed as JSON after decompressing.
                    // Messages without eAction are dropped and JSON failures are only logged. A
                    // frame that fails to decompress falls back to getNextChanges.
                    message = Methods.decompress(bytes);

                    Log.d(TAG, "onMessage: message " + message);
                    JSONObject jsonMessage = new JSONObject(message);

                    if (!jsonMessage.has("eAction")) {
                        return;
                    } else {
                        // Typing and status events only go out as local broadcasts; every other
                        // eAction is broadcast as a message and also saved, with the same
                        // getNextChanges fallback as text frames.
                        if (jsonMessage.getString("eAction").equals("WsUser_Typing_Start")) {
                            callUserTyping(message);
                        } else if (jsonMessage.getString("eAction").equals("WsUser_Status")) {
                            callUserOnline(message);
                        } else {
                            callShowMessage(message);
                            Log.d(TAG, "onMessage: eAction " + jsonMessage.get("eAction"));
                            boolean result = SyncFlowMethods.saveChangesReceived(context, message, true, false, false);
                            if (!result) {
                                SyncFlowMethods.getNextChanges(context, false, false);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    SyncFlowMethods.getNextChanges(context, false, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError: socket connection break");
                e.printStackTrace();
                lastWSWebSocketFailed = System.currentTimeMillis();
                // Example: three errors in a row without an open raise the counter to 3,
                // reconnecting each time; the fourth error calls disconnectSocket instead.
                if (retryCountWSWebSocket < 3) {
                    retryCountWSWebSocket++;
                    connectWebSocket(context);
                } else {
                    // disconnectSocket closes the client only when getSocketStatus reports OPEN.
                    disconnectSocket();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.d(TAG, "onClose: socket connection break");
                lastWSWebSocketClosed = System.currentTimeMillis();
                // Close code 1003 starts SessionTokenExpiredAsyncTask; any other close only
                // records the time, and nothing in this callback reconnects.
                if (code == 1003) {
                    SessionTokenExpiredAsyncTask sessionTokenExpiredAsyncTask = new SessionTokenExpiredAsyncTask(context);
                    sessionTokenExpiredAsyncTask.execute();
                    return;
                }
            }
        };
        try {
            // Passing nulls to init selects the platform's default key managers, trust managers
            // and SecureRandom.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            SSLSocketFactory factory = sslContext.getSocketFactory();
            // The socket must be attached before connect so the handshake runs over TLS;
            // createSocket() returns an unconnected socket that the client connects itself.
            mWSWebSocketClient.setSocket(factory.createSocket());
            Log.d(TAG, "connectWebSocket: socket connecting " + getSocketStatus());
            // connect does not block: it starts the connection on the client's own thread, and the
            // callbacks above run later on that thread.
            mWSWebSocketClient.connect();
            Log.d(TAG, "connectWebSocket: socket connected "+getSocketStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each broadcast helper sends the raw JSON text under the extra "NEW_MESSAGE" through
     * LocalBroadcastManager, so only receivers registered for that action inside this app see it.
     */
    private static void callUserTyping(String message) {
        Intent wsItemUpdateintent = new Intent("ws_receiver_user_typing_start");
        wsItemUpdateintent.putExtra("NEW_MESSAGE", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(wsItemUpdateintent);
    }

    private static void callShowMessage(String message) {
        Intent wsItemUpdateintent = new Intent("ws_receiver_show_message");
        wsItemUpdateintent.putExtra("NEW_MESSAGE", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(wsItemUpdateintent);
    }

    private static void callUserOnline(String message) {
        Intent wsItemUpdateintent = new Intent("ws_receiver_user_online");
        wsItemUpdateintent.putExtra("NEW_MESSAGE", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(wsItemUpdateintent);
    }

    private static void callUserLastSeen(String message) {
        Intent wsItemUpdateintent = new Intent("ws_receiver_user_last_seen");
        wsItemUpdateintent.putExtra("NEW_MESSAGE", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(wsItemUpdateintent);
    }

    /**
     * Does nothing when offline; a call from another thread waits until an earlier one has left
     * this block. An open socket is pinged, or replaced when idle. A null, closing, closed or
     * never-connected client gets a new client. A connecting one is left alone.
     */
    public static synchronized void connectWebSocket(final Context context) {
        mPreferenceHelper = new PreferenceHelper(context);
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE() && !executeStartWSWebsocket) {
            executeStartWSWebsocket = true;
            try {
                Log.d(TAG, "connectWebSocket: getSocketStatus() " + getSocketStatus());
                if (getSocketStatus() == 1) {
                    // Reconnect when the open socket has been idle for more than five minutes
                    if (System.currentTimeMillis() - lastWSWebSocketConnected > 300000  && System.currentTimeMillis() - lastMessageReceivedWSSocket > 300000 ) {
                        disconnectSocket();
                        connectSocket(context);
                    } else {
                        pingSocket(context);
                    }
                } else if (getSocketStatus() == 0) {
                    connectSocket(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared after the try block, so an exception during a reconnect cannot lock out
            // later calls.
            executeStartWSWebsocket = false;
        }
    }

    /**
     * Close errors are swallowed and the reference is kept, so later status checks see CLOSING or
     * CLOSED, which both map to 0.
     */
    public static void disconnectSocket() {
        try {
            if (getSocketStatus() == 1) {
                mWSWebSocketClient.close();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends {"eMessageType":"Ping"} and records the time. A client not yet connected is ignored;
     * any other failure, including a null client, drops the socket and runs connectWebSocket
     * again.
     */
    public static void pingSocket(Context context) {
        try {
            JSONObject jsonObjectTyping = new JSONObject();
            jsonObjectTyping.put("eMessageType", "Ping");
            mWSWebSocketClient.send(jsonObjectTyping.toString());
            lastPingToWSWebSocket = System.currentTimeMillis();
        } catch (NotYetConnectedException e) {

        } catch (Exception e) {
            disconnectSocket();
            // Called from inside connectWebSocket the guard is still set; clear it so the
            // reconnect below runs.
            executeStartWSWebsocket = false;
            connectWebSocket(context);
        }
    }

    /**
     * Sends a typing-start message for the given workspace id; a failure, such as a null or closed
     * client, is only printed.
     */
    public static void typingSocket(String workspaceId) {
        try {
            JSONObject jsonObjectTyping = new JSONObject();
            jsonObjectTyping.put("eMessageType", "WsUser_Typing_Start");
            jsonObjectTyping.put("wsId", workspaceId);
            mWSWebSocketClient.send(jsonObjectTyping.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a WsUser_Status request carrying the given array under lstValues; a failure is only
     * printed.
     */
    public static void getOnlineUsers(JSONArray workspaceUserIds) {
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("eMessageType", "WsUser_Status");
            jsonMsg.put("lstValues", workspaceUserIds);
            mWSWebSocketClient.send(jsonMsg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-safe, and unlike getSocketStatus it neither logs nor updates socketCurrentStatusWS.
     */
    public static boolean isSocketOpen() {
        if (mWSWebSocketClient != null) {
            return mWSWebSocketClient.isOpen();
        } else {
            return false;
        }
    }

    /**
     * Maps the ready state to 1 for OPEN, -1 for CONNECTING and 0 for anything else, including a
     * null client, and records the state name as a side effect. Each call reads the state afresh,
     * so two calls within connectWebSocket can see different states.
     */
    public  static int getSocketStatus() {
        int socketState = 0;
        if (mWSWebSocketClient==null){
            Log.d(TAG, "connectWebSocket: Web socket client null");
        }else{
            Log.d(TAG, "connectWebSocket: Web socket client not null");
            switch (mWSWebSocketClient.getReadyState()) {
                case OPEN: {
                    socketCurrentStatusWS = "OPEN";
                    socketState = 1;
                }
                break;
                case CONNECTING: {
                    socketCurrentStatusWS = "CONNECTING";
                    socketState = -1;
                }
                break;
                case CLOSING: {
                    socketCurrentStatusWS = "CLOSING";
                }
                break;
                case NOT_YET_CONNECTED: {
                    socketCurrentStatusWS = "NOT_YET_CONNECTED";
                }
                break;
                case CLOSED: {
                    socketCurrentStatusWS = "CLOSED";
                }
                break;
                default: {
                    socketCurrentStatusWS = "NO STATUS";
                }
                break;
            }
        }
        return socketState;
    }
}
