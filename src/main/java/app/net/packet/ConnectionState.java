package app.net.packet;

public enum ConnectionState {
	CLOSED
}
