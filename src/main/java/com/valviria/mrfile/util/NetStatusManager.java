/*
 * Tracks Wi-Fi connectivity for registered listeners through one process-wide instance. The first
 * addListener registers a connectivity broadcast receiver on the application context, and removing
 * the last listener unregisters it. Each broadcast is reduced to whether Wi-Fi is connected and
 * posted to handler, which calls every listener on the handler's thread. The static helpers query
 * the current state directly and do not involve the listeners.
 */
package com.valviria.mrfile.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class NetStatusManager {
    public static NetStatusManager instance;
    /**
     * May hold the same listener more than once, and each add needs its own remove before the
     * receiver is unregistered.
     */
    private List<NetStateListener> listeners = new ArrayList<>();
    private NetWorkStateReceiver receiver;
    private Context receiverContext;

    public NetStatusManager() {
    }

    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the instance, and that thread must have one. what 1 means Wi-Fi connected. The list is
     * copied before iterating so a listener may remove itself during the call.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listeners != null) {
                for (NetStateListener listener : new ArrayList<>(listeners)) {
                    listener.onNetStateChanged((msg.what == 1));
                }
            }

        }
    };

    /**
     * Returns false when Wi-Fi is off and also when the service lookup throws.
     */
    public static boolean isWifiEnabled2(Context context) {

        boolean isWifiEnabled = false;

        try {

            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            return wifiManager.isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isWifiEnabled;
    }

    public static NetStatusManager getInstance() {
        if (instance == null) {
            instance = new NetStatusManager();
        }
        return instance;
    }

    /**
     * 判断网络是否是wifi
     *
     * @param context ActivityContext
     */
    public static boolean isWifiNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Whether any network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null active network info, meaning no default network, counts as unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null) && networkInfo.isConnected();
    }

    /**
     * 判断网络是否是移动网络
     *
     * @param context ActivityContext
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * 添加网络状态改变的监听
     */
    public void addListener(Context context, NetStateListener listener) {
        // The application context is kept so the receiver does not depend on the caller's context
        // and removeListener can unregister it later.
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiverContext = context.getApplicationContext();
            receiver = new NetWorkStateReceiver();
            receiverContext.registerReceiver(receiver, intentFilter);
        }
        listeners.add(listener);
    }

    /**
     * 移除网络状态改变的监听
     */
    public void removeListener(NetStateListener listener) {
        listeners.remove(listener);
        // Unregisters only once the last listener is gone, and clears both fields so a later
        // addListener registers again.
        if (listeners.isEmpty() && receiver != null) {
            receiverContext.unregisterReceiver(receiver);
            receiver = null;
            receiverContext = null;
        }
    }

    /**
     * 定义网络接口状态变化的监听接口
     */
    public interface NetStateListener {
        /**
         * 当网络改变时调用
         *
         * @param netState 变化后网络状态 true 变化后网络状态是连接 false 变化后网络状态是断开
         */
        public void onNetStateChanged(boolean netState);
    }

    /**
     * 定义广播接受者
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("网络状态发生变化");
            try {
                boolean isConnectedWifi = false;
                // Below API 21 the legacy per-type query is used. Otherwise all networks are
                // scanned, and the first Wi-Fi network found decides and ends the loop.
                if (Build.VERSION.SDK_INT < 21) {
                    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (networkInfo != null) {
                        isConnectedWifi = networkInfo.isConnected();
                    }
                } else {
                    System.out.println("API level 大于23");
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    Network[] networks = manager.getAllNetworks();
                    StringBuilder sb = new StringBuilder();
                    if (networks != null) {
                        for (int i = 0; i < networks.length; i++) {
                            NetworkInfo info = manager.getNetworkInfo(networks[i]);
                            if (info != null) {
                                sb.append(info.getTypeName() + " connect is " + info.isConnected());
                                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                                    isConnectedWifi = info.isConnected();
                                    break;
                                }
                            }
                        }
                    }

                }
                // Every broadcast is forwarded even when the Wi-Fi state did not change, and an
                // exception above drops the notification entirely.
                Message msg = new Message();
                msg.what = isConnectedWifi ? 1 : 0;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
