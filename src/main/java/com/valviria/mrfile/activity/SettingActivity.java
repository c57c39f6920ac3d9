/*
 * Shows the settings screen and keeps its switches in step with stored preferences: each row click
 * flips its checkbox, writes the new value through AppDataStore, and may start a service. Update
 * checking runs in two stages: a click compares a stored update version code with the installed
 * one and can start and bind ServerUpdate, which then reports through updateCallback, possibly off
 * the main thread. That callback hands results on through handler for toasts and weakHandler for
 * the version text and red dot. updateServiceBound records a live binding so onDestroy unbinds at
 * most once.
 */
package com.valviria.mrfile.activity;

import com.valviria.mrfile.util.NetStatusManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.valviria.mrfile.R;
import com.valviria.mrfile.aidl.IUpdateCallback;
import com.valviria.mrfile.aidl.IUpdateManager;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.floatwnd.FloatWindowService;
import com.valviria.mrfile.service.GeTuiPushService;
import com.valviria.mrfile.service.ServerUpdate;

import app.util.Analytics;
import wifi.util.Logger;
import app.core.base.handler.WeakHandler;
import app.plugin.cache.AppNameHelper;
import app.plugin.cache.UpdateChecker;
import app.adconfig.AdConfig;
import app.ui.dialog.UpdateDialog;
import app.ui.dialog.WifiTipDialog;
import app.core.base.util.AppInfo2;
import app.plugin.base.util.DateUtil;
import core.app.feature.util.QqHelper;
import app.core.base.util.EventLogger;
import app.cleaner.main.util.DeviceSupportChecker;

import app.data.AppDataStore;

import java.util.Date;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    @Bind(R.id.setting_floating_window_open_checkbox)
    public CheckBox setting_floating_window_open_checkbox;
    @Bind(R.id.setting_floating_window_open)
    public LinearLayout setting_floating_window_open;//悬浮窗

    @Bind(R.id.setting_short_cut_open)
    public LinearLayout setting_short_cut_open;//创建桌面图标

    @Bind(R.id.setting_charge_screen_open)
    public LinearLayout setting_charge_screen_open;//充电屏
    @Bind(R.id.setting_charge_screen_open_checkbox)
    public CheckBox setting_charge_screen_open_checkbox;

    @Bind(R.id.setting_charge_screen_news_open)
    public LinearLayout setting_charge_screen_news_open;//充电屏资讯
    @Bind(R.id.setting_charge_screen_news_open_checkbox)
    public CheckBox setting_charge_screen_news_open_checkbox;
    @Bind(R.id.setting_charge_screen_news_open_tv)
    public TextView setting_charge_screen_news_open_tv;
    @Bind(R.id.setting_charge_screen_news_open_divide_line)
    public View setting_charge_screen_news_open_divide_line;

    @Bind(R.id.setting_wifi_auto_connect)
    public LinearLayout setting_wifi_auto_connect;//wifi自动连接
    @Bind(R.id.setting_wifi_auto_connect_checkbox)
    public CheckBox setting_wifi_auto_connect_checkbox;

    @Bind(R.id.setting_join_qq)
    public LinearLayout setting_join_qq;
    @Bind(R.id.setting_check_update)
    public RelativeLayout setting_check_update;
    @Bind(R.id.tv_check_new_version)
    public TextView tv_check_new_version;
    @Bind(R.id.redPoint)
    public View v_red_point;


    /**
     * Created during construction on the main thread, so runnables posted here run there;
     * updateCallback uses it to show toasts.
     */
    public Handler handler = new Handler();

    /**
     * Set once the update service connects and cleared on disconnect; null until then.
     */
    public IUpdateManager updateManager = null; //升级servide

    /**
     * True from the first successful bindService until stopUpdateService unbinds; it guards
     * against calling unbindService without a binding.
     */
    private boolean updateServiceBound = false;

    /**
     * Message codes for weakHandler; any code other than MSG_UPDATE_PROGRESS is handled as
     * download finished.
     */
    public final int MSG_UPDATE_PROGRESS = 1;//下载进度
    public final int MSG_UPDATE_DOWNLOADED = 2;//下载完成

    /**
     * Receives update state and progress from ServerUpdate through the bound IUpdateManager; its
     * methods may run off the main thread, so all view work is posted rather than done here.
     */
    public IUpdateCallback.Stub updateCallback = new IUpdateCallback.Stub() {

        // update state
        public void onStateChanged(int state, int errorCode) {
            // A finished check with error code 0 toasts update_new; a failed check or download
            // toasts update_error; any other state except completed is ignored.
            if (state == ServerUpdate.UpdateState.STATE_CHECKED.getCode() && errorCode == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.update_new, Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (state == ServerUpdate.UpdateState.STATE_DOWNLOAD_FAIL.getCode() || state == ServerUpdate.UpdateState.STATE_CHECK_FAIL.getCode()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.update_error, Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (state == ServerUpdate.UpdateState.STATE_COMPLETED.getCode()) { //进度满了，显示通知栏
                // Completion shows the install notification at once and then asks weakHandler to
                // switch the text to the downloaded form and reveal the red dot.
                UpdateChecker.getInstance().showUpdateNotification(context);
                //发送消息设置红点
                Message msg = new Message();
                msg.what = MSG_UPDATE_DOWNLOADED;
                weakHandler.sendMessage(msg);
            }
        }

        // update progress
        public void updateProgress(int curProgress) {
            // Progress is carried in arg1; for example 42 becomes the first format argument of
            // settings_downloading, followed by the version name.
            Message msg = new Message();
            msg.what = MSG_UPDATE_PROGRESS;
            msg.arg1 = curProgress;
            weakHandler.sendMessage(msg);
        }
    };

    /**
     * Updates tv_check_new_version from update messages; the red dot appears only in the finished
     * branch, so progress messages alone never show it.
     */
    public WeakHandler<SettingActivity> weakHandler = new WeakHandler<SettingActivity>(this) {
        @Override
        public void handleMessage(SettingActivity weakRct, Message msg) {
            if (msg.what == MSG_UPDATE_PROGRESS) {//下载中
                tv_check_new_version.setText(
                        String.format(
                                getResources().getString(R.string.settings_downloading),
                                msg.arg1, AppInfo2.getVersionName(context)
                        )
                );
            } else {//等到下载完毕才出现红点
                tv_check_new_version.setText(
                        String.format(
                                getResources().getString(R.string.settings_downloaded),
                                AppInfo2.getVersionName(context)
                        )
                );
                v_red_point.setVisibility(View.VISIBLE);

            }
        }
    };
    /**
     * Links the bound ServerUpdate to this screen: on connect it wraps the binder as
     * IUpdateManager and registers updateCallback, which is how state and progress reach the UI.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            try {
                // If setCallback throws, the exception is only printed and updateManager stays set
                // without a registered callback.
                updateManager = IUpdateManager.Stub.asInterface(service);
                updateManager.setCallback(updateCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Clearing updateManager does not affect the binding; stopUpdateService still unbinds.
            updateManager = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initSettingStates reads the views, so it runs after the layout is set and before any
        // listener is attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initSettingStates();

        setting_floating_window_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the inverse of the checkbox, so the checkbox is the source of
                // truth between clicks, not a fresh read from AppDataStore.
                boolean isOpen = !setting_floating_window_open_checkbox.isChecked();
                setting_floating_window_open_checkbox.setChecked(isOpen);
                AppDataStore.setFloatWindowOpen(context, isOpen);
                Intent startIntent;
                // Only opening starts FloatWindowService; closing just stores false and logs the
                // event.
                if (isOpen) {
                    startIntent = new Intent(SettingActivity.this, FloatWindowService.class);
                    startService(startIntent);
                    Analytics.getInstance().trackEvent(context, 230008);
                    EventLogger.logEvent(context, "settings_float_window_open");
                } else {
                    Analytics.getInstance().trackEvent(context, 230009);
                    EventLogger.logEvent(context, "settings_float_window_close");
                }
            }
        });

        setting_charge_screen_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOpen = !setting_charge_screen_open_checkbox.isChecked();
                setting_charge_screen_open_checkbox.setChecked(isOpen);
                AppDataStore.setChargeScreenOpen(context, isOpen);
                //关闭充电屏，同时关闭充电屏资讯
                if (DeviceSupportChecker.isSupported()) {
                    setting_charge_screen_news_open_checkbox.setChecked(isOpen);
                    AppDataStore.setChargeScreenNews(context, isOpen);
                }
                if (isOpen) {
                    Analytics.getInstance().trackEvent(context, 230010);
                    EventLogger.logEvent(context, "settings_charge_screen_open");
                } else {
                    Analytics.getInstance().trackEvent(context, 230011);
                    EventLogger.logEvent(context, "settings_charge_screen_close");
                }
            }
        });

        setting_charge_screen_news_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOpen = !setting_charge_screen_news_open_checkbox.isChecked();
                setting_charge_screen_news_open_checkbox.setChecked(isOpen);
                AppDataStore.setChargeScreenNews(context, isOpen);
                //充电屏资讯打开的时候默认充电屏也要是打开的
                if (isOpen) {
                    setting_charge_screen_open_checkbox.setChecked(isOpen);
                    AppDataStore.setChargeScreenOpen(context, isOpen);
                    Analytics.getInstance().trackEvent(context, 230012);
                } else {
                    Analytics.getInstance().trackEvent(context, 230013);
                }
            }
        });

        // This runs after setOnClickListener because setting a listener makes a view clickable
        // again; in the reverse order the row would still respond.
        if (!DeviceSupportChecker.isSupported()) {
            setting_charge_screen_news_open.setClickable(false);
            setting_charge_screen_news_open_tv.setTextColor(ContextCompat.getColor(context, R.color.setting_text_msg_bg));
            setting_charge_screen_news_open_tv.setText(getResources().getString(R.string.setting_is_open_charge_screen_news_not_support));
        }

        setting_wifi_auto_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpen = !setting_wifi_auto_connect_checkbox.isChecked();
                setting_wifi_auto_connect_checkbox.setChecked(isOpen);
                AppDataStore.setWifiAutoConnect(context, isOpen);
                // GeTuiPushService is started on every toggle with the new value in the
                // wifi_auto_connect extra, whether on or off.
                Intent intent = new Intent(context, GeTuiPushService.class);
                intent.putExtra("wifi_auto_connect", isOpen);
                context.startService(intent);
                if (isOpen) {
                    EventLogger.logEvent(context, "settings_find_wifi_open");
                } else {
                    EventLogger.logEvent(context, "settings_find_wifi_close");
                }
            }
        });

        setting_join_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(context, "settings_feedback");
                // Without the app installed only a toast appears; the feedback event is logged
                // either way.
                if (QqHelper.isQqInstalled(context)) {
                    QqHelper.joinQqGroup(context);
                } else {
                    Toast.makeText(context, context.getString(R.string.settings_not_found_qq), Toast.LENGTH_SHORT).show();
                }
            }
        });

        setting_check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No network means a toast and no version comparison or dialog.
                if (!NetStatusManager.isNetworkAvailable(context)) {
                    Toast.makeText(context, context.getString(R.string.update_error_noNet), Toast.LENGTH_SHORT).show();
                    return;
                }

                // For example, a stored update code of 12 against an installed 11 opens
                // UpdateDialog; a stored code of 11 or lower shows update_new instead.
                if (AppDataStore.getUpdateVersionCode(context) > AppInfo2.getVersionCode(context)) {
                    final UpdateDialog updateDialog = new UpdateDialog(context, AppDataStore.getUpdateContents(context), false);
                    updateDialog.setUpdateListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the file is already downloaded, the notification is shown instead
                            // of downloading again.
                            if (UpdateChecker.getInstance().isUpdateAvailable(context)) {
                                //有新版文件已经下载了
                                UpdateChecker.getInstance().showUpdateNotification(context);
                            } else {
                                // Off Wi-Fi the download waits for confirmation in WifiTipDialog
                                // and passes true. On Wi-Fi it starts at once with false.
                                if (!NetStatusManager.isWifiNetwork(context)) {
                                    int theme = R.style.style_common_dialog;
                                    final WifiTipDialog wifiDialog = new WifiTipDialog(context, theme);
                                    wifiDialog.setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startUpdateService(context, true);
                                            wifiDialog.cancel();
                                        }
                                    });
                                    wifiDialog.show();
                                } else {
                                    startUpdateService(context, false);
                                }
                            }
                            // The update dialog closes right after its click in every branch,
                            // while a WifiTipDialog it opened stays up on its own.
                            updateDialog.cancel();
                        }
                    });
                    updateDialog.show();
                    // The tip date is stored each time the dialog is shown, formatted by DateUtil,
                    // not when the user accepts.
                    AppDataStore.setUpdateTipDate(context, DateUtil.format(new Date()));
                } else {
                    Toast.makeText(context, R.string.update_new, Toast.LENGTH_SHORT).show();
                }
            }
        });

        setting_short_cut_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNameHelper.createShortcut(context);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the update service if this screen bound it, so the connection does not outlive
        // the activity.
        stopUpdateService(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化各个开关的状态
     */
    private void initSettingStates() {
        //悬浮窗
        setting_floating_window_open_checkbox.setChecked(AppDataStore.isFloatWindowOpen(context));
        //充电屏
        setting_charge_screen_open_checkbox.setChecked(AppDataStore.isChargeScreenOpen(context));
        //充电屏资讯
        setting_charge_screen_news_open_checkbox.setChecked(AppDataStore.isChargeScreenNewsEnabled(context));
        // Hiding both the row and its divider avoids a dangling separator when the news flow type
        // is NONE; the checkbox value is still loaded above.
        if (AdConfig.getNewsFlowType(context, "") == AdConfig.NewsFlowType.NONE) {//信息流广告配置none的时候隐藏充电屏资讯选项
            setting_charge_screen_news_open.setVisibility(View.GONE);
            setting_charge_screen_news_open_divide_line.setVisibility(View.GONE);
        }
        //wifi自动连接
        setting_wifi_auto_connect_checkbox.setChecked(AppDataStore.isWifiAutoConnect(context));
        // Same comparison as the update click: a newer stored code shows the new-version text and
        // the red dot, otherwise the current version is shown with the dot INVISIBLE, keeping its
        // layout space.
        if (AppDataStore.getUpdateVersionCode(context) > AppInfo2.getVersionCode(context)) {
            tv_check_new_version.setText(
                    String.format(getResources().getString(R.string.settings_check_new_version),
                            AppInfo2.getVersionName(this)
                    )
            );
            v_red_point.setVisibility(View.VISIBLE);
        } else {
            tv_check_new_version.setText(
                    String.format(getResources().getString(R.string.settings_cur_version),
                            AppInfo2.getVersionName(this)
                    )
            );
            v_red_point.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Needs mounted external storage, else it shows a toast. It binds ServerUpdate first with
     * flags 0, which does not create the service, then starts it with supply_4g so the binding
     * connects once the service runs; supply4G is true only after the user confirms downloading
     * off Wi-Fi.
     */
    public void startUpdateService(Context context, boolean supply4G) {
        try {
            // 判断sdcard存在且可以读写
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // The OR-assignment keeps the flag true once any bind has succeeded, so a later
                // failed bind cannot hide an earlier one from stopUpdateService.
                updateServiceBound |= context.bindService(new Intent(context, ServerUpdate.class),
                        serviceConnection, 0);
                Intent intent = new Intent(context, ServerUpdate.class);
                intent.putExtra("supply_4g", supply4G);
                context.startService(intent);
            } else {
                Toast.makeText(context,
                        context.getString(R.string.update_error_noSdcard),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, including one from bindService, is only logged, so the caller sees no
            // failure.
            Logger.error("StartUpdateService", e.toString());
        }
    }

    /**
     * Unbinds only while a binding is registered. Exceptions from
     * unbindService are swallowed.
     */
    public void stopUpdateService(Context context) {
        try {
            if (updateServiceBound) {
                // The flag is cleared before unbinding, so even if unbindService throws, a
                // repeated call does nothing.
                updateServiceBound = false;
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
