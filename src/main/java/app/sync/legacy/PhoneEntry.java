/*
 * Phone field with an int kind, which starts at 0, and number and label strings, which the
 * constructor empties. After the shared header, readFrom reads kind, number and label in that
 * order. setNumber and setLabel both turn null into an empty string.
 */
package app.sync.legacy;

import app.protocol.PacketReader;
import app.sync.current.EntryType;

public class PhoneEntry extends ContactEntry {

    public int kind;
    public String number;
    public String label;

    public PhoneEntry() {
        super();
        setFieldType(EntryType.Phone);
        number = "";
        label = "";
    }

    public void setLabel(String label) {
        if (label == null) {
            this.label = "";
        } else {
            this.label = label;
        }
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setNumber(String number) {
        if (number == null) {
            this.number = "";
        } else {
            this.number = number;
        }
    }

    public String getLabel() {
        return label;
    }

    public String getNumber() {
        return number;
    }

    public int getKind() {
        return kind;
    }

    @Override
    public void readFrom(PacketReader reader) {
        readHeader(reader);
        kind = reader.readInt();
        number = reader.readString();
        label = reader.readString();
    }

}
