/*
 * Abstract base for one typed field of a contact. Its readHeader reads a change code, id and
 * revision, decoding the change code with this package's ChangeType. The field type comes from
 * EntryType in app.sync.current, and subclass constructors replace its Phone default.
 */
package app.sync.legacy;

import app.protocol.PacketReader;
import app.sync.current.EntryType;

public abstract class ContactEntry {
    public ChangeType changeState = ChangeType.UnChanged;
    public Integer id = 0;
    public EntryType fieldType = EntryType.Phone;
    public Integer revision = 0;

    public ChangeType getChangeState() {
        return changeState;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public EntryType getFieldType() {
        return fieldType;
    }

    public void setChangeState(ChangeType changeType) {
        this.changeState = changeType;
    }

    public Integer getRevision() {
        return revision;
    }

    public void setFieldType(EntryType fieldType) {
        this.fieldType = fieldType;
    }

    public void setRevision(Integer revision) {
        this.revision = revision;
    }


    public abstract void readFrom(PacketReader reader);

    /**
     * Subclasses call this first in readFrom, so the three header ints are consumed before their
     * own fields.
     */
    public void readHeader(PacketReader reader) {
        changeState = ChangeType.fromCode(reader.readInt());
        id = reader.readInt();
        revision = reader.readInt();
    }

}
