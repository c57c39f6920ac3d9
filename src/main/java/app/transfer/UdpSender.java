package app.transfer;

import app.data.Protocol;
import app.protocol.PacketWriter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Lazily created shared instance; getInstance itself is not synchronized.
 */
public class UdpSender {
    public static UdpSender instance;

    public static UdpSender getInstance() {
        if (instance == null)
            instance = new UdpSender();
        return instance;
    }

    /**
     * Sends one datagram from a new socket on a free local port (the app's own listener may hold
     * the destination's port number) and closes it. Errors are only printed.
     */
    public synchronized void send(String ip, int port, byte[] data) {
        try {
            try (DatagramSocket sock = new DatagramSocket()) {
            InetAddress local = InetAddress.getByName(ip);
            DatagramPacket p = new DatagramPacket(data, data.length, local, port);
            p.setAddress(local);
            p.setPort(port);
            sock.send(p);
            sock.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same header layout as UdpDownloadTask.writeHeader, with the command passed in.
     */
    public void writeHeader(PacketWriter writer2,int command) {
        writer2.write(Protocol.HEADER);
        writer2.write(4);
        writer2.write(4);
        writer2.write(command);
    }

}
