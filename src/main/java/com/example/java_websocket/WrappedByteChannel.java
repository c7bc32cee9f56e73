package com.example.java_websocket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

import javax.net.ssl.SSLException;

/**
 * An interface that wraps the functionality of "WRITE" and "isOPEN" type methods in order to ensure that the ENTIRE buffer is sent
 *
 */
public interface WrappedByteChannel extends ByteChannel {

	/**
	 * returns true when the given buffer needs to be handed over to the ByteChannel#read method again.
	 *
	 * @return true when more data needs to be read
	 *
	 */
	boolean isNeedRead();

	/**
	 * reads into the given Buffer.<br>
	 * The return value is the number of received bytes or -1 if the end of the stream is reached.<br>
	 * <br>
	 * All bytes read by this method functionally are consumed by this channel.
	 *
	 * @return the number of read bytes or -1 if the end of the stream is reached.
	 * @param dst
	 *            The buffer to read bytes into
	 * @throws SSLException
	 *             May be thrown under some circumstances
	 **/
	int readMore(ByteBuffer dst) throws SSLException;

	/**
	 * returns true when data can successfully encoded to SSL by this channel.
	 * @return true when data can successfully encoded to SSL by this channel.
	 */
	boolean isNeedWrite();

	/**
	 * handles additional writing to underlining byteChannel or does other stuff to progress in the handshake process (SSL)<br>
	 * This function should be called when isNeedWrite returns true.
	 *
	 * @throws IOException May be thrown under some circumstances
	 */
	void writeMore() throws IOException;

	/**
	 * true when this channel is in blocking mode.
	 * @return true when this channel is in blocking mode.
	 */
	boolean isBlocking();
}
