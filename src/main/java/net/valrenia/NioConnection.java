/*
 * A Connection over a java.nio SocketChannel that works with a NioSelector. read and write loop
 * until the ByteBuffer is full or drained. When the channel makes no progress, they wait on
 * readLock or writeLock in one-second steps until the timeout, and disconnect and reconnect can
 * wake those waits early. Timeouts, end of stream and exceptions all go through closeConnection,
 * which sets closed, notifies listeners and removes the channel from the selector; after that,
 * read returns 0 and write returns false. readPackageHead2 parses a 16-byte packet head into a
 * Packet.
 */
package net.valrenia;

import android.content.Context;

import app.protocol.PacketReader;
import app.util.Md5Utils;
import app.data.Protocol;
import app.net.packet.ChannelType;
import app.net.packet.ConnectionState;
import app.net.packet.Connection;
import app.net.packet.Packet;
import wifi.util.Logger;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class NioConnection extends Connection {
	public final String tag = NioConnection.class.getName();
	public NioSelector selector = null;
	public SocketChannel channel = null;

	/**
	 * Monitors that read and write sleep on; disconnect notifies readLock and reconnect notifies
	 * writeLock.
	 */
	public Object readLock = new Object();
	public Object writeLock = new Object();
	/**
	 * Set by setKeepAlive, cleared by isDone and returned by isKeepAlive; the logging checks test
	 * the inherited longConnection instead.
	 */
	public boolean longConnect = false;// 是否长链接
	public final int pollInterval = 1000;

	public NioConnection(Context context, SocketChannel channel, NioSelector selector) {
		super(context);
		ioMode = ChannelType.NIO;
		this.selector = selector;
		this.channel = channel;
		this.address = this.channel.socket().getInetAddress().getHostAddress();
		// sequence holds the remote peer's port.
		this.sequence = this.channel.socket().getPort();
	}

	@Override
	public void setKeepAlive(boolean param) {
		this.longConnect = param;
	}

	@Override
	public int read(ByteBuffer buffer, int timeout) {
		if (closed)
			return 0;
		int readCnt = 0;
		int readed = 0;
		int readWait = 0;
		if (longConnection) {
			Logger.error(tag, "long connect read" + timeout, null, longConnection);
		}

		while (true) {
			try {
				if (!buffer.hasRemaining()) {
					break;
				}
				readCnt = channel.read(buffer);
				if (readCnt > 0) {
					readed += readCnt;
					// Any progress resets the wait count, so timeout bounds the idle time between
					// bytes rather than the whole read.
					readWait = 0;
					if (longConnection) {
						Logger.error(tag, "long connect read allCnt:" + readed, null,
								longConnection);
					}

				} else if (readCnt == 0) {
					// readWait grows by 1000 per wait even when disconnect cuts the wait short.
					// Example: timeout 3000 allows four idle waits (0, 1000, 2000 and 3000 are not
					// greater than 3000), and the check at 4000 closes the connection.
					if (readWait > timeout) {
						if (longConnection) {
							Logger.error(tag, "LongConnection read timeout:" + timeout,
									null, true);
						}

						this.closeConnection();
						return -1;
					}
					try {
						synchronized (readLock) {
							readLock.wait(1000);
							readWait += 1000;
						}
					} catch (Exception e) {
						if (longConnection) {
							Logger.error(tag, "LongConnection read timeout 1s", e, true);
						}

					}
				} else if (readCnt < 0) {
					if (longConnection) {
						Logger.error(tag, "LongConnection readCnt<0: " + readCnt + ", "
								+ this, null, true);
					}

					this.closeConnection();
					return -1;
				}
			} catch (Exception e) {
				if (longConnection) {
					Logger.error(tag, "LongConnection read exception", e, true);
				}
				this.closeConnection();
				return -1;
			}
		}
		return readed;
	}

	@Override
	public synchronized boolean write(ByteBuffer buffer, int timeout) {
		if (closed)
			return false;

		int wcnt;
		int writeWait = 0;
		while (true) {

			try {
				if (!buffer.hasRemaining()) {
					break;
				}
				wcnt = channel.write(buffer);
				if (wcnt > 0) {
					writeWait = 0;
				} else if (wcnt == 0) {
					if (writeWait > timeout) {
						Logger.error(tag, "write time out, is LongConnection:"
								+ longConnection, null, true);
						this.closeConnection();
						return false;
					}
					try {
						synchronized (writeLock) {
							// Write interest is registered with the selector before each wait; the
							// wait still ends after one second if nothing notifies writeLock.
							selector.registerWrite(channel);
							writeLock.wait(1000);
							writeWait += 1000;
						}
					} catch (Exception e) {
						if (longConnection) {
							Logger.error(tag, "write time out 1s, is LongConnection:"
									+ longConnection, e, true);
						}

					}
				} else if (wcnt < 0) {
					if (longConnection) {
						Logger.error(tag, "writeCnt<0, is LongConnection:"
								+ longConnection, null, true);
					}

					this.closeConnection();
					return false;
				}
			} catch (Exception e) {
				Logger.error(tag,
						"write exception, is LongConnection:" + longConnection, e, true);
				this.closeConnection();
				return false;
			}
		} // while
		return true;
	}

	@Override
	public boolean closeConnection() {
		try {
			if (!closed) {
				if (longConnection) {
					Logger.error(tag, "close peer, is LongConnection:" + longConnection,
							null, true);
				}

				closed = true;
				this.notifyListeners(ConnectionState.CLOSED);
				selector.removeChannel(channel);
			}
		} catch (Exception e) {
			Logger.error(tag, "close peer exception, is LongConnection:"
					+ longConnection, e, true);
		}

		return true;
	}

	@Override
	public void prepare() {

	}

	@Override
	public boolean isDone() {
		// Clears the keep-alive flag as a side effect and always reports true.
		this.longConnect = false;
		return true;
	}

	@Override
	public Packet readPackageHead2() {
		// 16-byte head: protocol magic, action, retry count, data length, package id
		ByteBuffer temp = ByteBuffer.allocate(16);
		// A head not read within 10 seconds and a head with the wrong magic both end in null; only
		// the wrong magic is logged here.
		if (this.readFully(temp, 10000)) {
			byte[] headArray = temp.array();
			byte h0 = headArray[0];
			byte h1 = headArray[1];
			byte h2 = headArray[2];
			byte h3 = headArray[3];
			if (h0 != Protocol.HEADER[0]
					|| h1 != Protocol.HEADER[1]
					|| h2 != Protocol.HEADER[2]
					|| h3 != Protocol.HEADER[3]) {
				Logger.error(tag, "mIsLongConnect = " + longConnection
						+ ", protocal head err: " + Md5Utils.toHex(headArray), null, true);
			} else {
				// The fields follow the magic: action short, retry short, length int, package id
				// int. The stored data length is the length field minus 4.
				short action = PacketReader.getShort(headArray, Protocol.HEADER.length);
				retryCount = PacketReader.getShort(headArray, Protocol.HEADER.length + 2);
				int dataLen = PacketReader.getInt(headArray, Protocol.HEADER.length + 4) - 4;
				int packageId = PacketReader.getInt(headArray, Protocol.HEADER.length + 8);
				// Bit 0x0080 of the action marks a response; for example, 0x00A4 gives true and
				// 0x0024 gives false.
				boolean response = (action & 0x0080) == 0x0080;
				Packet pkg = new Packet(retryCount, action, packageId, dataLen, response);
				return pkg;
			}
		}
		return null;
	}

	@Override
	public boolean isKeepAlive() {
		return longConnect;
	}

	@Override
	public void disconnect() {
		synchronized (this.readLock) {
			try {
				// Wakes one thread waiting in read so it tries the channel again before its second
				// is up.
				this.readLock.notify();
			} catch (Exception ex) {
				Logger.error(tag, "NotifyReadable exception, isLongConnection:"
						+ longConnection, ex, true);
			}
		}

	}

	@Override
	public void reconnect() {
		synchronized (this.writeLock) {
			try {
				// Wakes one thread waiting in write so it tries the channel again before its
				// second is up.
				this.writeLock.notify();
			} catch (Exception ex) {
				Logger.error(tag, "NotifyWritable exception, isLongConnection:"
						+ longConnection, ex, true);
			}
		}

	}

}
