/*
 * Shows two switches that mirror stored preferences, one for showing the notification and one for
 * sharing. loadSwitchStates reads the stored values, defaulting to on and off, and
 * onCheckedChanged writes each change straight back, so there is no separate save step. Releasing
 * the back key sets RESULT_OK before finishing, while the back icon finishes without setting a
 * result.
 */
package com.evtatra.mvp.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifi.widget.switchButton.SwitchButton;

import wifi.util.WifiPrefs;

public class MvpWifiSettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public ImageView backButton;
    public int statusHeight;
    public TextView titleView;
    public ImageView settingView;
    public SwitchButton showSwitch;
    public SwitchButton shareSwitch;
    public boolean showEnabled;
    public boolean shareEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusHeight = WifiUtil.getStatusHeight(this);
        }
        getWindow().setBackgroundDrawableResource(R.color.mvp_title_blue);
        setContentView(R.layout.mvp_wifi_activity_setting);
        findViewById(R.id.rootView).setPadding(0, statusHeight, 0, 0);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        settingView = (ImageView) findViewById(R.id.iv_setting);
        settingView.setVisibility(View.GONE);
        showSwitch = (SwitchButton) findViewById(R.id.switch_show);
        shareSwitch = (SwitchButton) findViewById(R.id.switch_share);
        showSwitch.setOnCheckedChangeListener(this);
        shareSwitch.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        titleView.setText(R.string.wifi_setting);
        // The listeners are attached before the stored states are applied, so any callback caused
        // by setChecked here only stores the value that was just read.
        loadSwitchStates();
    }

    /**
     * 加载开关的初始状态。
     */
    private void loadSwitchStates() {
        // showEnabled and shareEnabled hold the values read at load time and are not updated when
        // a switch changes.
        showEnabled = WifiPrefs.getDefaultInstance().isNotificationShow(true);
        showSwitch.setChecked(showEnabled);
        shareEnabled = WifiPrefs.getDefaultInstance().isShare(false);
        shareSwitch.setChecked(shareEnabled);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.switch_show) {
            WifiPrefs.getDefaultInstance().setNotificationShow(isChecked);
        } else if (id == R.id.switch_share) {
            WifiPrefs.getDefaultInstance().setShare(isChecked);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
