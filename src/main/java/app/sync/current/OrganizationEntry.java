/*
 * Organization field of a contact, holding company, title, department and job description strings.
 * The constructor sets the type to Organization and empties all four strings again. After the
 * shared header, readFrom fills them in the order company, title, department, job description.
 */
package app.sync.current;

import app.protocol.PacketReader;

public class OrganizationEntry extends ContactEntry {
    public String title = "";
    public String department = "";
    public String company = "";
    public String jobDescription = "";

    public OrganizationEntry() {
        super();
        setFieldType(EntryType.Organization);
        company = "";
        title = "";
        department = "";
        jobDescription = "";

    }

    /**
     * Null becomes an empty string here and in setJobDescription and setDepartment. setCompany
     * instead ignores null and keeps the previous company.
     */
    public void setTitle(String title) {
        this.title = title;
        if (this.title == null) {
            this.title = "";
        }

    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
        if (this.jobDescription == null) {
            this.jobDescription = "";
        }
    }

    public void setDepartment(String department) {
        this.department = department;
        if (this.department == null) {
            this.department = "";
        }

    }

    public void setCompany(String company) {
        if (company != null) {
            this.company = company;
        }
    }

    public String getTitle() {
        return title;

    }

    public String getJobDescription() {
        return jobDescription;
    }

    public String getDepartment() {
        return department;
    }

    public String getCompany() {
        return company;
    }


    @Override
    public void readFrom(PacketReader reader) {
        readHeader(reader);
        company = reader.readString();
        title = reader.readString();
        department = reader.readString();
        jobDescription = reader.readString();
    }

}
