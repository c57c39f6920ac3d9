package app.protocol;

import app.data.Protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Writes the fields PacketReader reads. A packet that starts with Protocol.HEADER gets its length
 * field (offset 8: the bytes after it) filled in by build().
 */
public class PacketWriter {
    public ByteBuffer buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);

    private ByteBuffer room(int n) {
        if (buffer.remaining() < n) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + n))
                    .order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        return buffer;
    }

    public PacketWriter writeInt(int v) {
        room(4).putInt(v);
        return this;
    }

    public PacketWriter writeShort(short v) {
        room(2).putShort(v);
        return this;
    }

    public PacketWriter writeLong(long v) {
        room(8).putLong(v);
        return this;
    }

    public PacketWriter writeByte(byte v) {
        room(1).put(v);
        return this;
    }

    public PacketWriter writeBoolean(boolean v) {
        return writeByte((byte) (v ? 1 : 0));
    }

    /** Raw bytes, no count: callers write the count first where the reader needs one. */
    public PacketWriter writeBytes(byte[] data) {
        room(data.length).put(data);
        return this;
    }

    public PacketWriter writeString(String s) {
        if (s == null) return writeInt(-1);
        byte[] data = s.getBytes(StandardCharsets.UTF_8);
        writeInt(data.length);
        return writeBytes(data);
    }

    public PacketWriter write(int v) {
        return writeInt(v);
    }

    public PacketWriter write(long v) {
        return writeLong(v);
    }

    public PacketWriter write(byte v) {
        return writeByte(v);
    }

    public PacketWriter write(boolean v) {
        return writeBoolean(v);
    }

    public PacketWriter write(byte[] data) {
        return writeBytes(data);
    }

    public PacketWriter write(String s) {
        return writeString(s);
    }

    public int size() {
        return buffer.position();
    }

    public PacketWriter build() {
        byte[] head = Protocol.HEADER;
        if (size() >= 16 && head[0] == buffer.get(0) && head[1] == buffer.get(1)
                && head[2] == buffer.get(2) && head[3] == buffer.get(3)) {
            buffer.putInt(head.length + 4, size() - head.length - 8);
        }
        return this;
    }

    public byte[] toBytes() {
        return Arrays.copyOf(buffer.array(), size());
    }
}
