/*
 * The two I/O styles a connection can report; NioConnection marks itself NIO.
 */
package app.net.packet;

public enum ChannelType {
	NIO, ORIGINAL
}
