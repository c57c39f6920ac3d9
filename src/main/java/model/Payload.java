/*
 * Wire model for a named block of bytes with an integer kind, a declared size and a compressed
 * flag. read and write use the same order and end with a length-prefixed byte array, so they
 * define one format together.
 */
package model;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;

public class Payload extends Message2 {
    public Integer kind;
    public String name;
    public Integer size;
    public boolean compressed;
    public byte[] data;

    public Payload() {
        super();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setKind(Integer kind) {
        this.kind = kind;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getKind() {
        return kind;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void read(PacketReader reader) {
        kind = (Integer) reader.readInt();
        name = (String) reader.readString();
        size = (Integer) reader.readInt();
        compressed = (boolean) reader.readBoolean();

        // The array is length-prefixed: a prefix of 3 makes readBytes consume exactly three bytes.
        // The size field is read separately and plays no part in this length.
        Integer n = (Integer) reader.readInt();
        data = reader.readBytes(n);
    }

    @Override
    public void write(PacketWriter writer) {
        writer.writeInt(kind);
        writer.writeString(name);
        writer.writeInt(size);
        writer.writeBoolean(compressed);
        // The prefix comes from the array itself rather than from size, so the two values can
        // differ. data must be set before writing, because its length is read here.
        writer.writeInt(data.length);
        writer.writeBytes(data);
    }
}
