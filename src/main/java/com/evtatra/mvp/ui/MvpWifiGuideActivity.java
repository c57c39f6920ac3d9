/*
 * onCreate fills the name, icon and title from intent extras and skips any extra that is empty or
 * 0. onStart relabels the button each time the page becomes visible, based on whether the target
 * package is installed. onClick checks the installation again, so the action matches the label. It
 * picks the analytics event from the ssid first and then from the icon resource, with separate
 * event names for a launch and for opening the URL.
 */
package com.evtatra.mvp.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.activity.BaseActivity2;
import com.evtatra.wifi.utils.WifiUtil;

import wifi.analytics.AnalyticsTracker;
import wifi.util.WifiPrefs;

/**
 * Guide page for one Wi-Fi entry. It shows the name, icon and provider text passed in the intent.
 * The button either opens the package "com.evtatra.universal" or opens the advert URL, and logs an
 * analytics event for the entry.
 */
public class MvpWifiGuideActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * These keys name the extras the starting intent is read for; the icon extra is a drawable
     * resource id, and 0 means no icon.
     */
    public static final String SSID_EXTRA = "ssid_resource";
    public static final String ICON_EXTRA = "icon_resource";
    public static final String DESC_EXTRA = "desc_resource";
    public String ssid;
    public int iconRes;
    public String desc;
    public int statusHeight;
    public ImageView backButton;
    public TextView titleView;
    public ImageView settingView;
    public TextView descView;
    public TextView guideButton;
    public ImageView iconView;
    public TextView wifiNameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusHeight = WifiUtil.getStatusHeight(this);
        }
        getWindow().setBackgroundDrawableResource(R.color.mvp_title_blue);
        setContentView(R.layout.mvp_wifi_activity_guide);
        // Below SDK 19 statusHeight is 0 and this padding does nothing; otherwise it keeps the
        // content clear of the translucent status bar.
        findViewById(R.id.rootView).setPadding(0, statusHeight, 0, 0);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        settingView = (ImageView) findViewById(R.id.iv_setting);
        settingView.setVisibility(View.GONE);
        descView = (TextView) findViewById(R.id.tv_desc);
        guideButton = (TextView) findViewById(R.id.tv_guide);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        wifiNameView = (TextView) findViewById(R.id.tv_wifi_name);
        Intent intent = getIntent();
        if (intent != null) {
            ssid = intent.getStringExtra(SSID_EXTRA);
            iconRes = intent.getIntExtra(ICON_EXTRA, 0);
            desc = intent.getStringExtra(DESC_EXTRA);
            if (!TextUtils.isEmpty(ssid)) {
                wifiNameView.setText(ssid);
            }
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            }
            if (!TextUtils.isEmpty(desc)) {
                titleView.setText(desc);
                // The same description text is used as the screen title and as the argument to the
                // wifi_provider format string.
                descView.setText(getString(R.string.wifi_provider, desc));
            }
        }
        backButton.setOnClickListener(this);
        guideButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (WifiUtil.getInstance().hasInstalled("com.evtatra.universal")) {
            guideButton.setText("立即开启");
        } else {
            guideButton.setText("立即下载");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_guide) {
            // The URL is read on every click but used only when the package is missing; an empty
            // URL opens nothing, and the download event is still logged.
            String apkUrl = WifiPrefs.getDefaultInstance().getAdvertUrl();
            if (!TextUtils.isEmpty(desc) && desc.equals("ChinaNet")) {
            }
            if (WifiUtil.getInstance().hasInstalled("com.evtatra.universal")) {
                launchApp(this, "com.evtatra.universal");
                // Matching tries the ssid before the icon. For example, ssid "ChinaNet" with the
                // speed icon logs the ChinaNet event, and an entry that matches none of the four
                // checks logs nothing.
                if ("ChinaNet".equals(ssid)) {
                    AnalyticsTracker.track("event_click_chinanet_open");
                } else if ("CMCC-WEB".equals(ssid)) {
                    AnalyticsTracker.track("event_click_cmcc_open");
                } else if (iconRes == R.drawable.mvp_wifi_speed) {
                    AnalyticsTracker.track("event_click_speed_open");
                } else if (iconRes == R.drawable.mvp_wifi_seepassword) {
                    AnalyticsTracker.track("event_click_seepassword_open");
                }
            } else {
                if (!TextUtils.isEmpty(apkUrl)) {
                    openUrl(apkUrl);
                }
                if ("ChinaNet".equals(ssid)) {
                    AnalyticsTracker.track("event_click_chinanet_download");
                } else if ("CMCC-WEB".equals(ssid)) {
                    AnalyticsTracker.track("event_click_cmcc_download");
                } else if (iconRes == R.drawable.mvp_wifi_speed) {
                    AnalyticsTracker.track("event_click_speed_download");
                } else if (iconRes == R.drawable.mvp_wifi_seepassword) {
                    AnalyticsTracker.track("event_click_seepassword_download");
                }
            }
        }
    }

    private void launchApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        startActivity(intent);
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK starts the viewer for the URL in its own task instead of stacking
        // it on this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void downloadApk(String url) {
        DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request downloadReq = new DownloadManager.Request(Uri.parse(url));
        downloadManager.enqueue(downloadReq);
    }

}
