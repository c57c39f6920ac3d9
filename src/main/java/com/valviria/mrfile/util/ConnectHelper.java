/*
 * Wraps a bound IRemoteService, the ServerService binder, behind a lazily created shared instance,
 * and also opens direct TCP sockets to a PC. Once setContext has been called, getDefaultInfo or
 * setServiceEnabled(true) binds the service. serviceConnection then stores the binder in
 * remoteService and registers callback, which forwards connection and media events to whichever
 * listener fields are set at that moment. Methods that go through remoteService return a fallback
 * (null, false, an empty list, an empty string or 10) while no binder is held or a remote call
 * throws. For a scanned connect string, getConnectType picks a format, parseConnectTarget extracts
 * addresses and port, and connectToPc tries each address on a worker thread and reports to a
 * Handler.
 */
package com.valviria.mrfile.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.valviria.mrfile.aidlserver.IRemoteService;
import com.valviria.mrfile.aidlserver.IServiceCallBack;
import com.valviria.mrfile.server.ServerService;

import app.data.ConnectSession;
import app.data.UrlResolver;
import app.protocol.PacketWriter;
import wifi.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ConnectHelper {
    /**
     * Shared instance, created by the first getInstance call; parseConnectTarget also goes through
     * it rather than through this.
     */
    public static ConnectHelper instance;
    /**
     * PC端IP port 类型1
     */
    public final static int TYPE_PCIP_PORTS = 1;
    /**
     * PC端IP port 类型2
     */
    public final static int TYPE_PCIP_PORT = 2;
    /**
     * PC端连接二维码类型3
     */
    public final static int TYPE_QR_URL = 3;
    /**
     * 未知
     */
    public final static int TYPE_UNKNOWN = -1;
    /**
     * 当前的状态
     */
    public int status = 0;
    /**
     * 服务接口
     */
    private IRemoteService remoteService;
    /**
     * Activity相关
     */
    public Context context;

    /**
     * 远程服务接口回调
     */
    private final IServiceCallBack.Stub callback = new IServiceCallBack.Stub() {
        @Override
        public void connectionChanged(String ip, int port, int status, String type) throws RemoteException {
            // The field is read once into a local so that a setter or clearConnectionListener
            // running meanwhile cannot turn it null between the check and the call.
            ConnectionListener l = connectionListener;
            if (l != null) {
                l.connectionChanged(ip, port, status, type);
            }
        }

        @Override
        public void pcMediaStatus(int status) throws RemoteException {
            // Same single read of the field as in connectionChanged.
            MediaStatusListener l = mediaStatusListener;
            if (l != null) {
                l.onPcMediaStatus(status);
            }
        }
    };

    /**
     * A newly created helper has no context and no binding until setContext and then
     * getDefaultInfo are called.
     */
    public static ConnectHelper getInstance() {
        if (instance == null) {
            instance = new ConnectHelper();
        }
        return instance;
    }

    /**
     * Scans running app processes for a name containing the ServerService string; context must
     * already be set or the lookup throws.
     */
    private boolean isServerServiceRunning() {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningService = myManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningService) {
            if (processInfo.processName.contains("com.valviria.mrfile.ServerService")) {
                return true;
            }
        }
        return false;
    }

    public ConnectSession getWifiConnectTarget(Context context) {

        if (remoteService != null) {
            try {
                // The service answers with "address|name", split at the first '|' only. An empty
                // or null reply returns null, and a reply without '|' makes infoArr[1] throw,
                // which the catch also turns into null.
                String wifiInfo = remoteService.getWifiConnectInfo();
                if (wifiInfo != null && !wifiInfo.equals("")) {
                    String[] infoArr = wifiInfo.split("\\|", 2);
                    // Ports stay -1 and this target is always marked reachable, unlike the entries
                    // built in getConnectTargets.
                    return new ConnectSession(infoArr[0], -1, infoArr[1], -1, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void initLogCenter() {
        if (remoteService != null) {
            try {
                remoteService.initLogCenter();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * False covers three cases: no binder, a failed remote call and a real false from the service,
     * and callers cannot tell them apart.
     */
    public boolean isConnecting() {
        if (remoteService != null) {
            try {
                return remoteService.isConnecting();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

    }

    public boolean isWifiConnected() {
        if (remoteService != null) {
            try {
                return remoteService.isWifiConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

    }

    public void notifyIsConnectChanged() {
        if (remoteService != null) {
            try {
                remoteService.onIsConnectNotifyChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the connection listener is dropped; the media and service-connected listeners stay set.
     */
    public void clearConnectionListener() {
        if (connectionListener != null) {
            connectionListener = null;
        }
    }

    public void disconnectWifi() {
        if (remoteService != null) {
            try {
                remoteService.disconnectWifi();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 10 is returned both when no binder is held and when the call fails; isMediaConnected treats
     * exactly this value as not connected.
     */
    public int getMediaStatus() {
        if (remoteService != null) {
            try {
                return remoteService.getMediaStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
                return 10;
            }
        }
        return 10;
    }

    public List<ConnectSession> getConnectTargets(Context context) {
        List<ConnectSession> targets = new ArrayList<>();
        if (remoteService != null) {
            try {
                String targetsInfo = remoteService.getConnectInfo();
                if (targetsInfo != null && !targetsInfo.equals("")) {
                    String info[] = targetsInfo.split("\\&\\*\\&", 2);

                    for (int i = 0; i < info.length; i++) {
                        String[] infoArr = info[i].split("\\|", 2);
                        boolean isReachable = true;
                        if (infoArr[0].equals("127.0.0.1")) {
                            isReachable = false;
                        }
                        targets.add(new ConnectSession(infoArr[0], -1, infoArr[1], -1, isReachable));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return targets;
    }

    public boolean isValidIp(String ip) {
        if (ip != null) {
            String num = "(\\d|(\\d\\d)|(1\\d\\d)|(2[0-4]\\d)|(25[0-5]))";
            String regex = "^(" + num + "\\.){3}" + num + "$";
            return ip.matches(regex);
        }
        return false;
    }

    /**
     * Returns "" when Wi-Fi is off, when the address is 0 because none has been assigned, or when
     * the lookup throws.
     */
    public String getWifiIp(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ipStr = "";
        int ipInt = 0;
        if (wm.isWifiEnabled()) {//wifi可用
            try {
                ipInt = wm.getConnectionInfo().getIpAddress();
                if (ipInt != 0) {
                    ipStr = ipToString(ipInt);
                }
            } catch (Exception e) {
            }
        }
        return ipStr;
    }

    /**
     * Returns "" when no binder is held or the call throws; connectToPc puts whatever comes back
     * into its handshake.
     */
    public String getDesKey() {
        String key = "";
        try {
            if (remoteService != null)
                key = remoteService.getDesKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * @param ip 检测IP是否有效
     */
    public boolean hasReachableIp(String ip) {
        String[] ips = ip.split("\\|");
        for (int i = 0; i < ips.length; i++) {
            String add = ips[i];
            if (isValidIp(add)) {
                return true;
            }
            String resIp = UrlResolver.resolveHost(add);
            if (resIp != null) {
                return isValidIp(resIp);
            }
        }
        return false;
    }

    /**
     * Nothing is sent while unbound, and a failure in building or sending is only logged.
     */
    public void sendMessage(int cmd, PacketWriter packetWriter) {
        if (remoteService != null) {
            try {
                remoteService.sendMessage(cmd, packetWriter.build().toBytes());
            } catch (Exception e) {
                Log.e("ConnectHelper", "sendMessage error, cmd:" + cmd, e);
            }
        }
    }

    public boolean isMediaConnected() {
        int status = getMediaStatus();
        if (status == 10) {
            return false;
        }
        return true;
    }

    private String ipToString(int ip_int) {
        StringBuffer ip_str = new StringBuffer();
        ip_str.append(ip_int & 0xFF).append(".");
        ip_str.append(ip_int >> 8 & 0xFF).append(".");
        ip_str.append(ip_int >> 16 & 0xFF).append(".");
        ip_str.append(ip_int >> 24 & 0xFF);
        return ip_str.toString();
    }

    /**
     * Enabling only starts binding, which completes asynchronously. Disabling asks the service to
     * drop Wi-Fi while the binder is still held, then unbinds. After that it clears remoteService
     * itself, because an explicit unbind does not call onServiceDisconnected.
     */
    public void setServiceEnabled(boolean Enabled) {
        if (Enabled) {
            getDefaultInfo();
        } else {
            if (remoteService != null) {
                disconnectWifi();
            }

            if (serviceConnection != null) {
                try {
                    context.unbindService(serviceConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            remoteService = null;
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        protected static final String TAG = "startService";

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // remoteService is set before the listener runs, so the listener can already use the
            // service-backed methods; registerCallback follows it.
            remoteService = IRemoteService.Stub.asInterface(service);
            ServiceConnectedListener l = serviceConnectedListener;
            if (l != null) {
                l.onServiceConnected2();
            }
            try {
                remoteService.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service connection is lost, not on unbind; until onServiceConnected
            // runs again, every service-backed method returns its fallback.
            remoteService = null;
            Log.e(TAG, "服务 onServiceDisconnected ");
        }
    };

    /**
     * Binds the PC-link service (once) so that remoteService is set; the calls above answer from it.
     */
    public String getDefaultInfo() {
        // No bind happens if a binder is already held or no context is set; the returned string is
        // always empty.
        if (remoteService == null && context != null) {
            context.bindService(new Intent(context, ServerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
        return "";
    }

    public ConnectionListener connectionListener;
    public ServiceConnectedListener serviceConnectedListener;
    public MediaStatusListener mediaStatusListener;

    public interface MediaStatusListener {
        void onPcMediaStatus(int status);
    }

    public interface ConnectionListener {
        void connectionChanged(String machineName, int port, int type, String message);
    }

    public interface ServiceConnectedListener {
        void onServiceConnected2();
    }

    public void setServiceConnectedListener(ServiceConnectedListener listener) {
        serviceConnectedListener = listener;
    }

    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    public void setMediaStatusListener(MediaStatusListener mediaStatusListener) {
        this.mediaStatusListener = mediaStatusListener;
    }

    /**
     * 连接到PC上
     */
    public void connectToPc(String serverIps, String ndPcRcPort, Handler handler) {
        // Hosts are tried in order on a new thread. On success the handler gets what=1, with arg1
        // set to the port and obj to the IP that accepted. It gets an empty what=0 message when
        // every host fails or none is usable IPv4.
        final String[] hosts = serverIps.split("\\|");
        new Thread() {
            @Override
            public void run() {

                int hostNum = hosts.length;

                boolean isConnectSuccess = false;
                // The key is fetched once on the worker thread and used for every host.
                String desKey = getDesKey();
                String ipAddr = "";
                for (int i = 0; i < hostNum; i++) {
                    Socket socket = null;

                    try {
                        ipAddr = hosts[i];
                        // Host names are resolved, and an entry that is not IPv4 before or after
                        // resolution is skipped.
                        if (!isValidIp(ipAddr)) {
                            ipAddr = UrlResolver.resolveHost(ipAddr);
                            if (!isValidIp(ipAddr)) {
                                continue;
                            }
                        }

                        Logger.info("TCP", "C: Connecting... IP:" + ipAddr);

                        /**
                         * Create a socket with a timeout
                         */
                        socket = new Socket();
                        // Each attempt waits at most 5000 ms to connect, and ndPcRcPort must parse
                        // as an integer.
                        socket.connect(new InetSocketAddress(ipAddr, Integer.parseInt(ndPcRcPort)), 5000);
                        /*NDPC；协议版本号；设备名；可发本；加密；密钥 */
                        String data = "NDPC;" + 22 + ";" + Build.MODEL + ";1;encr;" + desKey;
                        try {
                            /**
                             * send the message to the server
                             */
                            String logData;

                            logData = "C: Sending: '" + data + "'";

                            PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

                            // print adds no line terminator, so the handshake is the bare string,
                            // flushed when close is called.
                            out.print(data);

                            out.close();
                            Logger.info("TCP", "C: Connecting...Success IP:" + ipAddr);
                            isConnectSuccess = true;
                        } catch (Exception e) {

                            Logger.error("TCP", "S: Error IP:" + ipAddr, e);

                            isConnectSuccess = false;
                        } finally {
                            /**
                             * the socket must be closed
                             */

                            socket.close();

                        }
                        // The first host that took the handshake ends the loop, so ipAddr still
                        // holds it for the success message.
                        if (isConnectSuccess) {
                            break;
                        }
                    } catch (IOException e) {
                        Logger.error("TCP", "try Connect Exception: Error IP:" + e.toString(), e);
                    }
                }

                if (isConnectSuccess) {
                    Log.e("ConnectHelper", "连接成功 connect");
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = Integer.parseInt(ndPcRcPort);
                    msg.obj = ipAddr;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        }.start();
    }

    /**
     * status stays 0 when parsing found a reachable address, becomes 2 when none was reachable,
     * and becomes 1 for an unknown format.
     */
    public class ConnectTarget {
        public String address;
        public String label;
        public int status = 0;
    }

    /**
     * 检查PC是否在线
     *
     * @param port 检查tcp,如果UI显示连接成功，就算不在线，此情形就是，连接成功，但是不在线！
     */
    public void checkOnline(final int what, final String ip, final String port, final Handler handler) {
        // Reports with the caller's what code. arg1 is 1 only when the PC answered exactly
        // "online"; any other reply, a timeout or an error gives 0.
        new Thread() {
            @Override
            public void run() {
                Socket socket = null;
                boolean tag = false;
                try {
                    socket = new Socket();

                    /**
                     * Create a socket with a timeout
                     */
                    socket.connect(new InetSocketAddress(ip, Integer.parseInt(port)), 5000);

                    String data = "checkonline";
                    try {

                        /**
                         * send the message to the server
                         */
                        PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

                        // println appends a line terminator here, unlike the connect handshake.
                        out.println(data);

                        BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        char[] buffer = new char[6];

                        int len = 0;
                        int n;
                        // One read may return fewer characters, so reads repeat until six arrive
                        // or the stream ends; six is the length of "online".
                        while (len < buffer.length && (n = br.read(buffer, len, buffer.length - len)) > 0) {
                            len += n;
                        }
                        String msgFromServer = new String(buffer, 0, len);
                        String text = "message From Server:" + msgFromServer;

                        tag = msgFromServer.equals("online");


                    } catch (Exception e) {
                        Log.e("TCP", "S: Error", e);
                    } finally {
                        /**
                         * the socket must be closed
                         */
                        socket.close();
                    }
                } catch (IOException e) {
                    Log.e("try tcp connecting", e.toString());

                }

                Message msg = new Message();
                msg.what = what;
                msg.arg1 = 1;

                if (!tag) {
                    msg.arg1 = 0;
                }

                handler.sendMessage(msg);

            }
        }.start();
    }

    /**
     * 获取连接到PC端二维码URL类型
     */
    public int getConnectType(String urlStr) {
        // Matching uses a lowercased copy, and parseConnectTarget still receives the original
        // string.
        int type = TYPE_UNKNOWN;
        urlStr = urlStr.toLowerCase();
        if (urlStr.matches("pcip:.*:(\\d+):(\\d+):(2|4)")) {//pcip:{ip}:{port}:2 pcip:192.168,1.1:12000:11111:2类型1
            type = TYPE_PCIP_PORTS;
        } else if (urlStr.matches("pcip:.*:(\\d+):(2|4)")) {//pcip:{ip}:{port}: pcip:192.168,1.1:12000:2类型2
            type = TYPE_PCIP_PORT;
        } else if (urlStr.matches("http://.*qr\\?.*,(\\d+),(2|4)")) {//qr?{ip1|ip2|ip3...|ipN},{port},{key1}类型3
            type = TYPE_QR_URL;
        }
        return type;
    }

    public void connectByUrl(String url, Handler handler) {
        ConnectTarget target = parseConnectTarget(url, getConnectType(url));
        // A missing address or port, as for an unknown format or an unreachable QR address, ends
        // with an empty what=0 message, the same as a failed connection.
        if (target.address == null || target.label == null) {
            handler.sendEmptyMessage(0);
            return;
        }
        connectToPc(target.address, target.label, handler);
    }

    /**
     * 获取连接的目标
     *
     * @param urlStr     二维码连接字符串
     * @param urlTypeStr 二维码
     * @return 连接目标
     */
    public ConnectTarget parseConnectTarget(String urlStr, int urlTypeStr) {
        ConnectTarget target = new ConnectTarget();
        switch (urlTypeStr) {
            case TYPE_PCIP_PORTS://pcip:{ip}:{port}:2 或者 pcip:192.168,1.1:12000:11111:2
            case TYPE_PCIP_PORT:
                String[] arr = urlStr.split(":");
                target.address = arr[1];
                target.label = arr[2];
                boolean hasReachableIp = ConnectHelper.getInstance().hasReachableIp(target.address);
                if (!hasReachableIp) {
                    target.status = 2;
                }
                break;
            case TYPE_QR_URL://qr?{ip1|ip2|ip3...|ipN},{port},{key1}
                int addressIndex = urlStr.toLowerCase().indexOf("qr?") + 3;//认为ip地址肯定不会存在 qr?
                String qrStr = urlStr.substring(addressIndex);
                int commaIndex = qrStr.indexOf(",");
                target.address = qrStr.substring(0, commaIndex);
                boolean hasReachableIp2 = ConnectHelper.getInstance().hasReachableIp(target.address);
                if (!hasReachableIp2) {
                    target.status = 2;
                    return target;
                }
                qrStr = qrStr.substring((commaIndex + 1));
                commaIndex = qrStr.indexOf(",");
                target.label = qrStr.substring(0, commaIndex);
                break;
            default:
                // An unknown type leaves address and label null.
                target.status = 1;
                break;
        }
        return target;
    }
}
