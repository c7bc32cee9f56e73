package com.example.java_websocket.handshake;

import java.util.Iterator;

/**
 * 此接口定义了 websocket 握手中包含的数据类型。<br>
 */

//握手包含的数据包括header key-values 和 content
public interface Handshakedata {

    /**
     * 检查field是否存在<br>
     *
     * @param fieldname the header field
     * @return true, when the header exists
     */
    public boolean hasFieldValue(String fieldname);

    /***
     * Getter for a value of a http header field<br>
     * The value may contain any octets except line terminators (from rfc 2616 -> TEXT )
     *
     * @param name the name of the header field
     * @return the value of the header field.
     */
    public String getFieldValue(String name);


    /**
     * Getter for the content of a handshake<br>
     *
     * @return The content is used to transmit handshake related content when technology(means ws, wss, proxy) is layered.<br>
     */
    public byte[] getContent();

    /**
     * 遍历所有http header fields.<br>
     *
     * @return an Iterator which contains all field names as Strings
     */
    public Iterator<String> iterateHttpFields();
}
