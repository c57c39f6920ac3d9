/*
 * Free-text note field of a contact. It holds one string that starts empty and is read after the
 * shared header.
 */
package app.sync.current;

import app.protocol.PacketReader;

public class NoteEntry extends ContactEntry {
    public String text;

    public NoteEntry() {
        super();
        setFieldType(EntryType.Note);
        text = "";
    }

    /**
     * A null argument becomes an empty string.
     */
    public void setText(String text) {
        this.text = text;
        if (this.text == null) {
            this.text = "";
        }
    }

    @Override
    public void readFrom(PacketReader reader) {
        readHeader(reader);
        text = reader.readString();
    }

    public String getText() {
        return text;
    }
}
