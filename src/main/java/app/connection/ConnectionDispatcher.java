package app.connection;

import app.data.Protocol;
import app.net.packet.Connection;
import app.net.packet.ThreadPoolManager;
import app.protocol.PacketWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends packets to linked PCs off the caller's thread: sendPacket frames the body and queues it;
 * the dispatcher writes it to the open channel of that connection type.
 */
public class ConnectionDispatcher implements Runnable {
    private static ConnectionDispatcher instance;
    public final List<Connection> connections = new ArrayList<>();
    public final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<>();
    public boolean running = false;

    public static synchronized ConnectionDispatcher getInstance() {
        if (instance == null) instance = new ConnectionDispatcher();
        return instance;
    }

    /** A packet: magic, flags 4, connection type, length, action, then the body. */
    public static PacketWriter frame(int connType, int action, PacketWriter body) {
        PacketWriter packet = new PacketWriter();
        packet.write(Protocol.HEADER);
        packet.writeShort((short) 4);
        packet.writeShort((short) connType);
        packet.write(4);
        packet.write(action);
        packet.write(body.toBytes());
        return packet.build();
    }

    public void add(Connection connection) {
        synchronized (connections) {
            connections.add(connection);
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void start() {
        if (!running) {
            running = true;
            ThreadPoolManager.getInstance().execute(this);
        }
    }

    public void sendPacket(int connId, int msgId, PacketWriter writer) {
        queue.offer(new Object[]{connId, frame(connId, msgId, writer)});
    }

    @Override
    public void run() {
        try {
            while (true) {
                Object[] item = queue.take();
                Connection target = null;
                synchronized (connections) {
                    for (int i = connections.size() - 1; i >= 0; i--) {
                        if (connections.get(i).closed) connections.remove(i);
                    }
                    for (Connection c : connections) {
                        if (c.getRetryCount() == (Integer) item[0]) {
                            target = c;
                            break;
                        }
                    }
                }
                if (target != null) target.sendPacket((PacketWriter) item[1], false, 60000);
            }
        } catch (InterruptedException e) {
            synchronized (this) {
                running = false;
            }
        }
    }
}
