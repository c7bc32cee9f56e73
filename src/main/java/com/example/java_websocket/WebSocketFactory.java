package com.example.java_websocket;

import com.example.java_websocket.drafts.Draft;

import java.net.Socket;
import java.util.List;

/**
 * Both overloads wrap the given Socket. One takes a single Draft, the other a list of Drafts;
 * implementations must provide both.
 */
public interface WebSocketFactory {

	/**
	 * Creates a WebSocket
	 *
	 * @param listener The Listener for the WebSocket
	 * @param draft    The draft to use
	 * @param socket   The socket to use
	 * @return a new WebSocket
	 */
	public WebSocket createWebSocket(WebSocketAdapter listener, Draft draft, Socket socket);

	/**
	 * Creates a WebSocket
	 *
	 * @param listener The Listener for the WebSocket
	 * @param drafts   The drafts to use
	 * @param socket   The socket to use
	 * @return a new WebSocket
	 */
	public WebSocket createWebSocket(WebSocketAdapter listener, List<Draft> drafts, Socket socket);
}
