/*
 * Keeps a registry of raw network channels and of the Owner wrappers built on them, and ties their
 * life cycle to Android wake and Wi-Fi locks. The create*Connection factories register a channel
 * and subscribe to its events. createConnection then checks Wi-Fi and confirmation, wraps the
 * channel in an Owner, hands it to the shared ConnectionDispatcher, takes both locks and fires
 * onEnter. A CLOSED event routes to removeConnection, which drops the channel and its Owner,
 * closes channels whose getRetryCount() equals the Owner's id, fires onExit and frees the locks
 * once no Owner remains. Both lists are guarded by lock, while listeners is guarded by its own
 * monitor, which is taken inside lock.
 */
package app.connection;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import app.data.AppDataStore;
import app.net.packet.Connection;
import app.net.packet.ConnectionState;
import app.net.packet.PacketListener;
import app.session.SessionManager;
import wifi.util.Logger;

import connection.LongConnection;

import events.DeviceEntry;
import events.KeyFilter;
import events.StateEvent;
import events.StateListener;

import net.datagram.DatagramConnection;
import net.datagram.DatagramSelector;
import net.valrenia.NioConnection;
import net.valrenia.NioSelector;

import app.protocol.BufferReader;
import app.protocol.PacketReader;
import app.protocol.PacketWriter;

import java.net.Socket;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//管理long连接器和nio连接器
public class ConnectionManager implements PacketListener {

    /**
     * Tag passed to WifiManager.createWifiLock when the Wi-Fi lock is first created.
     */
    public static final String WIFI_LOCK_TAG = "91_assistance";

    /**
     * Set lazily by getInstance.
     */
    public static ConnectionManager instance;

    public final String TAG = ConnectionManager.class.getName();

    /**
     * Monitor guarding connections and connectionWrappers; the listeners monitor is only ever
     * taken after this one, so new blocks must keep that order to avoid a lock-order deadlock.
     */
    public Object lock = new Object();
    /**
     * Held from the first accepted connection until no Owner remains; set back to null on release.
     */
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;
    //所有连接
    public LinkedList<Connection> connections = new LinkedList<>();

    /**
     * Receives onEnter and onExit; guarded by synchronizing on the list itself.
     */
    public List<StateListener> listeners = new ArrayList<StateListener>();
    /**
     * Single dispatcher that sends packets for every accepted connection; it is started on first
     * use.
     */
    public ConnectionDispatcher dispatcher;
    /**
     * Receives every state passed to updateConnectionState, whether or not a matching Owner
     * exists.
     */
    public DeviceEntry stateListener;
    /**
     * Optional; while it is null, connections that need confirmation are accepted without asking.
     */
    public KeyFilter confirmCallback;
    //所有连接列表，有ID，设备名和地址等信息
    public ArrayList<Owner> connectionWrappers;

    /**
     * Both system locks start null and are created lazily by the acquire methods.
     */
    public ConnectionManager() {
        this.confirmCallback = null;
        this.wifiLock = null;
        this.dispatcher = ConnectionDispatcher.getInstance();
        this.connectionWrappers = new ArrayList<>();
    }

    /**
     * Synchronized on the class, so concurrent first calls share one instance.
     */
    public static synchronized ConnectionManager getInstance() {
        if (instance == null) instance = new ConnectionManager();

        return instance;
    }

    /**
     * Both must hold: the address lacks the loopback prefix and the stored confirmation setting is
     * on; a null ip throws NullPointerException.
     */
    public static boolean isWifiAllowed(Context context, String ip) {
        return isNotLocalhost(ip) && AppDataStore.isWifiConnectConfirm(context);
    }

    public static boolean isNotLocalhost(String ip) {
        return !ip.startsWith("127.0.0.1");
    }

    public void setConfirmCallback(KeyFilter confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    /**
     * 如果没有连接，则返回默认连接id
     */
    public int getFirstConnectionId() {

        // Scans Owners in insertion order and returns the first getType() other than -1: with
        // types -1 then 3 it returns 3, and with no Owners or only -1 types it returns 10.
        synchronized (lock) {
            for (Owner connection : connectionWrappers) {
                if (connection.getType() != -1) return connection.getType();
            }

            return 10;
        }
    }

    /**
     * Reads the size without taking lock, so the answer can be stale while another thread edits
     * the list.
     */
    public boolean hasConnections() {
        return connectionWrappers.size() > 0;
    }

    /**
     * Synchronizes on both this and lock; only lock guards the list.
     */
    public synchronized boolean hasWifiConnection() {
        synchronized (lock) {
            for (Owner connection : connectionWrappers) {
                if (connection.isWifi()) return true;
            }

            return false;
        }
    }

    /**
     * Each factory builds the channel, registers it in connections and subscribes this manager to
     * its events; it becomes an Owner only once createConnection accepts it.
     */
    public NioConnection createTcpConnection(Context context, SocketChannel channel, NioSelector selector) {
        NioConnection conn = new NioConnection(context, channel, selector);
        addConnection(conn);
        return conn;
    }

    public DatagramConnection createUdpConnection(Context context, DatagramChannel channel, DatagramSelector selector) {
        DatagramConnection conn = new DatagramConnection(context, channel, selector);
        addConnection(conn);
        return conn;
    }

    public LongConnection createSocketConnection(Context context, Socket socket) {
        LongConnection conn = new LongConnection(context, socket);
        addConnection(conn);
        return conn;
    }

    /**
     * The listener is attached after the channel is in connections, so any event reaching onEvent
     * finds it registered.
     */
    private void addConnection(Connection conn) {
        synchronized (lock) {
            connections.add(conn);
        }

        conn.addListener(this);
    }

    /**
     * Called only from onEvent while lock is held, so the nested synchronized blocks below
     * re-enter that monitor rather than release it between steps.
     */
    private void removeConnection(Connection conn) {
        synchronized (lock) {
            if (connections.contains(conn)) {
                connections.remove(conn);
            }
        }

        // Matches by identity on getPacketReader(); channels never accepted, or whose Owner
        // closeWifiConnections, closeAll or a newer Wi-Fi connection already dropped, find nothing
        // and skip all cleanup below.
        Owner curConn = findConnectionByChannel(conn);
        if (curConn != null) {
            // The wake-up request is dispatched while the Owner is still listed.
            if (curConn.needsWakeup()) {
                sendWakeupMessage(conn.getContext(), curConn);
            }

            // Closes and unregisters every other channel whose getRetryCount() equals this Owner's
            // id.
            closeConnectionsByType(curConn.getId());

            synchronized (lock) {
                connectionWrappers.remove(curConn);

                Logger.info(TAG, "close conn:" + curConn.getId(), null, true);
            }

            // onExit fires after the Owner has left connectionWrappers; SessionManager uses it to
            // cancel and drop that id's sessions.
            synchronized (listeners) {
                for (StateListener listener : listeners) {
                    listener.onExit(new StateEvent(curConn));
                }
            }

            // Locks are released only when the last Owner leaves; raw channels left in connections
            // do not keep them held.
            synchronized (lock) {
                if (connectionWrappers.isEmpty()) {
                    releaseWakeLock();
                    releaseWifiLock();
                }
            }
        }
    }

    /**
     * 关闭wifi连接
     */
    public void closeWifiConnections() {
        // Sends no onExit itself, and if those channels later report CLOSED, removeConnection
        // finds no Owner for them, so no onExit follows then either.
        synchronized (lock) {
            List<Owner> removeList = new ArrayList<>();
            for (Owner connection : connectionWrappers) {
                if (connection.isWifi()) {
                    removeList.add(connection);
                }
            }

            connectionWrappers.removeAll(removeList);
            closeOwnConnections(removeList);

            if (connectionWrappers.isEmpty()) {
                releaseWakeLock();
                releaseWifiLock();
            }
        }
    }

    /**
     * No method here removes a listener, so each stays for the life of the singleton.
     */
    public void addListener(StateListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Builds a packet holding the int 15, re-reads it past its size header as a PacketReader with
     * header flags cleared, and runs it through the session for business 212 on this Owner's id.
     * The response goes to a throwaway writer and any exception is swallowed, so a failure never
     * interrupts the close path.
     */
    private void sendWakeupMessage(Context context, Owner connection) {
        try {
            PacketWriter response = new PacketWriter();
            response.writeInt(15);
            BufferReader reader = new BufferReader(response.build().toBytes());
            //skip header size
            reader.skip(4);

            PacketWriter ignore = new PacketWriter();
            PacketReader request = new PacketReader(reader);
            request.getHeader().setFlags(0);
            SessionManager
                    .getInstance(context)
                    .getOrCreateSession(212, connection.getId())
                    .sendRequest(request, ignore);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first Owner whose id matches, or null.
     */
    private Owner findConnectionById(int id) {
        synchronized (lock) {
            for (Owner connection : connectionWrappers) {
                if (connection.getId() == id)
                    return connection;
            }

            return null;
        }
    }

    /**
     * 找到对应的连接
     *
     * @param conn 网络通道
     */
    private Owner findConnectionByChannel(Connection conn) {
        synchronized (lock) {
            for (Owner connection : connectionWrappers) {
                // Compared with ==, so only the very same channel object matches.
                if (connection.getPacketReader() == conn)
                    return connection;
            }

            return null;
        }
    }

    private void closeConnectionsByType(int cType) {
        // Matches are collected first and closed in a second loop, since removing from the
        // LinkedList during its for-each would throw ConcurrentModificationException.
        List<Connection> removeList = new ArrayList<Connection>();
        synchronized (lock) {
            for (Connection connection : connections) {
                if (connection.getRetryCount() == cType) {
                    removeList.add(connection);
                }
            }
            for (Connection connection : removeList) {
                connection.closeConnection();
                this.connections.remove(connection);
            }
        }
    }

    /**
     * Closes each dropped owner's own channel only. The owners are already out of the list, so
     * removeConnection leaves the other links of the same type open.
     */
    private void closeOwnConnections(List<Owner> owners) {
        for (Owner owner : owners) {
            owner.getPacketReader().closeConnection();
        }
    }

    /**
     * Returns the live list, not a copy; callers iterating it must hold lock to avoid concurrent
     * modification.
     */
    public ArrayList<Owner> getConnectionWrappers() {
        return connectionWrappers;
    }

    /**
     * 创建连接，非本地连接需要wifi打开，需要时还要确认
     */
    public boolean createConnection(Context context, Connection connection, String ip, int id, boolean cType) {
        // Only non-local channel addresses face the Wi-Fi and confirmation checks; the test uses
        // the channel's own address, while ip goes to the Owner and the callback.
        if (isNotLocalhost(connection.getAddress())) {
            if (!AppDataStore.isWifiOn(context)) {
                Logger.error(TAG, "wifi createConnection, isWifiOn:false", null, true);
                return false;
            } else {
                Logger.info(TAG, "wifi createConnection, isWifiOn:true", null, true);
            }

            // Confirmation is asked only when cType is true and the stored setting is on; the
            // callback gets the channel address, ip and id, and a false answer rejects the
            // connection.
            if (cType && AppDataStore.isWifiConnectConfirm(context)) {
                if (this.confirmCallback != null) {
                    if (!this.confirmCallback.accept(connection.getAddress(), ip, id)) {
                        Logger.error(TAG, "wifi connect confirm failed.", null, true);
                        return false;
                    }
                }
            }
        }

        synchronized (lock) {
            // The wrapper is built first because the Wi-Fi test below reads isWifi() from it.
            Owner wrapper = new Owner(connection, ip);

            // Only one Wi-Fi owner at a time: a new Wi-Fi connection first drops every existing
            // Wi-Fi owner and closes that owner's own channel.
            if (wrapper.isWifi() && connectionWrappers.size() > 0) {
                List<Owner> removeList = new ArrayList<>();
                for (Owner curWrapper : connectionWrappers) {
                    if (curWrapper.isWifi()) {
                        Logger.info(TAG, "close other wifi conn:" + curWrapper.getDeviceName(), null, true);
                        removeList.add(curWrapper);
                    }
                }

                connectionWrappers.removeAll(removeList);
                closeOwnConnections(removeList);
            }

            // Added after the old Wi-Fi Owners are removed, so the new Owner is never in that
            // removal list.
            connectionWrappers.add(wrapper);

            dispatcher.add(connection);
            // start() is called only while isRunning() reports false.
            if (!dispatcher.isRunning()) dispatcher.start();

            // Each acquire does nothing when its lock already exists and is held, so repeated
            // connections do not stack acquisitions.
            acquireWakeLock(context);
            acquireWifiLock(context);

            synchronized (listeners) {
                for (StateListener listener : listeners) {
                    // This record is written inside the listener loop, so it runs once per
                    // listener and not at all when none is registered.
                    if (wrapper.isWifi()) {
                        AppDataStore.updateConnectedPc(context, wrapper.getDeviceAddress(), wrapper.getDeviceName(), -1);
                    }
                    listener.onEnter(new StateEvent(wrapper));
                }
            }
        }

        return true;
    }

    /**
     * 给各个连接发送消息
     *
     * @param messageID 消息ID
     */
    public void sendToAll(int messageID, PacketWriter writer) {
        try {
            Logger.info(TAG, "SendMessage to all, businessID:" + messageID, null, true);

            // Iterates over a copy taken under lock. Any exception stops sending to the remaining
            // owners and is swallowed.
            List<Owner> owners;
            synchronized (lock) {
                owners = new ArrayList<>(connectionWrappers);
            }
            for (Owner connx : owners) {

                // The same writer object is handed over for every Owner, addressed by that Owner's
                // id.
                ConnectionDispatcher.getInstance().sendPacket(connx.getId(), messageID, writer);
            }
        } catch (Exception e) {
        }
    }

    public void sendToConnection(int messageID, int connId, PacketWriter writer) {
        Logger.info(TAG, "SendMessage to conn:" + connId + " ,businessID:" + messageID, null, true);

        // The lookup only confirms the id is registered; the packet is then addressed to that same
        // id.
        Owner connWrapper = findConnectionById(connId);
        if (connWrapper != null) {
            ConnectionDispatcher.getInstance().sendPacket(connWrapper.getId(), messageID, writer);
        } else {
            Logger.error(TAG, "sendMessage, long connection not found, businessId:" + messageID, null, true);
        }
    }

    public void closeAll() {
        synchronized (lock) {
            // Owners are dropped without onExit callbacks. Channels are closed, then the list is
            // emptied and the wake and Wi-Fi locks are released.
            connectionWrappers.clear();

            // Iterates a copy, so changes to connections during closeConnection cannot break the
            // loop.
            for (Connection connection : new ArrayList<>(connections)) {
                connection.closeConnection();
            }
            connections.clear();

            releaseWakeLock();
            releaseWifiLock();
        }
    }

    @Override
    public void onEvent(ConnectionState event, Connection connection) {
        // Only CLOSED is acted on, and the whole removal runs while lock is held.
        synchronized (lock) {
            switch (event) {
                case CLOSED:
                    removeConnection(connection);
                    break;
            }
        }
    }

    public void setStateListener(DeviceEntry stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 更新连接状态
     */
    public void updateConnectionState(int id, int state) {
        // The state is stored only when the id is registered, but stateListener is told either
        // way.
        Owner connection = findConnectionById(id);
        if (connection != null) {
            connection.setState(state);
        }

        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public void setConnectionActive(int id, boolean active) {
        synchronized (lock) {
            // Does not stop at the first match, so every Owner with that id gets the flag.
            for (Owner connection : connectionWrappers) {
                if (connection.getId() == id)
                    connection.setActive(active);
            }
        }
    }

    private void acquireWakeLock(Context ctx) {
        try {
            // Created only when null; releaseWakeLock nulls it, so the next connection makes a
            // fresh one.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);

                // acquire() has no timeout, so the CPU stays awake until releaseWakeLock runs.
                if (wakeLock != null) wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                if (wakeLock.isHeld()) wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void acquireWifiLock(Context ctx) {
        try {
            // Created once and reused until releaseWifiLock nulls it.
            if (wifiLock == null) {
                WifiManager mWm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                if (mWm != null) {
                    wifiLock = mWm.createWifiLock(WIFI_LOCK_TAG);
                }
            }
            if (wifiLock != null) {
                // Wi-Fi locks count acquisitions by default, so acquiring only when not held lets
                // the single release in releaseWifiLock free it.
                if (!wifiLock.isHeld()) wifiLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWifiLock() {
        try {

            if (wifiLock != null) {
                if (wifiLock.isHeld()) wifiLock.release();
                wifiLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
