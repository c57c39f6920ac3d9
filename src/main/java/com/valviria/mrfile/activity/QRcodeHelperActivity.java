/*
 * Shows a static help layout for the QR code feature and logs an analytics event each time it is
 * created.
 */
package com.valviria.mrfile.activity;

import android.os.Bundle;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivity;

import app.util.Analytics;

public class QRcodeHelperActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_helper);
        Analytics.getInstance().trackEvent(this, 240002);
    }
}
