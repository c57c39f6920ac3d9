package app.connection;

import app.net.packet.Connection;

/**
 * A PC linked to the app: the channel its hello came on, the name it gave, and the connection type
 * (its id) it puts in every header.
 */
public class Owner {
    public Connection connection;
    public String name;
    public int id;
    public int state;
    public boolean active = true;

    public Owner(Connection connection, String name) {
        this.connection = connection;
        this.name = name;
        this.id = connection.getRetryCount();
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return id;
    }

    /** Links other than 127.0.0.1 (USB) are Wi-Fi links. */
    public boolean isWifi() {
        return ConnectionManager.isNotLocalhost(connection.getAddress());
    }

    public boolean needsWakeup() {
        return connection.isKeepAlive();
    }

    public String getDeviceName() {
        return name;
    }

    public String getDeviceAddress() {
        return connection.getAddress();
    }

    public Connection getPacketReader() {
        return connection;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isConnected() {
        return active && !connection.closed;
    }
}
