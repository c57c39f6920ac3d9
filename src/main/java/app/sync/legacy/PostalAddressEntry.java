/*
 * Postal address field with an int kind defaulting to 1 and address and label strings. After the
 * shared header, readFrom reads the kind, then the label, then the address. The setters for both
 * strings replace null with an empty string.
 */
package app.sync.legacy;

import app.protocol.PacketReader;
import app.sync.current.EntryType;

public class PostalAddressEntry extends ContactEntry {
    public int kind = 1;
    public String address = "";
    public String label = "";

    public void setAddress(String address) {
        this.address = address;
        if (this.address == null) {
            this.address = "";
        }
    }

    public String getAddress() {
        return address;
    }

    public String getLabel() {
        return label;
    }

    public int getKind() {
        return kind;
    }

    public void setLabel(String label) {
        this.label = label;
        if (this.label == null) {
            this.label = "";
        }
    }

    public void setKind(int type) {
        kind = type;
    }

    public PostalAddressEntry() {
        super();
        setFieldType(EntryType.PostalAddress);
    }

    @Override
    public void readFrom(PacketReader reader) {
        readHeader(reader);
        kind = reader.readInt();
        // The label is read before the address, the reverse of the order in which the fields are
        // declared.
        label = reader.readString();
        address = reader.readString();
    }
}
