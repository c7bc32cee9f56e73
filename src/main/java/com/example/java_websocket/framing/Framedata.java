package com.example.java_websocket.framing;

import com.example.java_websocket.exceptions.InvalidFrameException;

import java.nio.ByteBuffer;

/**
 * 在 WebSocket 连接中发送和接收的单元的表示。<br>
 * 所有服务器端接收到的帧都必须被屏蔽。<br>
 */
public interface Framedata {

    /**
     * 指示这是消息中的最终片段。第一个片段也可能是最后一个片段。
     *
     * @return true, if this frame is the final fragment
     */

    //表示该消息的最后一个分片
    public boolean isFin();

    /**
     * Defines the interpretation of the "Payload data".<br> If an unknown opcode is received, the receiving endpoint MUST<br> _Fail the WebSocket Connection_.<br> The following values are defined. <br> - 0 denotes a continuation frame<br> - 1 denotes a text frame<br> - 2 denotes a binary frame<br> - 3-7 are reserved for further non-control frames <br> - 8 denotes a connection close<br> - 9 denotes a ping<br> - A denotes a pong<br> - B-F are reserved for further control frames
     *
     * @return the frame type
     */

    //操作码，用来表示payload data的类型
    //0 表示连续帧
    //1 表示text帧
    //2 表示binary帧
    //3~7 保存为以后非控制帧使用
    //8 连接中断
    //9 表示ping
    //a 表示pong
    //b~f 保存为控制帧使用
    public Opcode getOpcode();

    /**
     * Indicates that the payload is masked
     *
     * @return should be masked (normally by the client)
     */

    //判断payload data是否被遮罩处理过
    public boolean getTransfereMasked();

    /**
     * The message content data as raw byte array.
     *
     * @return the bytes in order
     */

    //获取payload data视图
    public ByteBuffer getPayloadData();//TODO the return value should not be modifiable

    /**
     * Transfere frame specific stuff in one go.
     *
     * @param frame new data frame
     */

    //数据合并
    void append(Framedata frame) throws InvalidFrameException;

    /**
     * Constants carry no wire numbers, and the declaration order (CLOSING last) differs from the
     * codes listed above (close 8, ping 9, pong A). So ordinal() must never be used as the on-wire
     * opcode; convert explicitly. Reserved codes 3-7 and B-F have no constant here.
     */
    public enum Opcode {
        CONTINUOUS, TEXT, BINARY, PING, PONG, CLOSING
    }
}
