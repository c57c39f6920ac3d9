/*
 * Holds one keyed record with an id, key, value, note, flag and an optional extra string, read
 * from a PacketReader. Whether the trailing extra string is consumed depends on the SmsProtocol
 * error flag the caller passes. If that flag does not match what was written, every later read on
 * the same reader falls out of step.
 */
package app.sync.current;

import app.sms.SmsProtocol;
import app.protocol.PacketReader;

public class ContactRecord {
    public Integer id = 0;
    public String key = "";
    public String value = "";
    public boolean flag = false;
    public String note = "";
    public String extra = "";
    public ChangeType changeType;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    /**
     * A null argument leaves the current note; setValue and setKey follow the same rule, while
     * setExtra stores its argument as given.
     */
    public void setNote(String n) {
        if (n != null) {
            note = n;
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Integer getId() {
        return id;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        if (value != null) {
            this.value = value;
        }
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public String getNote() {
        return note;
    }

    public void setKey(String key) {
        if (key != null) {
            this.key = key;
        }
    }

    public void setFlag(boolean isFlag) {
        this.flag = isFlag;
    }


    /**
     * The wire order is id int, key, value and note strings, then the flag boolean. Reordering
     * these reads would misparse the record and everything after it.
     */
    public void readFrom(PacketReader reader, SmsProtocol.ErrorFlag errorFlag) {
        id = reader.readInt();
        key = reader.readString();
        value = reader.readString();
        note = reader.readString();
        flag = reader.readBoolean();
        // the extra field is only sent with this error flag
        if (errorFlag == SmsProtocol.ErrorFlag.ERRORWHITID) {
            extra = reader.readString();
        }
    }


}
