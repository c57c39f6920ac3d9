/*
 * Wraps an accepted TCP socket as a blocking Connection that reads and writes whole ByteBuffers
 * and parses 16-byte packet headers. read and write close the connection on any failure, and
 * closeConnection notifies listeners with CLOSED and sets the closed flag that isDone reports.
 * Writes are serialized on writeLock; reads take no lock.
 */
package connection;

import android.content.Context;

import app.protocol.PacketReader;
import app.data.Protocol;
import app.net.packet.ChannelType;
import app.net.packet.ConnectionState;
import app.net.packet.Packet;
import app.net.packet.Connection;
import wifi.util.Logger;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * 代表一个长连接
 */
public class LongConnection extends Connection implements Runnable {

	public BufferedOutputStream outputStream;
	/** 用于保证打包协议顺序发送 */
	public Object writeLock = new Object();
	public final String tag = LongConnection.class.getName();
	public Socket socket;

	public LongConnection(Context context, Socket socket) {
		super(context);
		ioMode = ChannelType.ORIGINAL;
		this.socket = socket;
		this.address = socket.getInetAddress().getHostAddress();
		// The remote port of the socket is used as this connection's sequence.
		this.sequence = socket.getPort();
	}

	@Override
	public void prepare() {}

	@Override
	public int read(ByteBuffer dst, int timeout) {
		if (!socket.isConnected()) {
			closeConnection();
			Logger.warn(tag, "Can't receive from unconnected socket");
			return -1;
		}
		try {
			int total = 0;
			int readCnt = 0;
			// The read blocks until exactly the buffer's remaining space is filled, unless the
			// stream ends or fails first.
			final int len = dst.remaining();
			InputStream inStream = socket.getInputStream();
			byte[] data = new byte[len];
			while (total < len) {
				readCnt = inStream.read(data, total, len - total);
				if (readCnt < 0) {
					if (longConnection) {
						Logger.info(tag, "LongConnection readCnt<0:"
								+ readCnt, null, true);
					}
					closeConnection();
					return -1;
				}
				total += readCnt;
			}
			// Bytes reach dst only after the whole length has arrived, so a failed read leaves dst
			// untouched.
			dst.put(data);
			return total;
		} catch (Exception e) {
			closeConnection();
			if (longConnection) {
				Logger.info(tag, "LongConnection read exception:" + timeout, e,
						true);
			}
			return -1;
		}
	}

	@Override
	public boolean write(ByteBuffer src, int timeout) {
		synchronized (writeLock) {
			try {
				// The whole remaining content is copied out first, so src ends up fully consumed
				// even if sending fails.
				int leftLen = src.remaining();
				byte[] data = new byte[leftLen];
				src.get(data);
				int offset = 0;
				OutputStream os = socket.getOutputStream();
				long now = System.currentTimeMillis();
				/* 分块发送数据 */
				while (offset < leftLen) {
					// Data goes out in 64 KiB pieces, e.g. 150000 bytes as 65536, 65536 and 18928;
					// the timeout is checked only between pieces, and a value of 0 or less
					// disables it.
					int len = Math.min(65536, leftLen - offset);
					os.write(data, offset, len);
					offset += len;
					/* 判断是否超时 */
					if (timeout > 0
								&& (System.currentTimeMillis() - now) > timeout) {
						if (longConnection) {
							Logger.info(tag, "LongConnection write timeout:"
									+ timeout, null, true);
						}
						closeConnection();
						return false;
					}
				}
				return true;
			} catch (Exception e) {
				if (longConnection) {
					Logger.info(tag, "LongConnection write exception", e, true);
				}
				closeConnection();
			}
		}
		return false;
	}

	/**
	 * 关闭连接
	 */
	@Override
	public boolean closeConnection() {
		if (longConnection) {
			Logger.info(tag, "LongConnection close", null, true);
		}
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Listeners are notified on every call, including repeated calls on an already closed
		// connection.
		notifyListeners(ConnectionState.CLOSED);
		closed = true;
		return true;
	}

	@Override
	public boolean isDone() {
		return closed;
	}

	@Override
	public Packet readPackageHead2() {
		Packet ret = null;
		ByteBuffer bb = ByteBuffer.allocate(16);
		// readFully fills all 16 bytes within 10000 ms or reports failure, in which case null is
		// returned.
		boolean result = readFully(bb, 10000);
		if (result) {
			byte[] data = bb.array();
			if (data[0] != Protocol.HEADER[0] || data[1] != Protocol.HEADER[1]
					|| data[2] != Protocol.HEADER[2] || data[3] != Protocol.HEADER[3]) {
				Logger.info(tag, "protocal head err, isLongConnection:"
						+ longConnection + ", data:" + new String(data));
				return null;
			}

			// After the magic bytes come the header length, retry count, total length and sequence
			// at offsets 0, 2, 4 and 8.
			short headLen = PacketReader.getShort(data, Protocol.HEADER.length);
			retryCount = PacketReader.getShort(data, Protocol.HEADER.length + 2);
			// Four is subtracted from the length field, e.g. 100 gives totalLen 96.
			int totalLen = PacketReader.getInt(data, Protocol.HEADER.length + 4) - 4;
			int sequence = PacketReader.getInt(data, Protocol.HEADER.length + 8);
			// Bit 0x80 of the header length marks a request, e.g. 0x85 is a request and 0x05 is
			// not.
			boolean request = (headLen & 0x80) == 0x80;
			ret = new Packet(retryCount, headLen, sequence, totalLen,
					request);
		}
		return ret;
	}
}
