package app.net.packet;

/**
 * The sender of a packet: the connection it came on, as address and port at the time it was read.
 */
public class PeerInfo {
	public Connection connection;
	public String address;
	public int port;

	public PeerInfo(Connection connection) {
		this.connection = connection;
		this.address = connection.getAddress();
		this.port = connection.sequence;
	}

	public String getAddress() {
		return address;
	}
}
