/*
 * Connects the device to a Wi-Fi point chosen from the PcEntry store, shows each connection step,
 * and runs a speed test once the link is confirmed. onCreate reads preferences and the launch
 * intent's click_from mode. onResume resyncs according to that mode. connectToCurrentPoint asks
 * WifiConnector to join a network and arms a 20 s timeout. Supplicant and network-state broadcasts
 * then flow through handleSupplicantState and handleNetworkInfo, which redraw through
 * applyDetailedState. Once connected, ConnectedCheckHandler starts a reachability request whose
 * reply posts stateHandler steps that updateConnectState turns into success, a browser screen, or
 * a retry of the next untried point. The handlers share ssid, currentSsid, currentPoint,
 * lastState, networkId and triedSsids.
 */
package com.evtatra.wifi.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.bean.WifiBaseBean;
import com.evtatra.wifi.bean.WifiShareBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.func.NetVelocity;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifi.widget.AdvertFooter;
import com.evtatra.wifi.widget.ConnectStatusView;
import com.evtatra.wifi.widget.velocimeter.VelocimeterView;
import com.evtatra.wifi.wifi.AccessPoint;

import wifi.analytics.AnalyticsTracker;
import net.rentarex.RequestParams;
import net.rentarex.WifiRequestJson;
import net.rentarex.JsonRequestTask;
import net.rentarex.StringRequestTask;
import net.rentarex.ResultCallback;
import app.wifi.config.WifiConnector;
import app.wifi.config.PcEntry;
import app.wifi.config.WifiStateUtil;
import ui.dialog.LoadingDialog;
import wifi.service.ServiceController;
import wifi.util.WifiPrefs;
import wifi.util.ToastUtil;
import wifi.util.MultiValueMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements its own click listener and the NetVelocity speed callback, so speedMeter reports
 * progress straight into onVelocityValue and onVelocityFinish.
 */
public class WifiConn2Activity extends BaseActivity2 implements View.OnClickListener, NetVelocity.ISpeedValueCallback {

	public static final String TAG = "WifiConn2Activity";
	public static final String EXTRA_WIFI_CONNECTED = "is_wifi_connected";
	public static final int REQUEST_SETTINGS = 1000;
	public static final int REQUEST_BROWSER = 1001;

	public ImageView backButton;
	public TextView titleText;
	public ImageView settingButton;
	public TextView statusText;
	public TextView messageText;
	public LinearLayout messageLayout;
	public TextView searchText;
	public TextView openWifiText;
	public RelativeLayout openWifiLayout;
	public LinearLayout connectLayout;
	public ConnectStatusView statusView;
	public VelocimeterView velocimeterView;
	public TextView speedText;
	public TextView nextText;
	public FrameLayout frameLayout;
	public AdvertFooter advertFooter;

	/**
	 * Values understood by updateConnectState: 0 reports a failed attempt, 1 a failed reachability
	 * request, 2 shows success, 3 shows the pre-success check and 4 opens a browser screen.
	 */
	public static final int STEP_IDLE = 0;
	public static final int STEP_AUTHENTICATING = 1;
	public static final int STEP_OBTAINING_IP = 2;
	public static final int STEP_CONNECTED = 3;
	public static final int STEP_FAILED = 4;

	/**
	 * Delay in ms before retrying the next point and between the two stages that lead to success.
	 */
	public static final int STATE_CHECK_DELAY = 2000;
	public static final int SCAN_INTERVAL = 1000;

	/**
	 * Values of the click_from launch extra; a missing extra reads as 0, so a launch without it
	 * behaves like CLICK_NOTIFICATION.
	 */
	public static final int CLICK_NOTIFICATION = 0;
	public static final int CLICK_WIDGET = 1;
	public static final int CLICK_CONNECT_PAGE = 2;
	public static final int CLICK_RETRY = 3;
	public static final int CLICK_OTHER = 4;
	public static final int CLICK_FROM_MAX = CLICK_OTHER;

	/**
	 * Twenty seconds, the same span the code arms on timeoutHandler as 20 * 1000; SCAN_PERIOD is
	 * the gap between scans in ScanHandler.
	 */
	public static final int CONNECT_TIMEOUT = 20000;
	public static final int SCAN_PERIOD = 10000;

	public WifiManager wifiManager;
	public WifiConnector wifiConnector;
	/**
	 * Mirrors NetworkInfo.isConnected() from the latest network-state broadcast; while it is true,
	 * supplicant progress broadcasts are not turned into new steps.
	 */
	public final AtomicBoolean connecting = new AtomicBoolean(false);
	/**
	 * Last connection step taken from broadcasts; handleNetworkInfo picks the failure reason from
	 * it on disconnect, and applyWifiState clears it when Wi-Fi is not enabled.
	 */
	public NetworkInfo.DetailedState lastState;
	/**
	 * Last step drawn by applyDetailedState; an equal state is skipped, so the views are not
	 * redrawn and the timeout is not re-armed twice for the same step.
	 */
	public NetworkInfo.DetailedState stateCache = NetworkInfo.DetailedState.IDLE;
	public StringRequestTask remoteConfigLoader;
	public ConnectFailHandler failHandler = new ConnectFailHandler();
	public ScanHandler scanHandler;
	public boolean remoteConfigRequested = false;
	public boolean returnedFromSettings = false;
	public boolean returnedFromBrowser = false;
	public String browserUrl;
	public WifiInfo connectionInfo;
	public IntentFilter wifiIntentFilter;
	public BroadcastReceiver wifiReceiver;
	public boolean receiverRegistered;
	/**
	 * SSIDs already attempted while this activity lives; PcEntry queries receive this set so
	 * retries move on to other points.
	 */
	public Set<String> triedSsids = new HashSet<>();
	public WifiPoint currentPoint;
	public String ssid;
	public String identity;
	public String password;
	/**
	 * Id returned by WifiConnector for the current attempt, or -1 when no network could be added;
	 * it is removed from the system on timeout, supplicant error or disconnect.
	 */
	public int networkId;
	/**
	 * Stored network id of the point when the attempt began; uploadConnResult only reports when
	 * this was -1.
	 */
	public int lastNetworkId;
	/**
	 * SSID taken from the supplicant while an attempt is in progress; handleNetworkInfo ignores
	 * events for any other SSID, and connectToCurrentPoint empties it at each new attempt.
	 */
	public String currentSsid;
	public boolean advertVisible;
	/**
	 * Preference flag passed to every PcEntry point query in this class to choose which points are
	 * eligible.
	 */
	public boolean autoConnect;
	public LoadingDialog advertHelper;
	public JsonRequestTask<WifiBaseBean> uploadTask;
	public int statusBarHeight;
	// 测网速工具
	public NetVelocity speedMeter;
	/**
	 * Maps queued step codes to updateConnectState: 0 goes to the pre-success check (3), 1 to step
	 * 1, 3 to success (2) and 4 to the browser step. An OK reply thus shows the check after 1 s
	 * and success 2 s later.
	 */
	public Handler stateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateConnectState(STEP_CONNECTED);
				break;
			case 1:
				updateConnectState(STEP_AUTHENTICATING);
				break;
			case 3:
				updateConnectState(2);
				break;
			case 4:
				updateConnectState(STEP_FAILED);
				break;
			}
		}
	};
	/**
	 * Fires 20 s after an attempt starts or after the last AUTHENTICATING or OBTAINING_IPADDR
	 * step. It drops the network, marks the point forgotten and reports failure step 0, which may
	 * queue the next point.
	 */
	public Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				wifiManager.removeNetwork(networkId);
				wifiManager.disconnect();
				forgetPoint(currentPoint);
				updateConnectState(0);
				showStatusMessage(R.string.wifi_state_connecting_fail_ext);
			}
		}
	};
	/**
	 * Delayed retry queued by updateConnectState; the attempt is not user-triggered, so an empty
	 * result shows no toast.
	 */
	public Handler retryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				connectNextPoint(false);
			}
		}
	};

	/**
	 * Turns the reachability reply into a stateHandler step 1 s later. A body starting with OK
	 * leads to the two-stage success path. Any other body, including an empty one, leads to the
	 * browser step. A request failure leads to the retry-or-fail step. Every path clears
	 * remoteConfigRequested so a later check can run, and cancels the pending connect timeout.
	 */
	public ResultCallback<String> remoteConfigCallback = new ResultCallback<String>() {

		@Override
		public void onSuccess(String result) {
			handleResult(result);
		}

		private void handleResult(String result) {
			remoteConfigRequested = false;
			if (TextUtils.isEmpty(result) || !result.startsWith("OK")) {
				sendStateDelayed(4, 1000);
				timeoutHandler.removeMessages(2);
				return;
			}
			sendStateDelayed(0, 1000);
			timeoutHandler.removeMessages(2);
		}

		@Override
		public void onFailure(String err) {
			remoteConfigRequested = false;
			sendStateDelayed(1, 1000);
			timeoutHandler.removeMessages(2);
		}

	};
	/**
	 * Receives the reply of the password share from uploadSharedWifi; neither outcome changes the
	 * screen.
	 */
	public ResultCallback<WifiBaseBean> shareCallback = new ResultCallback<WifiBaseBean>() {

		@Override
		public void onFailure(String error) {
		}

		@Override
		public void onSuccess(WifiBaseBean bean) {
			if (bean != null) {
				String text = "bean.code = " + bean.getCode();
			}
		}
	};
	public ResultCallback<WifiBaseBean> uploadCallback = new ResultCallback<WifiBaseBean>() {

		@Override
		public void onFailure(String error) {
		}

		@Override
		public void onSuccess(WifiBaseBean bean) {
		}
	};
	public ConnectedCheckHandler connectedHandler = new ConnectedCheckHandler();
	public int clickFrom = 0;

	/**
	 * Back and the search text both leave through gotoCustomerEntry. The open button only asks
	 * WifiManager to enable Wi-Fi, and the layout switches when the state broadcast arrives. Next
	 * starts a user-triggered attempt, so finding no point shows a toast.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			gotoCustomerEntry();
		} else if (id == R.id.iv_setting) {
			openWifiSettings();
		} else if (id == R.id.tv_wifi_search) {
			gotoCustomerEntry();
		} else if (id == R.id.tv_open_wifi) {
			wifiManager.setWifiEnabled(true);
		} else if (id == R.id.ll_message) {
			openUrlInBrowser();
		} else if (id == R.id.tv_wifi_next) {
			connectNextPoint(true);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below KitKat statusBarHeight stays 0, so the root padding set after setContentView adds
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Translucent status bar
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			statusBarHeight = WifiUtil.getStatusHeight(this);

		}
		getWindow().setBackgroundDrawableResource(R.color.wifi_actionbar_background);

		setContentView(R.layout.wifi_activity_conn2);
		findViewById(R.id.rootView).setPadding(0, statusBarHeight, 0, 0);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiConnector = new WifiConnector(wifiManager);
		scanHandler = new ScanHandler();
		speedMeter = new NetVelocity(WifiPassword.getContext());
		speedMeter.setSpeedValueCallback(this);
		// loadSettings must run before bindViews and handleLaunchIntent, which read advertVisible
		// and autoConnect. The receiver is only built here; onResume registers it.
		loadSettings();
		bindViews();
		bindClickListeners();
		initWifiReceiver();
		handleLaunchIntent();
		startStatistics();
	}

	@Override
	public void onDestroy() {
		// Stops scanning, the connected check, the receiver and queued handler messages, so no
		// delayed step reaches the views after the activity is gone.
		clearStatus();
		scanHandler.stopScan();
		connectedHandler.cancelConnectedCheck();
		if (receiverRegistered) {
			unregisterReceiver(wifiReceiver);
			receiverRegistered = false;
		}
		cancelPendingMessages();
		speedMeter.stopVelocity();
		if (speedMeter != null) {
			speedMeter.destory();
		}
		stopStatistics();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only records which screen returned. The framework calls onResume after this, and
		// onResume reads these flags to decide how to resync.
		if (requestCode == REQUEST_SETTINGS) {
			returnedFromSettings = true;
			return;
		}
		if (requestCode == REQUEST_BROWSER) {
			returnedFromBrowser = true;
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back goes to the entry screen instead of just closing, and the event is still passed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoCustomerEntry();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Scanning pauses while the screen is hidden; broadcasts received later restart it through
		// startScanIfNeeded.
		scanHandler.stopScan();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.track("event_connect_activity");
		if (!receiverRegistered) {
			registerReceiver(wifiReceiver, wifiIntentFilter);
			receiverRegistered = true;
		}
		// After the settings screen the current UI is kept. After the browser the live connection
		// is taken as connected and rechecked. Otherwise state is rebuilt from the launch mode.
		if (returnedFromSettings) {
			return;
		}
		if (returnedFromBrowser) {
			syncWithCurrentConnection();
			return;
		}
		syncConnectState();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onVelocityValue(long speed) {
		// Animates each intermediate sample while the test is still running.
		velocimeterView.setValueAnimated(speed, true);
		speedText.setText(R.string.wifi_speed_doing);
	}

	@Override
	public void onVelocityFinish() {
		// Shows the average speed and re-enables the next button, which applyDetailedState
		// disabled while connecting.
		velocimeterView.setValue(speedMeter.getAverageNetSpeed());
		speedText.setText(R.string.wifi_speed_done);
		searchText.setText(R.string.wifi_internet);
		nextText.setEnabled(true);
		nextText.setTextColor(getResources().getColor(R.color.wifi_text_enable));

	};

	/**
	 * 归集连接Wifi状态
	 */
	private void syncConnectState() {

		// Behaviour per launch mode. Notification: reuse a live Wi-Fi link, or auto-join the point
		// chosen in handleLaunchIntent. Widget: reuse a live link, or show an idle screen and wait
		// for the user. Connect page: make sure the SSID from the intent is the one connected.
		switch (clickFrom) {

		// 点击提示小图标连接
		case CLICK_NOTIFICATION:
			if (isWifiNetworkConnected()) {
				ssid = AccessPoint.removeDoubleQuotes(wifiManager.getConnectionInfo().getSSID());
				statusView.setWifiConnected(ssid);
				applyDetailedState(NetworkInfo.DetailedState.CONNECTED);
				connectedHandler.scheduleConnectedCheck();
			} else {
				// 自动连接
				connectToCurrentPoint();

			}
			break;

		// 点击WidgetView小部件
		case CLICK_WIDGET:
			if (isWifiNetworkConnected()) {
				ssid = AccessPoint.removeDoubleQuotes(wifiManager.getConnectionInfo().getSSID());
				statusView.setWifiConnected(ssid);
				applyDetailedState(NetworkInfo.DetailedState.CONNECTED);
				connectedHandler.scheduleConnectedCheck();

			} else {
				resetSpeedMeter();
				statusView.setWifiDisconnected();
				statusText.setText("");
				searchText.setEnabled(true);
				nextText.setTextColor(getResources().getColor(R.color.wifi_text_enable));
				nextText.setEnabled(true);
			}
			break;
		// 从其它主界面连接
		case CLICK_CONNECT_PAGE:
			// Connected to the requested SSID: only recheck. Connected elsewhere: disconnect
			// first, then join the requested point. With an empty ssid while connected, nothing
			// happens.
			if (isWifiNetworkConnected()) {
				String currentSsid = AccessPoint.removeDoubleQuotes(wifiManager.getConnectionInfo().getSSID());
					if (!TextUtils.isEmpty(ssid)) {

						if (ssid.equals(currentSsid)) {
							statusView.setWifiConnected(ssid);
							applyDetailedState(NetworkInfo.DetailedState.CONNECTED);
							connectedHandler.scheduleConnectedCheck();
						} else {
							// 断开后从数据库中查询当前要连接的Point
							wifiManager.disconnect();
							currentPoint = PcEntry.getInstance(this).getPointBySsid(ssid);
							connectToCurrentPoint();
						}

					}
				
			} else {
				// 如果没有连接
				currentPoint = PcEntry.getInstance(this).getPointBySsid(ssid);
				// currentPoint is null when the store has no such SSID; connectToCurrentPoint then
				// only shows a toast.
				connectToCurrentPoint();
			}
			break;
		
		default:
			break;

		}

	}

	/**
	 * 手动或者自动取消定时器
	 */
	private void cancelPendingMessages() {
		// Clears queued steps, the connect timeout, failure reports and the retry;
		// connectedHandler and scanHandler are stopped through their own methods.
		stateHandler.removeMessages(0);
		stateHandler.removeMessages(1);
		stateHandler.removeMessages(3);
		timeoutHandler.removeMessages(2);
		failHandler.removeMessages(1);
		failHandler.removeMessages(2);
		failHandler.removeMessages(3);
		failHandler.removeMessages(4);
		retryHandler.removeMessages(0);
	}

	/**
	 * Assumes the current link is up without checking isWifiNetworkConnected. ssid and currentSsid
	 * both take the live SSID, so later network events for it are matched, and the reachability
	 * check runs again.
	 */
	private void syncWithCurrentConnection() {
		final WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null) {
			ssid = AccessPoint.removeDoubleQuotes(info.getSSID());
			currentSsid = ssid;

			if (!TextUtils.isEmpty(ssid)) {
				statusView.setWifiConnected(ssid);
			}
		}
		applyDetailedState(NetworkInfo.DetailedState.CONNECTED);
		connectedHandler.scheduleConnectedCheck();
	}

	/**
	 * 界面初始化
	 */
	private void bindViews() {

		backButton = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		settingButton = (ImageView) findViewById(R.id.iv_setting);
		statusText = (TextView) findViewById(R.id.tv_wifi_status);
		messageText = (TextView) findViewById(R.id.tv_message);
		messageLayout = (LinearLayout) findViewById(R.id.ll_message);
		searchText = (TextView) findViewById(R.id.tv_wifi_search);
		openWifiText = (TextView) findViewById(R.id.tv_open_wifi);
		openWifiLayout = (RelativeLayout) findViewById(R.id.rl_open_wifi);
		connectLayout = (LinearLayout) findViewById(R.id.ll_wifi_connect);
		statusView = (ConnectStatusView) findViewById(R.id.view_status);
		velocimeterView = (VelocimeterView) findViewById(R.id.view_velocimeter);
		speedText = (TextView) findViewById(R.id.tv_test);
		nextText = (TextView) findViewById(R.id.tv_wifi_next);
		advertFooter = (AdvertFooter) findViewById(R.id.advert_footer);

		// advertVisible comes from loadSettings, which is why onCreate calls it first.
		if (advertVisible) {
			advertFooter.setVisibility(View.VISIBLE);
		} else {
			advertFooter.setVisibility(View.GONE);
		}
		// This dialog is shown while Wi-Fi is enabling after the user asked to turn it on.
		advertHelper = new LoadingDialog(this);

	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		searchText.setOnClickListener(this);
		openWifiText.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		nextText.setOnClickListener(this);
	}

	/**
	 * Posts a step code for stateHandler; Message.obtain reuses a pooled message already targeted
	 * at that handler.
	 */
	private void sendStateDelayed(int state, long delay) {
		Message msg = Message.obtain(stateHandler);
		msg.what = state;
		stateHandler.sendMessageDelayed(msg, delay);
	}

	private void loadSettings() {
		// autoConnect is read from the carrier preference and later passed to every PcEntry point
		// query in this class.
		advertVisible = WifiPrefs.getDefaultInstance().isAdvert(false);
		autoConnect = WifiPrefs.getDefaultInstance().isShowCarrier(false);
		browserUrl = WifiPrefs.getDefaultInstance().getAdvertUrl();
	}

	/**
	 * 创建广播接收器
	 */
	private void initWifiReceiver() {
		wifiIntentFilter = new IntentFilter();
		wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		wifiIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		// These two actions are given as raw strings; onWifiBroadcast accepts them and takes no
		// action.
		wifiIntentFilter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
		wifiIntentFilter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
		wifiReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				onWifiBroadcast(context, intent);
			}
		};
	}

	private void onWifiBroadcast(Context context, Intent intent) {
		String action = intent.getAction();

		// Wi-Fi on/off changes are handled alone and return early; the other actions are told
		// apart by the chain below.
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			applyWifiState(state);
			return;
		}
		if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);

			// hasExtra is checked because getIntExtra's default of 0 cannot tell a missing error
			// from an error code of 0.
			boolean hasError = intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR);
			int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
			handleSupplicantState(supplicantState, hasError, errorCode);
		} else if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {
			// 不处理
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

			handleNetworkInfo(networkInfo);
		} else if ("android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)
				|| "android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {
			// 不处理
		} else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
			// Signal changes re-evaluate the step only while not CONNECTED or OBTAINING_IPADDR;
			// passing null keeps lastState as it is.
			NetworkInfo.DetailedState state = lastState;
			boolean recalc = (state != NetworkInfo.DetailedState.CONNECTED)
					&& (state != NetworkInfo.DetailedState.OBTAINING_IPADDR);
			if (recalc) {
				refreshDetailedState(null);
			}
		}
	}

	private void updateConnectState(int state) {

		// The reported SSID counts as tried before hasMore is computed, so a failed point is not
		// offered again as the next one.
		if (!TextUtils.isEmpty(ssid)) {
			triedSsids.add(ssid);
		}
		boolean hasMore = PcEntry.getInstance(this).hasUsablePoint(triedSsids, autoConnect);
		clearStatus();
		switch (state) {
		// 重试
		case STEP_IDLE:
			// Failed attempt: with more points left, connectNextPoint(false) runs after 2 s;
			// otherwise the final failure text is shown.
			if (hasMore) {
				retryHandler.sendEmptyMessageDelayed(0, STATE_CHECK_DELAY);
				statusText.setText(R.string.wifi_conn_fail_next);
				statusText.setTextColor(getResources().getColor(R.color.wifi_color_b2b2b2));
				statusView.setWifiDisconnected();
			} else {
				statusText.setText(R.string.wifi_conn_fail);
				statusText.setTextColor(getResources().getColor(R.color.md_red_300));
				statusView.setWifiDisconnected();
			}
			break;
		case STEP_AUTHENTICATING:
			// Reachability request failed: retry the next point after 2 s if one is left,
			// otherwise show final failure.
			if (hasMore) {
				retryHandler.sendEmptyMessageDelayed(0, STATE_CHECK_DELAY);
				statusText.setText(R.string.wifi_active_fail_netx);
				statusText.setTextColor(getResources().getColor(R.color.wifi_color_b2b2b2));
			} else {
				statusText.setText(R.string.wifi_conn_fail);
				statusText.setTextColor(getResources().getColor(R.color.md_red_300));
				statusView.setWifiDisconnected();
			}
			showStatusMessage(R.string.wifi_connecty_fail);
			break;
		// 连接成功
		case 2:
			// Success: shows the SSID from the supplicant when known, else the requested one. It
			// also starts the speed test, notifies the host listener and may share the password
			// from the launch intent.
			statusText.setText(R.string.wifi_conn_success);
			statusText.setTextColor(getResources().getColor(R.color.md_green_300));
			showStatusMessage(R.string.wifi_connected_success);
			statusView.setWifiAlived(TextUtils.isEmpty(currentSsid) ? ssid : currentSsid);
			searchText.setEnabled(true);
			speedMeter.startVelocity();
			AnalyticsTracker.track("event_connect_success");
			if (WifiPassword.getEventListener() != null) {
				WifiPassword.getEventListener().connectSuccess();
			}
			uploadSharedWifi();
			break;
		case STEP_CONNECTED:
			// Pre-success check: queues step 3, which stateHandler maps to the success branch 2 s
			// later.
			statusText.setText(R.string.wifi_check_safe);
			statusText.setTextColor(getResources().getColor(R.color.wifi_color_b2b2b2));
			sendStateDelayed(STEP_CONNECTED, STATE_CHECK_DELAY);
			break;
		case STEP_FAILED:
			// Reply did not start with OK: opens the host's browser class if one is set, otherwise
			// the external browser with browserUrl.
			statusText.setText(R.string.wifi_auth_safe);
			statusText.setTextColor(getResources().getColor(R.color.md_red_300));
			openBrowserOrFallback();
			break;
		default:
			break;
		}
	}

	private void applyWifiState(int state) {
		switch (state) {
		case WifiManager.WIFI_STATE_ENABLING:
			// The loading dialog only appears when the open-Wi-Fi panel is on screen, so it is
			// shown only after the user asked to enable Wi-Fi.
			if (openWifiLayout.isShown()) {
				advertHelper.show();
				advertHelper.setCancelable(false);
			}
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			openWifiText.setText(R.string.wifi_enabled);
			openWifiText.setEnabled(true);
			connectLayout.setVisibility(View.GONE);
			openWifiLayout.setVisibility(View.VISIBLE);
			resetSpeedMeter();
			statusView.setWifiDisconnected();
			statusText.setText("");
			break;
		// ENABLED returns before the reset below, so its scan and saved state survive; every other
		// state clears connectionInfo and lastState and stops scanning.
		case WifiManager.WIFI_STATE_ENABLED: {
			scanHandler.startScanIfNeeded();
			connectLayout.setVisibility(View.VISIBLE);
			openWifiLayout.setVisibility(View.GONE);
			advertHelper.dismiss();
			return;
		}
		default:
			break;
		}
		connectionInfo = null;
		lastState = null;
		scanHandler.stopScan();
	}

	/**
	 * 用应用内的BrowserActivity打开链接
	 */
	private void openUrlInAppBrowser() {
		// Opens the link in a BrowserActivity of the host package, built as an explicit component
		// from the package name.
		if (TextUtils.isEmpty(browserUrl)) {
			return;
		}
		Uri uri = Uri.parse(browserUrl);
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_VIEW);
		String packageName = WifiPassword.getContext().getPackageName();
		String className = packageName + ".BrowserActivity";
		intent.setComponent(new ComponentName(packageName, className));
		intent.setData(uri);
		startActivityWithResult(intent, REQUEST_BROWSER);
	}

	/**
	 * 调用第三方浏览器播放链接
	 */
	private void openUrlInBrowser() {
		if (TextUtils.isEmpty(browserUrl)) {
			return;
		}
		Uri uri = Uri.parse(browserUrl);
		// FLAG_ACTIVITY_NEW_TASK lets an outside browser start in its own task; the request code
		// still marks the return for onResume.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityWithResult(intent, REQUEST_BROWSER);
	}

	private void openBrowserOrFallback() {
		// A browser class registered on WifiPassword takes priority; without it the configured URL
		// goes to an outside browser.
		if (WifiPassword.getBrowser() != null) {
			Intent intent = new Intent(this, WifiPassword.getBrowser());
			startActivityWithResult(intent, REQUEST_BROWSER);
		} else {
			openUrlInBrowser();
		}
	}

	private void showCarrierSupport(String carrier) {
		statusText.setText(R.string.wifi_carrier_support);
		statusText.setTextColor(getResources().getColor(R.color.md_green_300));
		nextText.setVisibility(View.VISIBLE);
		searchText.setText(getString(R.string.wifi_connect_now_public));
		searchText.setEnabled(true);
		nextText.setTextColor(getResources().getColor(R.color.wifi_text_enable));

	}

	private void showConnectingSsid(String ssid) {
		statusView.setWifiConnecting(ssid);
	}

	private void connectToCurrentPoint() {
		// With no point there is nothing to join, so only a toast is shown and no timeout is
		// armed.
		if (currentPoint == null) {
			ToastUtil.showToast(getString(R.string.wifi_point_unused));
			return;
		}
		// currentSsid is emptied so network events from the previous link do not match until the
		// supplicant reports this attempt.
		currentSsid = "";
		lastNetworkId = currentPoint.getNetworkid();
		timeoutHandler.sendEmptyMessageDelayed(2, 20 * 1000);
		applyDetailedState(NetworkInfo.DetailedState.CONNECTING);
		// Security 3 needs identity and password when the point has no stored network id. Other
		// non-zero values need a password only when the point has neither an id nor stored
		// passwords. Security 0 always joins directly.
		if (currentPoint.getSecurity() == 3) {
			if (currentPoint.getNetworkid() != -1) {
				networkId = wifiConnector.addAndConnect(currentPoint);
			} else {
				if (!TextUtils.isEmpty(identity) && !TextUtils.isEmpty(password)) {
					networkId = wifiConnector.addAndConnectWithIdentity(currentPoint, identity, password);
				} else {
					networkId = -1;
				}
			}
		}

		else if (currentPoint.getSecurity() != 0) {
			if (currentPoint.getNetworkid() == -1 && TextUtils.isEmpty(currentPoint.getPasswordMajor())
					&& TextUtils.isEmpty(currentPoint.getPasswordMinor())) {
				if (!TextUtils.isEmpty(password)) {
					networkId = wifiConnector.addAndConnectWithPassword(currentPoint, password);
				} else {
					networkId = -1;
				}
			} else {
				networkId = wifiConnector.addAndConnect(currentPoint);
			}
		} else {
			networkId = wifiConnector.addAndConnect(currentPoint);
		}
		// -1 means WifiConnector could not add the network. The point is marked forgotten and
		// failure step 0 is reported right away, which may queue the next point, and the timeout
		// is cancelled.
		if (networkId == -1) {
			forgetPoint(currentPoint);
			updateConnectState(0);
			timeoutHandler.removeMessages(2);
		}

	}

	private void forgetPoint(WifiPoint point) {
		if (point == null) {
			return;
		}
		// Forgetting is stored as a flag on the point through PcEntry rather than by deleting the
		// point.
		point.setForget(true);
		PcEntry.getInstance(this).updatePoint(point);
	}

	private void forgetSavedPassword() {
		// Only acts when currentPoint still matches ssid. A point without a system network loses
		// its major password first, or its minor one if the major is empty, and gets a new
		// timestamp. A saved network is disabled and removed instead.
		if (currentPoint != null && currentPoint.getSsid().equals(ssid)) {
			if (currentPoint.getNetworkid() == -1) {
				if (!TextUtils.isEmpty(currentPoint.getPasswordMajor())) {
					currentPoint.setPasswordMajor("");
					currentPoint.setDatetime(System.currentTimeMillis());
					PcEntry.getInstance(this).updatePoint(currentPoint);
				} else if (!TextUtils.isEmpty(currentPoint.getPasswordMinor())) {
					currentPoint.setPasswordMinor("");
					currentPoint.setDatetime(System.currentTimeMillis());
					PcEntry.getInstance(this).updatePoint(currentPoint);
				}
			} else {
				wifiManager.disableNetwork(currentPoint.getNetworkid());
				wifiManager.removeNetwork(currentPoint.getNetworkid());
			}
		}
	}

	private void connectNextPoint(boolean userTriggered) {
		// Credentials from the launch intent apply only to the first point, so they are cleared
		// before any other point is tried.
		password = identity = "";
		nextText.setEnabled(false);
		nextText.setTextColor(getResources().getColor(R.color.wifi_text_disable));
		if (!TextUtils.isEmpty(ssid)) {
			triedSsids.add(ssid);
		}
		// An empty tried set uses firstPointOf; otherwise firstPoint skips the SSIDs already
		// attempted.
		if (triedSsids.size() > 0) {
			currentPoint = PcEntry.getInstance(this).firstPoint(triedSsids, autoConnect);
		} else {
			currentPoint = PcEntry.getInstance(this).firstPointOf(autoConnect);
		}
		if (currentPoint != null) {
			ssid = currentPoint.getSsid();
			showConnectingSsid(ssid);
			applyDetailedState(NetworkInfo.DetailedState.CONNECTING);
			connectToCurrentPoint();
		} else {
			// Debug-only notice for stored points with passwords that firstPoint did not return.
			if (PcEntry.getInstance(this).getSecuredPasswordedPoints().size() > 0) {
				ToastUtil.showDebugToast("connectNextPoint --- 有可连接的Wifi，但信号强度不够");
			}

			// Automatic retries stay silent; only a user tap explains why nothing was found.
			if (userTriggered) {
				if (isWifiNetworkConnected()) {
					ToastUtil.showToast(getString(R.string.wifi_obtain_available_wifi_conn));

				} else {
					ToastUtil.showToast(getString(R.string.wifi_obtain_available_wifi_error));
				}
			}
		}

	}

	private void applyDetailedState(NetworkInfo.DetailedState state) {
		// Repeated states return early, so the 20 s timeout is re-armed only when the step
		// actually changes.
		if (stateCache == state) {
			return;
		}
		stateCache = state;
		if (state == NetworkInfo.DetailedState.CONNECTING) {
			searchText.setEnabled(false);
			nextText.setTextColor(getResources().getColor(R.color.wifi_text_disable));
			nextText.setEnabled(false);
			statusText.setText(R.string.wifi_state_connecting);
			statusText.setTextColor(getResources().getColor(R.color.wifi_color_b2b2b2));
		} else if (state == NetworkInfo.DetailedState.AUTHENTICATING) {
			searchText.setEnabled(false);
			nextText.setTextColor(getResources().getColor(R.color.wifi_text_disable));
			nextText.setEnabled(false);
			timeoutHandler.removeMessages(2);
			// Each new authenticating or IP step restarts the 20 s window, so a slow but
			// progressing link is not cut off.
			timeoutHandler.sendEmptyMessageDelayed(2, 20 * 1000);
			statusText.setText(R.string.wifi_state_authenticating);
			statusText.setTextColor(getResources().getColor(R.color.wifi_color_b2b2b2));
		} else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
			searchText.setEnabled(false);
			nextText.setTextColor(getResources().getColor(R.color.wifi_text_disable));
			nextText.setEnabled(false);
			timeoutHandler.removeMessages(2);
			timeoutHandler.sendEmptyMessageDelayed(2, 20 * 1000);

			statusText.setText(R.string.wifi_state_obtaining_ipaddr);
			statusText.setTextColor(getResources().getColor(R.color.wifi_color_b2b2b2));
		} else if (state == NetworkInfo.DetailedState.CONNECTED) {
			searchText.setEnabled(false);
			nextText.setTextColor(getResources().getColor(R.color.wifi_text_disable));
			nextText.setEnabled(false);
			timeoutHandler.removeMessages(2);
			statusText.setText(R.string.wifi_state_conntected);
			statusText.setTextColor(getResources().getColor(R.color.wifi_color_b2b2b2));
		}
	}

	private void refreshDetailedState(NetworkInfo.DetailedState state) {
		// With Wi-Fi off nothing is redrawn and scanning stops.
		if (!wifiManager.isWifiEnabled()) {
			scanHandler.stopScan();
			return;
		}

		// Scanning pauses while an address is being obtained and resumes at any other step.
		if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
			scanHandler.stopScan();
		} else {
			scanHandler.startScanIfNeeded();
		}
		connectionInfo = wifiManager.getConnectionInfo();

		// A null argument re-evaluates with the previous lastState instead of clearing it.
		if (state != null) {
			lastState = state;

		}
		updateConnectingState(connectionInfo, lastState);
	}

	private void updateConnectingState(WifiInfo info, NetworkInfo.DetailedState state) {
		String ssid = AccessPoint.removeDoubleQuotes(info.getSSID());
		// Links the live SSID to a stored point; SSIDs with no stored point are ignored.
		WifiPoint point = PcEntry.getInstance(this).getPointBySsid(ssid);
		if (point == null) {
			return;
		}
		int networkId = point.getNetworkid();

		// The connecting label updates before the id check, so it can show even when the step
		// itself is not applied.
		if (state == NetworkInfo.DetailedState.AUTHENTICATING || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
			showConnectingSsid(ssid);
		}
		// The step is drawn only when the stored network id equals the live one and the point's
		// rssi is not Integer.MAX_VALUE.
		if (info == null || networkId == -1 || networkId != info.getNetworkId()
				|| point.getRssi() == Integer.MAX_VALUE) {
			return;
		}

		applyDetailedState(state);
	}

	private void handleSupplicantState(SupplicantState supplicantState, boolean hasError, int errorCode) {
		String text = "handleSupplicantStateChanged --- state = " + supplicantState;
		// A supplicant error is reported as failure 2, the password error, which cancels other
		// queued failures; the attempted network is removed and dropped.
		if (hasError) {
			failHandler.scheduleFailure(2);
			wifiManager.removeNetwork(networkId);
			wifiManager.disconnect();
		} else if (!connecting.get() && WifiStateUtil.isInProgress(supplicantState)) {
			currentSsid = AccessPoint.removeDoubleQuotes(wifiManager.getConnectionInfo().getSSID());
			refreshDetailedState(WifiInfo.getDetailedStateOf(supplicantState));
		} else if (lastState != null && supplicantState == SupplicantState.COMPLETED) {
			refreshDetailedState(WifiInfo.getDetailedStateOf(supplicantState));
		} else {
			refreshDetailedState(null);
		}
	}

	private void handleNetworkInfo(NetworkInfo info) {
		// connecting is updated before the Wi-Fi check, so it tracks every network broadcast.
		connecting.set(info.isConnected());
		String ssid = AccessPoint.removeDoubleQuotes(info.getExtraInfo());
		if (!wifiManager.isWifiEnabled()) {
			scanHandler.stopScan();
			return;
		}

		NetworkInfo.DetailedState state = info.getDetailedState();
		if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
			scanHandler.stopScan();
		} else {
			scanHandler.startScanIfNeeded();
		}

		// Events for SSIDs other than the current attempt are ignored.
		if (ssid.equals(currentSsid)) {
			if (state == NetworkInfo.DetailedState.CONNECTED) {
				lastState = NetworkInfo.DetailedState.CONNECTED;
				// A connected link schedules the reachability check and reports result 1 for the
				// point.
				connectedHandler.scheduleConnectedCheck();
				uploadConnResult(currentPoint, 1);
			} else if (state == NetworkInfo.DetailedState.DISCONNECTED) {

				// The failure reason follows the last step reached: 1 authenticating, 3 obtaining
				// an address, 4 connecting. A disconnect from any other step shows no failure
				// text.
				if (lastState == NetworkInfo.DetailedState.AUTHENTICATING) {
					failHandler.scheduleFailure(1);
				} else if (lastState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
					failHandler.scheduleFailure(3);
				} else if (lastState == NetworkInfo.DetailedState.CONNECTING) {
					failHandler.scheduleFailure(4);
				}
				lastState = NetworkInfo.DetailedState.DISCONNECTED;
				// The network added for this attempt is removed from the system on disconnect.
				wifiManager.removeNetwork(networkId);
				resetSpeedMeter();
				statusView.setWifiDisconnected();
				statusText.setText("");
			}
		}
	}

	/*
	 * 准备好AccessPoint对象，合并已配置的网络，合并扫描网络，最后排序
	 */
	private List<AccessPoint> buildAccessPoints(List<ScanResult> results) {
		List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();

		/*
		 * 准备好accesspoints，合并已配置的网络
		 */
		final MultiValueMap<String, AccessPoint> accesspointsMap = new MultiValueMap<String, AccessPoint>();

		// Configured networks go in first, so scan results for the same SSID update them through
		// AccessPoint.update instead of adding duplicates.
		List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
		if (configured != null) {
			for (WifiConfiguration config : configured) {
				if (config.SSID != null) {
					AccessPoint accessPoint = new AccessPoint(this, config);
					accessPoints.add(accessPoint);
					accesspointsMap.put(accessPoint.getSsid(), accessPoint);
				}
			}
		}

		/*
		 * Transverse of scan results and put in accesspoints.
		 */
		if (results != null) {
			for (ScanResult result : results) {
				// Ignore hidden and ad-hoc networks.
				if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")) {
					continue;
				}

				boolean found = false;
				List<AccessPoint> insList = accesspointsMap.get(result.SSID);
				// A scan result becomes a new entry only when no existing entry for that SSID
				// accepted it; the multi-value map lets several entries share one SSID.
				for (AccessPoint accessPoint : insList) {
					if (accessPoint.update(result)) {
						found = true;
					}
				}
				if (!found) {
					AccessPoint accessPoint = new AccessPoint(this, result);
					accessPoints.add(accessPoint);
					accesspointsMap.put(accessPoint.getSsid(), accessPoint);
				}
			}
		}
		// Ordering follows AccessPoint's natural order.
		Collections.sort(accessPoints);
		return accessPoints;
	}

	private void refreshScanResults() {
		int wifiState = wifiManager.getWifiState();
		// Only a fully enabled radio rebuilds the list and saves it to PcEntry; the other states
		// leave the stored points untouched.
		switch (wifiState) {
		case WifiManager.WIFI_STATE_DISABLED:
		case WifiManager.WIFI_STATE_DISABLING:
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			List<AccessPoint> accesspoints = buildAccessPoints(wifiManager.getScanResults());
			PcEntry.getInstance(this).saveAccessPoints(accesspoints);
			break;
		default:
			break;
		}
	}

	/**
	 * Debounces the post-connect check: repeated schedule calls within 1 s collapse into one
	 * message, which redraws CONNECTED and starts loadRemoteConfig.
	 */
	public class ConnectedCheckHandler extends Handler {

		public void scheduleConnectedCheck() {
			if (hasMessages(0)) {
				return;
			}
			sendEmptyMessageDelayed(0, 1000);
		}

		public void cancelConnectedCheck() {
			removeMessages(0);
		}

		@Override
		public void handleMessage(Message msg) {
			applyDetailedState(NetworkInfo.DetailedState.CONNECTED);
			loadRemoteConfig();
		}
	}

	/**
	 * 请求远程检测地址，确认网络是否可用
	 */
	private void loadRemoteConfig() {
		// The flag blocks a second request while one is in flight; remoteConfigCallback resets it
		// on success and on failure.
		if (!remoteConfigRequested) {
			remoteConfigRequested = true;
			remoteConfigLoader = new StringRequestTask(this, "http://203.0.113.10/aa.txt", remoteConfigCallback);
			remoteConfigLoader.execute();
		}
	}

	private void startActivityWithResult(Intent intent, int requestCode) {
		// Both return flags are cleared before each launch, so onResume reacts only to the screen
		// launched most recently.
		returnedFromSettings = false;
		returnedFromBrowser = false;

		startActivityForResult(intent, requestCode);
	}

	/**
	 * Periodic scanner: each message starts a scan and queues the next one 10 s later. After 3
	 * consecutive startScan failures it stops until started again.
	 */
	public class ScanHandler extends Handler {
		private static final int MSG_SCAN = 0;
		private static final int SCAN_RETRY_COUNT = 3;

		public int retryCount = 0;

		public void startScanIfNeeded() {
			// A pending scan message means a cycle is already running, so no second one is queued.
			if (hasMessages(MSG_SCAN)) {
				return;
			}
			sendEmptyMessage(MSG_SCAN);
		}

		public void restartScan() {
			removeMessages(MSG_SCAN);
			sendEmptyMessage(MSG_SCAN);
		}

		public void stopScan() {
			// The retry count resets here, so a later start begins with a fresh budget of 3
			// failures.
			retryCount = 0;
			removeMessages(MSG_SCAN);
		}

		@Override
		public void handleMessage(Message msg) {
			if (wifiManager.startScan()) {
				retryCount = 0;
			} else if (++retryCount >= SCAN_RETRY_COUNT) {
				retryCount = 0;
				return;
			}
			sendEmptyMessageDelayed(MSG_SCAN, SCAN_PERIOD);
		}
	}

	/**
	 * Reports connection failures 500 ms late, after the network removal and redraw that the same
	 * broadcast triggers.
	 */
	public class ConnectFailHandler extends Handler {

		public void scheduleFailure(int what) {
			// Any failure cancels the 20 s timeout. Failure 2 also clears other queued failures,
			// so a password error is the one reported.
			timeoutHandler.removeMessages(2);
			if (what == 2) {
				removeCallbacksAndMessages(null);
			}
			sendEmptyMessageDelayed(what, 500);
		}

		@Override
		public void handleMessage(Message msg) {
			// Every failure code reports step 0, which may queue the next point. Code 2 also drops
			// the saved password and uploads result 0.
			switch (msg.what) {
			case 1:
				updateConnectState(0);
				showStatusMessage(R.string.wifi_authenticate_fail);
				break;
			case 2:
				forgetSavedPassword();
				updateConnectState(0);
				showStatusMessage(R.string.wifi_password_error);
				uploadConnResult(currentPoint, 0);
				break;
			case 3:
				updateConnectState(0);
				showStatusMessage(R.string.wifi_state_obtaining_ipaddr_fail);
				break;
			case 4:
				updateConnectState(0);
				showStatusMessage(R.string.wifi_state_connecting_fail_ext);
				break;
			default:
				break;
			}
		}
	}

	private void uploadConnResult(WifiPoint point, final int result) {
		// Results are uploaded only when the point had no stored network id at the start of the
		// attempt, and only for points with a stored password.
		if (lastNetworkId != -1) {
			return;
		}
		if (point != null
				&& (!TextUtils.isEmpty(point.getPasswordMajor()) || !TextUtils.isEmpty(point.getPasswordMinor()))) {
			try {
				Map<String, String> paramPairs = RequestParams.authParams();
				String resJson = WifiRequestJson.buildFkRequestJson(WifiConn2Activity.this, point, result);
				// No callback is passed, so the upload reply is not handled here.
				uploadTask = new JsonRequestTask<WifiBaseBean>(WifiConn2Activity.this,
						"http://report.wifi.example/uploadConnWifiapRes", paramPairs, resJson, WifiBaseBean.class,
						null);
				uploadTask.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showStatusMessage(int redId) {
	}

	private void clearStatus() {
	}

	/**
	 * 分享连接成功的Wifi密码
	 */
	private void uploadSharedWifi() {
		// Sharing needs the connect-page launch mode, a password from the launch intent, a current
		// point and the share preference enabled.
		if (clickFrom != CLICK_CONNECT_PAGE) {
			return;
		}
		if (TextUtils.isEmpty(password) || currentPoint == null) {
			return;
		}

		if (!WifiPrefs.getDefaultInstance().isShare(false)) {
			return;
		}

		final String ssid = currentPoint.getSsid();
		final String bssid = currentPoint.getBssid();

		List<WifiShareBean> shares = new ArrayList<WifiShareBean>();
		WifiShareBean shareBean = new WifiShareBean();
		shareBean.setSsid(ssid);
		shareBean.setBssid(bssid);
		shareBean.setPassword(password);
		shares.add(shareBean);

		Map<String, String> paramPairs = RequestParams.channelParams();
		String reqJson = WifiRequestJson.buildShareBody(WifiPrefs.getDefaultInstance().getUid(), shares);
		new JsonRequestTask<WifiBaseBean>(this, "https://share.wifi.example:1210/shareWifiApPro", paramPairs, reqJson,
				WifiBaseBean.class, shareCallback).execute();
	}

	public static final int CLICK_FROM_WIDGET = 1;
	public static final int CLICK_FROM_SHARE = 2;
	public static final int CLICK_FROM_SETTINGS = 3;
	public static final int CLICK_FROM_EXTERNAL = 4;
	public static final long LOAD_DELAY_MS = 500L;

	private void handleLaunchIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// clickFrom keeps 0 when the intent or extra is absent, which selects the notification
			// path.
			clickFrom = intent.getIntExtra("click_from", 0);
		}
		switch (clickFrom) {
		case CLICK_NOTIFICATION:
			AnalyticsTracker.track("event_click_notification");
			if (WifiPassword.getEventListener() != null) {
				WifiPassword.getEventListener().clickNotification();
			}
			// The notification path picks the first eligible point at once; with none it shows a
			// toast and closes the activity.
			currentPoint = PcEntry.getInstance(this).firstPointOf(autoConnect);
			if (currentPoint == null) {
				ToastUtil.showToast(getString(R.string.wifi_no_point));
				finish();
				return;
			}
			ssid = currentPoint.getSsid();
			break;
		case CLICK_WIDGET:
			AnalyticsTracker.track("event_widget_entry");
			break;
		case CLICK_CONNECT_PAGE:
			// The connect page passes the target SSID and optional credentials that
			// connectToCurrentPoint uses for points without a stored network.
			ssid = intent.getStringExtra("wifi_ssid");
			identity = intent.getStringExtra("wifi_identity");
			password = intent.getStringExtra("wifi_password");
			break;
		default:
			break;
		}
	}

	private boolean isWifiNetworkConnected() {
		ConnectivityManager connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
		// True only when the active network is Wi-Fi and is connected; mobile data counts as not
		// connected.
		if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			return false;
		}
		return networkInfo.isConnected();
	}

	private void gotoCustomerEntry() {
		Class<?> entryActivity = WifiPassword.getEntryActivity();
		// Without a registered entry activity, back just closes this screen.
		if (entryActivity == null) {
			finish();
			return;
		}
		AnalyticsTracker.track("event_goto_customer");
		if (WifiPassword.getEventListener() != null) {
			WifiPassword.getEventListener().gotoCustomer();
		}
		Intent intent = new Intent(this, entryActivity);
		// Tells the entry screen whether Wi-Fi is connected at the moment of leaving.
		intent.putExtra(EXTRA_WIFI_CONNECTED, isWifiNetworkConnected());
		startActivity(intent);
		finish();
	}

	private void startStatistics() {
		// Started in onCreate and stopped in onDestroy, so it runs for this activity's lifetime.
		ServiceController.start();
	}

	private void stopStatistics() {
		ServiceController.stop();
	}

	/**
	 * 点击打开无线设置
	 */
	private void openWifiSettings() {
		Intent intent = new Intent(this, WifiSettingActivity.class);
		// Launched with a request code so onResume can tell that the settings screen returned and
		// keep the UI as it is.
		startActivityWithResult(intent, REQUEST_SETTINGS);
	}

	/**
	 * 重置辅助+速度控件
	 */
	private void resetSpeedMeter() {
		// Stops any test in progress and zeroes the gauge without animation; used when the link
		// drops or Wi-Fi is off.
		speedMeter.stopVelocity();
		speedText.setText("");
		velocimeterView.setValueAnimated(0, false);
		
	}
}
