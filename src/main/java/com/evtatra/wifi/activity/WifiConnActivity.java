package com.evtatra.wifi.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtatra.wifi.R;
import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.bean.WifiBaseBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.widget.StateCheckView;
import com.evtatra.wifi.wifi.AccessPoint;

import net.rentarex.JsonRequestTask;
import net.rentarex.RequestParams;
import net.rentarex.ResultCallback;
import net.rentarex.StringRequestTask;
import net.rentarex.WifiRequestJson;

import wifi.util.CountDownTimer;
import wifi.util.MultiValueMap;

import app.wifi.config.WifiConnector;
import app.wifi.config.PcEntry;
import app.wifi.config.WifiStateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class WifiConnActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "WifiConnActivity";

	public static final int CONNECT_TIMEOUT_MS = 20000;
	public static final long SHORT_DELAY_MS = 500L; // 500ms
	public static final int SCAN_INTERVAL_MS = 10 * 1000; // 10s

	public static final int STATE_DISCONNECTED = 1; // 鉴权失败
	public static final int STATE_AUTH_FAILED = 2;  // 密码错误
	public static final int STATE_CONNECTED = 3; // IP 失败
	public static final int STATE_TIMEOUT = 4; // 连接超时

	public static final int RESULT_ERROR = 0;
	public static final int RESULT_FAIL = 1;
	public static final int RESULT_SUCCESS = 2;

	public static final int DELAY_MS = 1000; // 延迟 1000 ms 显示连接结果

	public static final int MSG_NONE = 0;
	public static final int MSG_WIFI_STATE = 0x01;
	public static final int MSG_SCAN = 0x02;

	public final AtomicBoolean connected = new AtomicBoolean(false);
	public ConnStateHandler stateHandler = new ConnStateHandler();
	public IntentFilter wifiFilter;
	public BroadcastReceiver wifiReceiver;
	public boolean receiverRegistered;
	public ScanRetryHandler scanRetryHandler;
	public WifiManager wifiManager;
	public WifiConnector wifiConnector;
	public WifiPoint point;
	public String currentSsid;
	public String ssid, identity, password;
	public int networkId, originalNetworkId;
	public WifiInfo connectionInfo;
	public DetailedState detailedState;
	public StringRequestTask portalChecker;
	public JsonRequestTask<WifiBaseBean> uploader;

	public TextView ssidView;
	public TextView stateView;
	public StateCheckView connectingView; // 正在连接
	public StateCheckView authenticatingView; // 鉴权
	public StateCheckView obtainingView; // dhcp
	public StateCheckView connectedView; // connected
	public TextView tryOtherView; // 试试其他热点
	public ImageView closeView;
	public ImageView resultIcon;
	public ImageView processIcon; // 连接中动画
	public TextView statusButton;
	public LinearLayout checkRootView;
	public LinearLayout footerView;
	public TextView disconnectView;
	public TextView messageView;
	public LinearLayout unactiveLayout;

	public ObjectAnimator rotateAnimator;
	public boolean loaded = false;
	public CountDownTimer countDownTimer;

	public Set<String> triedSsids = new HashSet<>();
	public Handler delayedStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_WIFI_STATE:
					showConnectResult(RESULT_FAIL);
					break;
				case MSG_NONE:
					showConnectResult(RESULT_SUCCESS);
					break;
			}
		}

	};

	public Handler timeoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 发生连接超时，移除网络并断线
			if (msg.what == 2) {
				wifiManager.removeNetwork(networkId);
				wifiManager.disconnect();
				forgetPoint(point);
				showConnectResult(RESULT_ERROR);
				messageView.setText(R.string.wifi_state_connecting_fail_ext);
			}
		}

	};

	public ResultCallback<String> portalCallback = new ResultCallback<String>() {
		@Override
		public void onSuccess(String response) {
			// Only a body starting with "OK" counts as internet access. Anything else, or a failed
			// request, shows the failure result. Either way the connect timeout is cancelled.
			if (!TextUtils.isEmpty(response) && response.startsWith("OK")) {
				sendDelayedState(MSG_NONE);
				timeoutHandler.removeMessages(2);
			} else {
				sendDelayedState(MSG_WIFI_STATE);
				timeoutHandler.removeMessages(2);
			}
		}

		@Override
		public void onFailure(String msg) {
			sendDelayedState(MSG_WIFI_STATE);
			timeoutHandler.removeMessages(2);
		}
	};

	public ResultCallback<WifiBaseBean> uploadCallback = new ResultCallback<WifiBaseBean>() {

		@Override
		public void onSuccess(WifiBaseBean response) {
		}

		@Override
		public void onFailure(String msg) {
		}
	};

	private void stopWifiService() {
		Intent service = new Intent(this, WifiService.class);
		stopService(service);
	}

	private void showProcessing() {
		startProcessAnimation();
	}

	private void bindClicks() {
		closeView.setOnClickListener(this);
		disconnectView.setOnClickListener(this);
		tryOtherView.setOnClickListener(this);
		statusButton.setOnClickListener(this);
	}

	private void openEntryActivity() {
		Class<?> entryActivity = WifiPassword.getEntryActivity();
		// With no entry activity configured, nothing happens and this screen stays open.
		if (entryActivity == null) {
			return;
		}
		Intent intent = new Intent(this, entryActivity);
		startActivity(intent);
		finish();
	}

	private void openPromoPage() {
		Uri uri = Uri.parse("http://cps.wifiapp.example:15820/cpa/123456879");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		finish();
	}

	// 用户连接失败，网络鉴权错误，清除密码
	private void clearPassword() {
		// Only the point for the SSID being connected is touched.
		if (!point.getSsid().equals(ssid)) {
			return;
		}
		// A saved system configuration is removed as a whole. Otherwise only one stored password
		// is cleared per failure: major first, minor only once major is already empty.
		if (point.getNetworkid() != -1) {
			wifiManager.disableNetwork(point.getNetworkid());
			wifiManager.removeNetwork(point.getNetworkid());
		} else {
			// 清除自己密码
			if (!TextUtils.isEmpty(point.getPasswordMajor())) {
				point.setPasswordMajor("");
				point.setDatetime(System.currentTimeMillis());
				PcEntry.getInstance(this).updatePoint(point);
			} else if (!TextUtils.isEmpty(point.getPasswordMinor())) {
				point.setPasswordMinor("");
				point.setDatetime(System.currentTimeMillis());
				PcEntry.getInstance(this).updatePoint(point);
			}
		}
	}

	private void startPortalCheck() {
		if (portalChecker == null) {
			portalChecker = new StringRequestTask(this, "http://203.0.113.7/aa.txt",
					portalCallback);
		}
		portalChecker.execute();
	}

	private void resetStateViews() {
		if (connectingView != null) {
			connectingView.clearState();
		}

		if (authenticatingView != null) {
			authenticatingView.clearState();
		}

		if (obtainingView != null) {
			obtainingView.clearState();
		}

		if (connectedView != null) {
			connectedView.clearState();
		}
	}

	private void startProcessAnimation() {
		if (processIcon == null) {
			return;
		}
		processIcon.setVisibility(View.VISIBLE);
		// The animator is created once and not restarted while running. Each turn takes 1500 ms,
		// and a repeat count of -1 repeats forever.
		if (rotateAnimator == null) {
			rotateAnimator = ObjectAnimator.ofFloat(processIcon, "rotation", 0, 360);
		}
		if (rotateAnimator.isRunning()) {
			return;
		}
		rotateAnimator.setDuration(1500);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.setRepeatCount(-1);
		rotateAnimator.start();
	}

	private void stopProcessAnimation() {
		if (rotateAnimator != null) {
			rotateAnimator.cancel();
		}
		if (processIcon != null) {
			processIcon.setVisibility(View.GONE);
		}
	}

	private void createCountDown() {
		// 5 s in total with a 1 s tick. When it finishes, the entry activity opens unless this
		// screen is already closing.
		countDownTimer = new CountDownTimer(5000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Adds 1 so the label counts 5..1 instead of 4..0. For example, 4300 ms left gives
				// 4 + 1 = 5.
				int textSecond = (int) (millisUntilFinished / 1000) + 1;
				if (statusButton != null && !isFinishing()) {
					statusButton.setText(getString(R.string.wifi_goto_net_play, textSecond));
				}
			}

			@Override
			public void onFinish() {
				if (!isFinishing()) {
					openEntryActivity();
				}
			}
		};
	}

	private void stopCountDown() {
		if (countDownTimer != null) {
			countDownTimer.start();
		}
	}

	private void startCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_close) {
			finish();
		} else if (id == R.id.tv_disconnect) {
			if (wifiManager != null) {
				wifiManager.disconnect();
			}
			finish();
		} else if (id == R.id.tv_try_other) {
			onTryOtherClick(v);
		} else if (id == R.id.tv_statue) {
			onStatusClick(v);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_activity_conn);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		wifiConnector = new WifiConnector(wifiManager);
		scanRetryHandler = new ScanRetryHandler();

		// Views must exist before initFromIntent, which sets the SSID text and may show the
		// connected state.
		initViews();
		// The receiver and filter must be built before onResume registers them.
		initReceiver();
		initFromIntent();
		createCountDown();
		bindClicks();

		// WifiService is stopped while this screen is open.
		stopWifiService();
	}

	@Override
	public void onDestroy() {
		resetStateViews();
		scanRetryHandler.cancelScan();
		if (receiverRegistered) {
			// Guarded by the flag because unregistering a receiver that was never registered
			// throws IllegalArgumentException.
			unregisterReceiver(wifiReceiver);
			receiverRegistered = false;
		}
		// Pending messages are removed so no handler touches the views after destruction.
		delayedStateHandler.removeMessages(MSG_NONE);
		delayedStateHandler.removeMessages(MSG_WIFI_STATE);
		timeoutHandler.removeMessages(2);
		stateHandler.removeCallbacksAndMessages(null);
		startCountDown();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		scanRetryHandler.cancelScan();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Carrier hotspots only get the public-network page. No receiver is registered and no
		// connection is attempted.
		if (AccessPoint.isCarrierAp(ssid)) {
			showPublicNetwork();
			return;
		}

		if (!receiverRegistered) {
			registerReceiver(wifiReceiver, wifiFilter);
			receiverRegistered = true;
		}

		// Runs on every resume, so each return to this screen starts a new attempt and a new
		// timeout.
		connectToNetwork();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			ssid = intent.getStringExtra("wifi_ssid");
			identity = intent.getStringExtra("wifi_identity");
			password = intent.getStringExtra("wifi_password");
		}
		// With no SSID in the intent, the first stored point is used.
		if (TextUtils.isEmpty(ssid)) {
			WifiPoint firstPoint = PcEntry.getInstance(this).firstPointOf(false);
			if (firstPoint != null) {
				ssid = firstPoint.getSsid();
			}
		}
		if (TextUtils.isEmpty(ssid)) {
			finish();
			return;
		}
		point = PcEntry.getInstance(this).getPointBySsid(ssid);
		if (point == null) {
			// 此热点没有
			Toast.makeText(WifiPassword.getContext(), R.string.wifi_point_unused, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Integer.MAX_VALUE rssi marks a point as out of range, and this screen closes.
		if (point.getRssi() == Integer.MAX_VALUE) {
			Toast.makeText(WifiPassword.getContext(), R.string.wifi_point_out_range, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setSsidText(ssid);
		WifiInfo info = wifiManager.getConnectionInfo();

		if (info != null) {
			String connectedSsid = AccessPoint.removeDoubleQuotes(info.getSSID());
			// Connected to a different SSID: drop it first. Same SSID or none: if Wi-Fi is already
			// up, go straight to the portal check.
			if (!TextUtils.isEmpty(connectedSsid) && !ssid.equals(connectedSsid)) {
				wifiManager.disconnect();
			} else {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (netInfo.isConnected()) {
					showConnectingState(DetailedState.CONNECTED);
					startPortalCheck();
				}
			}
		}
	}

	private void connectToNetwork() {
		// Kept so uploadResult can tell whether the system already had this network saved before
		// the attempt.
		originalNetworkId = point.getNetworkid();
		// The timeout (message 2) is re-armed for another 20 s on AUTHENTICATING and
		// OBTAINING_IPADDR. It is removed on CONNECTED, on a posted failure and on the portal
		// result. If it fires, the network is removed and the point is marked forgotten.
		timeoutHandler.sendEmptyMessageDelayed(2, CONNECT_TIMEOUT_MS);
		showConnectingState(DetailedState.CONNECTING);

		// Security 3 needs either an already saved configuration or both identity and password
		// from the intent.
		if (point.getSecurity() == 3) {
			// 企业版本
			if (point.getNetworkid() != -1) {
				networkId = wifiConnector.addAndConnect(point);
			} else {
				if (!TextUtils.isEmpty(identity) && !TextUtils.isEmpty(password)) {
					networkId = wifiConnector.addAndConnectWithIdentity(point, identity, password);
				} else {
					networkId = -1;
				}
			}

		} else if (point.getSecurity() != 0) {
			// 非开放版本
			if (point.getNetworkid() != -1 || !TextUtils.isEmpty(point.getPasswordMajor())
					|| !TextUtils.isEmpty(point.getPasswordMinor())) {
				networkId = wifiConnector.addAndConnect(point);
			} else {
				if (!TextUtils.isEmpty(password)) {
					networkId = wifiConnector.addAndConnectWithPassword(point, password);
				} else {
					networkId = -1;
				}
			}
		} else {
			// 开放
			networkId = wifiConnector.addAndConnect(point);
		}

		// -1 means there were no usable credentials or the add failed. The point is marked
		// forgotten and the result is shown at once, without waiting for the timeout.
		if (networkId == -1) {
			forgetPoint(point);
			showConnectResult(RESULT_ERROR);
			timeoutHandler.removeMessages(2);
		}
	}

	private void showPublicNetwork() {
		stopProcessAnimation();
		resultIcon.setVisibility(View.VISIBLE);
		checkRootView.setVisibility(View.GONE);
		messageView.setText(R.string.wifi_public_desc);
		unactiveLayout.setVisibility(View.GONE);
		statusButton.setVisibility(View.VISIBLE);
		statusButton.setText(R.string.wifi_connect_free);
		// Tagged so the button opens the promo page.
		statusButton.setTag(R.integer.key_status, STATE_TIMEOUT);
	}

	private void tryAnotherNetwork() {
		if (!TextUtils.isEmpty(ssid)) {
			triedSsids.add(ssid);
		}
		if (triedSsids.size() > 0) {
			// The SSID just attempted is always added to the set first. With no point returned,
			// this screen closes.
			point = PcEntry.getInstance(this).firstPoint(triedSsids, false);
		} else {
			point = PcEntry.getInstance(this).firstPointOf(false);
		}
		if (point == null) {
			finish();
			return;
		}

		ssid = point.getSsid();
		setSsidText(ssid);
		showConnectingState(DetailedState.CONNECTING);
		connectToNetwork();
	}

	private void saveScanResults() {
		int wifiState = wifiManager.getWifiState();
		switch (wifiState) {
			case WifiManager.WIFI_STATE_ENABLING:
			case WifiManager.WIFI_STATE_UNKNOWN:
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				List<ScanResult> results = wifiManager.getScanResults();
				List<AccessPoint> accessPoints = buildAccessPoints(results);
				PcEntry.getInstance(this).saveAccessPoints(accessPoints);
				break;
			case WifiManager.WIFI_STATE_DISABLING:
			case WifiManager.WIFI_STATE_DISABLED:
				break;
		}
	}

	private void startWifiService() {
		Intent intent = new Intent(WifiPassword.getContext(), WifiService.class);
		startService(intent);
	}

	private void initReceiver() {
		wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		wifiFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		wifiFilter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
		wifiFilter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
		wifiReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				onWifiBroadcast(context, intent);
			}
		};
	}

	private void initViews() {
		ssidView = (TextView) findViewById(R.id.tv_wifi_name);
		stateView = (TextView) findViewById(R.id.tv_conn_state);
		connectingView = (StateCheckView) findViewById(R.id.view_connecting);
		authenticatingView = (StateCheckView) findViewById(R.id.view_authenticating);
		obtainingView = (StateCheckView) findViewById(R.id.view_obtaining);
		connectedView = (StateCheckView) findViewById(R.id.view_connected);
		tryOtherView = (TextView) findViewById(R.id.tv_try_other);
		resultIcon = (ImageView) findViewById(R.id.iv_connect_result);
		processIcon = (ImageView) findViewById(R.id.iv_connect_process);
		checkRootView = (LinearLayout) findViewById(R.id.root_check_view);
		footerView = (LinearLayout) findViewById(R.id.view_conn_footer);
		disconnectView = (TextView) findViewById(R.id.tv_disconnect);
		messageView = (TextView) findViewById(R.id.tv_conn_message);
		closeView = (ImageView) findViewById(R.id.iv_close);
		statusButton = (TextView) findViewById(R.id.tv_statue);
		unactiveLayout = (LinearLayout) findViewById(R.id.ll_conn_unactive);
	}

	private void showConnectResult(int resultType) {
		// Read before the views change: it decides which action the result buttons get.
		boolean connectedOther = PcEntry.getInstance(this).hasUsablePoint(triedSsids, false);
		resetStateViews();
		stopProcessAnimation();
		resultIcon.setVisibility(View.VISIBLE);
		checkRootView.setVisibility(View.GONE);
		switch (resultType) {
			case RESULT_ERROR:
				resultIcon.setImageResource(R.drawable.wifi_main_connect_error);
				unactiveLayout.setVisibility(View.GONE);
				statusButton.setVisibility(View.VISIBLE);
				// The tags set below are button actions read by onStatusClick and onTryOtherClick,
				// not connection states. With another usable point the button tries it. Otherwise
				// it opens the promo page, or for the try-other view it closes this screen.
				if (connectedOther) {
					statusButton.setText(R.string.wifi_connect_other_wifi);
					statusButton.setTag(R.integer.key_status, STATE_DISCONNECTED);
				} else {
					statusButton.setText(R.string.wifi_download_apk);
					statusButton.setTag(R.integer.key_status, STATE_AUTH_FAILED);
				}
				break;
			case RESULT_FAIL:
				resultIcon.setImageResource(R.drawable.wifi_main_connecty_fail);
				unactiveLayout.setVisibility(View.VISIBLE);
				statusButton.setVisibility(View.GONE);
				if (connectedOther) {
					tryOtherView.setText(R.string.wifi_connect_other_wifi);
					tryOtherView.setTag(R.integer.key_try_other, STATE_DISCONNECTED);
				} else {
					tryOtherView.setText(R.string.wifi_try_lucky);
					tryOtherView.setTag(R.integer.key_try_other, STATE_AUTH_FAILED);
				}
				messageView.setText(R.string.wifi_connecty_fail);
				break;
			case RESULT_SUCCESS:
				resultIcon.setImageResource(R.drawable.wifi_main_connect_success);
				unactiveLayout.setVisibility(View.GONE);
				statusButton.setVisibility(View.VISIBLE);
				statusButton.setTag(R.integer.key_status, STATE_CONNECTED);
				messageView.setText(R.string.wifi_connected_success);
				stopCountDown();
				break;
		}
	}

	private void onWifiBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			handleWifiState(wifiState);
		} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			SupplicantState newState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
			boolean hasError = intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR);
			int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
			handleSupplicantState(newState, hasError, error);
		} else if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {
			// ignored
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			// wifi network state
			NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			handleNetworkInfo(networkInfo);
		} else if ("android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)) {
			// ignored
		} else if ("android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {
			// ignored
		} else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
			String msg = "action = " + action;
			// signal strength changed
			if (detailedState != DetailedState.CONNECTED) {
				updateDetailedState(null);
			}
		}

	}

	/**
	 * MSG_NONE shows success and MSG_WIFI_STATE shows failure, both after DELAY_MS (1000 ms).
	 */
	private void sendDelayedState(int what) {
		Message message = Message.obtain(delayedStateHandler);
		message.what = what;
		delayedStateHandler.sendMessageDelayed(message, DELAY_MS);
	}

	private void showResultIcon(int resId) {
		resetStateViews();
		stopProcessAnimation();
		resultIcon.setVisibility(View.VISIBLE);
		resultIcon.setImageResource(resId);
		checkRootView.setVisibility(View.GONE);
		if (resId == R.drawable.wifi_main_connecty_fail) {
			unactiveLayout.setVisibility(View.VISIBLE);
			statusButton.setVisibility(View.GONE);
		} else {
			unactiveLayout.setVisibility(View.GONE);
			statusButton.setVisibility(View.VISIBLE);
			if (resId == R.drawable.wifi_main_connect_success) {
				stopCountDown();
			} else {
				statusButton.setText(R.string.wifi_connect_other_wifi);
			}
		}
	}

	/**
	 * Marks each view as passed via showSuccess.
	 */
	private void hideStates(StateCheckView... stateViews) {
		for (StateCheckView view : stateViews) {
			view.showSuccess();
		}
	}

	/**
	 * Resets each view to idle.
	 */
	private void showStates(StateCheckView... stateViews) {
		for (StateCheckView view : stateViews) {
			view.showIdle();
		}
	}

	private void forgetPoint(WifiPoint point) {
		point.setForget(true);
		PcEntry.getInstance(this).updatePoint(point);

	}

	/**
	 * A null state keeps the last known stage and only refreshes the connection info. Scanning
	 * pauses during OBTAINING_IPADDR and is kept scheduled otherwise.
	 */
	private void updateDetailedState(DetailedState detailedState) {
		if (!wifiManager.isWifiEnabled()) {
			scanRetryHandler.cancelScan();
			return;
		}
		if (detailedState == DetailedState.OBTAINING_IPADDR) {
			scanRetryHandler.cancelScan();
		} else {
			scanRetryHandler.scheduleScan();
		}
		connectionInfo = wifiManager.getConnectionInfo();
		if (detailedState != null) {
			this.detailedState = detailedState;
		}
		updateConnection(connectionInfo, this.detailedState);
	}

	private void updateConnection(WifiInfo connectionInfo, DetailedState detailedState) {
		String ssid = connectionInfo.getSSID();
		ssid = AccessPoint.removeDoubleQuotes(ssid);
		// begin compare with current ap, choose accurate state
		WifiPoint foundPoint = PcEntry.getInstance(this).getPointBySsid(ssid);
		if (foundPoint == null) {
			return;
		}
		int netId = foundPoint.getNetworkid();
		setSsidText(ssid);
		// The checklist only follows the live connection when its network id matches the stored
		// point's saved id and the point is in range.
		if (connectionInfo != null && netId != -1 && netId == connectionInfo.getNetworkId() && foundPoint.getRssi() != Integer.MAX_VALUE) {
			showConnectingState(detailedState);
		}
	}

	private void handleSupplicantState(SupplicantState newState, boolean hasError, int error) {
		// Any supplicant error counts as a wrong password. The network added for this attempt is
		// removed and the link dropped.
		if (hasError) {
			stateHandler.postState(STATE_AUTH_FAILED);
			wifiManager.removeNetwork(networkId);
			wifiManager.disconnect();
		} else if (!connected.get() && WifiStateUtil.isInProgress(newState)) {
			DetailedState state = WifiInfo.getDetailedStateOf(newState);
			currentSsid = AccessPoint.removeDoubleQuotes(wifiManager.getConnectionInfo().getSSID());
			updateDetailedState(state);
		} else if (detailedState != null && newState == SupplicantState.COMPLETED) {
			DetailedState state = WifiInfo.getDetailedStateOf(newState);
			updateDetailedState(state);
		} else {
			updateDetailedState(null);
		}
	}

	private void onTryOtherClick(View view) {
		// The tag is set by showConnectResult for the RESULT_FAIL case.
		int tryOther = (Integer) view.getTag(R.integer.key_try_other);
		switch (tryOther) {
			case STATE_DISCONNECTED:
				tryAnotherNetwork();
				break;
			case STATE_AUTH_FAILED:
				finish();
				break;
		}
	}

	private void handleWifiState(int enabled) {
		switch (enabled) {
			// Wi-Fi being switched off closes this screen.
			case WifiManager.WIFI_STATE_DISABLED:
				connectingView.showErrorText("Wifi\u88ab\u65ad\u5f00");
				finish();
				connectionInfo = null;
				detailedState = null;
				scanRetryHandler.cancelScan();
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				scanRetryHandler.scheduleScan();
				break;
			default:
				connectionInfo = null;
				detailedState = null;
				scanRetryHandler.cancelScan();
				break;
		}
	}

	private void handleNetworkInfo(NetworkInfo info) {
		connected.set(info.isConnected());
		String extraSsid = info.getExtraInfo();
		extraSsid = AccessPoint.removeDoubleQuotes(extraSsid);
		if (!wifiManager.isWifiEnabled()) {
			scanRetryHandler.cancelScan();
			return;
		}

		DetailedState detailedState = info.getDetailedState();
		if (detailedState == DetailedState.OBTAINING_IPADDR) {
			scanRetryHandler.cancelScan();
		} else {
			scanRetryHandler.scheduleScan();
		}

		// Only broadcasts for the SSID seen during the in-progress supplicant states are acted on.
		// While currentSsid is still null, every broadcast returns here.
		if (!extraSsid.equals(currentSsid)) {
			return;
		}

		// On DISCONNECTED, the last recorded stage picks the failure shown: AUTHENTICATING gives
		// the authentication message, OBTAINING_IPADDR the IP message, CONNECTING the
		// connect-timeout message. Any other prior stage shows nothing here.
		if (detailedState == DetailedState.CONNECTED) {
			this.detailedState = detailedState;
			showConnectingState(detailedState);
			startPortalCheck();
			uploadResult(point, 1);
		} else if (detailedState == DetailedState.DISCONNECTED) {
			if (this.detailedState == DetailedState.AUTHENTICATING) {
				stateHandler.postState(STATE_DISCONNECTED);
			} else if (this.detailedState == DetailedState.OBTAINING_IPADDR) {
				stateHandler.postState(STATE_CONNECTED);
			} else if (this.detailedState == DetailedState.CONNECTING) {
				stateHandler.postState(STATE_TIMEOUT);
			}
			this.detailedState = DetailedState.DISCONNECTED;
			wifiManager.removeNetwork(networkId);
		}
	}

	/**
	 * Each stage marks the earlier stages as passed and resets the later ones to idle.
	 * AUTHENTICATING and OBTAINING_IPADDR each restart the 20 s timeout.
	 */
	private void showConnectingState(NetworkInfo.DetailedState state) {
		checkRootView.setVisibility(View.VISIBLE);
		resultIcon.setImageResource(R.drawable.wifi_main_connecting);
		if (state == DetailedState.CONNECTING) {
			showStates(authenticatingView, obtainingView, connectedView);
			connectingView.showLoading();
			showProcessing();
		} else if (state == DetailedState.AUTHENTICATING) {
			timeoutHandler.removeMessages(2);
			timeoutHandler.sendEmptyMessageDelayed(2, CONNECT_TIMEOUT_MS);
			showStates(obtainingView, connectedView);
			hideStates(connectingView);
			authenticatingView.showLoading();
			showProcessing();
		} else if (state == DetailedState.OBTAINING_IPADDR) {
			timeoutHandler.removeMessages(2);
			timeoutHandler.sendEmptyMessageDelayed(2, CONNECT_TIMEOUT_MS);
			showStates(connectedView);
			hideStates(connectingView, authenticatingView);
			obtainingView.showLoading();
			showProcessing();
		} else if (state == DetailedState.CONNECTED) {
			timeoutHandler.removeMessages(2);
			hideStates(connectingView, authenticatingView, obtainingView);
			connectedView.showLoading();
		}
	}

	private List<AccessPoint> buildAccessPoints(List<ScanResult> results) {
		List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
		final MultiValueMap<String, AccessPoint> apMap = new MultiValueMap<String, AccessPoint>();

		// Saved networks are listed first. Scan results with the same SSID update those entries,
		// and only unmatched results become new entries.
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Configurations without an SSID are skipped.
				if (config.SSID == null) {
					continue;
				}
				AccessPoint accessPoint = new AccessPoint(this, config);
				accessPoints.add(accessPoint);
				apMap.put(accessPoint.getSsid(), accessPoint);
			}
		}
		if (results != null) {
			for (ScanResult result : results) {
				// Ignore hidden and ad-hoc networks.
				if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")) {
					continue;
				}

				boolean found = false;
				for (AccessPoint accessPoint : apMap.get(result.SSID)) {
					if (accessPoint.update(result)) {
						found = true;
					}
				}
				if (!found) {
					AccessPoint accessPoint = new AccessPoint(this, result);
					accessPoints.add(accessPoint);
					apMap.put(accessPoint.getSsid(), accessPoint);
				}
			}
		}
		Collections.sort(accessPoints);
		return accessPoints;
	}

	private void setSsidText(String ssid) {
		ssidView.setText(ssid);
	}

	private void onStatusClick(View view) {
		// The tag is set by showConnectResult or showPublicNetwork: STATE_DISCONNECTED tries
		// another point, STATE_CONNECTED opens the entry activity, and the others open the promo
		// page.
		int tag = (Integer) view.getTag(R.integer.key_status);
		switch (tag) {
			case STATE_DISCONNECTED:
				tryAnotherNetwork();
				break;
			case STATE_AUTH_FAILED:
				openPromoPage();
				break;
			case STATE_CONNECTED:
				openEntryActivity();
				break;
			case STATE_TIMEOUT:
				openPromoPage();
				break;
		}
	}

	public class ConnStateHandler extends Handler {
		public void postState(final int state) {
			timeoutHandler.removeMessages(2);
			// An authentication failure drops the state messages already queued, so none of them
			// can replace the password error shown below.
			if (state == STATE_AUTH_FAILED) {
				// 用户认证失败，不需要发送后面的
				removeCallbacksAndMessages(null);
			}
			// Each state is shown 500 ms after it is posted, and any pending connect timeout is
			// cancelled first.
			sendEmptyMessageDelayed(state, SHORT_DELAY_MS);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STATE_AUTH_FAILED:
					clearPassword();
					showConnectResult(RESULT_ERROR);
					messageView.setText(R.string.wifi_password_error);
					uploadResult(point, 0);
					break;
				case STATE_DISCONNECTED: // 鉴权失败
					showConnectResult(RESULT_ERROR);
					messageView.setText(R.string.wifi_authenticate_fail);
					break;
				case STATE_CONNECTED:
					showConnectResult(RESULT_ERROR);
					messageView.setText(R.string.wifi_state_obtaining_ipaddr_fail);
					break;
				case STATE_TIMEOUT:
					showConnectResult(RESULT_ERROR);
					messageView.setText(R.string.wifi_state_connecting_fail_ext);
					break;

			}
		}
	}

	// Retries a failed scan up to three times, otherwise rescans every SCAN_INTERVAL_MS
	public class ScanRetryHandler extends Handler {
		public int retryCount = 0;

		/**
		 * Only one scan message (what 0) is queued at a time.
		 */
		public void scheduleScan() {
			if (!hasMessages(0)) {
				sendEmptyMessage(0);
			}
		}

		public void rescheduleScan() {
			removeMessages(0);
			sendEmptyMessage(0);
		}

		public void cancelScan() {
			retryCount = 0;
			removeMessages(0);
		}

		@Override
		public void handleMessage(Message message) {
			// A successful scan resets the retry count. After 3 failed scans in a row, scanning
			// stops until scheduleScan is called again.
			if (wifiManager.startScan()) {
				retryCount = 0;
			} else if (++retryCount >= 3) {
				retryCount = 0;
				return;
			}
			sendEmptyMessageDelayed(0, SCAN_INTERVAL_MS);
		}
	}

	private void uploadResult(WifiPoint point, int result) {
		// Only reported when the network was not saved in the system before the attempt and a
		// stored password was used. result is 1 on connect and 0 on a password error. Failures
		// building or sending the request are swallowed.
		if (originalNetworkId == -1 &&
				(!TextUtils.isEmpty(point.getPasswordMajor()) || !TextUtils.isEmpty(point.getPasswordMinor()))) {
			try {
				Map<String, String> params = RequestParams.authParams();
				String fkJson = WifiRequestJson.buildFkRequestJson(this, point, result);
				uploader = new JsonRequestTask<WifiBaseBean>(this, "https://fy.wifiapp.example/uploadConnWifiapRes", params, fkJson, WifiBaseBean.class, null);
				uploader.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
