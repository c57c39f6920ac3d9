/*
 * Settings record that writeTo sends to a PacketWriter and readFrom reads back from a PacketReader
 * with the same field layout. A new instance holds version 0, mode 0, scope 1, last sync 0,
 * enabled true and empty account strings, so writeTo on it emits those defaults. Both string
 * setters store an empty string for null, which keeps accountName and accountType non-null.
 */
package app.sync.legacy;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;

public class SyncSettings {

    public int version = 0;
    public String accountName = "";
    public long lastSync = 0;
    public int scope = 1;
    public String accountType = "";
    public boolean enabled = true;
    public int mode = 0;

    public void setVersion(int version) {
        this.version = version;
    }


    /**
     * A null argument becomes an empty string rather than being ignored, so calling this always
     * replaces the previous name.
     */
    public void setAccountName(String accountName) {
        if (accountName != null) {
            this.accountName = accountName;
        } else {
            this.accountName = "";
        }
    }

    public int getVersion() {
        return version;
    }

    public String getAccountName() {
        return accountName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMode() {
        return mode;
    }

    public int getScope() {
        return scope;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public String getAccountType() {
        return accountType;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setAccountType(String accountType) {
        if (accountType != null) {
            this.accountType = accountType;
        } else {
            this.accountType = "";
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads version, mode, account name, last sync, scope, account type and enabled in that order,
     * as writeTo writes them.
     */
    public void readFrom(PacketReader reader) {
        version = reader.readInt();
        mode = reader.readInt();
        accountName = reader.readString();
        lastSync = reader.readLong();
        scope = reader.readInt();
        accountType = reader.readString();
        enabled = reader.readBoolean();
    }

    /**
     * readFrom consumes fields by position only. Any change here to the order or to a field's
     * width, such as writing lastSync as an int, must be mirrored there, or every field after the
     * change is misread.
     */
    public void writeTo(PacketWriter writer) {
        writer.writeInt(version);
        writer.writeInt(mode);
        writer.writeString(accountName);
        writer.writeLong(lastSync);
        writer.writeInt(scope);
        writer.writeString(accountType);
        writer.writeBoolean(Boolean.valueOf(enabled));
    }
}
