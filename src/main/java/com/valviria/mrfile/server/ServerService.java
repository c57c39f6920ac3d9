package com.valviria.mrfile.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.valviria.mrfile.aidlserver.IRemoteService;
import com.valviria.mrfile.aidlserver.IServiceCallBack;

import app.connection.ConnectionManager;
import app.connection.Owner;
import app.data.ServerHelper;
import app.protocol.PacketWriter;
import app.transfer.TaskManager;

import events.StateEvent;
import events.StateListener;

import net.datagram.DatagramSelector;
import net.valrenia.NioServer;

import java.security.SecureRandom;

/**
 * The app's PC server: a TCP server (NioServer) for Wi-Fi links with a UDP port on the same number,
 * one for USB links (the PC reaches it on 127.0.0.1 through adb; its port marker is the USB one),
 * and the IRemoteService that ConnectHelper binds to follow the links. Connection states sent to
 * the callbacks: 0 linked, 1 closed. On start it also readies the TaskManager for the PCs' offers
 * and obtains the phone's account id, which the PCs ask for over UDP.
 */
public class ServerService extends Service {
    public static final int BASE_PORT = 23456;

    public NioServer server;
    public NioServer usbServer;
    public DatagramSelector udp;
    public String desKey;
    public final RemoteCallbackList<IServiceCallBack> callbacks = new RemoteCallbackList<>();

    public final StateListener linkListener = new StateListener() {
        @Override
        public void onEnter(StateEvent event) {
            notifyLink(event.getOwner(), 0);
        }

        @Override
        public void onExit(StateEvent event) {
            notifyLink(event.getOwner(), 1);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        byte[] key = new byte[4];
        new SecureRandom().nextBytes(key);
        desKey = String.format("%02x%02x%02x%02x", key[0], key[1], key[2], key[3]);
        ConnectionManager.getInstance().addListener(linkListener);
        // a PC may offer files before any transfer request has started MdppService
        TaskManager tasks = TaskManager.getInstance();
        if (tasks.context == null) {
            tasks.init(getApplicationContext());
        }
        new Thread() {
            @Override
            public void run() {
                ServerHelper.deviceId(getApplicationContext());
            }
        }.start();
        usbServer = new NioServer(this, BASE_PORT);
        usbServer.setUsbMode(true);
        if (!usbServer.start()) usbServer = null;
        server = new NioServer(this, BASE_PORT);
        if (!server.start()) {
            server = null;
            return;
        }
        udp = new DatagramSelector(this);
        try {
            udp.bind(server.getPort());
            ServerHelper.listenPort = server.getPort();
        } catch (Exception e) {
            e.printStackTrace();
            udp = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (server != null) server.stop();
        if (usbServer != null) usbServer.stop();
        if (udp != null) udp.close();
        ConnectionManager.getInstance().closeAll();
        callbacks.kill();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private synchronized void notifyLink(Owner owner, int status) {
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).connectionChanged(owner.getDeviceAddress(),
                        owner.getPacketReader().sequence, status, owner.getDeviceName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    private static String describe(Owner owner) {
        return owner.getDeviceAddress() + "|" + owner.getDeviceName();
    }

    public final IRemoteService.Stub binder = new IRemoteService.Stub() {
        @Override
        public void registerCallback(IServiceCallBack callback) {
            callbacks.register(callback);
        }

        /** The links as "ip|name", joined by "&*&". */
        @Override
        public String getConnectInfo() {
            StringBuilder info = new StringBuilder();
            for (Owner owner : ConnectionManager.getInstance().getConnectionWrappers()) {
                if (info.length() > 0) info.append("&*&");
                info.append(describe(owner));
            }
            return info.toString();
        }

        @Override
        public String getWifiConnectInfo() {
            for (Owner owner : ConnectionManager.getInstance().getConnectionWrappers()) {
                if (owner.isWifi()) return describe(owner);
            }
            return "";
        }

        @Override
        public String getDesKey() {
            return desKey;
        }

        @Override
        public boolean isConnecting() {
            return server != null;
        }

        @Override
        public boolean isWifiConnected() {
            return ConnectionManager.getInstance().hasWifiConnection();
        }

        @Override
        public int getMediaStatus() {
            return ConnectionManager.getInstance().getFirstConnectionId();
        }

        @Override
        public void disconnectWifi() {
            ConnectionManager.getInstance().closeWifiConnections();
        }

        /** Tells the callbacks again of every current link. */
        @Override
        public void onIsConnectNotifyChanged() {
            for (Owner owner : ConnectionManager.getInstance().getConnectionWrappers()) {
                notifyLink(owner, 0);
            }
        }

        /** The server logs through its loggers; there is nothing else to set up. */
        @Override
        public void initLogCenter() {
        }

        @Override
        public void sendMessage(int cmd, byte[] data) {
            PacketWriter writer = new PacketWriter();
            writer.writeBytes(data);
            ConnectionManager.getInstance().sendToAll(cmd, writer);
        }
    };
}
