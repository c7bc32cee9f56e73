package com.example.java_websocket.handshake;

/**
 * 定义握手的种类和相应的状态消息。<br>
 */
public interface ServerHandshakeBuilder extends HandshakeBuilder, ServerHandshake {

    /**
     * Setter for the http status code
     *
     * @param status The HTTP Status-Code
     **/
    public void setHttpStatus(short status);

    /**
     * Setter for the http status message
     *
     * @param message The HTTP Reason-Phrase (aka status message)
     **/
    public void setHttpStatusMessage(String message);
}
