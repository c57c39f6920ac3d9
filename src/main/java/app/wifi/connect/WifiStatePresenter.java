/*
 * Drives a Wi-Fi connection flow for a view and keeps that view told of each step, from the
 * connect request through success or failure. connect() picks how to join the network from the
 * point's security value and any stored credentials, then arms a 30 second timeout. System
 * broadcasts arrive through the receiver that onResume registers and onDestroy unregisters. They
 * update the shared ssid, networkId, mLastInfo, mLastState and connected fields, and those fields
 * decide which messages reach the view. Failures go through ErrorHandler after a short delay,
 * ConnectCheckHandler reports an established connection, and ScanHandler keeps rescanning while
 * Wi-Fi is on.
 */
package app.wifi.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtatra.wifi.R;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.wifi.AccessPoint;

import app.wifi.config.WifiConnector;
import app.wifi.config.PcEntry;
import app.wifi.config.WifiStateUtil;

import app.wifi.contract.WifiContract;

import wifi.util.MultiValueMap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WifiStatePresenter implements WifiContract.WifiPresenterContract {
    public static final String TAG = "WifiStatePresenter";

    /**
     * Result codes that handleResultCode maps to view calls; CONN_RETRY_CODE and any unlisted code
     * produce no view call.
     */
    public static final int CONN_SUCCESS_CODE = 102;
    public static final int CONN_FAIL_CODE = 100;
    public static final int CONN_RETRY_CODE = 103;
    public static final int CONN_FAIL_PWD_CODE = 101;
    public static final int AUTH_SAFE_CODE = 104;

    /**
     * Message "what" values: TIMEOUT_MSG goes to timeoutHandler, the 2000 to 2003 values go to
     * errorHandler, and CONN_SUCCESS_MSG goes to successHandler.
     */
    public final static int TIMEOUT_MSG = 1000;
    public final static int AUTH_FAIL_MSG = 2000;
    public final static int PASSWORD_ERROR_MSG = 2001;
    public final static int IP_FAIL_MSG = 2002;
    public final static int CONNECTING_FAIL_MSG = 2003;
    public final static int CONN_SUCCESS_MSG = 3000;


    /**
     * Set from NetworkInfo.isConnected on every network state broadcast; while it is false,
     * supplicant events may adopt the current SSID and advance the shown state.
     */
    public final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Unquoted name of the network being followed; set by connect(), onResume and in-progress
     * supplicant events. handleNetworkStateChanged ignores networks whose name differs from it.
     */
    public String ssid;
    public String password;
    public String username;

    public BroadcastReceiver wifiReceiver;
    public WifiManager wifiManager;

    /**
     * Shared by every presenter instance and registered in onResume; the two literal action
     * strings are matched the same way in handleBroadcast.
     */
    public static final IntentFilter WIFI_EVENT_FILTER;
    static {
        WIFI_EVENT_FILTER = new IntentFilter();
        WIFI_EVENT_FILTER.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        WIFI_EVENT_FILTER.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        WIFI_EVENT_FILTER.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        WIFI_EVENT_FILTER.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        WIFI_EVENT_FILTER.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        WIFI_EVENT_FILTER.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
    }

    public WifiConnector wifiConnector;
    /**
     * Id returned by the last connect attempt, or -1 when no attempt could start; the timeout,
     * password error and target-disconnect paths remove the network with this id.
     */
    public int networkId;
    /**
     * Last connection snapshot and detailed state; mLastState is only overwritten with non-null
     * states, so a null update keeps the previous one.
     */
    public WifiInfo mLastInfo;
    public NetworkInfo.DetailedState mLastState;
    /**
     * Delay between periodic scans; zero or a negative value makes ScanHandler fall back to 60000
     * ms.
     */
    public long mScanInterval = 0;

    public WifiContract.View2 view;
    public Context context;
    public String initialSsid;
    /**
     * Point passed to the last connect(); removeCurrentNetwork works on it, and does nothing while
     * it is null.
     */
    public WifiPoint currentPoint;
    public ScanHandler scanHandler;
    public ErrorHandler errorHandler = new ErrorHandler(this);

    /**
     * Field initializers run before this body, so errorHandler, timeoutHandler,
     * connectCheckHandler and successHandler already exist here. Each is built with Handler's
     * looper-binding constructor, so construction needs a thread that has a Looper.
     */
    public WifiStatePresenter(WifiManager wifiManager, Context context, WifiContract.View2 view) {
        this.wifiManager = wifiManager;
        wifiConnector = new WifiConnector(wifiManager);
        scanHandler = new ScanHandler(this);
        this.context = context;
        this.view = view;
        // The anonymous receiver only forwards to handleBroadcast, so the broadcast dispatch lives
        // in one method.
        this.wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiStatePresenter.this.handleBroadcast(context, intent);
            }
        };
    }

    /**
     * Registers the receiver on each resume; onDestroy must unregister it. When Wi-Fi is already
     * connected, the current SSID becomes both ssid and initialSsid and an immediate check runs.
     * That check shows the connected message and asks the view to verify connectivity.
     */
    @Override
    public void onResume() {
        context.registerReceiver(wifiReceiver, WIFI_EVENT_FILTER);
        if (isWifiConnected()) {
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            initialSsid = ssid = AccessPoint.removeDoubleQuotes(wifiInfo.getSSID());
            connectCheckHandler.scheduleCheck(0);
        } else {
            this.view.resumeNoWifiConnect();
        }
    }

    /**
     * Undoes onResume: unregisters the receiver, drops the pending scan with its failure count,
     * and cancels any pending connectivity check.
     */
    @Override
    public void onDestroy() {
        context.unregisterReceiver(wifiReceiver);
        scanHandler.resetScanFailures();
        connectCheckHandler.cancelCheck();
    }

    /**
     * Clears only successHandler, which aborts a pending safe-check result started by
     * startSafeCheck.
     */
    @Override
    public void cancelDelayedMessages() {
        successHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the checking text, then reports success 2 seconds later through successHandler unless
     * cancelDelayedMessages runs first.
     */
    @Override
    public void startSafeCheck(){
        showStringMessage(R.string.wifi_check_safe);
        successHandler.sendEmptyMessageDelayed(CONN_SUCCESS_MSG, 2000);
    }

    @Override
    public void disconnect2() {
        wifiManager.disconnect();
    }

    @Override
    public void enableWifi() {
        wifiManager.setWifiEnabled(true);
    }

    /**
     * Messages always carry the current ssid field, so they name whichever network was followed
     * last.
     */
    private void showStringMessage(int res) {
        this.view.showConnStateMessage(ssid, this.context.getString(res));
    }

    public void setScanInterval(long interval) {
        mScanInterval = interval;
    }

    /**
     * For example, CONN_FAIL_PWD_CODE shows the connect-failure text through showConnectFail with
     * retry false.
     */
    private void handleResultCode(int resultCode) {
        switch (resultCode) {
            case AUTH_SAFE_CODE:
                showConnectFail(R.string.wifi_auth_safe);
                break;
            case CONN_FAIL_CODE:
                showConnectFail(R.string.wifi_conn_fail);
                break;
            case CONN_FAIL_PWD_CODE:
                showConnectFail(R.string.wifi_connecty_fail);
                break;
            case CONN_SUCCESS_CODE:
                this.view.connWifiSuccess(this.context.getString(R.string.wifi_connected_success));
                break;
            case CONN_RETRY_CODE:
                break;
            default:
                break;
        }
    }

    /**
     * Any state past CONNECTING counts as progress and cancels the pending 30 second timeout,
     * while CONNECTING alone leaves it armed. States not listed show nothing.
     */
    private void showStateMessage(NetworkInfo.DetailedState state) {
        if (state == NetworkInfo.DetailedState.CONNECTING) {
            showStringMessage(R.string.wifi_state_connecting);
        } else if (state == NetworkInfo.DetailedState.AUTHENTICATING) {
            timeoutHandler.removeMessages(TIMEOUT_MSG);
            showStringMessage(R.string.wifi_state_authenticating);
        } else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            timeoutHandler.removeMessages(TIMEOUT_MSG);
            showStringMessage(R.string.wifi_state_obtaining_ipaddr);
        } else if (state == NetworkInfo.DetailedState.CONNECTED) {
            timeoutHandler.removeMessages(TIMEOUT_MSG);
            showStringMessage(R.string.wifi_state_conntected);
        }
    }

    /**
     * True only when an active network exists, its type is Wi-Fi and it reports connected; a
     * connected mobile network gives false.
     */
    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            return (info.getType() == ConnectivityManager.TYPE_WIFI) ? info.isConnected() : false;
        } else {
            return false;
        }
    }

    /**
     * Returns the unquoted SSID of the connected Wi-Fi network, or null when Wi-Fi is not
     * connected or no connection info is available.
     */
    public String getConnectedSsid() {
        if (isWifiConnected()) {
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                return AccessPoint.removeDoubleQuotes(wifiInfo.getSSID());
            }
        }
        return null;
    }

    /**
     * A point with a platform network id loses that saved configuration. Otherwise one stored
     * password is cleared per call, major before minor, and the point is saved with a new
     * timestamp. Example: id -1, major "a", minor "b" clears only "a"; a second password error
     * would clear "b".
     */
    private void removeCurrentNetwork() {
        if (null == currentPoint) {
            return;
        }
        int networkId = currentPoint.getNetworkid();

        if (networkId != -1) {
            wifiManager.disableNetwork(networkId);
            wifiManager.removeNetwork(networkId);
        } else if (!TextUtils.isEmpty(currentPoint.getPasswordMajor())) {
            currentPoint.setPasswordMajor("");
            currentPoint.setDatetime(System.currentTimeMillis());
            PcEntry.getInstance(context).updatePoint(currentPoint);
        } else if (!TextUtils.isEmpty(currentPoint.getPasswordMinor())) {
            currentPoint.setPasswordMinor("");
            currentPoint.setDatetime(System.currentTimeMillis());
            PcEntry.getInstance(context).updatePoint(currentPoint);
        }
    }

    /**
     * Keys: one value sets password, two set username and password, and null clears both. Calling
     * with no keys passes an empty array, which changes neither, so the previous values carry
     * over. The timeout is removed before it is resent, so only one 30 second timer is ever
     * pending.
     */
    @Override
    public void connect(final WifiPoint wifi, String... keys) {
        if (keys != null) {
            if (keys.length == 1) {
                password = keys[0];
            } else if (keys.length == 2) {
                username = keys[0];
                password = keys[1];
            }
        } else {
            username = "";
            password = "";
        }

        ssid = wifi.getSsid();
        currentPoint = wifi;
        this.view.prepareConnect(currentPoint.getSsid());

        timeoutHandler.removeMessages(TIMEOUT_MSG);
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_MSG, 30 * 1000);

        // Security value 3 takes the identity path. A saved network id reconnects as is, and a
        // missing username or password means no attempt.
        if (this.currentPoint.getSecurity() == 3) {
            if (this.currentPoint.getNetworkid() != -1) {
                networkId = wifiConnector.addAndConnect(currentPoint);
            } else if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                networkId = -1;
            } else {
                networkId = wifiConnector.addAndConnectWithIdentity(currentPoint, username, password);
            }
        } else {
            // Any other non-zero security reuses a saved id or a stored major or minor password
            // first. Only then is a typed password needed.
            if (this.currentPoint.getSecurity() != 0) {
                if (this.currentPoint.getNetworkid() != -1
                        || !TextUtils.isEmpty(this.currentPoint.getPasswordMajor())
                        || !TextUtils.isEmpty(this.currentPoint.getPasswordMinor()))
                    networkId = wifiConnector.addAndConnect(currentPoint);
                else if (TextUtils.isEmpty(password)) {
                    networkId = -1;
                } else {
                    networkId = wifiConnector.addAndConnectWithPassword(
                            currentPoint,
                            password);
                }
            } else {
                // Security 0 connects without any credential.
                networkId = wifiConnector.addAndConnect(currentPoint);
            }
        }

        // -1 means no connection attempt started. The point is marked forgotten, the timeout is
        // cancelled because nothing will progress, and the generic failure is shown at once.
        if (networkId == -1) {
            forget(currentPoint);
            timeoutHandler.removeMessages(TIMEOUT_MSG);
            showConnectFail(R.string.wifi_conn_fail);
        }
    }

    /**
     * Disconnects and marks the point forgotten in PcEntry; the platform configuration itself is
     * not removed here.
     */
    public void forget(WifiPoint wifiPoint) {
        disconnect2();
        wifiPoint.setForget(true);
        PcEntry.getInstance(context).updatePoint(wifiPoint);
    }

    /**
     * Scan results and the two configuration-change actions all lead to the same refresh. A
     * supplicant error is flagged by whether the intent carries the error extra, not by its value.
     */
    public void handleBroadcast(Context context, Intent intent) {
        final String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN));
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) ||
                "android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action) ||
                "android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {
            refreshScanResults();
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            handleSupplicantStateChanged(
                    (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE),
                    intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR),
                    intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0));
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            handleNetworkStateChanged(
                    (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
        }
    }

    /**
     * Only the enabled state rebuilds the list. Storage exceptions are swallowed so the view still
     * updates, and a null or empty scan list shows the no-networks prompt.
     */
    private void refreshScanResults() {
        int state = wifiManager.getWifiState();
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLING:
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                final List<ScanResult> scanResults = wifiManager.getScanResults();
                List<AccessPoint> wifiPoints = buildAccessPoints(scanResults);
                try {
                    PcEntry.getInstance(context).markOutOfRange(scanResults);
                    PcEntry.getInstance(context).saveAccessPoints(wifiPoints);
                } catch (Exception e) {
                }
                if (scanResults != null && scanResults.size() != 0) {
                    view.showWifis();
                    view.refreshWifis(true);
                } else {
                    //显示没有附近WIFI的提示
                    view.showNoWifis();
                }
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                scanHandler.resetScanFailures();
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                break;
        }
    }

    /**
     * Saved configurations are added first and indexed by SSID. Each scan result then updates
     * every indexed point with that SSID, and only if none accepts it is a new point added and
     * indexed. Example: saved "Home" plus scans "Home" and "Cafe" yields two points. Empty or null
     * SSIDs and ad-hoc [IBSS] results are skipped, and the list is sorted by AccessPoint's natural
     * order.
     */
    private List<AccessPoint> buildAccessPoints(List<ScanResult> scanResults) {
        final List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
        final MultiValueMap<String, AccessPoint> accessPointMap = new MultiValueMap<String, AccessPoint>();

        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (null != configurations) {
            for (WifiConfiguration configuration : configurations) {
                if (configuration.SSID != null) {
                    AccessPoint accessPoint = new AccessPoint(configuration);
                    accessPoints.add(accessPoint);
                    accessPointMap.put(accessPoint.getSsid(), accessPoint);
                }
            }
        }

        if (null != scanResults) {
            for (ScanResult scanResult : scanResults) {
                final String ssid = scanResult.SSID;
                if (ssid == null || ssid.length() == 0 || scanResult.capabilities.contains("[IBSS]")) {
                    continue;
                }
                boolean updated = false;
                for (AccessPoint point : accessPointMap.get(scanResult.SSID)) {
                    if (point.update(scanResult)) {
                        updated = true;
                    }
                }

                if (!updated) {
                    AccessPoint wifiPoint = new AccessPoint(scanResult);
                    accessPoints.add(wifiPoint);
                    accessPointMap.put(wifiPoint.getSsid(), wifiPoint);
                }
            }
        }
        Collections.sort(accessPoints);
        return accessPoints;
    }

    /**
     * ENABLED returns early so the scan it requests keeps running. Every other state falls through
     * to reset the scan failures and drop any pending scan.
     */
    private void onWifiStateChanged(int state) {
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLING:
                view.showOpeningWifi();
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                view.setOnMessage();
                scanHandler.requestScan();
                return;
            case WifiManager.WIFI_STATE_DISABLING:
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                view.setOffMessage();
                break;
            default:
                break;
        }
        scanHandler.resetScanFailures();
    }


    /**
     * With Wi-Fi off, scanning stops and nothing else changes. While an IP address is being
     * obtained, pending scans are dropped; any other state requests one.
     */
    private void updateConnectionState(NetworkInfo.DetailedState state) {
        String stateLog = "updateConnectionState --- state = " + state;
        if (!wifiManager.isWifiEnabled()) {
            scanHandler.resetScanFailures();
            return;
        }
        if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            scanHandler.resetScanFailures();
        } else {
            scanHandler.requestScan();
        }
        // A null state keeps the previous mLastState, so the message shown reflects the last known
        // state.
        mLastInfo = wifiManager.getConnectionInfo();
        if (state != null) {
            mLastState = state;
        }
        String infoLog = "updateConnectionState --- mLastInfo = " + mLastInfo.toString();
        String lastStateLog = "updateConnectionState --- mLastState = " + mLastState;
        updateFromWifiInfo(mLastInfo, mLastState);
    }

    /**
     * Messages appear only when the info has a real network id and a state is known; info with id
     * -1 shows nothing.
     */
    private void updateFromWifiInfo(WifiInfo wifiInfo, NetworkInfo.DetailedState state) {
        if (wifiInfo == null || wifiInfo.getNetworkId() == -1) {
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID()) && wifiInfo.getSSID().equals(ssid)) {
                wifiInfo.getSupplicantState();
            }
        } else if (state != null) {
            String updateLog = "update --- ssid = " + wifiInfo.getSSID() + ", state = " + wifiInfo.getSupplicantState();
            showStateMessage(state);
        }
    }

    /**
     * A supplicant error posts the password error, removes the attempted network and disconnects.
     */
    private void handleSupplicantStateChanged(SupplicantState state, boolean hasError, int error) {
        String stateLog = "handleSupplicantStateChanged --- state = " + state + ", hasError = " + hasError + ", mConnected.get() = " + connected.get();
        if (hasError) {
            errorHandler.postError(PASSWORD_ERROR_MSG);
            wifiManager.removeNetwork(networkId);
            wifiManager.disconnect();
        } else if (!connected.get() && WifiStateUtil.isInProgress(state)) {

            ssid = AccessPoint.removeDoubleQuotes(wifiManager.getConnectionInfo().getSSID());
            updateConnectionState(WifiInfo.getDetailedStateOf(state));
        } else if (!connected.get() && mLastInfo != null && state == SupplicantState.COMPLETED) {
            updateConnectionState(WifiInfo.getDetailedStateOf(state));
        } else {
            updateConnectionState(null);
        }
    }

    /**
     * Returns the first configuration whose id matches, but only while mLastInfo is set; with no
     * snapshot it returns null for any id.
     */
    private WifiConfiguration findConfigurationById(int networkId) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (mLastInfo != null && (networkId == config.networkId)) {
                    return config;
                }
            }
        }

        return null;
    }

    /**
     * 通过反射读取连接配置中以disableReason结尾的字段的值。
     */
    private void logDisableReasonField(WifiInfo wifiInfo) {
        // The configuration is looked up by network id first, then by the unquoted SSID. Only the
        // first matching field is read before the loop stops.
        if (wifiInfo != null) {
            String infoLog = "testForM --- wifiInfo = " + wifiInfo.toString();
            WifiConfiguration wifiConfiguration = findConfigurationById(wifiInfo.getNetworkId());
            if (wifiConfiguration == null) {
                wifiConfiguration = findConfigurationBySsid(AccessPoint.removeDoubleQuotes(wifiInfo.getSSID()));
            }
            if (wifiConfiguration != null) {
                String configurationLog = "testForM --- wifiConfiguration = " + wifiConfiguration.toString();

                for (Field f : wifiConfiguration.getClass().getDeclaredFields()) {
                    String fieldLog = "testForM ----  f = " + f.getName();
                    if (f.getName().endsWith("disableReason")) {
                        try {
                            Object val = f.get(wifiConfiguration);
                            String valueLog = "testForM --- ssid = " + wifiConfiguration.SSID + ",val = " + val;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                return;
            }
        }
    }

    /**
     * 通过反射调用getNetworkSelectionDisableReason，获取连接配置的禁用原因。
     */
    private void logDisableReasonNetworkSelection(WifiInfo wifiInfo, String ssid) {
        // Lookup falls back from id to the info's SSID, then to the ssid argument. The chain then
        // runs getNetworkSelectionStatus on the configuration, finds the nested
        // NetworkSelectionStatus class, and invokes its disable-reason getter on the returned
        // status object.
        if (wifiInfo != null) {
            String infoLog = "testForN --- wifiInfo = " + wifiInfo.toString();
            WifiConfiguration wifiConfiguration = findConfigurationById(wifiInfo.getNetworkId());
            if (wifiConfiguration == null) {
                wifiConfiguration = findConfigurationBySsid(AccessPoint.removeDoubleQuotes(wifiInfo.getSSID()));
            }
            if (wifiConfiguration == null) {
                wifiConfiguration = findConfigurationBySsid(AccessPoint.removeDoubleQuotes(ssid));
            }

            Class configurationClass = wifiConfiguration.getClass();
            Class[] subClasses = configurationClass.getDeclaredClasses();
            Method statusMethod = null;
            Object networkSelectionStatus = null;

            for (Method m : configurationClass.getDeclaredMethods()) {
                if (m.getName().endsWith("getNetworkSelectionStatus")) {
                    statusMethod = m;
                    break;
                }
            }

            if (statusMethod != null) {
                try {
                    networkSelectionStatus = statusMethod.invoke(wifiConfiguration);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            Class c = null;
            for (Class c2 : subClasses) {
                if (c2.getName().endsWith("NetworkSelectionStatus")) {
                    c = c2;
                    break;
                }
            }
            Method r = null;
            if (c != null) {
                Method[] methods = c.getDeclaredMethods();
                for (Method m : methods) {
                    String methodLog = "testForN --- m = " + m.getName();
                    if (m.getName().endsWith("getNetworkSelectionDisableReason")) {
                        r = m;
                        break;
                    }
                }
            }

            if (r != null) {
                try {
                    Object o = r.invoke(networkSelectionStatus);
                    String reasonLog = "testForN --- r = " + o.toString();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both sides are compared without quotes and the first match wins; ssid must be non-null.
     */
    private WifiConfiguration findConfigurationBySsid(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (ssid.equals(AccessPoint.removeDoubleQuotes(config.SSID))) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Every broadcast updates connected before any other check, even while Wi-Fi is off. The scan
     * policy matches updateConnectionState.
     */
    private void handleNetworkStateChanged(NetworkInfo info) {
        String infoLog = "handleNetworkStateChanged --- info = " + info.toString();

        connected.set(info.isConnected());
        if (!wifiManager.isWifiEnabled()) {
            scanHandler.resetScanFailures();
            return;
        }

        String infoSsid = AccessPoint.removeDoubleQuotes(info.getExtraInfo());
        NetworkInfo.DetailedState state = info.getDetailedState();

        String stateLog = "handleNetworkStateChanged --- ssid = " + infoSsid + ", state = " + state + ", mLastState = " + this.mLastState;

        if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            scanHandler.resetScanFailures();
        } else {
            scanHandler.requestScan();
        }

        mLastInfo = wifiManager.getConnectionInfo();


        // Losing an established connection is reported for any SSID, before the SSID filter, and
        // needs no failure message.
        if (mLastState == NetworkInfo.DetailedState.CONNECTED && state == NetworkInfo.DetailedState.DISCONNECTED) {
            mLastState = state;
            view.disconnectWifi();
            return;
        }

        // state reached before this change, used to pick the failure message
        NetworkInfo.DetailedState previousState = mLastState;
        if (state != null) {
            mLastState = state;
        }

        String ssidLog = "handleNetworkStateChanged --- connectSsid = " + ssid + ", mLastState = " + mLastState;

        // Broadcasts for other networks still update mLastState and mLastInfo, but stop here.
        if (!infoSsid.equals(ssid)) {
            return;
        }


        // Repeated CONNECTED broadcasts lead to one check, because scheduleCheck ignores calls
        // while a check is pending.
        if (state == NetworkInfo.DetailedState.CONNECTED) {
            mLastState = state;
            connectCheckHandler.scheduleCheck(1000);
        } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {

            // The state reached before the drop picks the message. Example: AUTHENTICATING then
            // DISCONNECTED posts AUTH_FAIL_MSG, shown 500 ms later. A null previous state or one
            // not listed posts nothing, but the network is still removed.
            if (previousState != null) {
                switch (previousState) {
                    case AUTHENTICATING:
                        errorHandler.postError(AUTH_FAIL_MSG);
                        break;
                    case OBTAINING_IPADDR:
                        errorHandler.postError(IP_FAIL_MSG);
                        break;
                    case CONNECTING:
                        errorHandler.postError(CONNECTING_FAIL_MSG);
                        break;
                }
            }


            mLastState = NetworkInfo.DetailedState.DISCONNECTED;

            wifiManager.removeNetwork(networkId);
            view.disconnectWifi();
        }
    }

    /**
     * Fires 30 seconds after connect() unless progress past CONNECTING, an error or a failed start
     * removed it; it removes the attempted network, disconnects and shows the failure.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMEOUT_MSG:
                    wifiManager.removeNetwork(networkId);
                    wifiManager.disconnect();
                    showConnectFail(R.string.wifi_state_connecting_fail_ext);
                    break;
            }
        }
    };

    /**
     * Holds the presenter weakly and returns when it has been collected. The display calls still
     * run through the enclosing instance.
     */
    public class ErrorHandler extends Handler {
        public final WeakReference<WifiStatePresenter> presenterRef;

        public ErrorHandler(WifiStatePresenter presenter) {
            presenterRef = new WeakReference<WifiStatePresenter>(presenter);
        }

        /**
         * A concrete error cancels the timeout. A password error also clears error messages
         * already queued, so it replaces them; errors posted after it are still delivered. Every
         * error waits 500 ms.
         */
        public void postError(int err) {
            timeoutHandler.removeMessages(TIMEOUT_MSG);
            if (err == PASSWORD_ERROR_MSG) {
                removeCallbacksAndMessages(null);
            }
            this.sendEmptyMessageDelayed(err, 500);
        }

        /**
         * Only the password error clears stored credentials and offers a retry; the other errors
         * show their text without retry.
         */
        @Override
        public void handleMessage(Message msg) {
            WifiStatePresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            switch (msg.what) {
                case AUTH_FAIL_MSG:
                    showConnectFail(R.string.wifi_authenticate_fail);
                    break;
                case PASSWORD_ERROR_MSG:
                    removeCurrentNetwork();
                    showConnectFail(R.string.wifi_password_error, true);
                    break;
                case IP_FAIL_MSG:
                    showConnectFail(R.string.wifi_state_obtaining_ipaddr_fail);
                    break;
                case CONNECTING_FAIL_MSG:
                    showConnectFail(R.string.wifi_state_connecting_fail_ext);
                    break;
            }
        }
    }

    public ConnectCheckHandler connectCheckHandler = new ConnectCheckHandler(this);

    /**
     * Uses only message 0; each delivery shows the connected message and asks the view to verify
     * connectivity for ssid.
     */
    public class ConnectCheckHandler extends Handler {
        public final WeakReference<WifiStatePresenter> presenterRef;

        public ConnectCheckHandler(WifiStatePresenter presenter) {
            presenterRef = new WeakReference<WifiStatePresenter>(presenter);
        }


        /**
         * A pending check keeps its original delay. Example: onResume queues one at 0 ms, and a
         * CONNECTED broadcast asking for 1000 ms before it fires adds nothing.
         */
        public void scheduleCheck(int delay) {
            if (!this.hasMessages(0)) {
                this.sendEmptyMessageDelayed(0, delay);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            WifiStatePresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }

            showStateMessage(NetworkInfo.DetailedState.CONNECTED);
            view.checkConnectivity(ssid);
        }

        public void cancelCheck() {
            this.removeMessages(0);
        }
    }


    /**
     * The retry flag defaults to false when omitted; values after the first are ignored.
     */
    private void showConnectFail(int res, boolean... needRetry) {
        boolean retry = false;
        if (needRetry != null && needRetry.length > 0) {
            retry = needRetry[0];
        }
        this.view.connWifiFail(ssid, this.context.getString(res), retry);
    }

    /**
     * Delivers the delayed result of startSafeCheck.
     */
    public Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONN_SUCCESS_MSG:
                    view.connWifiSuccess(context.getString(R.string.wifi_conn_success));
                    break;
            }
        }
    };


    /**
     * Runs a scan loop on message 0, rescheduling itself after each attempt; scanFailCount counts
     * consecutive failed starts.
     */
    public class ScanHandler extends Handler {
        public final WeakReference<WifiStatePresenter> presenterRef;
        public int scanFailCount = 0;

        public ScanHandler(WifiStatePresenter presenter) {
            presenterRef = new WeakReference<WifiStatePresenter>(presenter);
        }

        /**
         * Sends an immediate scan only when none is pending; a scan already waiting its delay is
         * left as is.
         */
        public void requestScan() {
            if (!hasMessages(0)) {
                sendEmptyMessage(0);
            }
        }

        public void resetScanFailures() {
            scanFailCount = 0;
            removeMessages(0);
        }

        /**
         * Replaces any pending delayed scan with an immediate one.
         */
        public void restartScan() {
            removeMessages(0);
            sendEmptyMessage(0);
        }

        /**
         * A successful start resets the count. The third consecutive failure ends the loop without
         * rescheduling and resets the count, so a later requestScan starts fresh. Example:
         * failures at 0, 60 and 120 seconds stop the loop.
         */
        @Override
        public void handleMessage(Message message) {
            WifiStatePresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }

            if (wifiManager.startScan()) {
                scanFailCount = 0;
            } else if (++scanFailCount >= 3) {
                scanFailCount = 0;
                return;
            }

            if (mScanInterval > 0) {
                sendEmptyMessageDelayed(0, mScanInterval);
            } else {
                sendEmptyMessageDelayed(0, 60000);
            }
        }
    }


}
