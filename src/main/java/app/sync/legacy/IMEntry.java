/*
 * Instant-messaging field read as handle, service and network strings after the shared header, all
 * starting empty. setService and setNetwork assign and then replace null with an empty string, and
 * setHandle ignores null. As a result, none of the three becomes null through a setter.
 */
package app.sync.legacy;

import app.protocol.PacketReader;
import app.sync.current.EntryType;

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
        if (service == null) {
            this.service = "";
        }
    }

    public void setNetwork(String network) {
        this.network = network;
        if (network == null) {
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
