/*
 * Abstract base for one typed field of a contact read from a PacketReader. Subclass constructors
 * set fieldType, and each subclass's readFrom starts by calling readHeader. That call consumes the
 * shared change code, id and revision before the subclass reads its own fields.
 */
package app.sync.current;

import app.protocol.PacketReader;

public abstract class ContactEntry {
    public ChangeType changeState = ChangeType.UnChanged;
    public Integer id = 0;
    /**
     * Stays Phone until a subclass constructor replaces it.
     */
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
     * Reads three ints in fixed order. The first goes through ChangeType.fromCode, so an unknown
     * change code becomes UnChanged rather than failing.
     */
    public void readHeader(PacketReader reader) {
        changeState = ChangeType.fromCode(reader.readInt());
        id = reader.readInt();
        revision = reader.readInt();
    }

}
