package app.net.packet;

import android.content.Context;

import app.protocol.PacketWriter;
import net.datagram.DatagramConnection;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One channel to a PC or peer. run() reads packets and hands each to its handler until isDone();
 * on the UDP port the transfer commands 300-302 go to UdpRequestTask.
 */
public abstract class Connection implements Runnable {
	public Context context;
	public ChannelType ioMode;
	public String address = "";
	/** The peer's port. */
	public int sequence;
	/** The connection type the peer puts in each header; the owner id of the link. */
	public int retryCount;
	public boolean longConnection = false;
	public boolean closed = false;
	public final List<PacketListener> listeners = new ArrayList<>();

	public Connection(Context context) {
		this.context = context;
	}

	public abstract int read(ByteBuffer buffer, int timeout);

	public abstract boolean write(ByteBuffer buffer, int timeout);

	public abstract boolean closeConnection();

	public abstract void prepare();

	public abstract boolean isDone();

	public abstract Packet readPackageHead2();

	public void setKeepAlive(boolean keepAlive) {
		longConnection = keepAlive;
	}

	public boolean isKeepAlive() {
		return longConnection;
	}

	/** Wakes a reader waiting for data; channels that block in read need nothing. */
	public void disconnect() {
	}

	/** Wakes a writer waiting for room; channels that block in write need nothing. */
	public void reconnect() {
	}

	public boolean readFully(ByteBuffer buffer, int timeout) {
		return read(buffer, timeout) >= 0 && !buffer.hasRemaining();
	}

	/** Sends a whole packet; response marks it as the answer to a request (flag 0x80). */
	public boolean sendPacket(PacketWriter writer, boolean response, int timeout) {
		byte[] data = writer.toBytes();
		if (response)
			data[4] |= 0x80;
		return write(ByteBuffer.wrap(data), timeout);
	}

	public void addListener(PacketListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void notifyListeners(ConnectionState state) {
		List<PacketListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<>(listeners);
		}
		for (PacketListener l : copy)
			l.onEvent(state, this);
	}

	public Context getContext() {
		return context;
	}

	public String getAddress() {
		return address;
	}

	public int getRetryCount() {
		return retryCount;
	}

	@Override
	public void run() {
		prepare();
		do {
			Packet header = readPackageHead2();
			if (header == null) {
				if (!closed)
					closeConnection();
				return;
			}
			(this instanceof DatagramConnection && UdpRequestTask.isUdpCommand(header)
					? new UdpRequestTask(context, header, new PeerInfo(((DatagramConnection) this).forPeer()))
					: new PackageHandler(context, header, new PeerInfo(this))).handlePackage();
		} while (!closed && !isDone());
	}
}
