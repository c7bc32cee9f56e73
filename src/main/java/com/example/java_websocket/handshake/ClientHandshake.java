/*
 * Client handshake data: the inherited header fields and content, plus a resource descriptor
 * string.
 */
package com.example.java_websocket.handshake;

public interface ClientHandshake extends Handshakedata {

    //该URI表明了服务器资源的地址
    public String getResourceDescriptor();


}
