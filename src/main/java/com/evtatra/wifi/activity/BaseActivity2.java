package com.evtatra.wifi.activity;

import android.app.Activity;

import app.wifi.config.ActivityTracker;

/**
 * activity基类
 *
 */
public class BaseActivity2 extends Activity {
    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.getInstance().setActivity(this);
    }
}
