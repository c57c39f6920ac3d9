package net.datagram;

import android.content.Context;

import app.connection.ConnectionManager;
import app.net.packet.ThreadPoolManager;

import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;

/**
 * The server's UDP port: one channel whose datagrams one DatagramConnection reads in turn.
 */
public class DatagramSelector {
	public Context context;
	public DatagramChannel channel;

	public DatagramSelector(Context context) {
		this.context = context;
	}

	public boolean bind(int port) throws Exception {
		channel = DatagramChannel.open();
		channel.socket().setReuseAddress(true);
		channel.socket().bind(new InetSocketAddress(port));
		DatagramConnection conn = ConnectionManager.getInstance().createUdpConnection(context, channel, this);
		ThreadPoolManager.getInstance().execute(conn);
		return true;
	}

	public void removeChannel(DatagramChannel channel) {
		try {
			channel.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		if (channel != null)
			removeChannel(channel);
	}
}
