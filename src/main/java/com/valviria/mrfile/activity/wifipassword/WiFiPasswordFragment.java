/*
 * Lists nearby Wi-Fi networks in two groups, free and password-protected, and drives connecting to
 * them through CustomerWifiConnManager, whose scan, connect and global callbacks this fragment
 * receives. initViews binds the views and creates the manager and adapter. onResume registers the
 * fragment as listener and starts a periodic rescan through WifiScanHandler, and onPause
 * unregisters it and cancels the rescan. Scan results refill the wifiPoints list shown by
 * WifiPointsAdapter. Connect results move the header between UiState values and store
 * connectResult, which later decides what the connected-action button does. Ad views are loaded
 * once, according to the configured ad mode.
 */
package com.valviria.mrfile.activity.wifipassword;

import app.net.AppUtils;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.manager.ConnectResult;
import com.evtatra.wifi.manager.CustomerWifiConnManager;
import com.evtatra.wifi.manager.bean.CustomerHeaderWifiPoint;
import com.evtatra.wifi.manager.bean.CustomerWifiPoint;
import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.browser.BrowserTTAdActivity;
import com.valviria.mrfile.activity.wifipassword.TestSpeed.WiFiTestSpeedActivity;
import com.valviria.mrfile.base.BaseFragment;
import com.valviria.mrfile.ui.ad.BaiduBannerAd;
import com.valviria.mrfile.ui.ad.NativeAD;
import com.valviria.mrfile.ui.ad.QQNativeADLayout;
import com.valviria.mrfile.ui.ad.TTBannerAd;
import com.valviria.mrfile.ui.animator.WifiScanAnimation;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedLinearLayoutManager;

import app.util.DisplayUtils;
import app.adconfig.AdConfig;
import app.plugin.cache.AdShowHelper;
import app.core.base.handler.WeakHandler;
import app.ui.dialog.WifiPwdDialog;
import app.config.ui.list.expandable.BaseItem;
import app.config.ui.list.expandable.ExpandableItem;
import app.config.ui.list.expandable.ItemCheckListener;
import base.app.core.callback.ad.AdStateListener;
import app.core.base.util.AppInfo2;
import app.framework.core.util.DeviceStatus;
import app.core.base.util.EventLogger;
import app.notify.NotificationHelper;
import app.media.ad.type.AdMediaType;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class WiFiPasswordFragment extends BaseFragment implements CustomerWifiConnManager.OnScannedListener, CustomerWifiConnManager.ConnectListener,
        View.OnClickListener, CustomerWifiConnManager.GlobalListener
{
    /**
     * Picks which of the three header layouts is visible. SCANNING and UNCONNECTED both show the
     * unconnected header and differ only in its text.
     */
    public enum UiState
    {
        SCANNING,     //正在搜索
        UNCONNECTED,  //未连接
        CONNECTING,   //正在连接
        CONNECTED,    //已连接
    }

    /** 定时自动刷新的间隔时间，单位毫秒 */
    public static final int REFRESH_INTERVAL_MS = 15000;
    /**
     * The only message code WifiScanHandler acts on. Any other code is ignored.
     */
    public static final int MSG_REFRESH_WIFIS = 1;

    public Button btnOpenWifi;
    public RelativeLayout layoutWifiOpened;
    public RelativeLayout layoutWifiClosed;
    public RelativeLayout layoutGpsClosed;
    public Button btnOpenGps;
    public TextView tvNoWifi;

    public RelativeLayout headerUnconnected;
    public TextView tvUnconnectedInfo;
    public RelativeLayout headerConnecting;
    public TextView tvConnectingName;
    public TextView tvConnectingInfo;
    public RelativeLayout headerConnected;
    public TextView tvConnectedName;
    public TextView tvConnectedInfo;
    /**
     * updateHeader starts this animation only for CONNECTING and stops it for every other state.
     */
    public WifiScanAnimation wifiScanAnimation;
    public LinearLayout layoutBottomAction;
    public Button btnTestSpeed;
    public Button btnConnectedAction;
    public Button btnDisconnect;

    public View errRedPoint;

    // native ad background
    public RelativeLayout nativeAdBg;
    // native ad layout
    public NativeAD nativeAd;

    public QQNativeADLayout qqNativeAd;
    public TTBannerAd ttBannerAd;
    public BaiduBannerAd bdBannerAd;

    public WifiManager wifiManager;
    public CustomerWifiConnManager wifiConnManager;
    public WifiPointsAdapter wifiPointsAdapter;

    public RecyclerView recyclerView;
    /**
     * Written only by updateHeader. onScannedResult and onDisConnected read it so that a scan or a
     * disconnect arriving mid-connection does not replace the CONNECTING header.
     */
    public UiState uiState;
    /**
     * The same list instance is handed to the adapter and is always cleared and refilled in place,
     * never reassigned. Each refill is followed by rebuildVisibleItems and notifyDataSetChanged.
     * It holds at most two groups: free first, password second.
     */
    public List<BaseItem> wifiPoints = new ArrayList<>();
    /**
     * Counts only the free group's children, or 0 after an empty scan. It is shown in the
     * UNCONNECTED header text. For example, 3 free and 5 password networks give 3.
     */
    public int wifiCount = 0;
    /**
     * The last result passed to onConnectResult, starting at PREPARE. The connected-action button
     * switches on it, and results without a case there make the button do nothing.
     */
    public ConnectResult connectResult;

    public ActionListener actionListener;
    public ImageView imgRedEnvelope;

    /**
     * Each handled refresh message posts the next one, so the single message sent in onResume
     * keeps a refresh loop running every REFRESH_INTERVAL_MS until onPause removes the pending
     * message.
     */
    public static class WifiScanHandler extends WeakHandler<WiFiPasswordFragment>
    {
        public WifiScanHandler(WiFiPasswordFragment reference)
        {
            super(reference);
        }

        @Override
        public void handleMessage(WiFiPasswordFragment reference, Message msg)
        {
            if (msg.what == MSG_REFRESH_WIFIS)
            {
                reference.wifiConnManager.refreshWifis(true);
                // Rescheduling happens after the refresh call, so the 15000 ms interval is counted
                // from the end of each refresh request.
                sendEmptyMessageDelayed(MSG_REFRESH_WIFIS, REFRESH_INTERVAL_MS);
            }
        }
    }

    public WifiScanHandler wifiHandler = new WifiScanHandler(this);

    public interface ActionListener
    {
        void onAction();
    }

    /**
     * A fresh fragment starts with the scanning header state and PREPARE as the last connect
     * result.
     */
    public WiFiPasswordFragment()
    {
        this.uiState = UiState.SCANNING;
        this.connectResult = ConnectResult.PREPARE;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_wifipassword;
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The listeners are set here and cleared in onPause, so manager callbacks reach this
        // fragment only while it is resumed.
        wifiConnManager.setOnScannedListener(this);
        wifiConnManager.setConnectListener(this);
        wifiConnManager.setGlobalListener(this);
        wifiConnManager.onResume();
        // The first periodic refresh comes 15000 ms after resume; the handler then keeps
        // rescheduling itself.
        wifiHandler.sendEmptyMessageDelayed(MSG_REFRESH_WIFIS, REFRESH_INTERVAL_MS);

        DeviceStatus deviceStatus = DeviceStatus.getInstance(context);
        // The global listener is detached while paused, so the Wi-Fi enabled state is read again
        // on every resume to pick the opened or closed layout.
        switchWifiLayout(deviceStatus.isWifiEnabled());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        wifiConnManager.setOnScannedListener(null);
        wifiConnManager.setConnectListener(null);
        wifiConnManager.setGlobalListener(null);
        wifiConnManager.onStop();
        // Removing the pending message ends the self-rescheduling loop. Without this, refreshes
        // would continue while paused.
        wifiHandler.removeMessages(MSG_REFRESH_WIFIS);
    }

    /**
     * Binds the views, creates the Wi-Fi manager and the list adapter, and loads ads. onResume and
     * onPause dereference wifiConnManager, so they depend on this method having run first.
     */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState)
    {
        layoutWifiClosed = (RelativeLayout) rootView.findViewById(R.id.layout_wifi_closed);
        btnOpenWifi = (Button) rootView.findViewById(R.id.btn_open_wifi);
        btnOpenWifi.setOnClickListener(this);
        layoutWifiOpened = (RelativeLayout) rootView.findViewById(R.id.layout_wifi_opened);
        layoutGpsClosed = (RelativeLayout) rootView.findViewById(R.id.layout_gps_closed);
        btnOpenGps = (Button) rootView.findViewById(R.id.btn_open_gps);
        btnOpenGps.setOnClickListener(this);
        tvNoWifi = (TextView) rootView.findViewById(R.id.tv_no_wifi);

        headerUnconnected = (RelativeLayout) rootView.findViewById(R.id.header_unconneced);
        tvUnconnectedInfo = (TextView) rootView.findViewById(R.id.tv_unconnected_info);
        headerConnecting = (RelativeLayout) rootView.findViewById(R.id.header_connecting);
        tvConnectingName = (TextView) rootView.findViewById(R.id.tv_connecting_name);
        tvConnectingInfo = (TextView) rootView.findViewById(R.id.tv_connecting_info);
        wifiScanAnimation = (WifiScanAnimation) rootView.findViewById(R.id.wifi_scan_animation);
        headerConnected = (RelativeLayout) rootView.findViewById(R.id.header_connected);
        tvConnectedName = (TextView) rootView.findViewById(R.id.tv_connected_name);
        tvConnectedInfo = (TextView) rootView.findViewById(R.id.tv_connected_info);
        layoutBottomAction = (LinearLayout) rootView.findViewById(R.id.layout_bottom_action);
        btnTestSpeed = (Button) rootView.findViewById(R.id.btn_test_speed);
        btnTestSpeed.setOnClickListener(this);
        btnDisconnect = (Button) rootView.findViewById(R.id.btn_disconnect);
        btnDisconnect.setOnClickListener(this);
        btnConnectedAction = (Button) rootView.findViewById(R.id.btn_connected_action);
        btnConnectedAction.setOnClickListener(this);
        Button btnGetFlow = (Button) rootView.findViewById(R.id.btn_get_flow);
        btnGetFlow.setOnClickListener(this);

        errRedPoint = rootView.findViewById(R.id.err_red_point);

        nativeAdBg = (RelativeLayout) rootView.findViewById(R.id.native_ad_bg);
        nativeAd = (NativeAD) rootView.findViewById(R.id.native_ad);
        qqNativeAd = (QQNativeADLayout) rootView.findViewById(R.id.qq_native_ad);
        ttBannerAd = (TTBannerAd) rootView.findViewById(R.id.tt_banner_ad);
        bdBannerAd = (BaiduBannerAd) rootView.findViewById(R.id.bd_banner_ad);
        View viewSplit = rootView.findViewById(R.id.viewSplit);

        // When the config flag is off, the flow button and its divider are both hidden together.
        if (!AdConfig.isWifiTtAdShown(context))
        {
            btnGetFlow.setVisibility(View.GONE);
            viewSplit.setVisibility(View.GONE);
        }

        // Sets uiState and the scanning text before any scan result has arrived.
        updateHeader(UiState.SCANNING);

        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WifiPassword.init runs before the CustomerWifiConnManager is constructed, which keeps
        // that order at startup.
        WifiPassword.init(context);
        wifiConnManager = new CustomerWifiConnManager(wifiManager, context);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new CatchedLinearLayoutManager(context));

        // The adapter receives the shared wifiPoints list, which later scan callbacks refill.
        wifiPointsAdapter = new WifiPointsAdapter(context, recyclerView, wifiPoints);
        recyclerView.setAdapter(wifiPointsAdapter);
        wifiPointsAdapter.setListener(new ItemCheckListener(){
            @Override
            public void onChildChecked(ExpandableItem child)
            {

            }

            @Override
            public void onChildClick(ExpandableItem child)
            {
                // 点击已连接wifi时，就不进行处理了
                if (!child.isGroup())
                {
                    CustomerWifiPoint point = (CustomerWifiPoint)child.getData();
                    // Tapping the network that is already connected is ignored. This needs both an
                    // active connected Wi-Fi network and an SSID equal to the manager's connected
                    // SSID.
                    if (isOnWifiNetwork() && point.getSsid().equals(wifiConnManager.getConnectedSSID()))
                        return;

                    // The name is set before connecting so the connecting header already shows it
                    // when the first connect callbacks arrive.
                    tvConnectingName.setText(point.getSsid());
                    wifiConnManager.connectWifi(point, false);
                    // The child's group back-reference, set in buildWifiGroup, carries the group's
                    // security type. It picks which event is logged.
                    WifiPointsAdapter.WifiPointItem pointItem = (WifiPointsAdapter.WifiPointItem)child.getGroup();
                    if (pointItem != null)
                    {
                        if (pointItem.security == WifiPointsAdapter.WifiPointItem.SecurityType.FREE)
                            EventLogger.logEvent(context, "wifi_connect_free");
                        else
                            EventLogger.logEvent(context, "wifi_connect_need_pwd");
                    }
                }
            }

            @Override
            public void onAllChecked(boolean allChecked)
            {
            }
        });

        // The red-envelope image is looked up in the host activity's layout, not in rootView, so
        // the host activity must contain that view.
        imgRedEnvelope=(ImageView) getHostActivity().findViewById(R.id.imgRedEnvelope);
        imgRedEnvelope.setOnClickListener(this);
        if (AdConfig.isWifiRedEnvelopeShown(context))
        {
            imgRedEnvelope.setVisibility(View.VISIBLE);
            Glide.with(context).load(AdConfig.getWifiRedEnvelopeImage(context))
                    .into(imgRedEnvelope);
        }
        else
        {
            imgRedEnvelope.setVisibility(View.GONE);
        }

        NotificationHelper.reportClicked(context, 7);

        // The list starts hidden until a scan result arrives. updateListVisibility then shows
        // either the GPS prompt or the no-Wi-Fi text.
        updateListVisibility(false);

        initAds();
    }

    /**
     * Returns true only when there is an active network, its type is Wi-Fi, and it is connected. A
     * null active network gives false.
     */
    private boolean isOnWifiNetwork()
    {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info != null)
        {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                return info.isConnected();
            }
        }
        return false;
    }

    /**
     * Loads into at most one ad view, chosen by the configured mode. A mode matching no branch
     * loads nothing. Every mode except DSP reports through adListener.
     */
    private void initAds()
    {
        AdConfig.AdMode adMode = AdConfig.getWifiNoAdMode(context);
        if (adMode == AdConfig.AdMode.DSP)
        {
            // The DSP ad is the screen width minus 28 dp wide and 170 dp high. For example, where
            // 1 dp is 3 px, a 1080 px wide screen gives 996 by 510 px.
            int adWidth = DisplayUtils.getScreenWidth(context)
                    - AppUtils.dpToPx(context, 28.0f);
            int adHeight = AppUtils.dpToPx(context, 170.0f);
            nativeAd.setListener(new NativeAD.ShowListener()
            {
                @Override
                public void onShow()
                {
                    // The ad background stays in its layout state until the native ad reports it
                    // is shown.
                    nativeAdBg.setVisibility(View.VISIBLE);
                }
            });
            nativeAd.setID("memclear");
            nativeAd.loadAd(adWidth, adHeight);
        }
        else if (adMode == AdConfig.AdMode.QQ_VIDEO)
        {
            qqNativeAd.loadAd(AdMediaType.VIDEO, DisplayUtils.getAdWidth(context));
            qqNativeAd.setListener(adListener);
        }
        else if (adMode == AdConfig.AdMode.QQ_IMAGE)
        {
            qqNativeAd.loadAd(AdMediaType.IMAGE, DisplayUtils.getAdWidth(context));
            qqNativeAd.setListener(adListener);
        }
        else if (adMode == AdConfig.AdMode.TT_BANNER)
        {
            ttBannerAd.loadAd(DisplayUtils.getAdWidth(context));
            ttBannerAd.setListener(adListener);
        }
        else if (adMode == AdConfig.AdMode.BAIDU)
        {
            bdBannerAd.loadAd();
            bdBannerAd.setListener(adListener);
        }
    }

    public void setActionListener(ActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    /**
     * Wraps one scanned category into an expanded list group, with each child pointing back to the
     * group. A null category gives an empty group. nameFormat receives the child count, for
     * example 4 points give String.format(nameFormat, 4).
     */
    private WifiPointsAdapter.WifiPointItem buildWifiGroup(CustomerHeaderWifiPoint headerWifiPoint, String nameFormat)
    {
        WifiPointsAdapter.WifiPointItem group = new WifiPointsAdapter.WifiPointItem();
        List<ExpandableItem> children = new ArrayList<>();
        int count = 0;
        if (headerWifiPoint != null)
        {
            count = headerWifiPoint.getPoints().size();
            for (CustomerWifiPoint point : headerWifiPoint.getPoints())
            {
                ExpandableItem expandableItem = new ExpandableItem();
                expandableItem.setData(point);
                expandableItem.setGroup(group);
                children.add(expandableItem);
            }
        }
        group.groupName = String.format(nameFormat, count);
        group.setChildren(children);
        // The list's group rows have no expand control, so the groups are shown open.
        group.expanded = true;
        return group;
    }

    @Override
    public void onScannedNoResult()
    {
        // wifiCount is reset before updateHeader because the UNCONNECTED text formats wifiCount.
        wifiCount = 0;
        updateHeader(UiState.UNCONNECTED);

        wifiPoints.clear();
        // The adapter rebuilds its visible rows from the now-empty list before the redraw is
        // requested.
        wifiPointsAdapter.rebuildVisibleItems();
        wifiPointsAdapter.notifyDataSetChanged();

        updateListVisibility(false);
    }

    @Override
    public void onScannedResult(SparseArray<CustomerHeaderWifiPoint> wifiPointList)
    {
        wifiPoints.clear();
        // Key 0 of the scan result fills the free group and key 1 fills the password group. A
        // missing key makes SparseArray.get return null, which yields an empty group with count 0.
        WifiPointsAdapter.WifiPointItem freeWifiGroup = buildWifiGroup(wifiPointList.get(0), getString(R.string.wifi_group_free));
        wifiPoints.add(freeWifiGroup);
        freeWifiGroup.security = WifiPointsAdapter.WifiPointItem.SecurityType.FREE;
        // wifiCount is updated here, before updateHeader below formats it into the UNCONNECTED
        // text.
        wifiCount = freeWifiGroup.getChildCount();

        WifiPointsAdapter.WifiPointItem pwdWifiGroup = buildWifiGroup(wifiPointList.get(1), getString(R.string.wifi_group_pwd));
        pwdWifiGroup.security = WifiPointsAdapter.WifiPointItem.SecurityType.NEED_PWD;
        wifiPoints.add(pwdWifiGroup);

        if (isOnWifiNetwork())
        {
            // The connected SSID is given to the adapter so it can mark that row.
            wifiPointsAdapter.setConnectedSsid(wifiConnManager.getConnectedSSID());
            tvConnectedName.setText(wifiConnManager.getConnectedSSID());
            updateHeader(UiState.CONNECTED);
        }
        else
        {
            // An empty SSID clears any connected-row mark in the adapter.
            wifiPointsAdapter.setConnectedSsid("");
            // 除非断开了，否则说明还在连接中
            if (uiState != UiState.CONNECTING)
                updateHeader(UiState.UNCONNECTED);
        }

        // The list is shown, and the GPS and no-Wi-Fi views are hidden, even when both groups are
        // empty.
        updateListVisibility(true);
        wifiPointsAdapter.rebuildVisibleItems();
        wifiPointsAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the manager when a network needs credentials. It opens the dialog without the
     * wrong-password flag.
     */
    @Override
    public void needInputPassword(CustomerWifiPoint point)
    {
        showPasswordDialog(point, false);
    }

    /**
     * Stores the result for the action button and writes the SSID into both headers. Final results
     * show the connected header. Failures also show the red point, hide the bottom actions,
     * disable the speed test and clear the adapter's connected mark. In-progress stages show the
     * connecting header with a stage message.
     */
    @Override
    public void onConnectResult(String ssid, ConnectResult result, String connectId)
    {
        connectResult = result;
        tvConnectingName.setText(ssid);
        tvConnectedName.setText(ssid);

        switch (result)
        {
            case CONNECTED_SUCCESS:
            {
                updateHeader(UiState.CONNECTED);
                errRedPoint.setVisibility(View.GONE);
                layoutBottomAction.setVisibility(View.VISIBLE);
                tvConnectedInfo.setText(R.string.wifi_info_connect_success);
                btnConnectedAction.setText(R.string.wifi_connected_net_play);
                // On success the action button, which then runs actionListener, is hidden when the
                // explore flag is off.
                if (!AdConfig.isExploreShown(context))
                    btnConnectedAction.setVisibility(View.GONE);
                btnTestSpeed.setEnabled(true);

                wifiPointsAdapter.setConnectedSsid(ssid);
                wifiPointsAdapter.notifyDataSetChanged();
                break;
            }
            case CONNECTED_FAIL:
            {
                updateHeader(UiState.CONNECTED);
                errRedPoint.setVisibility(View.VISIBLE);
                layoutBottomAction.setVisibility(View.GONE);
                tvConnectedInfo.setText(R.string.wifi_info_fail);
                btnConnectedAction.setText(R.string.wifi_connected_disconnect2);
                if (!AdConfig.isExploreShown(context))
                    btnConnectedAction.setVisibility(View.VISIBLE);
                btnTestSpeed.setEnabled(false);

                wifiPointsAdapter.setConnectedSsid("");
                wifiPointsAdapter.notifyDataSetChanged();
                break;
            }

            case CONNECTED_ACTIVE_FAIL:
            {
                updateHeader(UiState.CONNECTED);
                errRedPoint.setVisibility(View.VISIBLE);
                layoutBottomAction.setVisibility(View.GONE);
                tvConnectedInfo.setText(R.string.wifi_info_active_fail);
                btnConnectedAction.setText(R.string.wifi_connected_disconnect2);
                if (!AdConfig.isExploreShown(context))
                    btnConnectedAction.setVisibility(View.VISIBLE);
                btnTestSpeed.setEnabled(false);

                wifiPointsAdapter.setConnectedSsid("");
                wifiPointsAdapter.notifyDataSetChanged();
                break;
            }

            case CONNECTD_FAIL_WRONG_PWD:
            {
                updateHeader(UiState.CONNECTED);
                errRedPoint.setVisibility(View.VISIBLE);
                layoutBottomAction.setVisibility(View.GONE);
                tvConnectedInfo.setText(R.string.wifi_info_wrong_pwd);
                btnConnectedAction.setText(R.string.wifi_connected_disconnect2);
                if (!AdConfig.isExploreShown(context))
                    btnConnectedAction.setVisibility(View.VISIBLE);
                btnTestSpeed.setEnabled(false);

                wifiPointsAdapter.setConnectedSsid("");
                wifiPointsAdapter.notifyDataSetChanged();

                // After a wrong password the dialog reopens with wrongPwd set, but only if the
                // manager still returns a point for that SSID. A null point shows no dialog.
                CustomerWifiPoint point = wifiConnManager.getWifiPoint(ssid);
                if (point != null)
                    showPasswordDialog(point, true);
                break;
            }

            case CONNECTED_NEED_AUTH:
            {
                updateHeader(UiState.CONNECTED);
                errRedPoint.setVisibility(View.VISIBLE);
                layoutBottomAction.setVisibility(View.GONE);
                tvConnectedInfo.setText(R.string.wifi_info_need_auth);
                // For networks that need a login, the action button is relabelled. Pressing it
                // opens a fixed page through AppInfo2.openUrl.
                btnConnectedAction.setText(R.string.wifi_connected_login);
                if (!AdConfig.isExploreShown(context))
                    btnConnectedAction.setVisibility(View.VISIBLE);
                btnTestSpeed.setEnabled(false);
                break;
            }

            case PREPARE:
            {
                updateHeader(UiState.CONNECTING);
                tvConnectingInfo.setText(R.string.wifi_info_prepare);
                break;
            }

            case CONNECTING:
            {
                updateHeader(UiState.CONNECTING);
                tvConnectingInfo.setText(R.string.wifi_info_connecting);
                break;
            }

            // The CONNECTED stage is still shown as connecting, with the same message as
            // CONNECTING; only CONNECTED_SUCCESS switches to the connected header.
            case CONNECTED:
            {
                updateHeader(UiState.CONNECTING);
                tvConnectingInfo.setText(R.string.wifi_info_connecting);
                break;
            }

            case AUTHENTICATING:
            {
                updateHeader(UiState.CONNECTING);
                tvConnectingInfo.setText(R.string.wifi_info_authenticating);
                break;
            }

            case OBTAINING_IPADDR:
            {
                updateHeader(UiState.CONNECTING);
                tvConnectingInfo.setText(R.string.wifi_info_obtaining_ip_addr);
                break;
            }

            case TEST_CONNECTED:
            {
                updateHeader(UiState.CONNECTING);
                tvConnectingInfo.setText(R.string.wifi_info_checking);
                break;
            }
        }
    }

    /**
     * Clears the connected mark in the list. The header falls back to unconnected unless a
     * connection attempt is in progress.
     */
    @Override
    public void onDisConnected()
    {
        // 除非断开了，否则说明还在连接中
        if (uiState != UiState.CONNECTING)
            updateHeader(UiState.UNCONNECTED);

        wifiPointsAdapter.setConnectedSsid("");
        wifiPointsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view's id. Every view that registered this fragment as its
        // click listener has a case here.
        switch (v.getId())
        {
            case R.id.btn_open_wifi:
            {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            }

            case R.id.btn_open_gps:
            {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            }

            case R.id.btn_get_flow:
            {
                openFlowPromotion();
                EventLogger.logEvent(context, "get_flow");
                break;
            }

            case R.id.btn_test_speed:
            {
                Intent intent = new Intent(context, WiFiTestSpeedActivity.class);
                // The current SSID is passed to the speed-test screen under the "wifiName" extra.
                intent.putExtra("wifiName", wifiConnManager.getConnectedSSID());
                startActivity(intent);

                EventLogger.logEvent(context, "wifi_goto_speed_test");
                break;
            }

            case R.id.btn_connected_action:
            {
                // The action depends on the last connect result. Success runs the optional
                // actionListener, the failure results disconnect, the login case opens a page, and
                // other results do nothing.
                switch (connectResult)
                {
                    case CONNECTED_SUCCESS:
                    {
                        if (actionListener != null)
                            actionListener.onAction();
                        break;
                    }
                    case CONNECTED_ACTIVE_FAIL:
                    case CONNECTED_FAIL:
                    case CONNECTD_FAIL_WRONG_PWD:
                    {
                        wifiConnManager.disconnect();
                        break;
                    }
                    case CONNECTED_NEED_AUTH:
                    {
                        AppInfo2.openUrl(context, "http://zs.91.com", "");
                        break;
                    }
                }

                break;
            }

            case R.id.btn_disconnect:
            {
                wifiConnManager.disconnect();

                EventLogger.logEvent(context, "wifi_disconnect");
                break;
            }

            case R.id.imgRedEnvelope:
            {
                AppInfo2.openUrl(context, AdConfig.getWifiRedEnvelopeUrl(context), "");
                EventLogger.logEvent(context, "wifi_envelope");
                break;
            }
        }
    }

    /**
     * Manager callback for having no connected Wi-Fi. It shows the unconnected header with the
     * current wifiCount.
     */
    @Override
    public void resumeNoWifiConnected()
    {
        updateHeader(UiState.UNCONNECTED);
    }

    /**
     * Called through the global listener when Wi-Fi is switched on, so the opened layout is shown.
     */
    @Override
    public void setOnMessage()
    {
        switchWifiLayout(true);
    }

    @Override
    public void setOffMessage()
    {
        switchWifiLayout(false);
    }

    @Override
    public void onShared(boolean success, String connectId)
    {
    }

    /**
     * Keeps exactly one of the Wi-Fi opened and Wi-Fi closed layouts visible.
     */
    private void switchWifiLayout(boolean on)
    {
        if (on)
        {
            layoutWifiOpened.setVisibility(View.VISIBLE);
            layoutWifiClosed.setVisibility(View.GONE);
        }
        else
        {
            layoutWifiOpened.setVisibility(View.GONE);
            layoutWifiClosed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the list is hidden, the placeholder depends on the platform and GPS. On API 23 or later
     * with GPS off, the GPS prompt is shown instead of the no-Wi-Fi text. For example, API 22
     * always shows the no-Wi-Fi text.
     */
    private void updateListVisibility(boolean listVisible)
    {
        if (listVisible)
        {
            tvNoWifi.setVisibility(View.GONE);
            layoutGpsClosed.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            if (Build.VERSION.SDK_INT >= 23 && !DeviceStatus.getInstance(context).isGpsEnabled())
            {
                tvNoWifi.setVisibility(View.GONE);
                layoutGpsClosed.setVisibility(View.VISIBLE);
            }
            else
                {
                tvNoWifi.setVisibility(View.VISIBLE);
                layoutGpsClosed.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the dialog type from the point's security value and then connects with what the user
     * enters.
     */
    private void showPasswordDialog(final CustomerWifiPoint point, boolean wrongPwd)
    {
        WifiPwdDialog.AuthType authType = WifiPwdDialog.AuthType.PASSWORD;
        // Security value 3 selects the account-plus-password dialog. Every other value uses the
        // plain password dialog.
        if (point.getSecurity().intValue() == 3)
            authType = WifiPwdDialog.AuthType.ACCOUNT_PASSWORD;
        final WifiPwdDialog dialog = new WifiPwdDialog(context, authType, point.getSsid());
        dialog.setListener(new WifiPwdDialog.OnConfirmListener()
        {

            @Override
            public void onConfirm(String id, String pwd, boolean shared)
            {
                // The dialog is dismissed first. The credentials array then has two elements,
                // account and password, for security 3, and one element, the password, otherwise.
                dialog.dismiss();
                // 账号+密码
                if (point.getSecurity().intValue() == 3)
                    wifiConnManager.connectWifi(point, true, shared, new String[]{id, pwd});
                else
                    wifiConnManager.connectWifi(point, true, shared, new String[]{pwd});
                // The event is logged only when the user chose to share the password.
                if (shared)
                    EventLogger.logEvent(context, "wifi_connect_need_pwd");
            }
        });
        dialog.show();
    }

    /**
     * Opens BrowserTTAdActivity with a fixed title and type 0.
     */
    private void openFlowPromotion()
    {
        BrowserTTAdActivity.startWithTitleType(context, "流量抽奖", 0);
    }

    /**
     * Records the state first so later callbacks can read uiState, then shows exactly one of the
     * three headers. The scan animation runs only while CONNECTING.
     */
    private void updateHeader(UiState state)
    {
        uiState = state;

        switch (state)
        {
            case SCANNING:
            {
                headerUnconnected.setVisibility(View.VISIBLE);
                headerConnecting.setVisibility(View.GONE);
                headerConnected.setVisibility(View.GONE);
                wifiScanAnimation.stopScan();
                tvUnconnectedInfo.setText(R.string.wifi_scanning);
                break;
            }

            case UNCONNECTED:
            {
                headerUnconnected.setVisibility(View.VISIBLE);
                headerConnecting.setVisibility(View.GONE);
                headerConnected.setVisibility(View.GONE);
                wifiScanAnimation.stopScan();
                // The wifi_scan_wifi_count string receives wifiCount, so callers must update
                // wifiCount before choosing this state.
                tvUnconnectedInfo.setText(String.format(getString(R.string.wifi_scan_wifi_count), wifiCount));
                break;
            }

            case CONNECTING:
            {
                headerUnconnected.setVisibility(View.GONE);
                headerConnecting.setVisibility(View.VISIBLE);
                headerConnected.setVisibility(View.GONE);
                wifiScanAnimation.startScan();
                break;
            }
            case CONNECTED:
            {
                headerUnconnected.setVisibility(View.GONE);
                headerConnecting.setVisibility(View.GONE);
                headerConnected.setVisibility(View.VISIBLE);
                wifiScanAnimation.stopScan();
                break;
            }
        }
    }

    /**
     * Shared by every ad mode except DSP. A load makes ttBannerAd or bdBannerAd visible depending
     * on the source. Other sources change no visibility here.
     */
    public AdStateListener adListener = new AdStateListener()
    {
        @Override
        public void onAdLoaded(AdConfig.AdSource adSource)
        {
            if (adSource == AdConfig.AdSource.TT)
                ttBannerAd.setVisibility(View.VISIBLE);
            else if (adSource == AdConfig.AdSource.BAIDU)
                bdBannerAd.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdFailed(AdConfig.AdSource adSource)
        {
            // On failure, AdShowHelper receives the failed source together with the QQ native and
            // TT banner views, for showing a fallback ad.
            AdShowHelper.showFallbackAd(context, adSource, qqNativeAd, ttBannerAd);
        }
    };
}
