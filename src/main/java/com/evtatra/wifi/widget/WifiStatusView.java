/*
 * A status label listens for Wi-Fi state and network state broadcasts while attached to a window.
 * It shows "已连接" when the network reports connected and "免费WiFi" otherwise. The receiver is
 * registered in onAttachedToWindow and unregistered in onDetachedFromWindow. The registered flag
 * keeps repeated attach or detach calls from registering twice or unregistering a receiver that is
 * not registered, which would throw. Wi-Fi enabled or disabled events only set the free text, so
 * only a network-state event shows the connected text.
 */
package com.evtatra.wifi.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.wifi.R;

public class WifiStatusView extends RelativeLayout {
    public TextView statusText;
    /**
     * One static filter is shared by every instance and filled once in the static block.
     */
    public static final IntentFilter stateFilter = new IntentFilter();
    public boolean registered;
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(context, intent);
        }
    };

    static {
        stateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        stateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }

    public Context context;

    public WifiStatusView(Context context) {
        this(context, null);
    }

    public WifiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            registered = true;
            // Both actions are sticky broadcasts, so registering usually delivers the current
            // state right away. Before that, the label shows the layout's text.
            getContext().registerReceiver(receiver, stateFilter);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is cleared only after unregistering, so a later attach registers again.
        if (registered) {
            getContext().unregisterReceiver(receiver);
            registered = false;
        }
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View rootView = inflater.inflate(R.layout.wifi_view_status, this);
        statusText = (TextView) rootView.findViewById(R.id.tv_wifi_status);
    }

    private void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra gives WIFI_STATE_UNKNOWN, which matches no case in the switch and
            // leaves the label unchanged.
            updateWifiState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN));
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Any network state other than connected, including connecting, resets the label to
            // the free text.
            if ((info.isConnected())) {
                statusText.setText("已连接");
            } else {
                statusText.setText("免费WiFi");
            }

        }

    }

    /**
     * Disabled and enabled both show the free text, because enabled does not mean connected.
     * Disabling, enabling and any other value leave the current text unchanged.
     */
    private void updateWifiState(int state) {
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLED: {
                statusText.setText("免费WiFi");
                break;
            }
            case WifiManager.WIFI_STATE_ENABLED: {
                statusText.setText("免费WiFi");
                break;
            }
            case WifiManager.WIFI_STATE_DISABLING:
            case WifiManager.WIFI_STATE_ENABLING:
        }
    }

}
