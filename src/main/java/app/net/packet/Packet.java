package app.net.packet;

/**
 * A packet header: 4 magic bytes, short flags (0x80 marks a response), short connection type,
 * int length (of what follows it), int action (the business id or UDP command).
 */
public class Packet {
	public int retryCount;
	public int flags;
	public int action;
	public int length;
	public boolean response;

	public Packet(int retryCount, int flags, int action, int length, boolean response) {
		this.retryCount = retryCount;
		this.flags = flags;
		this.action = action;
		this.length = length;
		this.response = response;
	}

	public int getAction() {
		return action;
	}

	/** Bytes of body after the 16-byte header. */
	public int getLength() {
		return length;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
