package net.valrenia;

import android.content.Context;

import app.connection.ConnectionManager;
import app.net.packet.ThreadPoolManager;

import java.net.InetSocketAddress;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The server's selector: accepts PC channels, and for each readable channel runs its connection
 * (one packet) on the pool, or wakes its reader when one is already running; writable channels wake
 * their writer.
 */
public class NioSelector implements Runnable {
	public Context context;
	public Selector selector;
	public ServerSocketChannel server;
	public volatile boolean running = false;
	/** Keys whose read interest was taken off while their data is read. */
	public List<SelectionKey> paused = new ArrayList<>();
	public final List<SelectionKey> busy = new ArrayList<>();
	public long rearmed = 0;

	public NioSelector(Context context) {
		this.context = context;
	}

	public boolean bind(int port) throws Exception {
		ServerSocketChannel channel = ServerSocketChannel.open();
		try {
			channel.socket().setReuseAddress(true);
			channel.socket().bind(new InetSocketAddress(port));
			channel.configureBlocking(false);
			selector = Selector.open();
			channel.register(selector, SelectionKey.OP_ACCEPT);
			server = channel;
			running = true;
			return true;
		} catch (Exception e) {
			channel.close();
			throw e;
		}
	}

	public void close() {
		running = false;
		try {
			if (selector != null) {
				selector.wakeup();
				for (SelectionKey key : selector.keys())
					key.channel().close();
				selector.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerWrite(SocketChannel channel) {
		SelectionKey key = channel.keyFor(selector);
		if (key != null && key.isValid()) {
			key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
			selector.wakeup();
		}
	}

	public void removeChannel(SocketChannel channel) {
		try {
			SelectionKey key = channel.keyFor(selector);
			if (key != null)
				key.cancel();
			channel.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		while (running) {
			try {
				// Read interest comes back at most every 50 ms, so a channel whose data waits for
				// a busy reader does not spin the loop.
				if (System.currentTimeMillis() - rearmed >= 50) {
					for (SelectionKey key : paused) {
						try {
							key.interestOps(key.interestOps() | SelectionKey.OP_READ);
						} catch (CancelledKeyException e) {
							// closed meanwhile
						}
					}
					paused = new ArrayList<>();
					rearmed = System.currentTimeMillis();
				}
				selector.select(50);
				Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
				while (keys.hasNext()) {
					SelectionKey key = keys.next();
					keys.remove();
					try {
						if (key.isAcceptable())
							accept();
						else
							ready(key);
					} catch (CancelledKeyException e) {
						// closed meanwhile
					}
				}
			} catch (Exception e) {
				if (running)
					e.printStackTrace();
			}
		}
	}

	private void accept() throws Exception {
		SocketChannel channel = server.accept();
		if (channel == null)
			return;
		channel.configureBlocking(false);
		NioConnection conn = ConnectionManager.getInstance().createTcpConnection(context, channel, this);
		channel.register(selector, SelectionKey.OP_READ, conn);
	}

	private void ready(final SelectionKey key) {
		final NioConnection conn = (NioConnection) key.attachment();
		if (key.isWritable()) {
			key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
			conn.reconnect();
		}
		if (!key.isValid() || !key.isReadable())
			return;
		key.interestOps(key.interestOps() & ~SelectionKey.OP_READ);
		paused.add(key);
		synchronized (busy) {
			if (busy.contains(key)) {
				conn.disconnect();
				return;
			}
			busy.add(key);
		}
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					conn.run();
				} finally {
					synchronized (busy) {
						busy.remove(key);
					}
				}
			}
		});
	}
}
