/*
 * Organization field with an int kind defaulting to 1 and title, department and company strings.
 * After the shared header, readFrom reads the kind first, then title, department and company. Each
 * string setter assigns its argument and then replaces null with an empty string.
 */
package app.sync.legacy;

import app.protocol.PacketReader;
import app.sync.current.EntryType;

public class OrganizationEntry extends ContactEntry {
    public int kind = 1;
    public String title = "";
    public String department = "";
    public String company = "";

    public OrganizationEntry() {
        super();
        setFieldType(EntryType.Organization);
    }

    public void setTitle(String title) {
        this.title = title;
        if (title == null) {
            this.title = "";
        }

    }

    public void setCompany(String company) {
        this.company = company;
        if (company == null) {
            this.company = "";
        }

    }

    public void setDepartment(String department) {
        this.department = department;
        if (department == null) {
            this.department = "";
        }

    }

    public String getTitle() {
        return title;

    }

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return department;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int type) {
        kind = type;
    }

    @Override
    public void readFrom(PacketReader reader) {
        readHeader(reader);
        kind = reader.readInt();
        title = reader.readString();
        department = reader.readString();
        company = reader.readString();
    }
}
