/*
 * Keeps one app-wide WebSocket to the sync server in static state and feeds each message it
 * receives into SyncFlowMethods. connectWebSocket is the entry point: it reads the state from
 * getSocketStatus and then pings, reconnects or connects fresh. connectSocket builds the client
 * from the session-token preference and opens it over TLS. The client's callbacks update the
 * timestamp fields, retry up to three times on error, and start SessionTokenExpiredAsyncTask when
 * the server closes with code 1003. mPreferenceHelper is set only in connectWebSocket, so
 * connectSocket depends on being called from there.
 */
package com.alsalix.android.AsyncTask.New;

import android.content.Context;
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

import org.json.JSONObject;

public class WebSocketClass {

    private static URI uri;
    private static PreferenceHelper mPreferenceHelper;
    private static final String TAG = WebSocketClass.class.getSimpleName();
    public static long lastWebSocketConnected = 0;
    public static long lastWebSocketFailed = 0;
    public static long lastPingToWebSocket = 0;
    public static long lastMessageReceivedSocket = 0;
    public static long lastWebSocketClosed = 0;

    public static String socketCurrentStatus;

    public static WebSocketClient mWebSocketClient;

    public static int retryCountWebSocket = 0;


    /**
     * Replaces mWebSocketClient with a new client each time. If the URI cannot be parsed, it logs
     * and returns, leaving the previous client in place.
     */
    private static void connectSocket(final Context context) {

        try {
            // The session token is appended directly to SOCKET_URL, so an empty token gives the
            // bare base URL.
            uri = new URI(AlsalixValues.Web.SOCKET_URL + mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        mWebSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                lastWebSocketConnected = System.currentTimeMillis();
                retryCountWebSocket = 0;
            }

            @Override
            public void onMessage(String s) {

                // The last three flags are passed unchanged to both calls. When the text is not
                // accepted, the missing changes are fetched with getNextChanges instead.
                boolean isProcessed = SyncFlowMethods.saveChangesReceived(context, s, true, true, false);
                lastMessageReceivedSocket = System.currentTimeMillis();
                Log.d(TAG, "onMessage String " + s);
                Log.d(TAG, "onMessage String saveChangesReceived " + isProcessed);
                if (!isProcessed) SyncFlowMethods.getNextChanges(context, true, false);

            }

            @Override
            public void onMessage(ByteBuffer bytes) {

                lastMessageReceivedSocket = System.currentTimeMillis();

                try {
                    // Binary frames are compressed text. If decompression fails, the changes are
                    // fetched instead, so the data is not lost.
                    String decompress = Methods.decompress(bytes);
                    boolean isProcessed = SyncFlowMethods.saveChangesReceived(context, decompress, true, true, false);
                    Log.d(TAG, "onMessage bytes " + decompress);
                    Log.d(TAG, "onMessage bytes saveChangesReceived " + isProcessed);

                    if (!isProcessed) SyncFlowMethods.getNextChanges(context, true, false);

                } catch (IOException e) {
                    e.printStackTrace();
                    SyncFlowMethods.getNextChanges(context, true, false);
                }

            }

            @Override
            public void onError(Exception e) {
                lastWebSocketFailed = System.currentTimeMillis();

                // The counter starts at 0 and is reset only by onOpen, so three errors in a row
                // each trigger a reconnect attempt and the fourth disconnects. A reconnect skipped
                // because the network is down still uses up a retry.
                if (retryCountWebSocket < 3) {
                    retryCountWebSocket++;
                    connectWebSocket(context);
                } else {
                    disconnectSocket();
                }
            }

            @Override
            public void onClose(int i, String s, boolean b) {

                lastWebSocketClosed = System.currentTimeMillis();

                // Any other close code only records the time and does not reconnect on its own.
                if (i == 1003) { // close reason for invalid token

                    new SessionTokenExpiredAsyncTask(context).execute();

                }

            }
        };


        try {

            SSLContext sslContext = SSLContext.getInstance("TLS");

            // With null arguments, TLS uses the platform's default key managers, trust managers
            // and random source.
            sslContext.init(null, null, null);

            SSLSocketFactory factory = sslContext.getSocketFactory();

            mWebSocketClient.setSocket(factory.createSocket());
            // Java-WebSocket's connect() does not block: it opens in its own thread, and the
            // result arrives through onOpen or onError.
            mWebSocketClient.connect();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Guards against re-entry; calls from other threads wait until a run has finished.
     * pingSocket's catch clears it so that its reconnect runs.
     */
    public static boolean executeStartWebsocket = false;

    public static synchronized void connectWebSocket(final Context context) {

        mPreferenceHelper = new PreferenceHelper(context);

        if (!AlsalixValues.Commons.IS_NETWORK_AVAILABLE() || executeStartWebsocket) {
            return;
        }

        executeStartWebsocket = true;
        try {

            if (getSocketStatus() == 1) {

                // Both conditions must hold, with 300000 ms as the limit. For example, if it
                // connected 6 minutes ago and last received a message 2 minutes ago, it only
                // pings; with 6 and 7 minutes, it reconnects.
                if (System.currentTimeMillis() - lastWebSocketConnected > (1000 * 60 * 5) && System.currentTimeMillis() - lastMessageReceivedSocket > (1000 * 60 * 5))

                {
                    disconnectSocket();
                    connectSocket(context);
                } else {
                    pingSocket(context);
                }

            } else if (getSocketStatus() == 0) {
                connectSocket(context);
            }


        } catch (Exception e) {
        }

        // Reached even when the try throws, because the catch swallows every exception, so the
        // guard is always released.
        executeStartWebsocket = false;
    }

    /**
     * Only an OPEN client is closed, so a client still CONNECTING keeps going.
     */
    public static void disconnectSocket() {

        try {
            if (getSocketStatus() == 1)
                mWebSocketClient.close();
        } catch (Exception e) {
        }
    }

    public static boolean isSocketOpen() {
        return mWebSocketClient != null ? mWebSocketClient.isOpen() : false;
    }

    /**
     * Sends {"eMessageType":"Ping"}. Only a successful send updates lastPingToWebSocket.
     */
    public static void pingSocket(Context context) {
        try {

            JSONObject jsonObjectTyping = new JSONObject();
            jsonObjectTyping.put("eMessageType", "Ping");
            mWebSocketClient.send(jsonObjectTyping.toString());

            lastPingToWebSocket = System.currentTimeMillis();


        } catch (NotYetConnectedException e) {

        } catch (Exception e) {
            // Any other failure, including a null client, tears down and reconnects. The guard is
            // cleared first because this usually runs inside connectWebSocket with the guard set,
            // and the monitor there is reentrant.
            disconnectSocket();
            executeStartWebsocket = false;
            connectWebSocket(context);
        }
    }


    /**
     * Returns 1 for OPEN, -1 for CONNECTING and 0 for everything else, including when there is no
     * client. As a side effect, it records the state name in socketCurrentStatus.
     */
    public static int getSocketStatus() {

        int status = 0;

        if (mWebSocketClient != null) {

            switch (mWebSocketClient.getReadyState()) {
                case OPEN:
                    socketCurrentStatus = "OPEN";
                    status = 1;
                    break;
                case CLOSED:
                    socketCurrentStatus = "CLOSED";
                    break;
                case CLOSING:
                    socketCurrentStatus = "CLOSING";
                    break;
                case CONNECTING:
                    socketCurrentStatus = "CONNECTING";
                    status = -1;
                    break;
                case NOT_YET_CONNECTED:
                    socketCurrentStatus = "NOT_YET_CONNECTED";
                    break;
                default:
                    socketCurrentStatus = "NO STATUS";
                    break;
            }
        }

        return status;

    }


}
