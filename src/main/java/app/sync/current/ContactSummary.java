/*
 * Carries a contact's id and four name parts: prefix, first name, last name and suffix, all
 * starting empty. readFrom fills them from a PacketReader as one int followed by four strings in
 * that order. The setters ignore null, so a string field cannot become null through them.
 */
package app.sync.current;

import app.protocol.PacketReader;

public class ContactSummary {

    public Integer id = 0;
    public String prefix = "";
    public String firstName = "";
    public String lastName = "";
    public String suffix = "";

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSuffix() {
        return suffix;
    }

    public Integer getId() {
        return id;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * A null argument leaves the existing suffix; the other name setters here behave the same way.
     */
    public void setSuffix(String s) {
        if (s != null) {
            suffix = s;
        }
    }

    public void setPrefix(String p) {
        if (p != null) {
            prefix = p;
        }
    }

    public void setFirstName(String n) {
        if (n != null) {
            firstName = n;
        }

    }

    public void setLastName(String n) {
        if (n != null) {
            lastName = n;
        }

    }

    /**
     * Assigns every field directly, bypassing the null checks in the setters.
     */
    public void readFrom(PacketReader reader) {
        id = reader.readInt();
        prefix = reader.readString();
        firstName = reader.readString();
        lastName = reader.readString();
        suffix = reader.readString();
    }
}
