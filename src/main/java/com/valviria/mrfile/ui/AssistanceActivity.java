/*
 * Shows a splash screen that picks one ad source from AdConfig.getSplashType, displays it, then
 * opens MainActivity and finishes. Sources end the screen either through startMainActivity
 * directly or through goMainActivity, a two-call gate shared with onPause and onResume, so an ad
 * that ends while the screen is in the background only leaves once the user returns.
 * SkipCountdownHandler drives a one-second countdown for the image-based sources and a five-second
 * fallback for the TTAdNative source. Ad clicks open a browser, an installed app or a managed
 * download, and EventLogger records load, show and click events along the way.
 */
package com.valviria.mrfile.ui;

import app.util.DisplayUtils;
import app.net.AppUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.bean.AppInfo;
import com.lornerex.download.DownInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.baidu.mobads.SplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.valviria.mrfile.ApplicationEx;
import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.MainActivity;
import com.valviria.mrfile.activity.browser.BrowserActivity;
import com.valviria.mrfile.floatwnd.FloatWindowService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import lib.ads.sdk.baidu.BaiduSplashLoader;
import base.sdk.express.config.DeviceIdHelper;
import app.adconfig.AdConfig;
import app.adconfig.AdLoader;
import app.core.base.component.ActiveCallback;
import app.core.base.handler.WeakHandler;
import app.plugin.cache.ActivityStack;
import app.plugin.cache.AdManager;
import ad.model.AdInfo;
import ad.model.AdStyle;
import app.core.base.util.AppInfo2;
import app.core.base.util.EventLogger;
import lib.store.download.InstallManager;
import app.util.Md5Utils;
import support.floatwnd.FloatWindowChecker;

import java.util.Properties;

/**
 * Splash screen that receives SplashAD callbacks itself and reports its foreground state to
 * ActiveCallback users through activityIsActive.
 */
public class AssistanceActivity extends AppCompatActivity implements SplashADListener, ActiveCallback {

    /**
     * 为 true 时 goMainActivity 才会跳转主界面
     */
    public boolean isResult = false;
    // 穿山甲广告是否已返回结果
    public boolean mainActivityHasStart = false;
    public String TAG = AssistanceActivity.class.getName();
    public Context mContext;
    public ViewGroup container;
    public TextView skipView;
    public TTAdNative mTTAdNative;
    /**
     * Milliseconds; used as the TTAdNative fallback delay, the loadSplashAd timeout and the
     * SplashAD fetch delay.
     */
    public static final int AD_TIME_OUT = 5000;
    public static final int MSG_GO_MAIN = 2;
    public View mBottomImg;
    public ImageView mAdImageView;
    public View mRootView;
    public boolean activityIsActive = false;
    /**
     * Seconds left on the countdown shown in skipView; each MSG_AD_TICK shows the value and then
     * decrements it.
     */
    public int mRecLen = 5;

    /**
     * Position id sent to AdLoader and attached to every DSP log event.
     */
    public final String pos_id_splash = "splash";

    /**
     * Carries both MSG_GO_MAIN (TTAdNative fallback) and MSG_AD_TICK (countdown), so
     * removeCallbacksAndMessages(null) cancels both at once.
     */
    public SkipCountdownHandler handler = new SkipCountdownHandler(this);

    public static class SkipCountdownHandler extends WeakHandler<AssistanceActivity> {
        public SkipCountdownHandler(AssistanceActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(AssistanceActivity owner, Message msg) {
            // Messages arrive here with the owning activity passed in, so each case works on that
            // instance's fields.
            switch (msg.what) {
                case MSG_GO_MAIN:
                    // Skips the fallback when a TTAdNative callback has already set the flag and
                    // started MainActivity itself.
                    if (!owner.mainActivityHasStart) {
                        owner.startMainActivity();
                    }
                    break;

                case MSG_AD_TICK:
                    String countDownText = String.format(owner.getString(R.string.skip_text), owner.mRecLen);
                    owner.skipView.setText(countDownText);
                    // Starting from mRecLen 5, the text shows 5, 4, 3, 2, 1, 0 at one-second
                    // steps, and the tick that shows 0 calls goMainActivity, about 5 seconds after
                    // the first tick.
                    if (owner.mRecLen > 0) {
                        owner.mRecLen--;
                        sendEmptyMessageDelayed(MSG_AD_TICK, AD_FRESH_INTERVAL);
                    } else {
                        owner.goMainActivity();
                    }
                    break;
            }
        }
    }

    public View root_view;

    /**
     * True only between onResume and onPause.
     */
    @Override
    public boolean isActive() {
        return activityIsActive;
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // A failure to start the float window service is only logged, so the splash still loads.
        try {
            if (FloatWindowChecker.isEnabled(this)) {
                Intent intent = new Intent(this, FloatWindowService.class);
                startService(intent);
            }
        } catch (Exception e) {
            Log.e("StartFloatWindowService", e.toString());
        }

        ApplicationEx app = (ApplicationEx) getApplication();

        app.doNothing();  // don't delete

        mContext = this;
        // Created before initViews because the TT_HALF_SCREEN and TT_FULL_SCREEN cases call
        // loadSplashAd on it right away.
        mTTAdNative = AdManager.get().createAdNative(this);

        initViews();

        // Paired with the removal in onDestroy.
        ActivityStack.getInstance().add(this);
    }

    public void initViews() {
        root_view = findViewById(R.id.root_view);
        mBottomImg = findViewById(R.id.bottom_logo);
        container = (ViewGroup) findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMainActivity();
            }
        });
        mAdImageView = (ImageView) findViewById(R.id.img_ad);
        // The full-screen variants hide the bottom logo, the half-screen ones keep it; BD_SCREEN
        // hides skipView because that source gets no skip view passed in.
        AdConfig.SplashType splashType = AdConfig.getSplashType(mContext);
        switch (splashType) {
            case TUIA_HALF_SCREEN:
                initTuia();
                break;
            case TT_HALF_SCREEN:
                container.setVisibility(View.VISIBLE);
                fetchTTSplashAD();
                break;
            case TT_FULL_SCREEN:
                mBottomImg.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                fetchTTSplashAD();
                break;
            case FULL_SCREEN:
                mBottomImg.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                fetchSplashAD(this, container, skipView, this, AD_TIME_OUT, DeviceIdHelper.getFullSplashPosId(this));
                break;
            case HALF_SCREEN:
                container.setVisibility(View.VISIBLE);
                fetchSplashAD(this, container, skipView, this, AD_TIME_OUT, DeviceIdHelper.getHalfSplashPosId(this));
                break;
            case BD_SCREEN:
                skipView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                fetchBDSplashAD();
                break;
            case DSP:
                startDsp();
                break;
            case NONE:
                // No ad source: the splash is hidden and MainActivity starts during onCreate.
                root_view.setVisibility(View.GONE);
                startMainActivity();
        }
    }

    private void startDsp() {
        int width = DisplayUtils.getScreenWidth(this);
        // Requested ad height is the screen height less 93 dp; if dpToPx gives 279 px for 93 dp, a
        // 1920-pixel-high screen requests 1641 px.
        int height = DisplayUtils.getScreenHeight(this) - AppUtils.dpToPx(this, 93f);
        mBottomImg.setVisibility(View.VISIBLE);
        mAdImageView.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        EventLogger.logEvent(this, "dsp_load", "begin_load",pos_id_splash);
        EventLogger.trackBegin(this, "dsp_load_time", "pos_id", pos_id_splash);
        // Kept so the image-ready callback can report the whole load-to-show time.
        long startTime = System.currentTimeMillis();
        AdLoader.loadAd(this, pos_id_splash, AdStyle.FLASH, width, height, new DspSplashCallback(this, startTime));
        // The countdown starts before the ad returns, so the screen leaves after about 5 seconds
        // even if the image never loads.
        handler.sendEmptyMessage(MSG_AD_TICK);
    }

    /**
     * Receives the AdLoader result for the DSP splash; a missing ad or load error hands off to
     * goMainActivity, a loaded ad is drawn into mAdImageView.
     */
    private static class DspSplashCallback implements AdLoader.AdLoadListener {
        private final AssistanceActivity activity;
        private final long startTime;

        public DspSplashCallback(AssistanceActivity activity, long startTime) {
            this.activity = activity;
            this.startTime = startTime;
        }

        @Override
        public void onAdLoaded(final AdInfo adInfo) {
            EventLogger.logEvent(activity, "dsp_load", "load_success", activity.pos_id_splash);
            if (adInfo.isFixedAd()) {
                EventLogger.logEvent(activity, "dsp_custom_ad", "load_success", activity.pos_id_splash);
            }
            // The listener reports the show and arms the click handler only once Glide has the
            // image.
            Glide.with(activity).load(adInfo.getImageUrl())
                    .listener(new DspImageLoadListener(this, adInfo))
                    .into(activity.mAdImageView);
        }

        /**
         * Reports the DSP impression when the image is ready and installs the click handler for
         * that ad.
         */
        private static class DspImageLoadListener implements RequestListener<String, GlideDrawable> {
            private final DspSplashCallback callback;
            private final AdInfo adInfo;

            public DspImageLoadListener(DspSplashCallback callback, AdInfo adInfo) {
                this.callback = callback;
                this.adInfo = adInfo;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                                           Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                // Impression URLs are pinged only after the image is ready, not when the ad data
                // arrives.
                AdLoader.pingUrls(adInfo.getShowUrls());
                EventLogger.logEvent(callback.activity, "dsp_load", "show_success", callback.activity.pos_id_splash);
                EventLogger.trackEnd(callback.activity, "dsp_load_time", "pos_id", callback.activity.pos_id_splash);
                long endTime = System.currentTimeMillis();
                // Integer division gives whole seconds, e.g. 2600 ms is logged as duration 2.
                long duration = (endTime - callback.startTime) / 1000;
                Properties properties = new Properties();
                properties.setProperty("pos_id", callback.activity.pos_id_splash);
                properties.setProperty("duration", "" + duration);
                EventLogger.logEventWithProperties(callback.activity, "dsp_load_time2", properties);
                if (adInfo.isFixedAd()) {
                    EventLogger.logEvent(callback.activity, "dsp_custom_ad", "show_success", callback.activity.pos_id_splash);
                }

                // Clicks on mAdImageView do nothing until this runs, so an image that fails to
                // load is not clickable.
                callback.activity.mAdImageView.setOnClickListener(new DspAdClickListener(this));
                // Returning false lets Glide still put the drawable into mAdImageView.
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                         boolean isFirstResource) {
                // A failed image load only lets Glide run its own failure handling; the running
                // countdown still ends the screen.
                return false;
            }

            /**
             * Handles a click on the DSP ad: pings the click URLs, logs, then acts by creative
             * type; a type without a case only gets the pings and logs.
             */
            private static class DspAdClickListener implements View.OnClickListener {
                private final DspImageLoadListener outer;

                public DspAdClickListener(DspImageLoadListener outer) {
                    this.outer = outer;
                }

                @Override
                public void onClick(View v) {
                    AdLoader.pingUrls(outer.adInfo.getClickUrls());
                    EventLogger.logEvent(outer.callback.activity, "dsp_load", "click", outer.callback.activity.pos_id_splash);
                    if (outer.adInfo.isFixedAd()) {
                        EventLogger.logEvent(outer.callback.activity, "dsp_custom_ad", "click", outer.callback.activity.pos_id_splash);
                    }

                    switch (outer.adInfo.getCreativeType()) {
                        case WEB:
                            BrowserActivity.startWithAdReport(outer.callback.activity,
                                    outer.adInfo.getTargetUrl(), outer.adInfo.getTitle());
                            break;

                        case APK:
                            outer.callback.activity.handleAdAction(outer.adInfo);
                            break;

                        // WAKE opens the target URL as a VIEW intent only when the ad's package is
                        // installed, otherwise shows a toast.
                        case WAKE:
                            if (AppInfo2.isAppInstalled(outer.callback.activity,
                                    outer.adInfo.getPackageName())) {
                                Intent i = new Intent("android.intent.action.VIEW", Uri.parse
                                        (outer.adInfo.getTargetUrl()));
                                // A failing startActivity is only printed, so the splash stays on
                                // its normal exit path.
                                try {
                                    outer.callback.activity.startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else Toast.makeText(outer.callback.activity,
                                    R.string.ad_app_no_installed, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        }

        /**
         * No ad: goMainActivity leaves at once when the screen is in the foreground, or after the
         * next onResume otherwise.
         */
        @Override
        public void onNoAd() {
            activity.goMainActivity();
        }

        @Override
        public void onLoadError() {
            activity.goMainActivity();
        }
    }


    /**
     * Shows a fixed image ad from AdConfig with the countdown; a click anywhere on the root opens
     * the configured link.
     */
    private void initTuia() {
        mBottomImg.setVisibility(View.VISIBLE);
        mAdImageView.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        String imageUrl = AdConfig.getTuiaImageUrl(mContext);
        Glide.with(this).load(imageUrl).into(mAdImageView);
        root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageId = AdConfig.getTuiaLinkUrl(mContext);
                AppInfo2.openUrl(mContext, pageId, "");
            }
        });
        // Starts the same 5-second countdown as the DSP path.
        handler.sendEmptyMessage(MSG_AD_TICK);
    }

    public static final int MSG_AD_TICK = 1;
    private static final int AD_FRESH_INTERVAL = 1000;

    /**
     * The TTAdNative source shows its own skip control, so skipView is hidden and MSG_GO_MAIN acts
     * as a fallback exit after AD_TIME_OUT.
     */
    private void initTTSplashAD() {
        skipView.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
    }

    /**
     * Requests a 1080 x 1920 TTAdNative splash with deep links allowed; every load callback starts
     * MainActivity directly instead of going through goMainActivity.
     */
    private void fetchTTSplashAD() {
        initTTSplashAD();
        String adId = mContext.getString(R.string.tt_splash_id);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int i, String s) {
                // Setting the flag stops the pending MSG_GO_MAIN from starting MainActivity a
                // second time, since this path does not remove it.
                mainActivityHasStart = true;
                EventLogger.logEvent(mContext, "tt_no_ad", "error", "开屏");
                startMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                // Same guard as onError: MSG_GO_MAIN stays queued but does nothing after this flag
                // is set.
                mainActivityHasStart = true;
                EventLogger.logEvent(mContext, "tt_no_ad", "error", "开屏");
                startMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                mainActivityHasStart = true;
                // Drops the fallback timeout so it cannot cut the ad short. From here on, the exit
                // comes from onAdSkip or onAdTimeOver, or at once when the call brings no ad.
                handler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    startMainActivity();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Clears earlier children so only this splash view is shown.
                container.removeAllViews();
                //把SplashView 添加到ViewGroup中
                container.addView(view);
                EventLogger.logEvent(mContext, "tt_ad_load", "load_success", "开屏");
                // The ad's own skip and time-over events end the screen here.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        EventLogger.logEvent(mContext, "tt_ad_load", "click", "开屏");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        EventLogger.logEvent(mContext, "tt_ad_load", "show", "开屏");
                    }

                    @Override
                    public void onAdSkip() {
                        startMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        startMainActivity();
                    }
                });

            }
        }, AD_TIME_OUT);
    }


    /**
     * Loads the BaiduSplashLoader ad into container; dismissal and failure both exit through
     * goMainActivity, present and click only reach the empty handlers.
     */
    private void fetchBDSplashAD() {
        SplashAdListener listener = new SplashAdListener() {

            @Override
            public void onAdDismissed() {
                goMainActivity();
            }

            @Override
            public void onAdFailed(String arg0) {
                Log.e("BaiduSplashActivity", "onAdFailed 错误信息" + arg0);
                goMainActivity();
            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdClick() {

            }
        };
        // skipView was hidden for this source in initViews, so no countdown or skip click runs
        // beside it.
        BaiduSplashLoader.load(mContext, container, listener);
    }

    /**
     * 拉取开屏广告，开屏广告的直接载体是SplashAD
     *
     * @param activity          展示广告的activity
     * @param adContainer       展示广告的大容器
     * @param skipContainer     自定义的跳过按钮
     * @param splashADListener  监听广告事件
     * @param fetchDelay        拉取广告的超时时长
     * @param splashPosID       开屏广告位的PosId
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer,
                               View skipContainer, final SplashADListener splashADListener,
                               final int fetchDelay, String splashPosID) {
        // The SDK writes its own countdown to skipContainer through onADTick and reports results
        // to splashADListener, which is this activity.
        new SplashAD(activity, skipContainer, DeviceIdHelper.getAppId(mContext), splashPosID, splashADListener, fetchDelay).fetchAndShowIn(adContainer);
    }

    /**
     * Only logs; the exit comes from onADDismissed or onNoAD.
     */
    public void onADPresent() {
        EventLogger.logEvent(mContext, "qq_ad_load", "load_success", "开屏");
    }

    public void onADClicked() {
        EventLogger.logEvent(mContext, "qq_ad_load", "click", "开屏");
    }


    public void onADLoaded(long expireTime) {
    }

    public void onADExposure() {
        EventLogger.logEvent(mContext, "qq_ad_load", "show", "开屏");
    }

    /**
     * Rounds millisUntilFinished divided by 1600 into the skip text, e.g. 5000 ms shows 3 and 800
     * ms shows 1.
     */
    public void onADTick(long millisUntilFinished) {
        String str = "SplashADTick " + millisUntilFinished + "ms";
        skipView.setText(String.format(getString(R.string.skip_text), Math.round(millisUntilFinished / 1600.0F)));
    }

    /**
     * 广告关闭回调
     */
    public void onADDismissed() {
        // Dismissal and failure both end the screen through the gate, so an ad closed while the
        // screen is paused waits for onResume.
        goMainActivity();
    }

    /**
     * 广告加载或者渲染失败回调
     */
    public void onNoAD(AdError error) {
        String str = String.format("加载腾讯广告失败：LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg());

        EventLogger.logEvent(mContext, "qq_no_ad", "error", "开屏");
        Log.e("AD_DEMO", str);
        // Failure leaves the same way as a normal close.
        goMainActivity();
    }

    /**
     * Two-call gate with isResult: the first call only sets the flag, the call after it starts
     * MainActivity. Since onResume sets the flag, a call in the foreground leaves at once; a call
     * while paused (flag cleared) sets it, and onResume then calls here again and leaves.
     */
    private void goMainActivity() {
        if (isResult) {
            startMainActivity();
        } else {
            isResult = true;
        }
    }

    /**
     * Clearing isResult makes the next goMainActivity call only record itself, so an ad that ends
     * while another screen covers this one does not jump to MainActivity in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        activityIsActive = false;
        isResult = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        activityIsActive = true;
        // A goMainActivity call made while paused, or before the first resume, left the flag true;
        // repeating it here starts MainActivity.
        if (isResult) {
            goMainActivity();
        }
        // Set after the check so that on a first resume with no recorded call nothing starts, but
        // later calls leave at once.
        isResult = true;

        // onStop set this flag. After coming back from another screen, pending messages are
        // dropped and the splash is skipped, unless the recorded call above has already left.
        if (mIsBackToSplash && !isFinishing()) {
            handler.removeCallbacksAndMessages(null);
            // 跳转到主界面
            startMainActivity();
        }
    }

    /**
     * Drives a download ad: nothing when there is no download URL, opens the app when installed,
     * otherwise starts, toggles or installs its managed download.
     */
    private void handleAdAction(AdInfo adInfo) {
        if (TextUtils.isEmpty(adInfo.getDownloadUrl()))
            return;

        if (!AppInfo2.isAppInstalled(mContext, adInfo.getPackageName())) {
            // The download is keyed by the MD5 of its URL, so repeated clicks on the same ad find
            // the same task.
            String resId = Md5Utils.md5String(adInfo.getDownloadUrl());
            AppInfo downInfo = DownloadManagerAidl.getInstance().findAppByResId(resId);
            if (null == downInfo) {
                // 初始化软件
                downInfo = new AppInfo(resId, adInfo.getDownloadUrl(), adInfo.getName(), null);
                downInfo.setPackName(adInfo.getPackageName());
                downInfo.setSource(adInfo.getSource());

                Toast.makeText(mContext, mContext.getString(
                        R.string.ad_start_download) + adInfo.getName(), Toast.LENGTH_SHORT).show();
                DownloadManagerAidl.getInstance().startDownload(downInfo);
            } else {
                // Repeated clicks toggle the task: a stopped, paused or failed task restarts, a
                // running or waiting one pauses, a finished one is installed.
                switch (downInfo.getState()) {
                    case NONE:// 未下载
                    case PAUSE://暂停
                    case STOP://停止
                    case ERROR://错误
                        DownloadManagerAidl.getInstance().startDownload(downInfo);
                        break;

                    case START:
                    case DOWN://下载中
                    case WAIT://等待
                        DownloadManagerAidl.getInstance().pauseTask((DownInfo) downInfo);
                        break;
                    case FINISH://完成
                        InstallManager.getInstance().install(downInfo);
                        break;
                }
            }
        } else AppInfo2.launchApp(mContext, adInfo.getPackageName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and home so these keys do not leave the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Opens MainActivity with the launching intent's extras and an islauncher flag, then finishes
     * so the splash is not returned to.
     */
    private void startMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        Intent oldIntent = getIntent();
        boolean islauncher = false;
        if (oldIntent != null) {
            i.putExtras(oldIntent);
            // getCategories can be null on an intent without categories, hence the check before
            // contains.
            if (oldIntent.getCategories() != null) {
                if (oldIntent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                    islauncher = true;
                }
            }
        }
        // 1 when the splash was opened from the launcher category, 0 for any other start,
        // including a null intent.
        i.putExtra("islauncher", (islauncher ? 1 : 0));
        startActivity(i);
        finish();
    }

    /**
     * Set in onStop and read in onResume to skip the splash after returning from another screen.
     */
    public boolean mIsBackToSplash;

    @Override
    public void onStop() {
        super.onStop();
        // Any stop, such as opening the ad's browser or leaving the app, makes the next onResume
        // start MainActivity.
        mIsBackToSplash = true;
    }

    @Override
    public void onDestroy() {
        // Matches the add in onCreate.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
