/*
 * Instant-messaging field of a contact; after the shared header, readFrom reads handle, service
 * and network strings in that order, each starting empty. The setters keep all three non-null:
 * setService and setNetwork turn null into an empty string, and setHandle ignores null.
 */
package app.sync.current;

import app.protocol.PacketReader;

public class IMEntry extends ContactEntry {
    public String handle = "";
    public String service = "";
    public String network = "";

    public IMEntry() {
        super();
        setFieldType(EntryType.IM);
    }

    public void setService(String service) {
        this.service = service;
        if (this.service == null) {
            this.service = "";
        }
    }

    public void setNetwork(String network) {
        this.network = network;
        if (this.network == null) {
            this.network = "";
        }
    }

    public void setHandle(String handle) {
        if (handle != null) {
            this.handle = handle;
        }
    }

    public String getService() {
        return service;
    }

    public String getNetwork() {
        return network;
    }

    public String getHandle() {
        return handle;
    }

    @Override
    public void readFrom(PacketReader reader) {
        readHeader(reader);
        handle = reader.readString();
        service = reader.readString();
        network = reader.readString();
    }
}
