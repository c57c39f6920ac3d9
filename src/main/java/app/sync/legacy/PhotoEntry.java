/*
 * Photo field holding raw image bytes, with null meaning no photo.
 */
package app.sync.legacy;

import app.protocol.PacketReader;
import app.sync.current.EntryType;

public class PhotoEntry extends ContactEntry {

    public byte[] photo;

    public PhotoEntry() {
        super();
        setFieldType(EntryType.Photo);
        this.photo = null;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    @Override
    public void readFrom(PacketReader reader) {
        readHeader(reader);
        // The byte count comes first. For 0 or a negative count nothing more is read and photo
        // becomes null, while a count of 2048 reads exactly 2048 bytes.
        int size = reader.readInt();
        if (size > 0) {
            photo = reader.readBytes(size);
        } else {
            photo = null;
        }
    }

    public byte[] getPhoto() {
        return photo;
    }

}
