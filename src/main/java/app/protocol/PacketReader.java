package app.protocol;

import app.net.packet.Packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads what PacketWriter writes: little-endian numbers, booleans and single bytes as one byte,
 * strings as an int byte count (-1 for null) and UTF-8 bytes. Carries the header of the packet
 * the body came with.
 */
public class PacketReader {
    public ByteBuffer buffer;
    public Packet header = new Packet(0, 0, 0, 0, false);

    public PacketReader(BufferReader reader) {
        buffer = reader.buffer;
    }

    public PacketReader(byte[] data) {
        this(new BufferReader(data));
    }

    public static short getShort(byte[] data, int offset) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort(offset);
    }

    public static int getInt(byte[] data, int offset) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(offset);
    }

    public Packet getHeader() {
        return header;
    }

    public void setHeader(Packet header) {
        this.header = header;
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    public short readShort() {
        return buffer.getShort();
    }

    public byte readByte() {
        return buffer.get();
    }

    public char readChar() {
        return (char) buffer.get();
    }

    public boolean readBoolean() {
        return buffer.get() != 0;
    }

    public byte[] readBytes(int n) {
        byte[] data = new byte[n];
        buffer.get(data);
        return data;
    }

    /** A byte field: an int count, then the bytes. */
    public byte[] readField() {
        return readBytes(readInt());
    }

    public String readString() {
        int n = readInt();
        return n < 0 ? null : new String(readBytes(n), StandardCharsets.UTF_8);
    }
}
