/*
 * Writable client handshake, joining the header and content setters with a resource descriptor
 * setter.
 */
package com.example.java_websocket.handshake;

public interface ClientHandshakeBuilder extends HandshakeBuilder, ClientHandshake {

    //该URI表明了服务器资源的地址
    public void setResourceDescriptor(String resourcedescriptor);
}
