package com.example.java_websocket.handshake;

/**
 * Write side of Handshakedata. put sets one header name and value; setContent sets raw bytes
 * returned by getContent, apart from the header fields.
 */
public interface HandshakeBuilder extends Handshakedata {
    /**
     * Setter for a simple (key:value) type http header field
     *
     * @param name    the field name
     * @param content the field content
     */
    public void put(String name, String content);

    /***
     * Setter for a as raw as possible http header field<br>
     * Usually the field contains text (human readable)<br>
     * e.g when a server redirects a client to another location he sends a http response first<br>
     * Usually the location header field contains an uri(or url) to the desired place.
     *
     * @param content the content string as raw byte array
     */
    public void setContent(byte[] content);
}
