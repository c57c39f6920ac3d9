package com.evtatra.wifi.manager;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evtatra.wifi.R;
import com.evtatra.wifi.bean.WifiBaseBean;
import com.evtatra.wifi.bean.WifiShareBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.manager.bean.CustomerHeaderWifiPoint;
import com.evtatra.wifi.manager.bean.CustomerWifiPoint;
import com.evtatra.wifi.wifi.AccessPoint;

import app.wifi.config.WifiConnector;
import app.wifi.config.PcEntry;
import net.rentarex.JsonRequestTask;
import net.rentarex.RequestParams;
import net.rentarex.ResultCallback;
import net.rentarex.WifiRequestJson;
import wifi.util.WifiPrefs;
import app.wifi.contract.WifiContract;
import app.wifi.connect.WifiStatePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerWifiConnManager implements WifiContract.View2 {

    public WifiConnector wifiHelper;
    public WifiStatePresenter connHelper;
    public app.wifi.connect.WifiConnector scanHelper;
    public WifiManager wifiManager;
    public OnScannedListener scannedListener;
    public Context context;
    public ConnectListener connectListener;
    public GlobalListener globalListener;
    public SparseArray<CustomerHeaderWifiPoint> headerPoints = new SparseArray<>();
    public CustomerWifiPoint currentPoint;
    public String lastSsid = "";
    public String connectingSsid = "";
    public String pendingPassword = "";
    public String pendingSsid = "";

    public CustomerWifiConnManager(WifiManager wifiManager, Context context) {
        this.context = context;
        this.wifiHelper = new WifiConnector(wifiManager);
        this.connHelper = new WifiStatePresenter(wifiManager, context, this);
        this.scanHelper = new app.wifi.connect.WifiConnector(context, this);
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void setPresenter(WifiContract.Presenter presenter) {
    }

    @Override
    public void showOpeningWifi() {
    }

    @Override
    public void showWifis() {
        headerPoints.clear();
        if (scannedListener != null) {
            CustomerHeaderWifiPoint passwordedHeader = new CustomerHeaderWifiPoint();

            List<WifiPoint> passwordedWifis = PcEntry.getInstance(context).getPasswordedPoints();
            if (passwordedWifis != null && passwordedWifis.size() > 0) {
                List<CustomerWifiPoint> customerWifiPoints = new ArrayList<CustomerWifiPoint>();
                for (WifiPoint wifiPoint : passwordedWifis) {
                    CustomerWifiPoint customerWifiPoint = new CustomerWifiPoint();
                    customerWifiPoint.setSsid(wifiPoint.getSsid());
                    customerWifiPoint.setBssid(wifiPoint.getBssid());
                    customerWifiPoint.setDatetime(wifiPoint.getDatetime());
                    customerWifiPoint.setRssi(wifiPoint.getRssi());
                    customerWifiPoint.setSecurity(wifiPoint.getSecurity());
                    customerWifiPoint.setStrength(wifiPoint.getStrength());
                    customerWifiPoint.setNetworkid(wifiPoint.getNetworkid());
                    customerWifiPoints.add(customerWifiPoint);
                }
                passwordedHeader.setHeader(0);
                passwordedHeader.setPoints(customerWifiPoints);
                headerPoints.put(0, passwordedHeader);
            }

            CustomerHeaderWifiPoint unPasswordedHeader = new CustomerHeaderWifiPoint();
            List<WifiPoint> nopasswordList = PcEntry.getInstance(context).getNoPasswordSecuredPoints();
            if (nopasswordList != null && nopasswordList.size() > 0) {
                List<CustomerWifiPoint> customerWifiPoints = new ArrayList<CustomerWifiPoint>();
                for (WifiPoint wifiPoint : nopasswordList) {
                    CustomerWifiPoint customerWifiPoint = new CustomerWifiPoint();
                    customerWifiPoint.setSsid(wifiPoint.getSsid());
                    customerWifiPoint.setBssid(wifiPoint.getBssid());
                    customerWifiPoint.setDatetime(wifiPoint.getDatetime());
                    customerWifiPoint.setRssi(wifiPoint.getRssi());
                    customerWifiPoint.setSecurity(wifiPoint.getSecurity());
                    customerWifiPoint.setStrength(wifiPoint.getStrength());
                    customerWifiPoint.setNetworkid(wifiPoint.getNetworkid());
                    customerWifiPoints.add(customerWifiPoint);
                }
                unPasswordedHeader.setHeader(1);
                unPasswordedHeader.setPoints(customerWifiPoints);
                headerPoints.put(1, unPasswordedHeader);
            }

            scannedListener.onScannedResult(headerPoints);
        }
    }

    @Override
    public void showNoWifis() {
        if (scannedListener != null) {
            scannedListener.onScannedNoResult();
        }
    }

    @Override
    public void showConnStateMessage(String ssid, String message) {
        if (connectListener != null) {
            this.connectingSsid = ssid;
            if (ssid != null) {
                if (message.equals(context.getString(R.string.wifi_state_connecting))) {
                    connectListener.onConnectResult(ssid, ConnectResult.CONNECTING, message);
                } else if (message.equals(context.getString(R.string.wifi_state_authenticating))) {
                    connectListener.onConnectResult(ssid, ConnectResult.AUTHENTICATING, message);
                } else if (message.equals(context.getString(R.string.wifi_state_obtaining_ipaddr))) {
                    connectListener.onConnectResult(ssid, ConnectResult.OBTAINING_IPADDR, message);
                } else if (message.equals(context.getString(R.string.wifi_state_conntected))) {
                    connectListener.onConnectResult(ssid, ConnectResult.CONNECTED, message);
                }
            }
        }
    }

    @Override
    public void connNetSuccess() {
        connHelper.startSafeCheck();

    }

    @Override
    public void connNetFail(String errorMsg) {
        if (connectListener != null) {
            if (errorMsg.equals(context.getString(R.string.wifi_auth_safe))) {
                connectListener.onConnectResult(connectingSsid, ConnectResult.CONNECTED_NEED_AUTH, context.getString(R.string.wifi_auth_safe));
            } else if (errorMsg.equals(context.getString(R.string.wifi_connected_fail))) {
                connectListener.onConnectResult(connectingSsid, ConnectResult.CONNECTED_ACTIVE_FAIL, context.getString(R.string.wifi_connected_fail));
            }
        }
    }

    @Override
    public void checkConnectivity(String ssid) {
        if (ssid == null) return;
        if (connectingSsid != null) {
            if (ssid.equals(connectingSsid)) {
                scanHelper.connectWifi();
            }
        }
    }

    @Override
    public void connWifiSuccess(String ssid) {
        if (pendingSsid != null && !"".equals(pendingSsid)) {
            if (pendingPassword != null && !"".equals(pendingPassword)) {
                if (currentPoint.getSsid().equals(connectingSsid)) {
                    shareWifi(currentPoint);
                }
            }
        }
        if (connectListener != null) {
            connectListener.onConnectResult(connectingSsid, ConnectResult.CONNECTED_SUCCESS, ssid);
        }
    }

    @Override
    public void connWifiFail(String ssid, String errorMsg, boolean wrongPwd) {
        this.connectingSsid = ssid;
        if (connectListener != null) {
            if (wrongPwd) {
                connectListener.onConnectResult(ssid, ConnectResult.CONNECTD_FAIL_WRONG_PWD, errorMsg);
            } else {
                connectListener.onConnectResult(ssid, ConnectResult.CONNECTED_FAIL, errorMsg);
            }

        }
    }

    @Override
    public void disconnectWifi() {
        if (connectListener != null) {
            connectListener.onDisConnected();
        }
    }

    @Override
    public void resumeNoWifiConnect() {
        if (connectListener != null) {
            connectListener.resumeNoWifiConnected();
        }
    }

    @Override
    public void setOnMessage() {
        if (globalListener != null) {
            globalListener.setOnMessage();
        }
    }

    @Override
    public void setOffMessage() {
        if (globalListener != null) {
            globalListener.setOffMessage();
        }
    }

    @Override
    public void prepareConnect(String ssid) {
        if (connectListener != null) {
            this.connectingSsid = ssid;
            connectListener.onConnectResult(ssid, ConnectResult.PREPARE, "");
        }
    }

    @Override
    public void refreshWifis(boolean updatePerSecond) {
        if (updatePerSecond) {
            scanHelper.refreshWifis();
        }
    }

    public enum ConnectState {
        IDLE,
        WAITING_DOTASK,
        WAITING_STARTAUTH,
        WAITING_STARTGETIP,
        WAITING_CONNECTED,
        SUCCESS
    }

    public static CustomerWifiConnManager.ConnectState state = CustomerWifiConnManager.ConnectState.IDLE;

    public void setGlobalListener(GlobalListener listener) {
        this.globalListener = listener;
    }

    public interface GlobalListener {
        void setOffMessage();

        void setOnMessage();
    }

    public interface OnScannedListener {

        /**
         * 扫描到wifi列表结果时回调
         *
         * @param headerPoints 扫描到的wifi列表数据
         */
        void onScannedResult(SparseArray<CustomerHeaderWifiPoint> headerPoints);

        /**
         * 没有扫描到wifi列表结果时回调
         */
        void onScannedNoResult();
    }

    public void setOnScannedListener(OnScannedListener scannedListener) {
        this.scannedListener = scannedListener;
    }

    public void setScannedDuration(long delay) {
        if (connHelper != null) connHelper.setScanInterval(delay);
    }

    public void onResume() {
        connHelper.onResume();
    }

    public void onStop() {
        connHelper.onDestroy();
    }

    /**
     * Wifi连接成功或失败后回调
     */
    public interface ConnectListener {

        /**
         * 连接结果回调
         *
         * @param ssid  正在连接的wifi的ssid
         * @param state 连接状态
         * @param msg   提示信息
         */
        void onConnectResult(String ssid, ConnectResult state, String msg);

        /**
         * 断开连接回调
         */
        void onDisConnected();

        void resumeNoWifiConnected();

        /**
         * 分享wifi回调
         *
         * @param sharedResult 分享结果
         * @param msg          提示信息
         */
        void onShared(boolean sharedResult, String msg);

        void needInputPassword(CustomerWifiPoint wifiPoint);
    }

    /**
     * 设置连接结果监听器
     */
    public void setConnectListener(ConnectListener listener) {
        this.connectListener = listener;
    }

    public ResultCallback<WifiBaseBean> shareCallback = new ResultCallback<WifiBaseBean>() {
        @Override
        public void onSuccess(WifiBaseBean wifiBaseBean) {
            if (wifiBaseBean != null) {
                if (connectListener != null) {
                    connectListener.onShared(true, "");
                }
            } else if (connectListener != null) {
                connectListener.onShared(false, "");
            }
        }

        @Override
        public void onFailure(String msg) {
            connectListener.onShared(false, msg);
        }
    };

    /**
     * 连接指定的wifi
     *
     * @param customerWifiPoint 指定的wifi对象
     * @param withPassword      是否是带密码的wifi
     * @param passwords         连接的密码
     */
    public void connectWifi(CustomerWifiPoint customerWifiPoint, boolean withPassword, String... passwords) {
        connectWifi(customerWifiPoint, withPassword, true, passwords);
    }

    /**
     * 连接指定的wifi
     *
     * @param customerWifiPoint 指定的wifi对象
     * @param withPassword      是否是带密码的wifi
     * @param sharedWifi        是否分享wifi
     * @param passwords         连接的密码
     */
    public void connectWifi(CustomerWifiPoint customerWifiPoint, boolean withPassword, boolean sharedWifi, String... passwords) {
        if (connHelper != null) {
            WifiPoint wifiPoint = PcEntry.getInstance(context).getPointBySsid(customerWifiPoint.getSsid());
            this.currentPoint = customerWifiPoint;
            if (sharedWifi) {
                if (passwords != null && passwords.length == 1) {
                    pendingPassword = passwords[0];
                    pendingSsid = customerWifiPoint.getSsid();
                } else {
                    pendingPassword = "";
                    pendingSsid = "";
                }
            } else {
                pendingPassword = "";
                pendingSsid = "";
            }
            if (withPassword) {
                connHelper.connect(wifiPoint, passwords);
            } else {
                if ((wifiPoint.getNetworkid().intValue() == -1)
                        && TextUtils.isEmpty(wifiPoint.getPasswordMajor())
                        && TextUtils.isEmpty(wifiPoint.getPasswordMinor())
                        && wifiPoint.getSecurity().intValue() != 0) {

                    if (connectListener != null) {
                        connectListener.needInputPassword(customerWifiPoint);
                    }
                } else {
                    connHelper.connect(wifiPoint);
                }

            }
        }
    }

    public void disconnect() {
        if (connHelper != null) {
            connHelper.disconnect2();
        }
    }

    public void disconnect(String ssid) {
        disconnect();
        if (ssid != null && !"".equals(ssid.trim())) {
            try {
                WifiPoint wifiPoint = PcEntry.getInstance(context).getPointBySsid(ssid);
                connHelper.forget(wifiPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getConnectedSSID() {
        if (connHelper == null) {
            return null;
        } else {
            if (connHelper.isWifiConnected()) {
                return connHelper.getConnectedSsid();
            } else {
                return null;
            }
        }
    }

    public CustomerWifiPoint getWifiPoint(String ssid) {
        WifiPoint wifiPoint = PcEntry.getInstance(context).getPointBySsid(ssid);
        if (wifiPoint != null) {
            CustomerWifiPoint customerWifiPoint = new CustomerWifiPoint();
            customerWifiPoint.setNetworkid(wifiPoint.getNetworkid());
            customerWifiPoint.setDatetime(wifiPoint.getDatetime());
            customerWifiPoint.setStrength(wifiPoint.getStrength());
            customerWifiPoint.setSsid(ssid);
            customerWifiPoint.setBssid(wifiPoint.getBssid());
            customerWifiPoint.setSecurity(wifiPoint.getSecurity());
            customerWifiPoint.setRssi(wifiPoint.getRssi());
            return customerWifiPoint;
        }
        return null;
    }

    public static int calculateSignalLevel(Integer rssi) {
        return AccessPoint.calculateSignalLevel(rssi);
    }

    private void shareWifi(CustomerWifiPoint wifiPoint) {
        String jeid = WifiPrefs.getDefaultInstance().getJeid();
        if (jeid == null || TextUtils.isEmpty(jeid)) {
            return;
        }
        if (TextUtils.isEmpty(this.pendingPassword)) return;
        if (wifiPoint == null) return;
        String SSID = wifiPoint.getSsid();
        String MacAddress = wifiPoint.getBssid();

        List<WifiShareBean> wifiPoints = new ArrayList<>();
        WifiShareBean wifiShareBean = new WifiShareBean();
        wifiShareBean.setSsid(SSID);
        wifiShareBean.setBssid(MacAddress);
        wifiShareBean.setPassword(this.pendingPassword);
        wifiShareBean.setCapabilities(PcEntry.getInstance(context).getPointBySsid(SSID).getCapabilities());
        String safeLevel = "";
        if (wifiPoint.getSecurity().intValue() == 1) {
            safeLevel = "WEP";
        } else if (wifiPoint.getSecurity().intValue() == 2) {
            safeLevel = "PSK";
        } else if (wifiPoint.getSecurity().intValue() == 3) {
            safeLevel = "EAP";
        } else if (wifiPoint.getSecurity().intValue() == 0) {
            safeLevel = "NONE";
        }
        wifiShareBean.setSecurityLevel(safeLevel);
        wifiPoints.add(wifiShareBean);
        Map channelParams = RequestParams.channelParams();

        String body = WifiRequestJson.buildShareBody(WifiPrefs.getDefaultInstance().getUid(), wifiPoints);
        JsonRequestTask<WifiBaseBean> shareWifiTask = new JsonRequestTask<>(context, "https://api.wifi-share.example:1210/shareWifiApPro", channelParams, body, WifiBaseBean.class, shareCallback);
        shareWifiTask.execute();
    }

}
