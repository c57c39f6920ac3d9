/*
 * Structured name field of a contact. The constructor marks the field type Name and sets all four
 * parts to empty strings, and readFrom overwrites them after the shared header. Each setter stores
 * its argument and then swaps a null for an empty string, so passing null clears that part.
 */
package app.sync.current;

import app.protocol.PacketReader;

public class NameEntry extends ContactEntry {

    public String givenName;
    public String middleName;
    public String familyName;
    public String suffix;

    public NameEntry() {
        super();
        setFieldType(EntryType.Name);
        givenName = "";
        middleName = "";
        familyName = "";
        suffix = "";
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
        if (this.givenName == null) {
            this.givenName = "";
        }
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
        if (this.familyName == null) {
            this.familyName = "";
        }
    }

    /**
     * Tests the parameter rather than the field, which gives the same result because the field was
     * just assigned from it.
     */
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
        if (middleName == null) {
            this.middleName = "";
        }
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        if (this.suffix == null) {
            this.suffix = "";
        }
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getSuffix() {
        return suffix;
    }

    @Override
    public void readFrom(PacketReader reader) {
        // After the header, the reading order is given, middle, family, then suffix, and the
        // writer must produce strings in that same order.
        readHeader(reader);
        givenName = reader.readString();
        middleName = reader.readString();
        familyName = reader.readString();
        suffix = reader.readString();
    }
}
