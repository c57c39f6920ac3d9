package app.net.packet;

public interface PacketListener {
	void onEvent(ConnectionState state, Connection connection);
}
