package app.data;

/**
 * A paired device as kept in the connected_device_ex table. Its callers read the device id through
 * getMessage(), the stored "ip:port" address through getDeviceId(), and the mapping flag
 * (1 = bound on the server) through getPriority().
 */
public class PushRecord {
    public String deviceId;
    public String address;
    public String name;
    public int type;
    public boolean online;
    public int hasMapping;
    public String serno;

    public PushRecord(String deviceId, String address, String name, int type, boolean online,
                      int hasMapping, String serno) {
        this.deviceId = deviceId;
        this.address = address;
        this.name = name;
        this.type = type;
        this.online = online;
        this.hasMapping = hasMapping;
        this.serno = serno;
    }

    public String getMessage() {
        return deviceId;
    }

    public String getDeviceId() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return hasMapping;
    }
}
