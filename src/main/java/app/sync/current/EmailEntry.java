/*
 * Email field of a contact. The constructor fixes the field type to Email and empties all three
 * strings. After the shared header, readFrom reads the address, label and type strings in that
 * order.
 */
package app.sync.current;

import app.protocol.PacketReader;

public class EmailEntry extends ContactEntry {
    public String type;
    public String address;
    public String label;

    public EmailEntry() {
        super();
        setFieldType(EntryType.Email);
        address = "";
        label = "";
        type = "";
    }

    /**
     * Stores the argument as is, including null, unlike setLabel and setAddress.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * A null label is replaced with an empty string.
     */
    public void setLabel(String label) {
        this.label = label;
        if (this.label == null) {
            this.label = "";
        }
    }

    /**
     * A null address is ignored, so the previous address stays.
     */
    public void setAddress(String address) {
        if (address != null) {
            this.address = address;
        }
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void readFrom(PacketReader reader) {
        readHeader(reader);
        address = reader.readString();
        label = reader.readString();
        type = reader.readString();
    }
}
