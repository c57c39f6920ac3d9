/*
 * Opens the Wi-Fi scan list screen and starts its scan animation as soon as the layout has been
 * inflated.
 */
package com.valviria.mrfile.activity.wifipassword;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.ui.animator.WifiScanAnimation;

public class WiFiScanListActivity extends BaseActivity {

    public WifiScanAnimation scanAnimation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiscan_list);
        scanAnimation = (WifiScanAnimation) findViewById(R.id.wifiScanAnimation);
        // The cast and the call only work after setContentView, because the view must already
        // exist in the inflated layout.
        scanAnimation.startScan();
    }
}
