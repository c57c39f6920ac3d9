/*
 * Pairs a sort key int with given and family names, read from a PacketReader as one int and two
 * strings in that order. The name setters ignore null. readFrom assigns whatever the reader
 * returns, without those checks.
 */
package app.sync.legacy;

import app.protocol.PacketReader;

public class NameRecord {
    public Integer sortKey = 0;
    public String givenName = "";
    public String familyName = "";

    public NameRecord() {
    }

    public Integer getSortKey() {
        return sortKey;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setSortKey(Integer i) {
        sortKey = i;
    }

    public void setFamilyName(String f) {
        if (f != null) {
            familyName = f;
        }
    }

    public void setGivenName(String g) {
        if (g != null) {
            givenName = g;
        }
    }

    public void readFrom(PacketReader reader) {
        sortKey = reader.readInt();
        givenName = reader.readString();
        familyName = reader.readString();
    }
}
