package app.net.packet;

import android.content.Context;

import app.connection.ConnectionDispatcher;
import app.connection.ConnectionManager;
import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import app.session.SessionManager;

import java.nio.ByteBuffer;

/**
 * Handles one packet read from a connection. Action 0 is the PC's hello (its name), which makes
 * the channel a link; every other action is a business request, answered on the same channel.
 */
public class PackageHandler {
	public static final int ACTION_CONNECT = 0;
	public final int readTimeout = 10000;
	public Context context;
	public Packet header;
	public Connection worker;

	public PackageHandler(Context context, Packet header, PeerInfo peer) {
		this.context = context;
		this.header = header;
		this.worker = peer.connection;
	}

	/** The body of the packet, or null when the channel ends before it. */
	public PacketReader readResponse() {
		ByteBuffer body = ByteBuffer.allocate(Math.max(header.getLength(), 0));
		if (!worker.readFully(body, readTimeout))
			return null;
		PacketReader reader = new PacketReader(body.array());
		reader.setHeader(header);
		return reader;
	}

	public boolean handlePackage() {
		PacketReader reader = readResponse();
		if (reader == null)
			return false;
		PacketWriter answer = new PacketWriter();
		if (header.getAction() == ACTION_CONNECT) {
			boolean accepted = ConnectionManager.getInstance().createConnection(context, worker,
					reader.readString(), worker.getRetryCount(), true);
			answer.writeBoolean(accepted);
			boolean sent = reply(answer);
			if (!accepted)
				worker.closeConnection();
			return sent;
		}
		SessionManager.getInstance(context).getOrCreateSession(header.getAction(), worker.getRetryCount())
				.sendRequest(reader, answer);
		return reply(answer);
	}

	private boolean reply(PacketWriter answer) {
		return worker.sendPacket(ConnectionDispatcher.frame(worker.getRetryCount(), header.getAction(), answer),
				true, 60000);
	}
}
