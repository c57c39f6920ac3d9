package net.datagram;

import android.content.Context;

import app.data.Protocol;
import app.net.packet.ChannelType;
import app.net.packet.Connection;
import app.net.packet.ConnectionState;
import app.net.packet.Packet;
import app.protocol.PacketReader;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * Packets over UDP: each datagram is one packet, read from the sender, answered to the sender.
 */
public class DatagramConnection extends Connection {
	public DatagramChannel channel;
	public DatagramSelector selector;
	public ByteBuffer datagram = ByteBuffer.allocate(0);
	public InetSocketAddress peer;

	public DatagramConnection(Context context, DatagramChannel channel, DatagramSelector selector) {
		super(context);
		ioMode = ChannelType.NIO;
		this.channel = channel;
		this.selector = selector;
	}

	@Override
	public int read(ByteBuffer buffer, int timeout) {
		int n = Math.min(buffer.remaining(), datagram.remaining());
		for (int i = 0; i < n; i++)
			buffer.put(datagram.get());
		return n;
	}

	@Override
	public boolean write(ByteBuffer buffer, int timeout) {
		try {
			channel.send(buffer, peer);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean closeConnection() {
		if (!closed) {
			closed = true;
			notifyListeners(ConnectionState.CLOSED);
			if (selector != null)
				selector.removeChannel(channel);
		}
		return true;
	}

	/**
	 * The sender of the datagram just read, on the same port: a task answers that peer through it
	 * and closing it leaves the server's port open.
	 */
	public DatagramConnection forPeer() {
		DatagramConnection c = new DatagramConnection(context, channel, null);
		c.peer = peer;
		c.datagram = datagram;
		c.address = address;
		c.sequence = sequence;
		c.retryCount = retryCount;
		return c;
	}

	@Override
	public void prepare() {
	}

	@Override
	public boolean isDone() {
		return false;
	}

	/** Waits for the next datagram; one that does not start with the magic is dropped. */
	@Override
	public Packet readPackageHead2() {
		try {
			while (true) {
				ByteBuffer in = ByteBuffer.allocate(65536);
				peer = (InetSocketAddress) channel.receive(in);
				in.flip();
				address = peer.getAddress().getHostAddress();
				sequence = peer.getPort();
				byte[] head = new byte[16];
				if (in.remaining() < head.length)
					continue;
				in.get(head);
				if (head[0] != Protocol.HEADER[0] || head[1] != Protocol.HEADER[1]
						|| head[2] != Protocol.HEADER[2] || head[3] != Protocol.HEADER[3])
					continue;
				datagram = in;
				short flags = PacketReader.getShort(head, 4);
				retryCount = PacketReader.getShort(head, 6);
				return new Packet(retryCount, flags, PacketReader.getInt(head, 12),
						PacketReader.getInt(head, 8) - 4, (flags & 0x80) == 0x80);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
