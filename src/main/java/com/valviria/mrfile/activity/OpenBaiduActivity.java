/*
 * Opens a fixed web page through AppInfo2.openUrl, logs an analytics event and finishes within the
 * same onCreate, so it leaves no lasting screen. It sits in ActivityStack from onCreate to
 * onDestroy and reports itself active only while resumed.
 */
package com.valviria.mrfile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valviria.mrfile.R;

import app.util.Analytics;
import app.core.base.component.ActiveCallback;
import app.plugin.cache.ActivityStack;
import app.core.base.util.AppInfo2;

public class OpenBaiduActivity extends AppCompatActivity
		implements ActiveCallback {
    public boolean resumed = false;

	private void openBaiduPage() {
        try {
            AppInfo2.openUrl(this, "https://m.baidu.com/?tn=&from=YOUR_BAIDU_FROM_ID", "");
            // Tracking runs only after openUrl returns; if openUrl throws, the catch below skips
            // the tracking as well.
            Analytics.getInstance().trackEvent(this, 500002);
        }catch(Exception e){
            // quit and do nothing if exception happened
        }
	}

    @Override
    public boolean isActive() {
        return resumed;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().add(this);

        setContentView(R.layout.activity_open_baidu);

        openBaiduPage();
        // Finishes whether or not the page opened.
        finish();
    }

    @Override
    public void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
