/*
 * Holds an account's user name and domain, both starting as empty strings. writeTo emits the
 * Account entry type code followed by the two strings. readFrom reads only the two strings, not
 * the leading type code that writeTo puts first.
 */
package app.sync.current;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;

public class AccountInfo {

    public String userName = "";
    public String domain = "";

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * A null name is ignored, so the previous value stays.
     */
    public void setUserName(String userName) {
        if (userName != null) {
            this.userName = userName;
        }

    }

    public void setDomain(String domain) {
        if (domain != null) {
            this.domain = domain;
        }
    }

    public void readFrom(PacketReader reader) {
        userName = reader.readString();
        domain = reader.readString();

    }

    public void writeTo(PacketWriter writer) {
        writer.writeInt(EntryType.Account.getCode());
        writer.writeString(userName);
        writer.writeString(domain);
    }


}
