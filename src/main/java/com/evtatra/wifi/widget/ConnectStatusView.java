/*
 * A compound view shows the Wi-Fi connection state with an icon, a network name, a status line and
 * a separate connecting message. Each of the four public state setters sets the icon and toggles
 * visibility. Either the name and status pair shows (alive, connected) or only the connecting line
 * shows (connecting, disconnected), so the two groups are never visible together after a setter
 * runs. Text comes from string resources, and the connecting message is formatted with the network
 * name.
 */
package com.evtatra.wifi.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtatra.wifi.R;

public class ConnectStatusView extends LinearLayout {

    public ImageView iconView;
    public TextView nameView, statusView;
    public TextView connectingView;
    public Context context;

    public ConnectStatusView(Context context) {
        this(context, null);
    }

    public ConnectStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflating into this makes the layout's children direct children of this LinearLayout, so
        // the lookups below search this view.
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.wifi_layout_conn_status, this);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        statusView = (TextView) rootView.findViewById(R.id.tv_status);
        connectingView = (TextView) rootView.findViewById(R.id.tv_connecting);
    }

    private void setConnecting(String text) {
        connectingView.setText(text);
    }

    private void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    private void setName(String name) {
        nameView.setText(name);
    }

    private void setStatus(String status) {
        statusView.setText(status);
    }

    /**
     * This matches setWifiConnected except for the status text, which comes from the
     * wifi_connected_alive resource.
     */
    public void setWifiAlived(String name) {
        iconView.setImageResource(R.drawable.wifi_icon_connected);
        connectingView.setVisibility(GONE);
        nameView.setVisibility(VISIBLE);
        nameView.setText(name);
        statusView.setVisibility(VISIBLE);
        statusView.setText(R.string.wifi_connected_alive);
    }

    /**
     * The status text comes from the wifi_connected_internal resource, while the icon and
     * visibility match setWifiAlived.
     */
    public void setWifiConnected(String name) {
        iconView.setImageResource(R.drawable.wifi_icon_connected);
        connectingView.setVisibility(GONE);
        nameView.setVisibility(VISIBLE);
        nameView.setText(name);
        statusView.setVisibility(VISIBLE);
        statusView.setText(R.string.wifi_connected_internal);
    }

    public void setWifiConnecting(String name) {
        iconView.setImageResource(R.drawable.wifi_icon_noconnect);
        connectingView.setVisibility(VISIBLE);
        // name is passed as a format argument into the wifi_connecting_ssid template.
        connectingView.setText(context.getString(R.string.wifi_connecting_ssid, name));
        nameView.setVisibility(GONE);
        statusView.setVisibility(GONE);
    }

    /**
     * No network name is shown, only the fixed wifi_noconnected message in the connecting line.
     */
    public void setWifiDisconnected() {
        iconView.setImageResource(R.drawable.wifi_icon_noconnect);
        connectingView.setVisibility(VISIBLE);
        connectingView.setText(R.string.wifi_noconnected);
        nameView.setVisibility(GONE);
        statusView.setVisibility(GONE);
    }
}
