package com.evtatra.wifi.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evtatra.wifi.R;
import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.activity.WifiConn2Activity;
import com.evtatra.wifi.bean.WifiApBean;
import com.evtatra.wifi.bean.WifiBaseBean;
import com.evtatra.wifi.bean.WifiPasswordBean;
import com.evtatra.wifi.bean.WifiRegisterBean;
import com.evtatra.wifi.dao.WifiAnalysis;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.notification.ScreenOnReceiver;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifi.wifi.AccessPoint;
import com.evtatra.wifisdk.utils.JniUtil;

import net.rentarex.JsonRequestTask;
import net.rentarex.RequestParams;
import net.rentarex.ResultCallback;
import net.rentarex.WifiRequestJson;
import app.wifi.config.ActivityTracker;
import app.wifi.config.PcEntry;
import sdk.wifi.lib.notification.custom.CustomNotification;
import sdk.wifi.lib.notification.custom.NotifyManager;
import wifi.analytics.AnalysisDbManager;
import wifi.analytics.AnalyticsTracker;
import wifi.util.Logger;
import wifi.util.MultiValueMap;
import wifi.util.ToastUtil;
import wifi.util.WifiPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WifiService extends Service
{
    public static final String TAG = "WifiService";

    // 扫描时间
    public static final int INITIAL_SCAN_INTERVAL = 10 * 1000; // 10s

    public static final long MAX_SCAN_INTERVAL = 60 * 1000; // 60s

    public static final long KEEP_ALIVE_INTERVAL = 60 * 1000; // 1min

    public static final long MIN_PASSWORD_INTERVAL_MINUTES = 10; // 10min

    public static final int KEEP_ALIVE_WHAT = 1;

    public Context appContext; // 服务上下文

    public WifiManager wifiManager; // WIFI管理类

    public ScanHandler scanHandler; // 扫描Handler

    public Handler uploadHandler; // 上传Handler

    public PasswordHandler passwordHandler; // 密码Handler

    public int scanInterval; // 扫描间隔

    public List<WifiPoint> wifiPoints; // 需要请求的wifi、用于更新wifi信息

    // 是否需要重新注册机子
    public boolean needsRegister = true;

    public JsonRequestTask<WifiRegisterBean> registerRequest;

    public JsonRequestTask<WifiBaseBean> statRequest;

    public JsonRequestTask<WifiPasswordBean> passwordRequest;

    public AnalysisDbManager statManager;

    public List<WifiAnalysis> analysisList;

    /**
     * 注册后台广播接收器
     */
    public static final IntentFilter SCAN_FILTER = new IntentFilter();
    static
    {
        SCAN_FILTER.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        SCAN_FILTER.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        SCAN_FILTER.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        SCAN_FILTER.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
    }

    public static final IntentFilter STATE_FILTER = new IntentFilter();
    static
    {
        STATE_FILTER.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        STATE_FILTER.addAction(Intent.ACTION_USER_PRESENT);
        STATE_FILTER.addAction(Intent.ACTION_SCREEN_OFF);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = this;

        if(WifiPassword.getContext() == null) {
            WifiPassword.setContext(appContext);
        }

        uploadHandler = new Handler() {

            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 0:
                        uploadStats();
                        break;
                }
            }

        };

        passwordHandler = new PasswordHandler();

        scanInterval = INITIAL_SCAN_INTERVAL;
        initialize();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        ToastUtil.showDebugToast("后台---服务运行中");
        resumeScan();
        reportServiceStart();
        uploadHandler.sendEmptyMessageDelayed(0, 500);
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        ToastUtil.showDebugToast("后台---终止服务");
        uploadHandler.removeMessages(0);
        stopScan();
        unregisterReceiver(screenReceiver);
        unregisterReceiver(screenOnReceiver);
        scanHandler.cancel(KEEP_ALIVE_WHAT);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * 报告服务已启动
     */
    private void reportServiceStart() {
        String now = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date());
        String lastDate = WifiPrefs.getDefaultInstance().getServiceDate();
        if (TextUtils.isEmpty(lastDate)) {
            // 首次记录日期
            AnalyticsTracker.track("event_wifi_service_start");
            if (WifiPassword.getEventListener() != null) {
                WifiPassword.getEventListener().startService();
            }
            WifiPrefs.getDefaultInstance().setServiceDate(now);
        } else {
            if (!now.equals(lastDate)) {
                // 不是同一天
                AnalyticsTracker.track("event_wifi_service_start");
                if (WifiPassword.getEventListener() != null) {
                    WifiPassword.getEventListener().startService();
                }
                WifiPrefs.getDefaultInstance().setServiceDate(now);
            }
        }
    }

    /**
     * 检查wifi是否可以扫描
     *
     * @return true, 如果可以; false, 反之.
     */
    private boolean isWifiReadyForScan()
    {
        WifiManager wifiManager = (WifiManager) appContext
                .getSystemService(Context.WIFI_SERVICE);
        if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            WifiPrefs prefs = WifiPrefs.getInstance(appContext);
            long trigger = prefs.getToastTime();
            if (((System.currentTimeMillis() - trigger) / 60000) >= MIN_PASSWORD_INTERVAL_MINUTES)
            {
                return true;
            }
        } else {
            ToastUtil.showDebugToast("提示 ---- wifi 未打开");
        }
        return false;
    }

    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return info.isConnected();
            }
        }
        return false;
    }

    /**
     * 注册机子
     */
    private void registerDevice()
    {
        if (appContext == null)
        {
            return;
        }
        Map headers = RequestParams.basicParams();
        String params = WifiRequestJson.buildDeviceParams(getBaseContext());
        registerRequest = new JsonRequestTask<WifiRegisterBean>(appContext,
                "https://key.service.example:1210/doSdkReg", headers, params,
                WifiRegisterBean.class, registerCallback);
        registerRequest.execute();
        needsRegister = false;
    }

    /**
     * 请求密码、更新某一个wifi的密码、更新密码请求时间为按条件筛选过的wifi的请求时间
     */
    private void requestPassword()
    {
        if (appContext == null)
        {
            return;
        }

        String uid = WifiPrefs.getDefaultInstance().getUid();

        if (!TextUtils.isEmpty(uid) || !needsRegister)
        {
            wifiPoints = PcEntry.getInstance(appContext).getStalePoints();
            if (wifiPoints == null || wifiPoints.size() == 0) {
                Logger.debug("WifiService", "requestPassword --- no wifi");
                checkAndPrompt();
                return;
            }
            Map headers = RequestParams.checkParams();
            String params = WifiRequestJson.buildUploadBody(getBaseContext(),
                    0, uid, wifiPoints);
            passwordRequest = new JsonRequestTask<WifiPasswordBean>(
                    this, "https://key.service.example:1210/getSdkWifiApPro", headers,
                    params, WifiPasswordBean.class, passwordCallback);
            passwordRequest.execute();
        } else {
            registerDevice();
        }
    }

    /**
     * 更新Access Point的信息
     */
    private void updateAccessPoints()
    {
        int wifiState = wifiManager.getWifiState();
        switch (wifiState)
        {
            case WifiManager.WIFI_STATE_DISABLED:
            {
                stopScan();
                break;
            }
            case WifiManager.WIFI_STATE_ENABLED:
            {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                List<AccessPoint> accessPoints = buildAccessPoints(scanResults);
                PcEntry.getInstance(this).markOutOfRange(scanResults);
                PcEntry.getInstance(this).saveAccessPoints(accessPoints);

                if (scanResults == null || scanResults.size() == 0) {
                    Logger.debug("WifiService", "updateAccessPoints --- no wifi");
                    if (scanInterval < MAX_SCAN_INTERVAL) {
                        scanInterval += 10 * 1000;
                    }
                    return;
                }
                Logger.debug("WifiService", "updateAccessPoints --- request password");
                passwordHandler.schedule();
                break;
            }
        }
    }

    /**
     * 检查并提示
     */
    private synchronized void checkAndPrompt()
    {
        boolean all = WifiPrefs.getDefaultInstance().isShowCarrier(false);
        long total = PcEntry.getInstance(appContext).countPoints(all, new double[0]);
        if (total == 0) {
            if (scanInterval < MAX_SCAN_INTERVAL) {
                scanInterval += 10 * 1000;

            }
            List<WifiPoint> list = PcEntry.getInstance(appContext).getSecuredPasswordedPoints();
            if (list != null && list.size() != 0) {
                ToastUtil.showDebugToast("提示---周边有Wifi，但是信号强度不够，不提示");
            } else {
                ToastUtil.showDebugToast("提示---周边没有可用的wifi，不提示");
            }
            return;
        }
        showPopupNotification(appContext);
    }

    public boolean scanRegistered = false;

    /**
     * 注册广播接收器
     */
    private void registerWifiReceiver()
    {
        if (!scanRegistered)
        {
            try {
                registerReceiver(wifiStateReceiver, SCAN_FILTER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            scanHandler.scheduleScan(0);
            scanRegistered = true;
        }
    }

    /**
     * 恢复wifi扫描
     */
    private void resumeScan() {
        // 连接了Wifi，不需要再扫描了
        if (isWifiConnected()) {
            Logger.debug("WifiService", "resumeScan stop --- wificonnected");
            return;
        }
        registerWifiReceiver();
    }

    private void stopScan()
    {
        if (scanRegistered)
        {
            try {
                unregisterReceiver(wifiStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            scanHandler.cancel(0);
            scanRegistered = false;
        }
    }

    /**
     * 上传统计分析数据
     */
    private void uploadStats()
    {
        if (appContext == null)
        {
            return;
        }
        if (statManager == null) {
            statManager = AnalysisDbManager.getInstance();
        }
        analysisList = statManager.loadAnalyses();

        if (analysisList != null && analysisList.size() > 0)
        {
            Map headers = RequestParams.textParams();
            String params = WifiRequestJson.buildAnalysisBody(analysisList);
            statRequest = new JsonRequestTask<WifiBaseBean>(
                    WifiPassword.getContext(), "http://stat.service.example:41124/addStat", headers,
                    params, WifiBaseBean.class, statCallback);
            statRequest.execute();
        }
    }

    private void handlePasswordResponse(String src) throws Exception
    {
        String json = decodeResponse(src);
        WifiApBean resp = new Gson().fromJson(json, WifiApBean.class);
        List<WifiApBean.SuccEntity> entities = resp.getSucc();
        savePasswords(entities);
    }

    /**
     * wifi注册返回信息的回调
     */
    public ResultCallback<WifiRegisterBean> registerCallback = new ResultCallback<WifiRegisterBean>()
    {
        @Override
        public void onSuccess(WifiRegisterBean response)
        {
            if (appContext == null)
            {
                return;
            }
            if (response != null && response.getCode() == 1000)
            {
                WifiRegisterBean.ResEntity registerBean = response.getRes();
                if (registerBean != null) {
                    WifiPrefs.getDefaultInstance().setJeid(registerBean.getJeid());
                    WifiPrefs.getDefaultInstance().setUid(registerBean.getUid());
                    AnalyticsTracker.track("event_register_jeid_success");
                    if (WifiPassword.getEventListener() != null) {
                        WifiPassword.getEventListener().registerSuccess();
                    }
                }
            } else {
                checkAndPrompt();
            }
            needsRegister = true;
        }

        @Override
        public void onFailure(String error)
        {
            checkAndPrompt();
            needsRegister = true;
        }
    };

    /**
     * wifi密码返回信息的回调
     */
    public ResultCallback<WifiPasswordBean> passwordCallback = new ResultCallback<WifiPasswordBean>()
    {
        @Override
        public void onSuccess(WifiPasswordBean response)
        {
            if (appContext == null)
            {
                return;
            }
            if (response != null) {
                int code = response.getCode();
                if (code == 1000) { // 返回密码正常，更新请求时间
                    PcEntry db = PcEntry.getInstance(appContext);
                    db.updateDatetime(wifiPoints, System.currentTimeMillis());

                    String src = response.getRes();
                    if (TextUtils.isEmpty(src)) {
                        return;
                    }
                    try {
                        handlePasswordResponse(src);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code == 22222) {
                    stopSelf(); // 服务终止
                    return;
                }
            }
            checkAndPrompt();
        }

        @Override
        public void onFailure(String error)
        {
            checkAndPrompt();
        }
    };

    /**
     * 统计分析返回信息的回调
     */
    public ResultCallback<WifiBaseBean> statCallback = new ResultCallback<WifiBaseBean>()
    {
        @Override
        public void onSuccess(WifiBaseBean response)
        {
            if (response != null
                    && response.getCode() == 1000)
            {
                statManager.deleteAnalyses(analysisList);
            }
        }
        @Override
        public void onFailure(String error) {

        }
    };

    /**
     * 初始化WifiManager、ScanHandler并注册广播接收器
     */
    private void initialize()
    {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        scanHandler = new ScanHandler();
        scanHandler.scheduleScan(KEEP_ALIVE_WHAT);
        registerReceiver(screenReceiver, STATE_FILTER);
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    /**
     * 解码来自服务器返回的密码请求的信息
     * @param src 服务器返回的信息
     * @return 解码后的信息
     */
    private String decodeResponse(String src) {
        final String jeid = WifiPrefs.getInstance(appContext).getJeid();
        String result = src;
        if (!TextUtils.isEmpty(jeid)) {
            result = JniUtil.DecodeResults(1, jeid, src);
        }
        return result;
    }

    /**
     * 保存wifi密码（包括保存到数据库中）
     * @param details 不同wifi的密码信息
     */
    private void savePasswords(List<WifiApBean.SuccEntity> details) {
        if (details != null) {
            if (wifiPoints != null) {
                if (details.size() > 0) {
                    PcEntry.getInstance(this).applyPasswords(
                            wifiPoints, details);
                }
            }
        }
    }

    /**
     * 内部类：延迟请求密码
     *
     */
    public class PasswordHandler extends Handler {

        private static final int MATCHING_PASSWORD_WHAT = 0;

        private static final int INTERVAL = 100;

        public void schedule() {
            if (!hasMessages(MATCHING_PASSWORD_WHAT)) {
                sendEmptyMessageDelayed(MATCHING_PASSWORD_WHAT, INTERVAL);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MATCHING_PASSWORD_WHAT:
                    requestPassword();
                    break;
            }
        }
    }

    /**
     * 内部类：扫描Handler
     *
     */
    public class ScanHandler extends Handler {

        private static final int SCAN_WHAT = 0;

        public int failCount = 0;

        public void scheduleScan(int what) {
            if (!hasMessages(what)) {
                sendEmptyMessage(what);
            }
        }

        public void sendNow(int what) {
            removeMessages(what);
            sendEmptyMessage(what);
        }

        public void cancel(int what) {
            if (0 == what) {
                failCount = 0;
            }
            removeMessages(what);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCAN_WHAT:
                    performScan();
                    break;
                case KEEP_ALIVE_WHAT:
                    keepAlive();
                    break;
            }
        }

        // 检查Wifi是否可以进行扫描
        private void performScan() {
            // wifi未打开或时间间隔未到，不扫描
            if (!isWifiReadyForScan()) {
                ToastUtil.showDebugToast("扫描---时间未到");
                return;
            }
            // 连接Wifi状态，不进行扫描，
            if (isWifiConnected()) {
                ToastUtil.showDebugToast("扫描---wifi连接状态下不扫描");
                return;
            }
            boolean scanOk = wifiManager.startScan();
            if (scanOk) {
                ToastUtil.showDebugToast("扫描---正在扫描");
                failCount = 0;
            } else {
                // 连续失败3次后停止扫描
                if (++failCount >= 3) {
                    failCount = 0;
                    return;
                }

            }
            sendEmptyMessageDelayed(SCAN_WHAT, scanInterval);
        }

        // 保持扫描开着状态
        private void keepAlive() {
            if (isWifiReadyForScan()) {
                resumeScan();
            }
            ToastUtil.showDebugToast("扫描---保持service活动");
            sendEmptyMessageDelayed(KEEP_ALIVE_WHAT, KEEP_ALIVE_INTERVAL);
        }
    }

    /**
     * 后台扫描Wifi广播接收者
     */
    public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(context, intent);
        }

        private void handleBroadcast(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                handleWifiState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN));

            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION
                    .equals(action) ||
                    "android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)
                            ||
                            "android.net.wifi.LINK_CONFIGURATION_CHANGED"
                                    .equals(action)) {
                updateAccessPoints();
            } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                updateAccessPoints();
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                handleNetworkState(info);
            }
        }
    };

    /**
     * 网络状态及屏幕状态广播接收者
     */
    public ScreenOnReceiver screenOnReceiver = new ScreenOnReceiver();

    public BroadcastReceiver screenReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                handleNetworkState(info);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 解锁屏幕需要，游离时间10s
                scanInterval = INITIAL_SCAN_INTERVAL;
                scanHandler.scheduleScan(KEEP_ALIVE_WHAT);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 锁屏不需要了
                stopScan();
                scanHandler.cancel(KEEP_ALIVE_WHAT); // 取消后台活动
            }
        }
    };

    /**
     * 处理手机网络状态
     * @param info 网络信息类
     */
    private void handleNetworkState(NetworkInfo info) {
        if (!wifiManager.isWifiEnabled()) { // 如果Wifi未打开，不处理
            return;
        }

        if (info.isConnected()) { // 已经连接上了一个wifi
            stopScan();
        } else {
            if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) { // 未连接上wifi
                // 这里有时间间隔时间概念，需要重新记时。
                scanInterval = INITIAL_SCAN_INTERVAL;
                resumeScan();
            }
        }
    }

    /**
     * 按Wifi状态恢复、停止扫描
     * @param wifiState Wifi的状态
     */
    private void handleWifiState(int wifiState) {
        switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLED: // WIFI已开启
                resumeScan(); // 恢复扫描
                break;
            default:
                stopScan();
                break;
        }
    }

    /**
     * 弹出通知栏提示，并且停止wifi扫描
     * @param context 应用上下文
     */
    private synchronized void showPopupNotification(Context context) {
        if (context == null) {
            return;
        }
        if (!isWifiReadyForScan()) { // 比较时间间隔是否够长，如果游离时间过小，不提示
            ToastUtil.showDebugToast("提示---时间间隔不到，不提示");
            return;
        }
        if (isWifiConnected()) {
            ToastUtil.showDebugToast("提示---Wifi连接，不提示");
            return;
        }
        if (WifiPrefs.getDefaultInstance().isNotificationShow(true)) {
            Activity topActivity = ActivityTracker.getInstance().getActivity();
            if (topActivity != null && !topActivity.isFinishing()) { // 当前影响当前界面的显示
               return;
            }
            Context aContext = context.getApplicationContext();

            // 点击通知启动WifiConn2Activity
            Intent intent = new Intent(context, WifiConn2Activity.class);

            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotifyManager nMgr = NotifyManager.from(aContext);
            final View contentView = View.inflate(aContext, R.layout.wifi_custom_notification,null);
            TextView appTv = (TextView) contentView.findViewById(R.id.tv_content);
            appTv.setText(WifiUtil.getInstance().getApkName(context));
            CustomNotification notification =
                    new CustomNotification.Builder(aContext).setSmallIcon(R.drawable.wifi_notify_logo_white)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.wifi_logo))
                            .setContentIntent(pIntent).setContentTitle(WifiUtil.getInstance().getApkName(context))
                            .setContentText(getString(R.string.wifi_notification_desc)).setAutoCancel(true).build();
            notification.setContentView(contentView);
            notification.setDuration(10L);
            notification.setOngoing(false);
            nMgr.notify(1, notification);
            AnalyticsTracker.track("event_show_notification");
            if (WifiPassword.getEventListener() != null) {
                WifiPassword.getEventListener().showNotification();
            }
            WifiPrefs.getInstance(appContext).setToastTime(System.currentTimeMillis());
            stopScan();
            ToastUtil.showDebugToast("提示---弹出提示，停止扫描");
        } else {
            ToastUtil.showDebugToast("提示---开关被关闭，不提示");
        }
    }

    /**
     * 依据ScanResults对象及wifiManager对象生成AccessPoint对象列表
     * @param scanResults wifi扫描的信息类
     * @return AccessPoint对象列表
     */
    private List<AccessPoint> buildAccessPoints(List<ScanResult> scanResults)
    {

        List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();

        MultiValueMap<String, AccessPoint> accessPointMap = new MultiValueMap<String, AccessPoint>();

        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();

        if (configurations != null)
        {
            for (final WifiConfiguration config : configurations)
            {
                if (config.SSID != null)
                {
                    AccessPoint accessPoint = new AccessPoint(this, config);
                    accessPoints.add(accessPoint);
                    accessPointMap.put(accessPoint.getSsid(), accessPoint);
                }
            }
        }

        if (scanResults != null)
        {
            for (final ScanResult result : scanResults)
            {
                if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]"))
                {
                    continue;
                }

                boolean found = false;
                for (final AccessPoint accessPoint : accessPointMap.get(result.SSID))
                {
                    if (accessPoint.update(result))
                    {
                        found = true;
                    }
                }

                if (!found)
                {
                    AccessPoint accessPoint = new AccessPoint(this, result);
                    accessPoints.add(accessPoint);
                    accessPointMap.put(accessPoint.getSsid(), accessPoint);
                }
            }
        }

        Collections.sort(accessPoints);

        return accessPoints;
    }
}
