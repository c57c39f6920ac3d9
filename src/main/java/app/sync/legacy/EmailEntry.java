/*
 * Email field whose kind is an int code defaulting to 1. After the shared header, readFrom reads
 * the kind first, then the address and label strings.
 */
package app.sync.legacy;

import app.protocol.PacketReader;
import app.sync.current.EntryType;

public class EmailEntry extends ContactEntry {
    public int kind = 1;
    public String address = "";
    public String label = "";

    public EmailEntry() {
        super();
        setFieldType(EntryType.Email);
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Null becomes an empty string; setLabel has no such check.
     */
    public void setAddress(String address) {
        this.address = address;
        if (address == null) {
            this.address = "";
        }
    }

    public String getLabel() {
        return label;
    }

    public String getAddress() {
        return address;
    }

    public int getKind() {
        return kind;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void readFrom(PacketReader reader) {
        readHeader(reader);
        kind = reader.readInt();
        address = reader.readString();
        label = reader.readString();
    }
}
