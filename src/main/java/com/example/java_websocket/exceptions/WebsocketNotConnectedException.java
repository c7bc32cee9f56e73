/*
 * Unchecked exception with no message or cause, so callers need no throws clause.
 */
package com.example.java_websocket.exceptions;

public class WebsocketNotConnectedException extends RuntimeException {

	public WebsocketNotConnectedException() {
		super();
	}
}
