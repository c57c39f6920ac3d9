/*
 * Keyed record with an id, key, value, flag, note and an optional extra string, filled from a
 * PacketReader. The caller's SmsProtocol error flag decides whether one more string is read at the
 * end. Passing the wrong flag shifts every read that follows on the same reader.
 */
package app.sync.legacy;

import app.sms.SmsProtocol;
import app.protocol.PacketReader;

public class ContactRecord {
    public Integer id = 0;
    public String key = "";
    public boolean flag = false;
    public String value = "";
    public String note = "";
    public String extra = "";
    public ChangeType changeState;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null arguments are ignored here and in setKey and setNote, while setExtra stores whatever it
     * is given.
     */
    public void setValue(String value) {
        if (value != null) {
            this.value = value;
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        if (key != null) {
            this.key = key;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setNote(String note) {
        if (note != null) {
            this.note = note;
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getNote() {
        return note;
    }

    public ChangeType getChangeState() {
        return changeState;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean isFlag) {
        this.flag = isFlag;
    }

    /**
     * The boolean flag is read before the note, giving a wire order of int, string, string,
     * boolean, string.
     */
    public void readFrom(PacketReader reader, SmsProtocol.ErrorFlag errorFlag) {
        id = reader.readInt();
        key = reader.readString();
        value = reader.readString();
        flag = reader.readBoolean();
        note = reader.readString();
        // the extra field is only sent with this error flag
        if (errorFlag == SmsProtocol.ErrorFlag.ERRORWHITID) {
            extra = reader.readString();
        }
    }


}
