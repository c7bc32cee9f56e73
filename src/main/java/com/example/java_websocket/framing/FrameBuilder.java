package com.example.java_websocket.framing;

import com.example.java_websocket.exceptions.InvalidDataException;

import java.nio.ByteBuffer;

/**
 * Write side of Framedata: each setter sets the value its matching getter reports. Because
 * setOptcode takes an Opcode, a reserved code cannot be set. setPayload may reject data with
 * InvalidDataException, so fin, opcode and mask can already be set when the payload fails.
 */
public interface FrameBuilder extends Framedata {

    /**
     * Indicates that this is the final fragment in a message. The first fragment MAY also be the final fragment.
     *
     * @param fin true, if this frame is the final fragment
     */
    public void setFin(boolean fin);

    /**
     * Defines the interpretation of the "Payload data".<br> If an unknown opcode is received, the receiving endpoint MUST<br> _Fail the WebSocket Connection_.<br> The following values are defined. <br> - 0 denotes a continuation frame<br> - 1 denotes a text frame<br> - 2 denotes a binary frame<br> - 3-7 are reserved for further non-control frames <br> - 8 denotes a connection close<br> - 9 denotes a ping<br> - A denotes a pong<br> - B-F are reserved for further control frames
     *
     * @param optcode denotes a frame type
     */
    public void setOptcode(Opcode optcode);

    /**
     * The message content
     *
     * @param databytes a complete frame as defined in <var>optcode</var> or a fragment thereof.
     * @throws InvalidDataException if the payload data is invalid
     */
    public void setPayload(ByteBuffer databytes) throws InvalidDataException;

    /**
     * Indicates that the payload is masked
     *
     * @param transferemasked should the transfered payload data be masked
     */
    public void setTransferemasked(boolean transferemasked);
}
