package app.data;

/**
 * A PC the phone is linked with: its address, port, name and system, and whether it answers.
 */
public class ConnectSession {
    public String ip;
    public int port;
    public String name;
    public int os;
    public boolean online;

    public ConnectSession(String ip, int port, String name, int os, boolean online) {
        this.ip = ip;
        this.port = port;
        this.name = name;
        this.os = os;
        this.online = online;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
