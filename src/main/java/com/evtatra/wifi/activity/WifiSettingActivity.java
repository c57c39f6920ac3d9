package com.evtatra.wifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtatra.wifi.R;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifi.widget.switchButton.SwitchButton;

import wifi.util.WifiPrefs;

public class WifiSettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public int statusBarHeight;

    public boolean showEnabled;

    public boolean shareEnabled;

    public ImageView backButton;

    public SwitchButton showSwitch;

    public SwitchButton shareSwitch;

    public RelativeLayout declareLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarHeight = WifiUtil.getStatusHeight(this);
        }
        getWindow().setBackgroundDrawableResource(R.color.wifi_actionbar_background);
        setContentView(R.layout.wifi_activity_setting);
        findViewById(R.id.rootView).setPadding(0, statusBarHeight, 0, 0);
        bindViews();
        loadSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == R.id.rl_declare) {
            openWebPage("file:///android_asset/wifi_declare_greentea.html", getString(R.string.wifi_declare));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        showSwitch = (SwitchButton) findViewById(R.id.switch_show);
        shareSwitch = (SwitchButton) findViewById(R.id.switch_share);
        backButton.setOnClickListener(this);
        showSwitch.setOnCheckedChangeListener(this);
        shareSwitch.setOnCheckedChangeListener(this);
        declareLayout = (RelativeLayout) findViewById(R.id.rl_declare);
        declareLayout.setOnClickListener(this);
        declareLayout.setVisibility(View.GONE);
    }

    private void loadSettings() {
        showEnabled = WifiPrefs.getDefaultInstance().isNotificationShow(true);
        showSwitch.setChecked(showEnabled);
        shareEnabled = WifiPrefs.getDefaultInstance().isShare(false);
        shareSwitch.setChecked(shareEnabled);
    }

    private void openWebPage(String url, String title) {
        Intent intent = new Intent(this, WifiHtmlActivity.class);
        intent.putExtra("web_title", title);
        intent.putExtra("web_url", url);
        startActivity(intent);
    }

}
