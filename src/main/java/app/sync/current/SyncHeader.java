/*
 * Fixed-layout header read from a PacketReader as a type int, label string, size long, count int
 * and timestamp long, in that order. Only type has a setter; the other fields change through
 * readFrom or the public fields.
 */
package app.sync.current;

import app.protocol.PacketReader;

public class SyncHeader {
    public int type = 0;
    public String label = "";
    public long size = 0;
    public int count = 0;
    public long timestamp = 0;

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void readFrom(PacketReader reader) {
        type = reader.readInt();
        label = reader.readString();
        size = reader.readLong();
        count = reader.readInt();
        timestamp = reader.readLong();
    }
}
