/*
 * Phone field of a contact; after the shared header, readFrom reads number, label and kind strings
 * in that order. The constructor sets label and kind to empty strings but does not touch number,
 * which stays null until setNumber or readFrom assigns it.
 */
package app.sync.current;

import app.protocol.PacketReader;

public class PhoneEntry extends ContactEntry {

    public String kind;
    public String number;
    public String label;

    public PhoneEntry() {
        super();
        setFieldType(EntryType.Phone);
        label = "";
        kind = "";
    }

    /**
     * Null becomes an empty string, as in setLabel; setNumber instead ignores null.
     */
    public void setKind(String kind) {
        if (kind == null) {
            this.kind = "";
        } else {
            this.kind = kind;
        }
    }

    public void setLabel(String label) {
        if (label == null) {
            this.label = "";
        } else {
            this.label = label;
        }
    }

    public void setNumber(String number) {
        if (number != null) {
            this.number = number;
        }
    }

    public String getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }

    public String getNumber() {
        return number;
    }


    @Override
    public void readFrom(PacketReader reader) {
        readHeader(reader);
        number = reader.readString();
        label = reader.readString();
        kind = reader.readString();
    }

}
