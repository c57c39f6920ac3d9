package com.evtatra.wifi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtatra.wifi.R;
import com.evtatra.wifi.bean.WifiApBean;
import com.evtatra.wifi.bean.WifiPasswordBean;
import com.evtatra.wifi.bean.WifiRegisterBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifi.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.evtatra.wifi.wifi.AccessPoint;
import com.evtatra.wifisdk.utils.JniUtil;

import app.wifi.list.WifiListAdapter;
import app.wifi.ui.item.WifiItemListener;
import wifi.analytics.AnalyticsTracker;
import app.wifi.config.PcEntry;
import app.wifi.config.WifiPointGroup;
import sdk.wifi.lib.notification.custom.CustomNotification;
import sdk.wifi.lib.notification.custom.NotifyManager;
import net.rentarex.JsonRequestTask;
import net.rentarex.RequestParams;
import net.rentarex.ResultCallback;
import net.rentarex.WifiRequestJson;
import wifi.util.MultiValueMap;
import wifi.util.WifiPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WifiListActivity extends BaseActivity2 implements View.OnClickListener {

    public static final String TAG = "WifiListActivity";

    public static final int DEFAULT_INDEX = 1;

    public static final int PERMISSION_REQUEST_CODE = 100;

    public static final IntentFilter SCAN_FILTER = new IntentFilter();

    static {
        SCAN_FILTER.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        SCAN_FILTER.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        SCAN_FILTER.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        SCAN_FILTER.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
    }

    public int statusBarHeight;

    public WifiManager wifiManager;

    public ScanHandler scanHandler;

    public ImageView backButton, settingButton;

    public PinnedHeaderListView wifiListView;

    public TextView emptyView, openWifiButton;

    public LinearLayout listLayout;

    public RelativeLayout openWifiLayout;

    public ImageView openingIcon;

    public WifiListAdapter wifiAdapter;

    public AnimationDrawable connectingAnimation = null;

    public JsonRequestTask<WifiPasswordBean> passwordRequest;

    public JsonRequestTask<WifiRegisterBean> registerRequest;

    public List<WifiPoint> wifiPoints;

    public List<WifiPoint> cachedPoints;

    public Context activityContext;

    public SparseArray<WifiPointGroup> sections = new SparseArray<>();

    public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(context, intent);
        }
    };

    public BroadcastReceiver secondaryReceiver;

    public boolean receiverRegistered = false;

    public boolean registerNeeded = true;

    public int startIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarHeight = WifiUtil.getStatusHeight(this);
        }
        getWindow().setBackgroundDrawableResource(R.color.wifi_actionbar_background);
        setContentView(R.layout.wifi_activity_wifi_list);
        findViewById(R.id.rootView).setPadding(0, statusBarHeight, 0, 0);
        bindViews();
        initWifi();
        activityContext = this;
        wifiAdapter = new WifiListAdapter(this, new WifiItemListener() {
            @Override
            public void onItemClick(WifiPoint point) {
                notifyConnect(WifiListActivity.this, WifiListActivity.this, point.getSsid());
            }
        });
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setEmptyView(emptyView);
        wifiListView.setOnItemClickListener(itemClickListener);
        Intent intent = getIntent();
        if (intent != null) {
            startIndex = intent.getIntExtra("index", DEFAULT_INDEX);
        }
        checkLocationPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshHandler.cancelRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(wifiStateReceiver);
        scanHandler.stopScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if ((permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    || (permissions.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                // 获取到位置权限，申请扫描wifi
                scanHandler.requestScan();
            } else {
                // 位置权限被拒绝
                Toast.makeText(activityContext, "未获得权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(wifiStateReceiver, SCAN_FILTER);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_setting) {
            openSettings();
        } else if (id == R.id.tv_open_wifi) {
            wifiManager.setWifiEnabled(true);
        }
    }

    private boolean isWifiConnected() {
        // 连接状态判断
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // 判断当前是否为WIFI连接状态
        return networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                && networkInfo.isConnected();
    }

    private String getConnectedSsid() {
        return AccessPoint.removeDoubleQuotes(wifiManager.getConnectionInfo().getSSID());
    }

    private void handleScanResults() {
        int wifiState = wifiManager.getWifiState();
        switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLED:
                List<ScanResult> scanResults = wifiManager.getScanResults();
                List<AccessPoint> accessPoints = buildAccessPoints(scanResults);
                PcEntry.getInstance(this).markOutOfRange(scanResults);
                //accessPoints comes in sorted
                PcEntry.getInstance(this).saveAccessPoints(accessPoints);

                // 无扫描结果的情况
                if (scanResults == null || scanResults.size() == 0) {
                    emptyView.setText(R.string.wifi_no_point);
                    sections.clear();
                    wifiAdapter.updateSections(sections);
                    wifiAdapter.notifyDataSetChanged();
                } else {
                    // 有扫描结果，重新加载列表
                    updateSections();
                    refreshHandler.scheduleRefresh();
                }
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                // 关闭
                unregisterStateReceiver();
                break;
            default:
                break;
        }
    }

    private void updateSections() {
        // 免费wifi
        WifiPointGroup wifiFree = new WifiPointGroup();
        wifiFree.setSsid(getString(R.string.wifi_free_header));
        wifiFree.setWifiPoints(PcEntry.getInstance(WifiListActivity.this).getSecuredPasswordedPoints());
        sections.put(0, wifiFree);
        // 公共wifi
        WifiPointGroup wifiPublic = new WifiPointGroup();
        wifiPublic.setSsid(getString(R.string.wifi_public_header));
        wifiPublic.setWifiPoints(PcEntry.getInstance(WifiListActivity.this).getOpenPoints());
        sections.put(1, wifiPublic);
        // 密码wifi
        WifiPointGroup wifiPassword = new WifiPointGroup();
        wifiPassword.setSsid(getString(R.string.wifi_password_header));
        wifiPassword.setWifiPoints(PcEntry.getInstance(WifiListActivity.this).getNoPasswordSecuredPoints());
        sections.put(2, wifiPassword);

        wifiAdapter.updateSections(sections);
        if (isWifiConnected()) {
            wifiAdapter.setConnectedSsid(getConnectedSsid());
        } else {
            wifiAdapter.setConnectedSsid("");
        }
        wifiAdapter.notifyDataSetChanged();
    }

    private void registerStateReceiver() {
        if (!receiverRegistered) {
            try {
                registerReceiver(wifiStateReceiver, SCAN_FILTER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            scanHandler.requestScan();
            receiverRegistered = true;
        }
    }

    private void unregisterStateReceiver() {
        if (receiverRegistered) {
            try {
                unregisterReceiver(wifiStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            scanHandler.stopScan();
            receiverRegistered = false;
        }
    }

    private void registerSdk() {
        if (activityContext == null) {
            return;
        }
        Map headers = RequestParams.basicParams();
        String body = WifiRequestJson.buildDeviceParams(getBaseContext());
        registerRequest = new JsonRequestTask<WifiRegisterBean>(activityContext, "https://service.example:1210/doSdkReg", headers, body, WifiRegisterBean.class, registerCallback);
        registerRequest.execute();
        registerNeeded = false;
    }

    private void fetchWifiPasswords() {
        if (activityContext == null) {
            return;
        }
        String jeid;
        try {
            jeid = WifiPrefs.getDefaultInstance().getJeid();
        } catch (NullPointerException e) {
            return;
        }
        if (TextUtils.isEmpty(jeid) && registerNeeded) {
            registerSdk();
            return;
        }
        wifiPoints = PcEntry.getInstance(activityContext).getStalePoints();
        if (wifiPoints == null || wifiPoints.size() == 0) {
            return;
        }

        Map headers = RequestParams.checkParams();
        String body = WifiRequestJson.buildUploadBody(getBaseContext(), 0, WifiPrefs.getDefaultInstance().getUid(), wifiPoints);
        passwordRequest = new JsonRequestTask<WifiPasswordBean>(this, "https://service.example:1210/getSdkWifiApPro", headers, body, WifiPasswordBean.class, passwordCallback);
        passwordRequest.execute();
    }

    private void initWifi() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        secondaryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                handleBroadcast(c, intent);
            }
        };
        scanHandler = new ScanHandler();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        settingButton = (ImageView) findViewById(R.id.iv_setting);
        wifiListView = (PinnedHeaderListView) findViewById(R.id.lv_wifi);
        emptyView = (TextView) findViewById(R.id.empty);
        listLayout = (LinearLayout) findViewById(R.id.ll_wifi_list);
        openWifiLayout = (RelativeLayout) findViewById(R.id.rl_wifi_open);
        openingIcon = (ImageView) findViewById(R.id.iv_wifi_openning);
        openWifiButton = (TextView) findViewById(R.id.tv_open_wifi);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        openWifiButton.setOnClickListener(this);
    }

    private void openSettings() {
        Intent intent = new Intent(this, WifiSettingActivity.class);
        startActivity(intent);
    }

    public ResultCallback<WifiRegisterBean> registerCallback = new ResultCallback<WifiRegisterBean>() {
        @Override
        public void onSuccess(WifiRegisterBean bean) {
            if (getContext(WifiListActivity.this) == null) {
                return;
            }
            if (bean != null) {
                if (bean.getCode() == 1000) {
                    WifiRegisterBean.ResEntity resEntity = bean.getRes();
                    if (resEntity != null) {
                        WifiPrefs.getDefaultInstance().setJeid(resEntity.getJeid());
                        WifiPrefs.getDefaultInstance().setUid(resEntity.getUid());
                    }
                }
            }
            setRegisterNeeded(WifiListActivity.this, true);
        }

        @Override
        public void onFailure(String message) {
            setRegisterNeeded(WifiListActivity.this, true);
        }
    };

    public ResultCallback<WifiPasswordBean> passwordCallback = new ResultCallback<WifiPasswordBean>() {
        @Override
        public void onSuccess(WifiPasswordBean bean) {
            if (getContext(WifiListActivity.this) == null) {
                return;
            }
            if (bean == null) {
                return;
            }
            if (bean.getCode() == 1000) {
                PcEntry.getInstance(getContext(WifiListActivity.this)).updateDatetime(getWifiPoints(WifiListActivity.this), System.currentTimeMillis());
                String resFile = bean.getRes();
                if (TextUtils.isEmpty(resFile)) {
                    return;
                }
                try {
                    applyPasswordResponse(WifiListActivity.this, resFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (bean.getCode() == 22222) {
            }
        }

        @Override
        public void onFailure(String message) {

        }
    };

    public RefreshHandler refreshHandler = new RefreshHandler();

    public PinnedHeaderListView.OnItemClickListener itemClickListener = new PinnedHeaderListView.OnItemClickListener() {
        @Override
        public void onSectionClick(AdapterView<?> adapterView, View view, int section, long l) {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int section, int item, long id) {
            try {
                WifiListAdapter adapter = (WifiListAdapter) adapterView.getAdapter();
                WifiPoint wifiPoint = (WifiPoint) adapter.getItem(section, item);
                if (wifiPoint != null) {
                    notifyConnect(WifiListActivity.this, WifiListActivity.this, wifiPoint.getSsid());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    };

    private synchronized void showConnectNotification(Context context, String wifiName) {
        Class to;
        if (startIndex == 1) {
            to = WifiConnActivity.class;
        } else {
            to = WifiConn2Activity.class;
        }

        Intent intent = new Intent(context, to);
        intent.putExtra("wifi_ssid", wifiName);
        Context appContext = context.getApplicationContext();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotifyManager notificationHelper = NotifyManager.from(appContext);

        View notiView = View.inflate(appContext, R.layout.wifi_custom_notification, null);
        WifiUtil mWifiUtil = WifiUtil.getInstance();
        String appName = mWifiUtil.getApkName(context);
        TextView textview = (TextView) notiView.findViewById(R.id.tv_content);
        textview.setText(appName);
        CustomNotification config = new CustomNotification.Builder(appContext)
                .setSmallIcon(R.drawable.wifi_notify_logo_white)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.wifi_logo))
                .setContentIntent(pendingIntent)
                .setContentTitle(appName)
                .setContentText(getString(R.string.wifi_notification_desc))
                .setAutoCancel(true)
                .build();
        config.setContentView(notiView);
        config.setDuration(10L);
        config.setOngoing(true); // unable to dismiss
        notificationHelper.notify(1, config);
        AnalyticsTracker.track("event_show_notification");
    }

    private void onWifiStateChanged(int state) {
        switch (state) {
            // 开启wifi中
            case WifiManager.WIFI_STATE_ENABLING:
                if (openWifiLayout.isShown()) {
                    // 位于打开wifi的页面，更新状态
                    openingIcon.setImageResource(R.drawable.wifi_connecting);
                    // 打开启动动画
                    connectingAnimation = (AnimationDrawable) openingIcon.getDrawable();
                    connectingAnimation.start();
                    // 更新按钮状态
                    openWifiButton.setEnabled(false);
                    openWifiButton.setText(R.string.wifi_enabling);
                }
                break;
            // 关闭wifi中
            case WifiManager.WIFI_STATE_DISABLING:
                break;
            // wifi已开启
            case WifiManager.WIFI_STATE_ENABLED:
                listLayout.setVisibility(View.VISIBLE);
                openWifiLayout.setVisibility(View.GONE);
                scanHandler.requestScan();
                if (connectingAnimation != null && connectingAnimation.isRunning()) {
                    connectingAnimation.stop();
                }
                return;
            // wifi已关闭
            case WifiManager.WIFI_STATE_DISABLED:
                // 更新按钮状态
                openWifiButton.setText(R.string.wifi_enabled);
                openWifiButton.setEnabled(true);
                openingIcon.setImageResource(R.drawable.wifi_iv_connecting1);
                // 切换到打开wifi的页面
                listLayout.setVisibility(View.GONE);
                openWifiLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        scanHandler.stopScan();
    }

    private void startConnectActivity(String ssid) {
        Intent intent = new Intent(this, WifiConn2Activity.class);
        intent.putExtra("click_from", 2);
        intent.putExtra("wifi_ssid", ssid);
        startActivity(intent);
    }

    private void startWifiService(Context context) {
        context.startService(new Intent(context, WifiService.class));
    }

    public boolean isServiceRunning (Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(Integer.MAX_VALUE);
        Iterator l = servicesList.iterator();
        while(l.hasNext()) {
            ActivityManager.RunningServiceInfo si = (ActivityManager.RunningServiceInfo) l.next();
            if(className.equals(si.service.getClassName())) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    public static Context getContext(WifiListActivity activity) {
        return activity.activityContext;
    }

    public static List getWifiPoints(WifiListActivity activity) {
        return activity.wifiPoints;
    }

    public static void applyPasswordResponse(WifiListActivity activity, String resFile) throws Exception{
        activity.applyWifiAps(resFile);
    }

    public static boolean setRegisterNeeded(WifiListActivity activity, boolean registerNeeded) {
        activity.registerNeeded = registerNeeded;
        return registerNeeded;
    }

    public static void refreshWifiPasswords(WifiListActivity activity) {
        activity.fetchWifiPasswords();
    }

    public static WifiManager getWifiManager(WifiListActivity activity) {
        return activity.wifiManager;
    }

    public static TextView getEmptyView(WifiListActivity activity) {
        return activity.emptyView;
    }

    public static void dispatchReceive(WifiListActivity activity, Context c, Intent intent) {
        activity.handleBroadcast(c, intent);
    }

    public static void notifyConnect(WifiListActivity activity, Context context, String wifiName) {
        activity.showConnectNotification(context, wifiName);
    }

    private boolean checkLocationPermission() {
        boolean locationPermissionGranted = true;
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activityContext,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activityContext,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionList.size() > 0) {
            locationPermissionGranted = false;
            ActivityCompat.requestPermissions((Activity) activityContext,
                    permissionList.toArray(new String[permissionList.size()]), PERMISSION_REQUEST_CODE);
        }

        return locationPermissionGranted;
    }

    private String decodeWithKey(String resFile) {
        String key = WifiPrefs.getInstance(activityContext).getJeid();
        String encoded = resFile;
        if (TextUtils.isEmpty(key)) {
            return encoded;
        }
        String result = JniUtil.DecodeResults(1, key, encoded);
        return result;
    }

    private void handleBroadcast(Context c, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)
                || "android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)
                || "android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {
            handleScanResults();
        }
    }

    private List<AccessPoint> buildAccessPoints(List<ScanResult> scanResults) {
        final List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
        final MultiValueMap<String, AccessPoint> accessPointsMap = new MultiValueMap<String, AccessPoint>();

        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (config.SSID != null) {
                    AccessPoint accessPoint = new AccessPoint(this, config);
                    accessPoints.add(accessPoint);
                    accessPointsMap.put(accessPoint.getSsid(), accessPoint);
                }
            }
        }

        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                // Ignore hidden and ad-hoc networks.
                if (result.SSID == null || result.SSID.length() == 0 ||
                        result.capabilities.contains("[IBSS]")) {
                    continue;
                }

                boolean found = false;
                for (AccessPoint accessPoint : accessPointsMap.get(result.SSID)) {
                    if (accessPoint.update(result)) {
                        found = true;
                    }
                }
                if (!found) {
                    AccessPoint accessPoint = new AccessPoint(this, result);
                    accessPoints.add(accessPoint);
                    accessPointsMap.put(accessPoint.getSsid(), accessPoint);
                }
            }
        }

        Collections.sort(accessPoints);

        return accessPoints;
    }

    private void applyWifiAps(String resFile) throws Exception {
        String decodedRes = decodeWithKey(resFile);
        WifiApBean bean = new Gson().fromJson(decodedRes, WifiApBean.class);
        List<WifiApBean.SuccEntity> succ = bean.getSucc();
        saveWifiAps(succ);
        if (succ == null || succ.size() <= 0) {
            return;
        }
        updateSections();
    }

    private void saveWifiAps(List<WifiApBean.SuccEntity> aps) {
        if (aps == null || aps.size() <= 0) {
            return;
        }
        if (wifiPoints == null) {
            return;
        }
        PcEntry.getInstance(this).applyPasswords(wifiPoints, aps);
    }

    private void emptyHook() {

    }

    public class ScanHandler extends Handler {
        public int failedScanCount = 0;

        public void requestScan() {
            if (!hasMessages(0)) {
                sendEmptyMessage(0);
            }
        }

        public void scanNow() {
            removeMessages(0);
            sendEmptyMessage(0);
        }

        public void stopScan() {
            failedScanCount = 0;
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message message) {
            if (getWifiManager(WifiListActivity.this).startScan()) {
                getEmptyView(WifiListActivity.this).setText("正在搜索附近WiFi热点");
                failedScanCount = 0;
            } else if (++failedScanCount >= 3) {
                // 多次扫描失败，停止重试
                failedScanCount = 0;
                return;
            }
            // 顺延
            sendEmptyMessageDelayed(0, 10000); // 10s
        }
    }

    public class RefreshHandler extends Handler {
        public void scheduleRefresh() {
            if (!hasMessages(0)) {
                sendEmptyMessageDelayed(0, 100);
            }
        }

        public void cancelRefresh() {
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    refreshWifiPasswords(WifiListActivity.this);
                    break;
                default:
                    break;
            }
        }
    }
}
