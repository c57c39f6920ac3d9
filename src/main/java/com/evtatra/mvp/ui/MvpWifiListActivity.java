/*
 * Shows nearby Wi-Fi networks in two grouped list sections, a header that follows the connection
 * state, and separate panels for when Wi-Fi is off or the location app-op is ignored. onCreate
 * builds the views and then two presenters: wifiPresenter handles scans and connectivity checks,
 * connectPresenter handles connecting, disconnecting and Wi-Fi state. Both call back through the
 * WifiContract.View2 methods here, such as showWifis, prepareConnect, showConnStateMessage,
 * connWifiSuccess and connNetFail, which switch header views, icons and animations. List taps go
 * to a guide screen, a password dialog or a direct connect. currentSsid, currentPoint, the lazily
 * inflated rlAction panel and UiHandler's delayed hide tie these callbacks together across calls.
 */
package com.evtatra.mvp.ui;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtatra.wifi.R;
import com.evtatra.wifi.activity.BaseActivity2;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifi.widget.pinnedheaderlistview.PinnedHeaderListView;

import wifi.analytics.AnalyticsTracker;
import app.wifi.config.PcEntry;
import app.wifi.config.WifiPointGroup;
import wifi.service.ServiceController;
import wifi.util.ToastUtil;
import wifi.util.WifiPrefs;
import app.wifi.list.WifiListAdapter;
import app.wifi.contract.WifiContract;
import app.wifi.ui.item.WifiItemListener;
import app.wifi.connect.WifiConnector;
import app.wifi.connect.WifiStatePresenter;

import java.util.List;

public class MvpWifiListActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, WifiContract.View2 {
    public static final String LOG_TAG = "WifiListActivity";
    public static final int MSG_HIDE_VIEWS = 1000;
    public static final int MSG_CANCEL_HIDE = 1001;
    /**
     * Pull-to-refresh container; its listener is this activity, and showWifis turns its spinner
     * off once results are drawn.
     */
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Loading spinner animation for ivLoading; cancelling it ends it, and its end listener swaps
     * the loader for the list.
     */
    public Animation rotateAnimation;
    /**
     * Holds the most recent fade animation from fadeIn or fadeOut, so stopAnimations cancels only
     * the latest one.
     */
    public Animation alphaAnimation;
    /**
     * Static, so it is shared by every instance of this activity and is overwritten on each
     * onCreate.
     */
    public static WifiManager wifiManager;
    public WifiListAdapter wifiAdapter;
    /**
     * Section index to group; refreshWifiSections rebuilds it on each call with contiguous keys
     * starting at 0.
     */
    public SparseArray<WifiPointGroup> sections = new SparseArray<>();
    public LinearLayout llContent, llOpenWifi, llNoPermission;
    public ImageView ivOpening;
    public ImageView ivStatus;
    public TextView tvNoWifi;
    public ListView listView;
    public InputPasswordDialog passwordDialog;
    public DisconnectDialog disconnectDialog;
    /**
     * SSID the header currently describes; used to pick the password-view visibility and passed to
     * the guide screen.
     */
    public String currentSsid;//当前连接的wifiSsid
    /**
     * Set only when a connect starts from the password dialog, so a later input-error failure can
     * reopen the dialog for the same network.
     */
    public WifiPoint currentPoint;//当前选择连接的wifi
    public UiHandler handler = new UiHandler();
    public WifiConnector wifiPresenter;
    public WifiStatePresenter connectPresenter;
    /**
     * Stays 0 below API 19, which leaves the root view without extra top padding.
     */
    public int statusBarHeight;

    public TextView tvWifiName, tvWifiFind;
    public TextView tvWifiStatus, tvLogin;
    public TextView tvDisconnect, tvGoto;
    public AnimationDrawable connectingDrawable;
    public ImageView ivLoading;

    public RelativeLayout rlAction;
    public RelativeLayout rlFooter;
    public TextView tvSeePassword;
    public TextView tvOpenWifi;
    public AnimationDrawable openingDrawable;
    public ImageView ivBack, ivSetting;


    /**
     * Adapter item callback; routes a tapped network to one of three paths in this order: a guide
     * screen for the two named SSIDs when security is 0, a password prompt when there is no
     * network id and no stored password, otherwise a direct connect.
     */
    public WifiItemListener itemClickListener = new WifiItemListener() {
        @Override
        public void onItemClick(WifiPoint wp) {
            String msg = new StringBuilder("onItemClick --- wp: ").append(wp.getSsid()).toString();

            if (wp == null) {
                return;
            }

            // Cleared so a stale point from an earlier dialog cannot trigger a password retry for
            // this tap.
            currentPoint = null;
            if (wp.getSecurity() == 0 && (wp.getSsid().equals("CMCC-WEB") || wp.getSsid().equals("ChinaNet"))) {//免认证
                if (wp.getSsid().equals("ChinaNet")) {
                    AnalyticsTracker.track("event_click_chinanet");
                } else if (wp.getSsid().equals("CMCC-WEB")) {
                    AnalyticsTracker.track("event_click_cmcc");
                }
                startGuide(wp.getSsid(), R.drawable.mvp_wifi_wifipassword, "公共WiFi连接");
            } else if (wp.getNetworkid() == -1 && TextUtils.isEmpty(wp.getPasswordMajor()) && TextUtils.isEmpty(wp.getPasswordMinor()) && wp.getSecurity() != 0) {//密码不存在
                Bundle bundle = new Bundle();
                bundle.putString("input_ssid", wp.getSsid());
                // The security value goes into the arguments only when it is 3; for other values
                // the dialog gets just the SSID.
                if (wp.getSecurity() == 3) {
                    bundle.putInt("wifi_security", wp.getSecurity());
                }

                // A fresh dialog each time and no input_error flag, unlike showPasswordDialog,
                // which reuses one instance.
                InputPasswordDialog dialog = new InputPasswordDialog();
                dialog.setArguments(bundle);
                dialog.setListener(dialogListener);
                dialog.showDialog(getFragmentManager());
            } else {
                connectPresenter.connect(wp);
            }
        }
    };

    public InputPasswordDialog.ConnectListener dialogListener = new InputPasswordDialog.ConnectListener() {
        @Override
        public void onConnect(WifiPoint point, String... args) {
            // Remembered before connecting so connWifiFail can reopen the dialog with the error
            // flag if the password is rejected.
            currentPoint = point;
            connectPresenter.connect(point, args);
        }
    };

    public DisconnectDialog.DisconnectListener disconnectListener = new DisconnectDialog.DisconnectListener() {
        @Override
        public void onDisconnectConfirmed() {
            connectPresenter.disconnect2();
        }
    };
    /**
     * Same routing as itemClickListener, but the item is looked up by section and position from
     * the pinned-header adapter, and the prompt goes through the shared showPasswordDialog.
     */
    public PinnedHeaderListView.OnItemClickListener pinnedItemListener = new PinnedHeaderListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
            try {
                currentPoint = null;
                // Throws ClassCastException when the adapter is not a WifiListAdapter; that and
                // any NullPointerException are caught below and only logged, so a bad tap does
                // nothing.
                WifiPoint wp = (WifiPoint) ((WifiListAdapter) parent.getAdapter())
                        .getItem(section, position);
                if (wp != null) {
                    if (wp.getSecurity() == 0 && (wp.getSsid().equals("CMCC-WEB") || wp.getSsid().equals("ChinaNet"))) {//免认证
                        startGuide(wp.getSsid(), R.drawable.mvp_wifi_wifipassword, "公共WiFi连接");
                    } else if (wp.getNetworkid() == -1 && TextUtils.isEmpty(wp.getPasswordMajor()) && TextUtils.isEmpty(wp.getPasswordMinor()) && wp.getSecurity() != 0) {//密码不存在
                        showPasswordDialog(wp, false);
                    } else {
                        connectPresenter.connect(wp);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
        }
    };

    /**
     * Must run after initViews, because both presenters receive this activity as their view.
     */
    private void initWifiManager() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiPresenter = new WifiConnector(this, this);
        connectPresenter = new WifiStatePresenter(wifiManager, this, this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 19 the status bar is made translucent, and its height is measured so the
        // content can be pushed below it.
        if (Build.VERSION.SDK_INT >= 19) {//设置透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarHeight = WifiUtil.getStatusHeight(this);
        }

        getWindow().setBackgroundDrawableResource(R.color.mvp_title_blue);

        setContentView(R.layout.mvp_wifi_activity_list);

        View rootView = findViewById(R.id.rootView);
        // Top padding equals the status bar height, so content is not drawn under the translucent
        // bar.
        rootView.setPadding(0, statusBarHeight, 0, 0);

        listView = (ListView) findViewById(R.id.listview);
        // The adapter gets itemClickListener, so row taps reach that routing.
        wifiAdapter = new WifiListAdapter(this, itemClickListener);
        listView.setAdapter(wifiAdapter);
        initViews();
        initWifiManager();
        //1.开启加载动画
        startLoadingAnimation();


        //2.初始化sdk
        initSdk();

    }

    private void initViews() {
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        llOpenWifi = (LinearLayout) findViewById(R.id.ll_open_wifi);
        llNoPermission = (LinearLayout) findViewById(R.id.ll_no_permission);
        ivOpening = (ImageView) findViewById(R.id.iv_wifi_openning);
        tvWifiName = (TextView) findViewById(R.id.tv_wifi_name);
        tvWifiStatus = (TextView) findViewById(R.id.tv_wifi_status);
        tvWifiFind = (TextView) findViewById(R.id.tv_wifi_find);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvDisconnect = (TextView) findViewById(R.id.tv_disconnect);
        tvGoto = (TextView) findViewById(R.id.tv_goto);
        tvOpenWifi = (TextView) findViewById(R.id.tv_open_wifi);
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,//设置刷新时动画的颜色，可以设置4个
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //为SwipeRefreshLayout的下拉动作设置一个监听器
        swipeRefresh.setOnRefreshListener(this);
        tvLogin.setOnClickListener(this);
        tvDisconnect.setOnClickListener(this);
        tvGoto.setOnClickListener(this);
        tvOpenWifi.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        ivBack.setOnClickListener(this);
        ivSetting.setOnClickListener(this);

        //底部栏
        rlFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mvp_wifi_list_footer, null);
        rlFooter.setOnClickListener(this);
        listView.addFooterView(rlFooter);

        // Hidden at start; only showNoWifis reveals it, and showWifis hides it again.
        llNoPermission.setVisibility(View.GONE);
    }

    private void initSdk() {
        ServiceController.stop();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the spinner here also fires its end listener, so the list becomes visible
        // after any pause.
        stopAnimations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // rlAction stays null until the first connWifiSuccess inflates it, hence the check.
        if (rlAction != null) {
            rlAction.setVisibility(View.GONE);
        }
        // Pairs with the connectPresenter.onDestroy call in onStop; a return after stop goes
        // through onResume again.
        connectPresenter.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed hide so UiHandler does not touch views of a destroyed
        // activity.
        this.handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onStop() {
        super.onStop();
        connectPresenter.onDestroy();
    }

    @Override
    public void setPresenter(WifiContract.Presenter presenter) {
        // bindPresenter has an empty body, so the passed presenter is not kept; calls go to
        // wifiPresenter and connectPresenter.
        final WifiContract.Presenter p = (WifiContract.Presenter) presenter;
        this.bindPresenter(p);
    }

    public void bindPresenter(WifiContract.Presenter p) {
    }

    @Override
    public void showWifis() {
        // isShown is true only when the view and all its ancestors are visible, so this restores
        // the content only when the no-permission panel is really on screen.
        if (llNoPermission.isShown()) {
            llNoPermission.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        }

        // Ends the first-load spinner; its listener then hides ivLoading and shows the list.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        refreshWifiSections();
        if (tvWifiFind.isShown()) {
            // The header count is the size of getPasswordedPoints, with 0 when that returns null.
            List<WifiPoint> passed = PcEntry.getInstance(this).getPasswordedPoints();
            int finds = passed != null ? passed.size() : 0;
            tvWifiFind.setText(getString(R.string.wifi_find_wifi, finds));

        }
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showNoWifis() {
        // Checks this app-op through WifiUtil; MODE_IGNORED switches to the no-permission panel
        // instead of the empty list.
        String fineLocation = "android:fine_location";

        final WifiUtil wifiUtil = WifiUtil.getInstance();

        int permissionFineLocation = wifiUtil.checkPermission(this, fineLocation);
        if (permissionFineLocation == AppOpsManager.MODE_IGNORED) {
            llOpenWifi.setVisibility(View.GONE);
            llContent.setVisibility(View.GONE);
            llNoPermission.setVisibility(View.VISIBLE);

        } else {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
            // The empty view is looked up and attached only once; later calls reuse it.
            if (tvNoWifi == null) {
                tvNoWifi = (TextView) findViewById(R.id.tv_nowifi);
                listView.setEmptyView(tvNoWifi);
            }
        }
    }

    @Override
    public void refreshWifis(boolean force) {
        // Calls with force false do nothing.
        if (force) {
            wifiPresenter.refreshWifis();
        }
    }

    /**
     * Builds up to two sections with no gaps in the keys: the getPasswordedPoints group first,
     * then the getNoPasswordSecuredPoints group. With 4 and 2 points the keys are 0 and 1; with 0
     * and 2 the second group goes to key 0, and a list that is null or empty adds no section.
     */
    private void refreshWifiSections() {
        sections.clear();
        // 1.无密码wifi组
        WifiPointGroup freeWifis = new WifiPointGroup();
        List<WifiPoint> unsecuredPoints = PcEntry.getInstance(this).getPasswordedPoints();
        int count = 0;
        if (unsecuredPoints != null && unsecuredPoints.size() > 0) {
            // Header titles include each group's size.
            freeWifis.setSsid(getString(R.string.wifi_free_header_,
                    unsecuredPoints.size()));
            freeWifis.setWifiPoints(unsecuredPoints);
            sections.put(count, freeWifis);
            count++;
        }
        // 2.有密码wifi组
        WifiPointGroup passwordWifis = new WifiPointGroup();
        List<WifiPoint> securedPoints = PcEntry.getInstance(this)
                .getNoPasswordSecuredPoints();
        if (securedPoints != null && securedPoints.size() > 0) {
            passwordWifis.setSsid(getString(R.string.wifi_password_header_,
                    securedPoints.size()));
            passwordWifis.setWifiPoints(securedPoints);
            sections.put(count, passwordWifis);
        }

        // 3.更新适配器
        if (connectPresenter.isWifiConnected()) {
            wifiAdapter.setConnectedSsid(connectPresenter.getConnectedSsid());
        } else {
            wifiAdapter.setConnectedSsid("");
        }
        wifiAdapter.updateSections(sections);

    }


    /**
     * The list stays hidden until the rotate animation ends; this animation is kept in
     * rotateAnimation so showWifis, showNoWifis and onPause can cancel it.
     */
    private void startLoadingAnimation() {
        listView.setVisibility(View.GONE);
        rotateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.mvp_rotate_ani);
        rotateAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivLoading.clearAnimation();
                ivLoading.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        });
        ivLoading.startAnimation(rotateAnimation);
    }

    @Override
    public void resumeNoWifiConnect() {
        ivStatus.setImageResource(R.drawable.mvp_wifi_icon_find);
        tvWifiFind.setVisibility(View.VISIBLE);
        tvWifiName.setVisibility(View.GONE);
        tvWifiStatus.setVisibility(View.GONE);
        tvLogin.setVisibility(View.GONE);
        tvDisconnect.setVisibility(View.GONE);
        tvGoto.setVisibility(View.GONE);
        fadeOut(rlAction);
    }

    @Override
    public void showConnStateMessage(String ssid, String text) {
        String logMsg = new StringBuilder("showConnStateMessage --- ssid = ").append(ssid)
                .append(", message = ").append(text).toString();

        // Drops the remembered dialog point when the update is about a different network, so a
        // later input error does not reopen the dialog for the wrong SSID.
        if (currentPoint != null && !ssid.equals(currentPoint.getSsid())) {
            currentPoint = null;
        }


        // Removes a pending MSG_HIDE_VIEWS from an earlier disconnectWifi, which would otherwise
        // blank this new status 200 ms later.
        handler.scheduleHide(MSG_CANCEL_HIDE);

        currentSsid = ssid;
        startConnectingAnimation();
        tvWifiFind.setVisibility(View.GONE);
        tvWifiName.setVisibility(View.VISIBLE);
        tvWifiStatus.setVisibility(View.VISIBLE);

        tvWifiName.setText(ssid);
        tvWifiStatus.setTextColor(getResources().getColor(R.color.md_white));
        tvWifiStatus.setText(text);
        tvLogin.setVisibility(View.GONE);
        tvDisconnect.setVisibility(View.GONE);
        tvGoto.setVisibility(View.GONE);
    }

    @Override
    public void connWifiFail(String ssid, String message, boolean inputError) {
        String logMsg = new StringBuilder("connWifiFail --- message : ").append(message)
                .toString();


        tvWifiName.setVisibility(View.VISIBLE);
        tvWifiStatus.setVisibility(View.VISIBLE);
        tvWifiFind.setVisibility(View.GONE);

        tvWifiName.setText(ssid);
        tvWifiStatus.setTextColor(getResources().getColor(R.color.mvp_red_100));
        tvWifiStatus.setText(message);
        tvLogin.setVisibility(View.GONE);
        tvDisconnect.setVisibility(View.GONE);
        tvGoto.setVisibility(View.GONE);
        // The connecting animation exists only after startConnectingAnimation has run, hence the
        // null check.
        if (connectingDrawable != null) {
            connectingDrawable.stop();
        }
        ivStatus.setImageResource(R.drawable.mvp_wifi_icon_connect_fail);
        // The dialog reopens with the error flag only when the failure is a password error and the
        // connect came from the dialog, because currentPoint is only set there.
        if (inputError) {
            if (currentPoint != null) {
                showPasswordDialog(currentPoint, true);
            }
        }

        ToastUtil.showToast(message);
    }

    @Override
    public void connWifiSuccess(String message) {
        String logMsg = new StringBuilder("connWifiSuccess --- message = ").append(message)
                .toString();

        tvWifiStatus.setTextColor(getResources().getColor(R.color.md_white));
        tvWifiStatus.setText(message);
        tvLogin.setVisibility(View.GONE);
        tvDisconnect.setVisibility(View.GONE);
        tvGoto.setVisibility(View.VISIBLE);
        tvGoto.setText(R.string.wifi_internet);
        if (connectingDrawable != null) {
            connectingDrawable.stop();
        }
        ivStatus.setImageResource(R.drawable.mvp_wifi_icon_connected);
        // A ViewStub can be inflated only once, so rlAction caches the panel; later successes
        // reuse it through fadeIn.
        if (rlAction == null) {
            rlAction = (RelativeLayout) ((ViewStub) findViewById(R.id.vs_action)).inflate();
            tvSeePassword = (TextView) rlAction.findViewById(R.id.tv_seepassword);
            // With an empty currentSsid the password-view visibility keeps its layout default;
            // otherwise it is hidden only for a known point with security 0.
            if (!TextUtils.isEmpty(currentSsid)) {
                WifiPoint point = PcEntry.getInstance(this).getPointBySsid(currentSsid);
                if (point != null && point.getSecurity() == 0) {
                    tvSeePassword.setVisibility(View.GONE);
                } else {
                    tvSeePassword.setVisibility(View.VISIBLE);
                }
            }
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.mvp_alpha_in);
            rlAction.startAnimation(fadeInAnimation);
        } else {
            fadeIn(rlAction);
        }

    }

    @Override
    public void connNetSuccess() {
        // Internet is reachable, so connectPresenter is asked to start its safety check next.
        this.connectPresenter.startSafeCheck();
    }

    @Override
    public void connNetFail(String message) {
        if (this.connectingDrawable != null) {
            this.connectingDrawable.stop();
        }
        this.ivStatus.setImageResource(R.drawable.mvp_wifi_icon_unconnect);
        this.tvWifiStatus.setTextColor(this.getResources().getColor(R.color.mvp_red_100));
        this.tvWifiStatus.setText(message);
        // Values 0 and 8 are View.VISIBLE and View.GONE. When the message equals the
        // wifi_auth_safe string, login and disconnect are both shown; any other message shows only
        // disconnect.
        if (this.getString(R.string.wifi_auth_safe).equals(message)) {
            this.tvLogin.setVisibility(0);
            this.tvDisconnect.setVisibility(0);
            this.tvGoto.setVisibility(8);
        } else {
            this.tvLogin.setVisibility(8);
            this.tvDisconnect.setVisibility(0);
            this.tvGoto.setVisibility(8);
        }
    }


    @Override
    public void prepareConnect(String ssid) {
        String connected = connectPresenter.getConnectedSsid();
        // Skipped when ssid is already the connected network, so no animation restarts; a null or
        // empty connected SSID never matches.
        if (!TextUtils.isEmpty(connected) && connected.equals(ssid)) {
            return;
        }
        startConnectingAnimation();
        tvWifiFind.setVisibility(View.GONE);
        tvWifiName.setVisibility(View.VISIBLE);
        tvWifiStatus.setVisibility(View.VISIBLE);

        tvWifiName.setText(ssid);
        tvWifiStatus.setTextColor(getResources().getColor(R.color.md_white));
        tvWifiStatus.setText("准备连接");
        tvGoto.setVisibility(View.GONE);
    }

    private void startConnectingAnimation() {
        // Starts a new animation only if none is running, so repeated status updates do not reset
        // the frames; the cast requires the mvp_wifi_connecting drawable to be an
        // AnimationDrawable.
        if (connectingDrawable == null || !connectingDrawable.isRunning()) {
            ivStatus.setImageResource(R.drawable.mvp_wifi_connecting);
            connectingDrawable = (AnimationDrawable) ivStatus.getDrawable();
            connectingDrawable.start();
        }
    }

    @Override
    public void disconnectWifi() {//显示动画过后消失
        // The action panel fades out at once, and the header views are reset 200 ms later through
        // UiHandler unless a new showConnStateMessage cancels that.
        fadeOut(rlAction);
        handler.scheduleHide(MSG_HIDE_VIEWS);
    }

    @Override
    public void checkConnectivity(String ssid) {
        // Stored before the check so the action panel and guide screens use this SSID.
        this.currentSsid = ssid;
        this.wifiPresenter.connectWifi();
    }


    public void clickDisconnect(View v) {
        AnalyticsTracker.track("event_click_disconnect");
        // One dialog instance is reused, and the callback is set again before each show.
        if (disconnectDialog == null) {
            disconnectDialog = new DisconnectDialog();
        }
        disconnectDialog.setCallback(disconnectListener);
        disconnectDialog.showDialog(getFragmentManager());
    }

    public void clickSeePassword(View v) {
        AnalyticsTracker.track("event_click_seepassword");
        // The tapped TextView's text becomes the guide description, so v must be a TextView.
        startGuide(currentSsid, R.drawable.mvp_wifi_seepassword, ((TextView) v).getText().toString());
    }

    public void clickSpeed(View v) {
        AnalyticsTracker.track("event_click_speed");
        startGuide(currentSsid, R.drawable.mvp_wifi_speed, ((TextView) v).getText().toString());
    }

    @Override
    public void setOnMessage() {
        // Stops the opening animation from showOpeningWifi before switching back to the list
        // content.
        if (openingDrawable != null && openingDrawable.isRunning()) {
            openingDrawable.stop();
        }
        llContent.setVisibility(View.VISIBLE);
        llOpenWifi.setVisibility(View.GONE);

    }

    @Override
    public void setOffMessage() {
        llContent.setVisibility(View.GONE);
        ivOpening.setImageResource(R.drawable.wifi_disconnected);
        // Re-enabled here because showOpeningWifi disabled it while Wi-Fi was turning on.
        tvOpenWifi.setEnabled(true);
        llOpenWifi.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOpeningWifi() {
        ivOpening.setImageResource(R.drawable.mvp_wifi_opening);
        openingDrawable = (AnimationDrawable) ivOpening.getDrawable();
        openingDrawable.start();
        // Disabled so repeated taps cannot request enabling again until setOffMessage or the on
        // state follows.
        tvOpenWifi.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; an id not listed here is ignored.
        int id = view.getId();
        if (id == R.id.tv_goto) {
            AnalyticsTracker.track("event_click_internet");
            Toast.makeText(getApplicationContext(), "跳转到客户的定制页面", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.tv_open_wifi) {
            connectPresenter.enableWifi();
        } else if (id == R.id.iv_setting) {
            startActivity(new Intent(this, MvpWifiSettingActivity.class));
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_login) {
            startActivity(new Intent(this, MvpAuthActivity.class));
        } else if (id == R.id.tv_disconnect) {
            connectPresenter.disconnect2();
        } else if (id == R.id.rl_wifi_footer) {
            AnalyticsTracker.track("event_click_list_footer");
            // The footer launches the named package when WifiUtil reports it installed; otherwise
            // it opens the advert URL from WifiPrefs, and does nothing when that URL is empty.
            if (WifiUtil.getInstance().hasInstalled("com.evtatra.universal")) {
                launchPackage(this, "com.evtatra.universal");
            } else {
                String advertUrl = WifiPrefs.getDefaultInstance().getAdvertUrl();
                if (!TextUtils.isEmpty(advertUrl)) {
                    openUrl(advertUrl);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        wifiPresenter.refreshWifis();
    }

    /**
     * Cancels both view animations and stops both frame animations; cancelling rotateAnimation
     * also reveals the list through its end listener.
     */
    private void stopAnimations() {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
        }

        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }

        if (openingDrawable != null) {
            openingDrawable.stop();
        }

        if (connectingDrawable != null) {
            connectingDrawable.stop();
        }
    }

    /**
     * 启动其他的应用
     *
     * @param context     上下文对象
     * @param packageName 包名
     */
    private void launchPackage(Context context, String packageName) {
        // Uses the package manager's launch intent for the package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        startActivity(intent);
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url); // url为你要链接的地址
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the viewer open in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Created in a field initializer with the no-argument constructor, so it runs on the thread
     * that builds the activity. MSG_HIDE_VIEWS resets the header after a delay, and
     * MSG_CANCEL_HIDE only cancels a pending reset.
     */
    public class UiHandler extends Handler {


        public void scheduleHide(int action) {
            if (action == MSG_HIDE_VIEWS) {
                // The 200 ms delay lets the action panel's fade-out start before the header views
                // are reset.
                sendEmptyMessageDelayed(action, 200);
            } else if (action == MSG_CANCEL_HIDE) {
                // Only removes queued hides; a MSG_CANCEL_HIDE is never sent as a message itself.
                removeMessages(MSG_HIDE_VIEWS);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_VIEWS) {
                tvWifiName.setVisibility(View.GONE);
                tvWifiStatus.setVisibility(View.GONE);
                if (connectingDrawable != null) {
                    connectingDrawable.stop();
                }
                ivStatus.setImageResource(R.drawable.mvp_wifi_icon_find);
                // Shows the find text with the current count, as resumeNoWifiConnect does without
                // the count.
                updateFindText(true);
                tvLogin.setVisibility(View.GONE);
                tvDisconnect.setVisibility(View.GONE);
                tvGoto.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the guide screen with the SSID, an icon resource id and a description as extras.
     */
    private void startGuide(String ssid, int iconRes, String desc) {
        Intent intent = new Intent(this, MvpWifiGuideActivity.class);
        intent.putExtra("ssid_resource", ssid);
        intent.putExtra("icon_resource", iconRes);
        intent.putExtra("desc_resource", desc);
        startActivity(intent);
    }

    private void updateFindText(boolean updateVisibility) {
        if (updateVisibility) {
            tvWifiFind.setVisibility(View.VISIBLE);
        }
        // The count is written only when the header is actually on screen, after the optional
        // forced visibility.
        if (tvWifiFind.isShown()) {
            List<WifiPoint> passed = PcEntry.getInstance(this).getPasswordedPoints();
            int finds = passed != null ? passed.size() : 0;
            tvWifiFind.setText(getString(R.string.wifi_find_wifi, finds));
        }
    }

    private void fadeIn(final View view) {
        // Runs only for a view that is inflated and not shown; tvSeePassword is set because
        // rlAction, the only view passed here, is inflated together with it.
        if (view != null && !view.isShown()) {
            if (!TextUtils.isEmpty(currentSsid)) {
                WifiPoint point = PcEntry.getInstance(this).getPointBySsid(currentSsid);
                if (point != null && point.getSecurity() == 0) {
                    tvSeePassword.setVisibility(View.GONE);
                } else {
                    tvSeePassword.setVisibility(View.VISIBLE);
                }
            }
            alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.mvp_alpha_in);
            alphaAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Visibility is set when the animation starts, so the panel is visible for the
                    // whole fade-in.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(alphaAnimation);
        }
    }

    private void fadeOut(final View view) {
        // Runs only for a view that is currently shown; the view becomes GONE when the fade ends,
        // not when it starts.
        if (view != null && view.isShown()) {
            alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.mvp_alpha_out);
            alphaAnimation.setAnimationListener(new AnimationListener() {


                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * Shared prompt used by the pinned list and connWifiFail; showError sets input_error so the
     * dialog can show a wrong-password state.
     */
    private void showPasswordDialog(WifiPoint wp, boolean showError) {
        Bundle bundle = new Bundle();
        bundle.putString("input_ssid", wp.getSsid());
        if (wp.getSecurity() == 3) {
            bundle.putInt("wifi_security", wp.getSecurity());
        }
        bundle.putBoolean("input_error", showError);
        // One dialog instance is reused, so repeated failures do not stack new dialogs.
        if (passwordDialog == null) {
            passwordDialog = new InputPasswordDialog();
        }

        // setArguments can throw IllegalStateException once the fragment is added and its state
        // saved; the exception is only logged, and the dialog keeps its old arguments.
        try {
            passwordDialog.setArguments(bundle);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        passwordDialog.setListener(dialogListener);
        passwordDialog.showDialog(getFragmentManager());
    }
}
