/*
 * Runs the app's main screen: a bottom RadioGroup swaps tab fragments held in fragmentCache, and
 * each launch intent is sent to another activity (notification, launcher and PC-clean extras), to
 * the QR scanner, or into a connection to a PC address. A connection goes through
 * showConnectDialog, ConnectHelper and the shared handler, while waitForConnection waits on lock
 * for up to 10 seconds and posts a timeout message if wifi never connected. Until the user agrees
 * once, a privacy dialog is shown; agreeing starts analytics and, once permissions are granted,
 * push. Reward video ads alternate between two ad SDKs after a result with REWARD_AD_REQUEST_CODE,
 * and the back key offers to pause or keep active downloads before leaving.
 */
package com.valviria.mrfile.activity;

import app.net.AppUtils;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.bean.AppInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.lornerex.ui.AppDetailActivity;
import com.lornerex.ui.AppStoreActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.igexin.sdk.PushManager;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.ut.device.UTDevice;
import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.browser.BrowserActivity;
import com.valviria.mrfile.activity.browser.BrowserTTAdActivity;
import com.valviria.mrfile.activity.deepclean.DeepCleanActivity;
import com.valviria.mrfile.activity.deepclean.FoldFileActivity;
import com.valviria.mrfile.activity.explorer.ExploreFragment;
import com.valviria.mrfile.activity.junk.JunkFilesActivity;
import com.valviria.mrfile.activity.luckymoney.LuckyMainActivity;
import com.valviria.mrfile.activity.main.MainFragment;
import com.valviria.mrfile.activity.main.MusicFragment;
import com.valviria.mrfile.activity.wechatclean.WeChatActivity;
import com.valviria.mrfile.activity.wifipassword.WiFiPasswordFragment;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.base.BaseFragment;
import com.valviria.mrfile.service.GeTuiPushService;
import com.valviria.mrfile.service.GetTuiIntentService;
import com.valviria.mrfile.util.ConnectHelper;

import app.adconfig.AdConfig;
import app.adconfig.LogUploader;
import app.plugin.cache.AdManager;
import app.plugin.cache.AppNameHelper;
import app.plugin.cache.CleanGodHelper;
import ext.app.common.helper.LaunchHelper;
import app.plugin.cache.StatusBarTint;
import ad.model.OpenInfo;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.MiniAppDialog;
import app.ui.dialog.PrivacyPolicyDialog;
import app.ui.dialog.UsbDebugDialog;
import app.common.core.util.BatteryMonitor;
import app.core.base.util.EventLogger;
import app.core.base.util.AppInfo2;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import app.util.Analytics;
import app.settings.SettingsStore;
import app.data.AppDataStore;
import app.data.BroadcastSender;
import app.data.ConnectSession;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class MainActivity extends BaseActivity implements View.OnClickListener, RewardVideoADListener {
    /**
     * Checking a button here drives selectTab through the listener set in initFragments;
     * handleNotifyIntent and the wifi fragment callback switch tabs by checking a button, not by
     * calling selectTab directly.
     */
    public RadioGroup bottomGroup;
    public RadioButton exploreButton;
    public RadioButton musicButton;

    /**
     * Created by initTtAd only when reward video is enabled in AdConfig; loadTtRewardAd
     * dereferences it, so initTtAd must have run first.
     */
    public TTAdNative adNative;
    /**
     * Holds a loaded ad only until showTtRewardAd plays it and resets the field to null, so one
     * loaded ad is shown at most once.
     */
    public TTRewardVideoAd ttRewardAd;
    public RewardVideoAD gdtRewardAd;

    public ExploreFragment exploreFragment;
    public MusicFragment musicFragment;

    /**
     * Set by the RewardVideoADListener callbacks; gdtAdLoaded gates showGdtAd and is only ever set
     * to true here, so it stays true after the first load.
     */
    public boolean videoCached, gdtAdLoaded;

    /**
     * Intent extra holding a colon-separated permission list that handleIntent requests on Android
     * M and later with permissionRequestCode; results for code 123 go to
     * super.onRequestPermissionsResult.
     */
    public final String permissionExtraKey = "request_permission";
    public final int permissionRequestCode = 123;

    /**
     * Created during construction, so it dispatches on the main thread; it receives messages from
     * registerConnectionListener, from waitForConnection's background thread and from
     * ConnectHelper.connectToPc. Runnables posted with postDelayed run through their own callback
     * and never reach handleMessage, so their what value of 0 does not trigger a disconnect.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // what 0 is sent when the connection listener reports connectStatus 1, and 2 equals
            // ConnectEvent.CONNECTION_CHANGED's code; both tear the link down.
            if (what == 0 || what == 2) {
                disconnectAndCancel();
            } else if (what == 1) {
                // what 1 is sent for any other connectStatus; a message that also carries an obj
                // is saved as the connected PC.
                handleConnectMessage(msg);
            } else if (what == ConnectEvent.CONNECT_TIMEOUT.getCode()) {
                NotificationManager manager = (NotificationManager) MainActivity.this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // All notifications are cleared before the timeout dialog, including the ongoing
                // connect notification with id 1.
                manager.cancelAll();
                dismissWifiDialog();
                showConnectTimeoutDialog();
            }
        }
    };
    public String logTag = MainActivity.class.getName();

    /**
     * Shown by onKeyDown only when at least one download is waiting, starting or running;
     * activeTasks fills the count placeholder of hint_task_count.
     */
    private void showExitDialog(int activeTasks) {
        LayoutInflater factory = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View newsView = View.inflate(this, R.layout.dialog_exit, null);
        TextView text = (TextView) newsView.findViewById(R.id.taskCount);
        text.setText(String.format(getString(R.string.hint_task_count), activeTasks));
        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown; content set earlier would be replaced by it.
        dialog.show();
        dialog.setContentView(newsView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        Button ok = (Button) newsView.findViewById(R.id.ok);
        final CheckBox taskSelectCheck = (CheckBox) newsView.findViewById(R.id.taskSelectCheck);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked box pauses every download before leaving; a checked box lets them
                // go on after the activity finishes.
                if (!taskSelectCheck.isChecked()) {
                    DownloadManagerAidl.getInstance().pauseAll();
                }
                // This is the overridden finish below, so the connecting dialog is also dismissed.
                finish();
            }
        });
        Button cancel = (Button) newsView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void finish() {
        // The connecting dialog is dismissed first so its window is not left attached to an
        // activity that is going away; it is null when no connection was ever started.
        if (wifiDialog != null && wifiDialog.isShowing()) {
            wifiDialog.dismiss();
        }
        super.finish();
    }

    public DataReceiver receiver;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 100 is PERMISSION_REQUEST_CODE from checkPermissions; push is initialized here whatever
        // the user answered, so the permission request only delays it.
        if (requestCode == 100) {
            if (permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // one permission
            } else if (permissions.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // two permissions
                boolean hasReadPhone = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            }
            PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiPushService.class);
        } else {
            // Other codes, including permissionRequestCode 123 from intent extras, go to the base
            // class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reached from handler for what 0 or 2: turns the connection service off in ConnectHelper,
     * removes all notifications and closes the connecting dialog if one exists.
     */
    private void disconnectAndCancel() {
        ConnectHelper.getInstance().setServiceEnabled(false);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        dismissWifiDialog();
    }


    private void setupToolbar() {
        // Assumes the layout supplies a support action bar, since the result is used without a
        // null check.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        initToolbar(getToolbar());
    }

    private void registerConnectionListener() {
        // The listener only posts messages, so the UI work happens in handler on the main thread.
        // Status 1 maps to what 0 and a disconnect; any other status clears notifications and maps
        // to what 1.
        ConnectHelper.getInstance().setConnectionListener(new ConnectHelper.ConnectionListener() {
            @Override
            public void connectionChanged(String host, int port, int connectStatus,
                                          String phoneName) {
                if (connectStatus == 1) {
                    MainActivity.this.handler.sendEmptyMessage(0);
                } else {
                    NotificationManager nm = (NotificationManager) MainActivity.this
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancelAll();
                    MainActivity.this.handler.sendEmptyMessage(1);
                }
            }
        });
    }


    /**
     * 加载广点通激励视频
     */
    private void loadGdtRewardAd() {
        // The activity itself is the RewardVideoADListener, so loading ends in onADLoad, which
        // shows the ad, or in onError, which falls back to loadTtRewardAd.
        gdtRewardAd = new RewardVideoAD(this, "YOUR_GDT_REWARD_POS_ID", this);
        gdtRewardAd.loadAD();
    }

    /**
     * Calls PushManager's registerPushActivity through reflection with setAccessible, so it is
     * reached whatever its access modifier; any failure, including the method being absent, is
     * caught and logged. The push intent service is registered afterwards in every case.
     */
    private void registerPush() {
        try {
            Log.e(logTag, "启动push进程");
            Class<?> c = PushManager.class;

            Class[] arg = new Class[2];
            arg[0] = Context.class;
            arg[1] = Class.class;

            Method method = c.getDeclaredMethod("registerPushActivity", arg);
            method.setAccessible(true);
            method.invoke(PushManager.getInstance(), this.getApplicationContext(),
                    GetuiPushActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(logTag, "启动push进程崩溃了" + e.toString());
        }
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GetTuiIntentService.class);
    }

    /**
     * Called from onCreate only when AdConfig enables reward video; it asks for any permissions
     * the ad manager wants and creates the adNative that loadTtRewardAd needs.
     */
    private void initTtAd() {
        // 穿山甲激励视频
        TTAdManager ttAdManager = AdManager.get();
        //步骤2:（可选，强烈建议在合适的时机调用）申请部分权限，如read_phone_state,防止获取不了imei时候，下载类广告没有填充的问题。
        AdManager.get().requestPermissionIfNecessary(mContext);
        //步骤3:创建TTAdNative对象
        adNative = ttAdManager.createAdNative(mContext);
    }

    private boolean isAdbEnabled() {
        // ADB_ENABLED is read with default 0, so a missing value counts as disabled and any
        // positive value as enabled.
        return Settings.Secure.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    public String adCodeId = "YOUR_TT_REWARD_CODE_ID";

    /**
     * Requests one reward video for adCodeId, sized 1080 by 1920 with orientation 1 and the device
     * id as user id. On load the ad is stored, its listeners attached and it is shown at once; a
     * load error shows nothing.
     */
    private void loadTtRewardAd() {
        //加载广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") //奖励的名称
                .setRewardAmount(0)  //奖励的数量
                .setUserID(UTDevice.getUtdid(this))//用户id,必传参数
                .setOrientation(1) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //调用广告位请求接口
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            //请求广告失败
            @Override
            public void onError(int code, String message) {
                String msg = "加载错误" + code + " message" + message;
            }

            @Override
            public void onRewardVideoCached() {
            }

            //视频素材加载完毕，比如视频url等
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stored before the listeners are attached because showTtRewardAd reads this
                // field, not the callback parameter.
                ttRewardAd = ad;
                ttRewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                    }

                    //视频播放出错回调
                    @Override
                    public void onVideoError() {
                        Log.e("TTAD", "rewardVideoAd error");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.e("TTAD", "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("TTAD", "rewardVideoAd error");
                    }
                });
                //（可选）设置下载类广告的下载监听
                ttRewardAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // downloadActive only records whether the ad's app download is running:
                        // onIdle clears it, onDownloadActive sets it, and the other download
                        // events leave it unchanged.
                        downloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadActive) {
                            downloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                //展示广告
                showTtRewardAd();
            }
        });
    }


    public boolean downloadActive = false;

    /**
     * Non-null exactly while the connecting banner is attached to the content layout;
     * showConnectingView and removeConnectingView keep this so the banner is added at most once.
     */
    public TextView connectingView;

    /**
     * Restores the transparent status bar and detaches the banner; nulling the field makes any
     * later call a no-op.
     */
    private void removeConnectingView() {
        if (connectingView != null) {
            setToolbarTint(false);
            ((ViewGroup) getContentLayout()).removeView(connectingView);
            connectingView = null;
        }
    }

    /**
     * Fades the status bar tint and the banner together from fully opaque to invisible over 2
     * seconds, then removes the banner. Two separate play() calls start both animators at the same
     * time. Below Honeycomb, where ObjectAnimator is not available, the banner is removed at once.
     */
    private void hideConnectingAnimated() {
        if (connectingView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(statusBarTinter, "tintAlpha", 1f, 0f);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(connectingView, "alpha", 1f, 0f);
                AnimatorSet animSet = new AnimatorSet();
                animSet.play(animator);
                animSet.play(alphaAnimator);
                animSet.setDuration(2000);
                animSet.start();
                // The listener is added after start(), which is still in time for onAnimationEnd 2
                // seconds later; only the empty onAnimationStart could be missed.
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeConnectingView();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                removeConnectingView();
            }
        }
    }

    /**
     * Adds the banner only when a content layout exists and no banner is showing, tints the status
     * bar in the same colour, and schedules the fade 5 seconds (5 * 1000 ms) later.
     */
    private void showConnectingView() {
        ViewGroup container = (ViewGroup) getContentLayout();
        if (container != null && connectingView == null) {
            connectingView = new TextView(this);
            connectingView.setText(R.string.home_connecting);
            connectingView.setBackgroundColor(getResources().getColor(R.color.home_connecting_toast_bg));
            connectingView.setGravity(Gravity.CENTER);
            connectingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // 5 dp in pixels, for example 10 px at density 2.0, used for all four paddings.
            int dp5 = AppUtils.dpToPx(this, 5);
            connectingView.setPadding(dp5, dp5, dp5, dp5);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(connectingView, params);
            statusBarTinter.setStatusBarDrawable(new ColorDrawable(getResources().getColor(R.color.home_connecting_toast_bg)));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideConnectingAnimated();
                }
            }, 5 * 1000);
        }
    }

    /**
     * Plays the RewardVideoAD only after onADLoad, when it has not been shown yet and more than 1
     * second is left before its expiry on the elapsedRealtime clock. For an expiry of 600 000 ms
     * it shows at 598 000 but not at 599 500, since 599 500 is not below 599 000.
     */
    private void showGdtAd() {
        if (gdtAdLoaded) {
            if (!gdtRewardAd.hasShown() && SystemClock.elapsedRealtime() < gdtRewardAd.getExpireTimestamp() - 1000) {
                gdtRewardAd.showAD();
            }
        }
    }

    private void showPrivacyDialog() {
        // KEY_PRIVACY_POLICY defaults to true, so the dialog appears on every launch until the
        // user agrees once.
        boolean isFirstDialog = SettingsStore.getBoolean(mContext, KEY_PRIVACY_POLICY, true);
        if (isFirstDialog) {
            final PrivacyPolicyDialog privacyDialog = new PrivacyPolicyDialog(mContext);
            // Not cancelable, so back cannot dismiss it without a choice; declining finishes the
            // activity.
            privacyDialog.setCancelable(false);
            privacyDialog.setAgreeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyDialog.dismiss();
                    //记录用户已经确认了协议
                    SettingsStore.putBoolean(mContext, "is_protocol_dialog_confirm", true);
                    Analytics.getInstance().initUmeng(getApplication());
                    SettingsStore.putBoolean(mContext, KEY_PRIVACY_POLICY, false);
                    // In both the agree path and later launches push starts at once only when
                    // checkPermissions finds nothing missing; otherwise it starts from
                    // onRequestPermissionsResult.
                    if (checkPermissions()) {
                        PushManager.getInstance().initialize(mContext, GeTuiPushService.class);
                    }
                }
            });
            privacyDialog.setUnAgreeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyDialog.dismiss();
                    finish();
                }
            });
            privacyDialog.show();
        } else {
            if (checkPermissions()) {
                PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiPushService.class);
            }

        }

    }

    private void showTtRewardAd() {
        // A call with no loaded ad does nothing; clearing the field after showing keeps the same
        // ad from playing twice.
        if (ttRewardAd != null) {
            ttRewardAd.showRewardVideoAd((Activity) mContext);
            ttRewardAd = null;
        }
    }

    private void showUsbDebugGuide() {
        // Returns at once if guideShown is already set; otherwise saves the usb-debug-guide flag,
        // inflates the guide layout and shows only its USB panel, whose close button is handled in
        // onClick.
        if (guideShown) {
            return;
        }
        AppDataStore.setUsbDebugGuide(this, true);
        showGuide(R.layout.activity_main_guide);
        final RelativeLayout guideView1 = (RelativeLayout) findViewById(R.id.mGuideLayout1);
        final RelativeLayout guideView2 = (RelativeLayout) findViewById(R.id.mGuideLayout2);
        guideView1.setVisibility(View.GONE);
        guideView2.setVisibility(View.GONE);
        RelativeLayout usbDebugGuideView = (RelativeLayout) findViewById(R.id.mGuideUsbDebugLayout);
        usbDebugGuideView.setVisibility(View.VISIBLE);
        Button usbCloseBtn = (Button) findViewById(R.id.mGuideUSBDebugCloseBtn);
        usbCloseBtn.setOnClickListener(this);
    }

    private void showFeedbackDialog() {
        // Offers to open the system USB debugging settings; cancelling the dialog shows the USB
        // guide instead. Any exception while building or showing it is swallowed, so no dialog
        // appears then.
        try {
            final UsbDebugDialog usbDialog = new UsbDebugDialog(mContext, R.style.style_common_dialog);
            usbDialog.setOpenDebugListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppInfo2.openUsbDebugSettings(mContext);
                    usbDialog.dismiss();
                }
            });
            usbDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    showUsbDebugGuide();
                }
            });
            usbDialog.show();
        } catch (Exception ex) {
            // ignore
        }
    }

    private void showConnectNotification() {
        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // All notifications are cleared first, then one with id 1 is posted only if the user
        // setting allows it. Tapping it reopens this activity, and FLAG_ACTIVITY_SINGLE_TOP lets
        // an instance already on top receive it through onNewIntent.
        nm.cancelAll();
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(mContext, 1, intent, 0);
        if (AppDataStore.isConnectNotification(this)) {
            String androidTitle = this.getString(R.string.app_name);
            String androidSubtitle = this.getString(R.string.notify_conn_text);
            Bitmap icon = BitmapFactory.decodeResource(
                    this.getResources(), R.mipmap.ic_launcher);
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle(androidTitle).setContentText(androidSubtitle)
                    .setSmallIcon(R.mipmap.floatwnd_icon)
                    .setLargeIcon(icon).setContentIntent(pi).build();
            // FLAG_NO_CLEAR keeps the notification from being swiped away, so it stays until
            // cancelAll runs on disconnect, timeout or a later connect.
            notification.flags = Notification.FLAG_NO_CLEAR;
            nm.notify(1, notification);
        }
    }

    /**
     * Starts a background thread that waits on lock for at most 10 000 ms. If it wakes early, for
     * example notified after 3 000 ms, the elapsed time is under the limit and success event
     * 200008 is tracked. After a full wait, say 10 004 ms, it posts CONNECT_TIMEOUT to handler and
     * tracks 200009, but only if ConnectHelper still reports wifi as not connected; a late
     * connection also counts as success.
     */
    private void waitForConnection() {
        new Thread() {
            @Override
            public void run() {
                // wait() needs the monitor held, hence the synchronized block; an interrupt lands
                // in the catch and the elapsed time is still checked.
                synchronized (lock) {
                    long time = System.currentTimeMillis();
                    try {
                        lock.wait(10 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    long delay = System.currentTimeMillis() - time;
                    Log.e(logTag, "连接状态" + ConnectHelper.getInstance().isWifiConnected());
                    if (delay >= 10 * 1000 && !ConnectHelper.getInstance().isWifiConnected()) {
                        Log.e(logTag, "连接失败  TimeOUt");

                        MainActivity.this.handler
                                .sendEmptyMessage(ConnectEvent.CONNECT_TIMEOUT.getCode());
                        Analytics.getInstance().trackEvent(getApplicationContext(), 200009);
                    } else {
                        Analytics.getInstance().trackEvent(getApplicationContext(), 200008);
                    }
                }
            }
        }.start();
    }

    /**
     * Launches the QR scan with CameraActivity as the capture screen and rotation unlocked; the
     * result comes back through onActivityResult to handleDecode.
     */
    public void openScanner() {
        ConnectHelper.getInstance().getDefaultInfo();
        IntentIntegrator builder = new IntentIntegrator(this);
        builder.setCaptureActivity(CameraActivity.class);
        builder.setOrientationLocked(false);
        builder.initiateScan();
    }

    /**
     * Vibrates for 1 second on every result. A null result shows error 1. Content whose parsed
     * target has a non-zero status is treated as a plain scan (link or text). A status-0 target
     * must contain the marker "encr|" in its address; without it an old-version message is shown,
     * with it the timeout watcher starts and then the connect dialog.
     */
    public void handleDecode(String rawResult) {

        Vibrator myVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        myVibrator.vibrate(1000);

        if (rawResult == null) {
            showWifiError(1);
        } else {
            int type = ConnectHelper.getInstance().getConnectType(rawResult);
            String decodeInfo = "handleDecode " + type;
            ConnectHelper.ConnectTarget connTarget = ConnectHelper.getInstance()
                    .parseConnectTarget(rawResult, type);
            if (connTarget.status != 0) {
                handleScanResult(rawResult);
            } else {
                if (!connTarget.address.contains("encr|")) {
                    Toast.makeText(this, R.string.wifi_fail_old_version,
                            Toast.LENGTH_LONG).show();
                } else {
                    // The watcher starts before the connect dialog so its 10-second window covers
                    // the whole attempt.
                    waitForConnection();
                    showConnectDialog(connTarget.address, connTarget.label);
                }
            }
        }
    }

    private static final String KEY_PRIVACY_POLICY = "key_privacy_policy";


    /**
     * Runs only when the stored value differs from AppNameHelper.APP_NAME_VERSION. It sets the old
     * name, then applies the current name and stores the version only if the current name is not
     * already set; if it is set, the version is not saved and this check runs again on the next
     * launch.
     */
    private void migrateAppName() {
        int oldVal = AppDataStore.getMainShortCut(this);
        if (oldVal != AppNameHelper.APP_NAME_VERSION) {
            AppNameHelper.setAppName(this, getString(R.string.app_name_old));
            if (!AppNameHelper.isAppNameSet((Context) MainActivity.this, getString(R.string.app_name))) {
                AppNameHelper.applyAppName(MainActivity.this, getString(R.string.app_name));
                AppDataStore.setMainShortCut(this, AppNameHelper.APP_NAME_VERSION);
            }
        }
    }

    /**
     * When AdConfig enables the permission guide it initializes the app-name cache and sets a
     * stored flag; otherwise it does nothing.
     */
    private void initStoragePermission() {
        if (AdConfig.isPermissionGuideEnabled(this)) {
            AppNameHelper.initAppNameCache(this);
            AppDataStore.setMainBaiduUri(this, true);
        }
    }

    /**
     * Runs on a new thread so the file work stays off the main thread. The event always carries
     * cleargod_enable as "true" or "false", and the version only when enabled. If logging is on
     * and the helper is disabled, an existing log file at CLEAN_GOD_PATH is uploaded and then
     * deleted.
     */
    private void reportCleanGodAssistance() {
        Thread t = new Thread() {
            @Override
            public void run() {
                Properties properties = new Properties();
                properties.setProperty("cleargod_enable", "" + CleanGodHelper.getInstance().isEnabled());
                if (CleanGodHelper.getInstance().isEnabled()) {
                    properties.setProperty("cleargod_version", CleanGodHelper.getInstance().getVersion());
                }
                EventLogger.logEventWithProperties(mContext, "cleargod_assistance_start", properties);

                if (AdConfig.isLogEnabled(mContext) && !CleanGodHelper.getInstance().isEnabled()) {
                    File logFile = new File(CleanGodHelper.CLEAN_GOD_PATH);
                    if (logFile.exists()) {
                        LogUploader.uploadLog(CleanGodHelper.CLEAN_GOD_PATH);
                        logFile.delete();
                    }
                }
            }
        };
        t.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            getWindow().setFormat(PixelFormat.TRANSPARENT);
        } catch (Exception ex) {
            // ignore
        }
        // Saved state is not passed to the base class, and initFragments below also receives null,
        // so its restore branch is not taken here and tab fragments are created by selectTab.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // statusBarTinter must exist before initFragments, because checking the main tab there
        // runs selectTab, which calls setToolbarTint and dereferences it.
        statusBarTinter = new StatusBarTint(this);
        statusBarTinter.setStatusBarVisible(true);
        setToolbarTint(false);

        // Fragments and bottomGroup are set up before handleIntent, since a notification with id 7
        // checks a tab on bottomGroup.
        initFragments(null);

        setupToolbar();

        // adNative is created only under this flag; onActivityResult checks the same flag before
        // loading a reward ad.
        if (AdConfig.isRewardVideoShown(mContext)) {
            initTtAd();
        }

        handleIntent(getIntent());
        migrateAppName();
        initStoragePermission();
        Toolbar tb = getToolbar();
        // The same dp_18 pixel size is used for both the start and end content insets of the
        // toolbar.
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_18);
        tb.setContentInsetsAbsolute(padding, padding);

        // The mini program dialog is shown when adb is on, the battery monitor is off, or the
        // current tab is not a MainFragment, and only if AdConfig returns an entry.
        if (isAdbEnabled() || !BatteryMonitor.getInstance().isEnabled() || !(currentFragment instanceof MainFragment)) {
            OpenInfo openInfo = AdConfig.getMiniProgramEntry(this);
            if (openInfo != null) {
                new MiniAppDialog(this, openInfo).show();
                EventLogger.logEvent(this, "main_mini_app_show", "name", openInfo.appId);
            }
        }
        reportCleanGodAssistance();
        // 启动push进程
        registerPush();

        // The receiver takes extra_data from each "com.valviria.permission.get" broadcast and
        // forwards it; it is unregistered in onDestroy.
        receiver = new DataReceiver();
        IntentFilter intentFilter = new IntentFilter("com.valviria.permission.get");
        registerReceiver(receiver, intentFilter);
        // The privacy dialog comes last; push initialization waits on it, while registerPush above
        // has already set up the push intent service.
        showPrivacyDialog();
    }

    /**
     * Codes for handler messages; only CONNECT_TIMEOUT is used by name, while codes 1 and 2
     * coincide with the literal what values 1 and 2 handled in handleMessage.
     */
    public enum ConnectEvent {
        SERVICE_BIND(1), CONNECTION_CHANGED(2), CONNECT_TIMEOUT(3);

        public int code = 0;

        ConnectEvent(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    @Override
    public void onDestroy() {
        //clean up
        clearInputMethodLeak(this);
        // unregisterReceiver throws if the receiver is not registered; the exception is printed so
        // destruction still reaches super.onDestroy.
        try {
            unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Uses reflection on three private InputMethodManager fields that can hold a View. Each field
     * whose View belongs to this context is set to null so the manager no longer keeps the
     * destroyed activity reachable. The loop stops at the first field holding a View from another
     * context; a field missing or inaccessible on the running platform only prints a stack trace
     * and the next field is tried.
     */
    private void clearInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null)
            return;
        String[] arr = new String[]{"mCurRootView", "mServedView",
                "mNextServedView"};
        Field field = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                field = inputManager.getClass().getDeclaredField(param);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                obj_get = field.get(inputManager);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == context) {
                        field.set(inputManager, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The most recent connecting dialog; each showConnectDialog call replaces it, and it stays
     * null until the first connection attempt.
     */
    public Dialog wifiDialog;

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With adb on, any guide on screen is hidden.
        if (isAdbEnabled()) {
            hideGuide();
        }
        try {
            // getIntent returns the launching intent or the last one set in onNewIntent, so a
            // launcher flag of 1 triggers handleLaunch on every resume until a different intent
            // arrives.
            Intent intent = getIntent();
            if (intent != null && intent.getIntExtra("islauncher", 0) == 1) {
                LaunchHelper.getInstance().handleLaunch(mContext);
            }
        } catch (Exception ex) {
            Log.e(logTag, ex.toString());
        }
    }

    /**
     * Counts the downloads whose state is WAIT, START or DOWN and skips all others; for three
     * entries in states WAIT, DOWN and any other state, the result is 2.
     */
    private int countActiveDownloads() {
        List<AppInfo> infos = DownloadManagerAidl.getInstance().get91AppInfos();
        int downloadCount = 0;
        for (AppInfo info : infos) {
            switch (info.getState()) {
                case WAIT:
                case START:
                case DOWN:
                    ++downloadCount;
                    break;
                default:
                    break;
            }
        }
        return downloadCount;
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the intent that onResume later reads.
        setIntent(intent);
        handleIntent(intent);
    }


    /**
     * The launcher, notification and PC-clean handlers are tried in that order, and the first that
     * returns true consumes the intent. Otherwise an address and label come from the action extra,
     * the info extra, or nowhere; only a non-empty address leads to a connection attempt.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (handle91Launcher(intent)) {
            return;
        }
        if (handleNotifyIntent(intent)) {
            return;
        }
        if (handlePcClean(intent)) {
            return;
        }

        String addr = "";
        String label = "";
        String action = intent.getStringExtra("action");
        if (action != null) {
            // For both inner actions the ip and port extras become address and label, so the label
            // passed on to showConnectDialog is the port.
            if (action.equals("inner_scan") || action.equals("inner_connected_list")) {
                addr = intent.getStringExtra("ip");
                label = intent.getStringExtra("port");
                if (action.equals("inner_scan")) {
                    Analytics.getInstance().trackEvent(this, 200014);
                }

            } else if (action.equals("bd_scan")) {
                // A parsed target with status 0 supplies address and label; any other status
                // leaves addr empty, so no connection starts, but the event is still tracked.
                String bdInfo = intent.getStringExtra("content");
                int type = ConnectHelper.getInstance().getConnectType(bdInfo);
                ConnectHelper.ConnectTarget target = ConnectHelper.getInstance().parseConnectTarget(bdInfo, type);
                if (target.status == 0) {
                    addr = target.address;
                    label = target.label;
                }
                Analytics.getInstance().trackEvent(this, 200012);
            } else if (action.equals("bd_connect")) {
                openScanner();
                Analytics.getInstance().trackEvent(this, 200013);
            }
        } else {
            String info = intent.getStringExtra("info");

            if (info != null) {
                int type = ConnectHelper.getInstance().getConnectType(info);
                ConnectHelper.ConnectTarget target = ConnectHelper.getInstance()
                        .parseConnectTarget(info, type);
                if (target.status == 0) {
                    addr = target.address;
                    label = target.label;
                }
                Analytics.getInstance().trackEvent(this, 200011);
            } else {
                String param = intent.getStringExtra("from");
                // One specific from value opens the scanner; otherwise the launch source is logged
                // from the islauncher extra, where 1 means launcher and anything else is logged as
                // pc.
                if (param != null && param.equals("mobomarket_pc")) {
                    openScanner();
                } else {
                    int launcher = intent.getIntExtra("islauncher", 0);
                    if (launcher == 1) {
                        Analytics.getInstance().trackEvent(this, 200020);
                        EventLogger.logEvent(this, "main_enter", "from", "launcher");
                    } else {
                        Analytics.getInstance().trackEvent(this, 200021);
                        EventLogger.logEvent(this, "main_enter", "from", "pc");
                    }

                }
            }

            // Permissions named in the extra are requested only on Android M and later and only in
            // the branch without an action; "A:B" becomes the two-element array {A, B}, requested
            // with code 123.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (intent.hasExtra(permissionExtraKey)) {
                    String perissions = intent.getStringExtra(permissionExtraKey);
                    if (!TextUtils.isEmpty(perissions)) {
                        ActivityCompat.requestPermissions(this, perissions.split(":"), permissionRequestCode);
                    }
                }
            }
        }
        if (!addr.equals("")) {
            // If a wifi session to the same IP already exists the intent is ignored; a session to
            // another IP is disconnected first.
            ConnectSession session = ConnectHelper.getInstance().getWifiConnectTarget(this);
            if (session != null) {
                if (addr.equals(session.getIp())) {
                    // present connection
                    return;
                } else {
                    ConnectHelper.getInstance().disconnectWifi();
                }
            }
            // The "encr|" marker check applies only when an action is present and it is not
            // inner_connected_list, so info-extra and connected-list addresses skip it.
            if (action != null && !action.equals("inner_connected_list")) {
                if (!addr.contains("encr|")) {
                    Toast.makeText(this, R.string.main_connect_old_version,
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            Log.e(logTag, "开始连接了！" + addr.toString());
            // Same order as handleDecode: the 10-second watcher starts, then the dialog begins the
            // connect.
            waitForConnection();
            showConnectDialog(addr, label);
        }
    }

    /**
     * Consumes the intent only when from matches and to names one of the two screens handled
     * below; a matching from with any other to returns false, so the later handlers still see the
     * intent.
     */
    private boolean handle91Launcher(Intent intent) {
        String from = intent.getStringExtra("from");
        if (!"91launcher".equals(from)) {
            return false;
        }
        String to = intent.getStringExtra("to");
        if ("wechat".equals(to)) {
            Intent wechatIntent = new Intent(mContext, WeChatActivity.class);
            startActivity(wechatIntent);
            return true;
        } else if ("cpu_cooling".equals(to)) {
            Intent cpuCoolingIntent = new Intent(mContext, CpuCoolingActivity.class);
            startActivity(cpuCoolingIntent);
            return true;
        }
        return false;
    }

    /**
     * Only intents carrying notify_id are considered; the default -1 matches no case and unknown
     * ids return false. notify_type is read once and used as the logged type in most cases.
     */
    private boolean handleNotifyIntent(Intent intent) {
        if (!intent.hasExtra("notify_id")) {
            return false;
        }
        int id = intent.getIntExtra("notify_id", -1);
        String type = intent.getStringExtra("notify_type");
        switch (id) {
            // Case 2 returns true even when the type extra is absent, so the intent is consumed
            // without opening anything.
            case 2: {
                String path = intent.getStringExtra("type");
                if (path != null) {
                    Intent junkIntent = new Intent(mContext, JunkFilesActivity.class);
                    junkIntent.putExtra("from", "notify");
                    junkIntent.putExtra("type", path);
                    startActivity(junkIntent);
                    EventLogger.logEvent(this, "junk_notify_500_click", "type", type);
                    EventLogger.logEvent(this, "main_enter", "from", "junk_notify");
                }
                return true;
            }
            case 3: {
                Intent boostIntent = new Intent(mContext, MemClearActivity.class);
                boostIntent.putExtra("from", "notify");
                startActivity(boostIntent);
                EventLogger.logEvent(this, "speed_up_notify_click", "type", type);
                EventLogger.logEvent(this, "main_enter", "from", "speed_up_notify");
                return true;
            }
            case 4: {
                Intent cpuIntent = new Intent(mContext, CpuCoolingActivity.class);
                cpuIntent.putExtra("from", "notify");
                startActivity(cpuIntent);
                EventLogger.logEvent(this, "cpu_notify_click", "type", type);
                EventLogger.logEvent(this, "main_enter", "from", "cpu_notify");
                return true;
            }
            case 8: {
                boolean isDetail = intent.getBooleanExtra("is_detail", false);
                String title = intent.getStringExtra("title");
                // is_detail picks the app detail page, which receives resId, over the store list.
                if (isDetail) {
                    Intent pushIntent = new Intent(mContext, AppDetailActivity.class);
                    pushIntent.putExtra("from", "notify");
                    pushIntent.putExtra("resId", intent.getStringExtra("resId"));
                    startActivity(pushIntent);
                    String gaKey = getString(R.string.ga_push_app_detail) + "-"
                            + getString(R.string.ga_click);
                    EventLogger.logEvent(this, "push_detail_click", "title", title);
                    EventLogger.logEvent(this, "main_enter", "from", "push_app_detail");
                } else {
                    Intent pushIntent = new Intent(mContext, AppStoreActivity.class);
                    pushIntent.putExtra("from", "notify");
                    startActivity(pushIntent);
                    String gaKey = getString(R.string.ga_push_app_recommend) + "-"
                            + getString(R.string.ga_click);
                    EventLogger.logEvent(this, "push_recommend_click", "title", title);
                    EventLogger.logEvent(this, "main_enter", "from", "push_app_recommend");
                }
                return true;
            }
            case 7:
                EventLogger.logEvent(this, "wifi_notify_click", "type", type);
                EventLogger.logEvent(this, "main_enter", "from", "free_wifi_notify");
                // Checking the tab runs selectTab through the listener set in initFragments.
                bottomGroup.check(R.id.rbWifiPassword);
                return true;
            case 6: {
                Intent wechatIntent = new Intent(mContext, WeChatActivity.class);
                wechatIntent.putExtra("from", "notify");
                startActivity(wechatIntent);
                EventLogger.logEvent(this, "wechat_notify_click", "type", type);
                EventLogger.logEvent(this, "main_enter", "from", "wechat_clean_notify");
                return true;
            }
            case 13: {
                String title = intent.getStringExtra("title");
                String url = intent.getStringExtra("url");
                AppInfo2.openUrl(mContext, url, title);
                EventLogger.logEvent(mContext, "push_news_click", "title", title);
                EventLogger.logEvent(this, "main_enter", "from", "push_news");
                return true;
            }
            // Case 10 logs its own event and then falls through into case 12, so both events are
            // logged and the lucky money screen opens.
            case 10:
                EventLogger.logEvent(mContext, "lucky_money_accessibility_closed_click");
                // fall through to open lucky money
            case 12: {
                EventLogger.logEvent(mContext, "push_lucky_money_click");
                Intent luckIntent = new Intent(mContext, LuckyMainActivity.class);
                startActivity(luckIntent);
                return true;
            }
            case 11:
                // The QA page is opened at its "#q2" anchor with the lucky money background
                // colour.
                AppInfo2.openUrl(mContext,
                        mContext.getString(R.string.luckymoney_setting_qa_url) + "/#q2",
                        mContext.getString(R.string.luckymoney_setting_qa),
                        mContext.getResources().getColor(R.color.lucky_background));
                EventLogger.logEvent(mContext, "lucky_money_cannt_read_msg_click");
                return true;
            case 16:
                BrowserTTAdActivity.startWithTitleType(mContext, mContext.getString(R.string.ttad_flow), 0);
                EventLogger.logEvent(mContext, "lucky_money_cannt_read_msg_click");
                return true;
            case 14: {
                // Cases 14 and 15 copy every extra of the incoming intent, notify_id included,
                // into the started activity.
                Intent intentDeep = new Intent(this, DeepCleanActivity.class);
                intentDeep.putExtras(intent);
                startActivity(intentDeep);
                EventLogger.logEvent(mContext, "deep_clean_notify_click", "type", intent.getStringExtra("notify_type"));
                EventLogger.logEvent(this, "main_enter", "from", "deep_clean_notify");
                return true;
            }
            case 15: {
                Intent intentFold = new Intent(this, FoldFileActivity.class);
                intentFold.putExtras(intent);
                startActivity(intentFold);
                EventLogger.logEvent(mContext, "download_clean_notify_click", "type", intent.getStringExtra("notify_type"));
                EventLogger.logEvent(this, "main_enter", "from", "download_clean_notify");
                return true;
            }
            default:
                break;
        }
        return false;
    }

    private boolean handlePcClean(Intent intent) {
        // Forwards all extras to the junk files screen when from is "from_pc_clean"; any other
        // value returns false.
        String from = intent.getStringExtra("from");
        if ("from_pc_clean".equals(from)) {
            Intent junkIntent = new Intent(mContext, JunkFilesActivity.class);
            junkIntent.putExtras(intent);
            startActivity(junkIntent);
            return true;
        } else {
            return false;
        }
    }

    private void handleScanResult(final String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            Analytics.getInstance().trackEventWithLabel(mContext, 240001, getString(R.string.qrcode_dialog_title_note));
            final ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setTitleText(getString(R.string.qrcode_dialog_title_note));
            dialog.setMessageText(url);
            dialog.setPositiveButtonText(getString(R.string.qrcode_msg_visert));
            dialog.setNegativeButtonText(getString(R.string.dialog_button_cancel));
            dialog.setOnPositiveClickListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(ConfirmDialog d) {
                    // Opening falls back in steps: the in-app browser, then any app handling
                    // ACTION_VIEW for the URI, then a toast; the dialog is dismissed after
                    // whichever path ran.
                    try {
                        BrowserActivity.start(mContext, url, "");
                    } catch (Exception ex) {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception exx) {
                            Toast.makeText(mContext, R.string.browser_conn_text,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    d.dismiss();
                }
            });
            dialog.show();
        } else {
            Analytics.getInstance().trackEventWithLabel(mContext, 240001, "文本");
            Intent intent = new Intent(this, QRcodeResultActivity.class);
            intent.putExtra("data", url);
            startActivity(intent);
        }
    }

    /**
     * Closes the connecting dialog and formats resultCode into wifi_errorinfo, for example 1 for
     * an empty scan. Retry and cancel both reopen the scanner; close only dismisses.
     */
    private void showWifiError(int resultCode) {
        wifiDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.wifi_errorinfo);
        String error = String.format(title, resultCode);
        builder.setMessage(error);
        builder.setTitle(getString(R.string.dialog_title_info));
        builder.setPositiveButton(getString(R.string.dialog_title_retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openScanner();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                openScanner();
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_title_close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shown from handler on CONNECT_TIMEOUT, which arrives 10 seconds after the attempt began; if
     * showing fails, the exception is logged instead of ending the app.
     */
    private void showConnectTimeoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.main_connect_time_out));
        builder.setTitle(getString(R.string.dialog_title_info));
        builder.setPositiveButton(getString(R.string.dialog_title_retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openScanner();
                    }
                });
        builder.setNegativeButton(getString(R.string.dialog_title_close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        try {
            builder.create().show();
        } catch (Exception ex) {
            Log.e(logTag, ex.toString());
        }
    }

    /**
     * The explore tab gets main_explorer_color behind the status bar; every other tab, and banner
     * removal, use transparent.
     */
    private void setToolbarTint(boolean isExplore) {
        if (isExplore) {
            statusBarTinter.setStatusBarDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.main_explorer_color)));
        } else {
            statusBarTinter.setStatusBarDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.transparent)));
        }
    }

    /**
     * 显示连接中的对话框
     */
    private void showConnectDialog(String addr, String port) {
        wifiDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.wifidialog, null);
        RelativeLayout.LayoutParams windowLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins are raw pixels, 30 on each side.
        windowLp.setMargins(30, 0, 30, 0);
        wifiDialog.addContentView(dialogView, windowLp);
        // Outside touches do not close it but back cancels it; the cancel listener is empty, so
        // cancelling only hides the dialog while the connect attempt and the timeout watcher keep
        // running.
        wifiDialog.setCanceledOnTouchOutside(false);
        wifiDialog.show();
        wifiDialog.setCancelable(true);
        wifiDialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }
        );

        ImageView loadImage = (ImageView) dialogView.findViewById(R.id.zxing_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // One full turn around the image centre every 1500 ms, repeated without end at constant
        // speed.
        RotateAnimation operatingAnim = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setDuration(1500);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setInterpolator(lin);
        loadImage.setAnimation(operatingAnim);

        // The listener is registered before connectToPc so a status change from this attempt
        // reaches handler.
        registerConnectionListener();
        ConnectHelper.getInstance().connectToPc(addr, port, handler);
    }

    /**
     * Posts the ongoing notification if the user setting allows, saves the connected PC when the
     * message carries an obj (its text and arg1), and closes the dialog. The empty what-1 messages
     * from the connection listener have no obj, so they save nothing.
     */
    private void handleConnectMessage(Message msg) {
        boolean isShowNotify = AppDataStore.isWifiShowNotification(this);
        if (isShowNotify) {
            showConnectNotification();
        }
        if (msg != null) {
            if (msg.obj != null) {
                AppDataStore.saveConnectedPc(this, msg.obj.toString(), msg.arg1);
            }
        }
        dismissWifiDialog();
    }

    private void dismissWifiDialog() {
        // Needed because no dialog exists before the first connection attempt.
        if (wifiDialog != null) {
            wifiDialog.dismiss();
        }
    }


    /**
     * Request code that onActivityResult checks before loading a reward ad.
     */
    public static final int REWARD_AD_REQUEST_CODE = 456;

    /**
     * Used by checkPermissions and matched by the literal 100 in onRequestPermissionsResult;
     * DataReceiver also passes it along with each forwarded broadcast.
     */
    public static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * Relays the extra_data string of each received broadcast through BroadcastSender with
     * PERMISSION_REQUEST_CODE; an absent extra is passed on as null.
     */
    public class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("extra_data");
            Log.e(logTag, "收到广播了" + action);
            BroadcastSender.send(mContext, action, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Monitor for waitForConnection's timed wait; notifying it ends that wait early and counts as
     * success.
     */
    public Object lock = new Object();

    /**
     * Builds the tab state: a new fragmentCache, the explore and music fragments (music gets its
     * url from AdConfig), and, when saved state is given, the fragments the FragmentManager
     * restored under their id tags. The change listener is set before the main tab is checked at
     * the end, so that check goes through selectTab.
     */
    private void initFragments(Bundle savedInstanceState) {
        bottomGroup = (RadioGroup) findViewById(R.id.rgBottom);
        exploreButton = (RadioButton) findViewById(R.id.rbExplore);
        musicButton = (RadioButton) findViewById(R.id.rbMusic);
        fragmentCache = new HashMap<Integer, BaseFragment>();
        exploreFragment = new ExploreFragment();
        musicFragment = new MusicFragment();

        Bundle args = new Bundle();
        args.putString("url", AdConfig.getKuyinUrl(mContext));
        musicFragment.setArguments(args);

        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            BaseFragment hintFragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(R.id.rbMain));
            if (hintFragment != null) {
                fragmentCache.put(R.id.rbMain, hintFragment);
            }
            hintFragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(R.id.rbWifiPassword));
            if (hintFragment != null) {
                WiFiPasswordFragment wifiPasswordFragment = ((WiFiPasswordFragment) hintFragment);
                // A restored wifi fragment gets its action listener bound again.
                if (wifiPasswordFragment != null) {
                    bindWifiCallback(wifiPasswordFragment);
                }
                fragmentCache.put(R.id.rbWifiPassword, hintFragment);
            }
            // Explore and music fragments are restored only while AdConfig still enables them,
            // matching selectTab.
            if (AdConfig.isExploreShown(mContext)) {
                hintFragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(R.id.rbExplore));
                if (hintFragment != null) {
                    fragmentCache.put(R.id.rbExplore, hintFragment);
                }
            }
            if (AdConfig.isKuyinShown(mContext)) {
                hintFragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(R.id.rbMusic));
                if (hintFragment != null) {
                    fragmentCache.put(R.id.rbMusic, hintFragment);
                }
            }
        }

        bottomGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                selectTab(i);
                invalidateOptionsMenu();
            }
        });

        // Tab buttons for disabled features are hidden.
        if (AdConfig.isExploreShown(mContext)) {
            exploreButton.setVisibility(View.VISIBLE);
        } else {
            exploreButton.setVisibility(View.GONE);
        }

        if (AdConfig.isKuyinShown(mContext)) {
            musicButton.setVisibility(View.VISIBLE);
        } else {
            musicButton.setVisibility(View.GONE);
        }

        bottomGroup.check(R.id.rbMain);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes other than the scanner's, so other
        // results skip this; a cancelled scan also skips it because resultCode is not RESULT_OK.
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null && resultCode == RESULT_OK) {
            handleDecode(scan.getContents());
        }

        if (requestCode == REWARD_AD_REQUEST_CODE && resultCode == RESULT_OK
                && AdConfig.isRewardVideoShown(mContext)) {
            // The stored type alternates the ad source: 0 loads the TT ad and stores 1, 1 loads
            // the RewardVideoAD and stores 0, so successive results load TT, RewardVideoAD, TT and
            // so on; any other stored value loads nothing.
            if (SettingsStore.getLong(mContext, "main_reward_ad_type", 0L) == 0L) {
                loadTtRewardAd();
                SettingsStore.putLong(mContext, "main_reward_ad_type", 1L);
            } else if (SettingsStore.getLong(mContext, "main_reward_ad_type", 0L) == 1L) {
                loadGdtRewardAd();
                SettingsStore.putLong(mContext, "main_reward_ad_type", 0L);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first navigates inside the music fragment when it can. On the first back event
        // (repeat count 0) the activity exits normally if no downloads are active, or shows the
        // exit dialog with the count; repeated key events fall through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (musicFragment != null && musicFragment.canGoBack()) {
                musicFragment.goBack();
                return true;
            } else if (event.getRepeatCount() == 0) {
                int activeCount = countActiveDownloads();
                if (activeCount == 0) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    showExitDialog(activeCount);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Tab fragments keyed by RadioButton id; selectTab adds each with the id as its tag, the same
     * tag initFragments uses to find restored fragments.
     */
    public Map<Integer, BaseFragment> fragmentCache = null;

    /**
     * The visible tab fragment; selectTab hides it before showing another.
     */
    public BaseFragment currentFragment = null;

    /**
     * Only when explore is enabled does the wifi fragment get an action, which switches to the
     * explore tab.
     */
    private void bindWifiCallback(WiFiPasswordFragment fragment) {
        if (AdConfig.isExploreShown(mContext)) {
            fragment.setActionListener(new WiFiPasswordFragment.ActionListener() {
                @Override
                public void onAction() {
                    bottomGroup.check(R.id.rbExplore);
                }
            });
        }
    }

    /**
     * A fragment not in the cache is created on first use and added with tag String.valueOf(id);
     * explore and music are used only while AdConfig enables them, so a disabled or unknown id
     * leaves fragment null and nothing changes. Selecting the current fragment returns early;
     * otherwise the old one is hidden and the new one shown in one transaction, and the status bar
     * tint follows the explore tab.
     */
    private void selectTab(@IdRes int id) {
        FragmentManager fm = getSupportFragmentManager();
        BaseFragment fragment = fragmentCache.get(id);
        if (fragment == null) {
            if (id == R.id.rbMain) {
                // MainFragment and WiFiPasswordFragment are created new here, while explore and
                // music reuse the instances built in initFragments.
                fragment = new MainFragment();
            } else if (id == R.id.rbExplore) {
                if (AdConfig.isExploreShown(mContext)) {
                    fragment = exploreFragment;
                    EventLogger.logEvent(mContext, "explore_enter");
                }
            } else if (id == R.id.rbMusic) {
                if (AdConfig.isKuyinShown(mContext)) {
                    fragment = musicFragment;
                    EventLogger.logEvent(mContext, "kuyin_enter");
                }
            } else if (id == R.id.rbWifiPassword) {
                WiFiPasswordFragment wifiPasswordFragment = new WiFiPasswordFragment();
                fragment = wifiPasswordFragment;
                bindWifiCallback(wifiPasswordFragment);
                EventLogger.logEvent(mContext, "wifi_enter");
            }
            if (fragment != null) {
                fragmentCache.put(id, fragment);
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.fragmentLayout, fragment, String.valueOf(id));
                ft.commit();
            }
        }

        if (fragment != null) {
            if (currentFragment == fragment) {
                return;
            }
            FragmentTransaction ft = fm.beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.show(fragment);
            ft.commit();
            currentFragment = fragment;
            setToolbarTint(id == R.id.rbExplore);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the USB debugging guide.
            case R.id.mGuideUSBDebugCloseBtn: {
                hideGuide();
            }
            break;
            // The first guide close moves from panel 1 to panel 2; the second close saves the
            // main-guide flag and hides the guide.
            case R.id.mGuideViewCloseBtn: {
                final RelativeLayout guideView1 = (RelativeLayout) findViewById(R.id.mGuideLayout1);
                final RelativeLayout guideView2 = (RelativeLayout) findViewById(R.id.mGuideLayout2);

                guideView1.setVisibility(View.GONE);
                guideView2.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mGuideViewCloseBtn2: {
                AppDataStore.setMainGuide(this, true);
                hideGuide();
            }
            break;
            default:
                break;
        }
    }

    public StatusBarTint statusBarTinter = null;


    /**
     * Collects storage and phone-state permissions that are not granted, plus WRITE_SETTINGS only
     * below Android M. If any are missing they are requested with PERMISSION_REQUEST_CODE and
     * false is returned, leaving push initialization to onRequestPermissionsResult; true means
     * nothing is missing.
     */
    private boolean checkPermissions() {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_SETTINGS)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_SETTINGS);
        }
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions((Activity) mContext, permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onVideoCached() {
        // Only recorded; showing waits for onADLoad.
        videoCached = true;
    }

    @Override
    public void onADLoad() {
        // Loading started in loadGdtRewardAd ends here, and the ad is shown at once if it is still
        // valid.
        gdtAdLoaded = true;
        showGdtAd();
    }

    @Override
    public void onError(AdError adError) {
        String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
        // A failed RewardVideoAD load falls back to loading the TT reward ad.
        loadTtRewardAd();
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onADClose() {
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onADShow() {
    }

    /**
     * Empty and without super, so the default view-state restore is not run here, in line with
     * onCreate passing null to the base class.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onReward() {
    }

    @Override
    public void onVideoComplete() {
    }

}
