package com.example.java_websocket.handshake;

/**
 * 简洁的界面描述 server 在握手中的种类。<br>
 */
public interface ServerHandshake extends Handshakedata {
    /**
     * Getter for the http status code
     *
     * @return The HTTP Status-Code
     **/
    public short getHttpStatus();

    /**
     * Getter for the http status message
     *
     * @return The HTTP Reason-Phrase (aka status message)
     **/
    public String getHttpStatusMessage();
}
