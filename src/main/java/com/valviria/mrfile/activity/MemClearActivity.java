/*
 * Runs the memory speed-up screen. It scans running processes through JunkSimpleHelper and shows
 * them in a pinned-header expandable list with a summary of the selected size or count. When the
 * button is pressed it kills the checked processes, then plays a rocket and success animation
 * before sliding in a news feed and a native ad. processList, groups and the summary fields
 * selectedSize, selectedCount and totalSize are shared by the scan callback, the adapter and
 * refreshSummary. isFinished is a latch: the finished page opens only when the second of two
 * events runs, either the button handler or the rocket animation's end. A reward video is loaded
 * at start and again after finishing, and each onDestroy switches its source.
 */
package com.valviria.mrfile.activity;

import app.net.AppUtils;
import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lechuan.midunovel.nativead.Ad;
import com.lechuan.midunovel.nativead.AdCallBack;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.ut.device.UTDevice;
import com.valviria.mrfile.R;
import com.valviria.mrfile.aidl.IKillProgressCallback;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.helper.junkhelper.JunkSimpleHelper;
import com.valviria.mrfile.model.AppProcessInfo;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;
import com.valviria.mrfile.ui.NewsFlow;
import com.valviria.mrfile.ui.ad.BaiduBannerAd;
import com.valviria.mrfile.ui.ad.NativeAD;
import com.valviria.mrfile.ui.ad.QQNativeADLayout;
import com.valviria.mrfile.ui.ad.TTBannerAd;
import com.valviria.mrfile.ui.expandable.PinnedHeaderExpandableListView;
import com.valviria.mrfile.ui.expandable.StickyLayout;
import com.valviria.mrfile.ui.expandable.textcount.CounterView;
import com.valviria.mrfile.ui.layout.NewsScrollView;
import com.valviria.mrfile.ui.loading.ArcLoadingView;
import com.valviria.mrfile.ui.powersavingui.PowerSavingClearingView;

import app.adapter.MemoryCleanAdapter;
import app.adconfig.AdConfig;
import ad.model.IconItem;
import ad.model.Route;
import app.plugin.cache.AdManager;
import app.plugin.cache.AdShowHelper;
import app.plugin.cache.CleanGodHelper;
import counter.format.OneDecimalFormatter;
import app.ui.dialog.PermissionGuideDialog;
import base.app.core.callback.ad.AdStateListener;
import app.core.base.util.AppInfo2;
import app.cleaner.core.util.ColorUtil;
import app.cleaner.core.util.DateUtil;
import app.core.base.util.EventLogger;
import app.util.SizeFormatter;
import app.notify.NotificationHelper;
import app.util.Analytics;
import app.util.DisplayUtils;
import app.settings.SettingsStore;
import app.media.ad.type.AdMediaType;
import app.data.AppDataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 内存清理
 */

public class MemClearActivity extends BaseActivity implements
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        StickyLayout.OnGiveUpTouchEventListener,
        NewsScrollView.ScrollStateListener,
        RewardVideoADListener {
    /**
     * The handler routes this value to refreshSummary. The same handler is given to the adapter
     * and to mProceNum.
     */
    public static final int MSG_REFRESH = 111;

    /**
     * The view binder fills each annotated field with the view whose id is in its annotation and
     * nulls them on unbind, so the fields below hold views only between those two calls.
     */
    @Bind(R.id.mem_dect)
    public TextView mTextView;

    @Bind(R.id.expandablelist)
    public PinnedHeaderExpandableListView expandableListView;

    @Bind(R.id.sticky_layout)
    public StickyLayout stickyLayout;

    @Bind(R.id.header)
    public LinearLayout header;

    @Bind(R.id.clear_button)
    public Button bottom_btn;

    @Bind(R.id.textCounter)
    public TextView mTextCounter;

    @Bind(R.id.sufix)
    public TextView mSufix;

    @Bind(R.id.image_fire)
    public ImageView _imageView;

    @Bind(R.id.image_fire_smoke)
    public ImageView _imageView2;

    @Bind(R.id.smoke_circel)
    public ImageView _image_circel;

    @Bind(R.id.success_result)
    public ImageView mSuccessImage;

    @Bind(R.id.clear_num)
    public CounterView mProceNum;

    @Bind(R.id.clear_size)
    public TextView mProceSize;

    @Bind(R.id.rocket_layout)
    public RelativeLayout mProceLayout;

    @Bind(R.id.clear_result)
    public TextView mResult;

    @Bind(R.id.loading_circle)
    public ArcLoadingView loading_circle;

    @Bind(R.id.mRadiationView)
    public PowerSavingClearingView mPowerSavingClearingView;

    @Bind(R.id.health_clean)
    public RelativeLayout mHealLayout;

    @Bind(R.id.clear_layout)
    public LinearLayout mClearLayout;

    @Bind(R.id.layoutAni)
    public LinearLayout mLayoutAni;

    @Bind(R.id.clean_animation)
    public RelativeLayout mSuccessLayout;

    @Bind(R.id.layoutNews)
    public LinearLayout mLayoutNews;

    /**
     * Created in initListeners with references to processList, groups and extraItems. Changes to
     * those lists reach the screen after notifyDataSetChanged.
     */
    public MemoryCleanAdapter adapter;
    /**
     * Rebuilt by onScanAppMemCompleted and shrunk by the clean button. The checked flag on each
     * entry is what refreshSummary counts as selected and what the button kills.
     */
    public ArrayList<AppProcessInfo> processList = new ArrayList<AppProcessInfo>();
    /**
     * Only checkPermission changes this, setting it to false on Android O and later. In that mode
     * the list keeps every process, including those with zero memorySize, and the summary shows
     * counts.
     */
    public boolean sizeMode = true; // 是否以大小为单位，否则以进程数量为单位
    public PermissionGuideDialog dialog;

    public JunkSimpleHelper junkHelper;
    /**
     * Guards junkHelper.startScan, because checkPermission runs again on every onResume and would
     * otherwise start a second scan once permission is granted.
     */
    public boolean scanStarted = false;
    /**
     * Set to the app's own package name in onCreate. The scan result skips a process when this
     * string contains its package name, so any package whose name is a substring of this one is
     * skipped too.
     */
    public String excludedPackage = new String();
    /**
     * Set by the clean button to the summed size of the processes it kills. showCleanFinished
     * shows a percentage only when this is non-zero, and a plain message otherwise.
     */
    public long freedBytes = 0; // 已释放的内存大小
    /**
     * selectedSize, selectedCount and totalSize are all recomputed by refreshSummary from
     * processList, so the direct edits made elsewhere last only until its next call.
     */
    public long selectedSize = 0;
    public int selectedCount = 0;
    public long totalSize;
    /**
     * Written by refreshSummary. showCleanFinished divides freedBytes by it, so refreshSummary
     * must have run before a non-zero freedBytes reaches that division.
     */
    public long mTotalMemory;
    /**
     * Latch shared by the clean button and the rocket animation's end. The first of them to run
     * flips it to true, and the second sees true and opens the finished page, which resets it to
     * false.
     */
    public boolean isFinished;

    public Ad ad;
    public ArrayList<IconItem> groups;
    public ArrayList<Route> extraItems;

    public TextView msgText;
    public TextView phoneMemText;
    public AnimationDrawable circleAnim;
    public AnimationDrawable smokeAnim;

    public TranslateAnimation slideInAnimation;

    public RelativeLayout nativeAdBg;
    public NativeAD nativeAd;
    public QQNativeADLayout qqNativeAd;
    public TTBannerAd ttBannerAd;
    public BaiduBannerAd baiduBannerAd;
    public NewsFlow newsFlow;
    public AppBarLayout appBarLayout;
    public NestedScrollView newsScrollView;

    public RewardVideoAD qqRewardVideoAd;
    /**
     * videoCached and adLoaded are set by the QQ reward video callbacks. Only adLoaded is read, as
     * the gate in showQqRewardVideo.
     */
    public boolean videoCached;
    public boolean adLoaded;
    public TTAdNative ttAdNative;
    public TTRewardVideoAd ttRewardVideoAd;
    /**
     * Passed as the code id of the slot that loadTtRewardVideo requests.
     */
    public String ttCodeId = "YOUR_TT_CODE_ID";

    /**
     * Shared by the QQ, TT and BAIDU ad views in loadNativeAd. A load reveals the banner only for
     * the TT and BAIDU sources. A failure for any source hands the QQ and TT views to
     * AdShowHelper.showFallbackAd.
     */
    public AdStateListener adListener = new AdStateListener() {
        @Override
        public void onAdLoaded(AdConfig.AdSource adSource) {
            if (adSource == AdConfig.AdSource.TT) {
                ttBannerAd.setVisibility(View.VISIBLE);
            } else if (adSource == AdConfig.AdSource.BAIDU) {
                baiduBannerAd.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdFailed(AdConfig.AdSource adSource) {
            AdShowHelper.showFallbackAd(mContext, adSource, qqNativeAd, ttBannerAd);
        }
    };

    /**
     * Built with no looper argument during activity construction, so it runs on the main thread
     * and its cases may touch views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    refreshSummary();
                    break;
                // 1009 starts the rocket launch. When that animation ends it takes part in the
                // isFinished latch together with the clean button.
                case 1009:
                    startFireAnimation();
                    break;

            }
        }
    };

    /**
     * Tracks the TT reward video's download listener: set when a download is active and cleared on
     * idle.
     */
    public boolean downloading = false;

    /**
     * The order of the steps matters. The layout must be set before initViews runs findViewById.
     * initViewsState reads drawables from views that are already bound. initData must build groups
     * and extraItems before initListeners hands them to the adapter. junkHelper and its callback
     * must exist before startScanning calls startScan.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.memclear_news_activity);
        // Stored so the scan result leaves this app's own process out of the kill list.
        excludedPackage = getPackageName();
        initViews();
        initViewsState();
        initData(); // 集群数据初始化
        initListeners();

        junkHelper = new JunkSimpleHelper(this);
        junkHelper.setCallback(scanCallback);

        startScanning();

        // 激励视频广告
        if (AdConfig.isRewardVideoShown(mContext)) {
            // The stored type picks the reward video source: 0 sets up TT and loads from it, 1
            // loads QQ. Any other value loads nothing.
            if (SettingsStore.getLong(mContext, "mem_reward_ad_type", 0L) == 0L) {
                initTtAds();
            } else if (SettingsStore.getLong(mContext, "mem_reward_ad_type", 0L) == 1L) {
                loadQqRewardVideo();
            }
        }

        // Marks the result as OK up front, so the caller receives RESULT_OK however this screen
        // closes, unless a later setResult replaces it.
        Intent callbackIntent = new Intent();
        setResult(RESULT_OK, callbackIntent);
    }

    /**
     * Releases the scan helper and stops all running animations and custom views. It then flips
     * mem_reward_ad_type, so the next visit uses the other reward video source. A stored 0 becomes
     * 1, and any other value becomes 0.
     */
    @Override
    public void onDestroy() {
        junkHelper.release();
        if (circleAnim != null) {
            circleAnim.stop();
            circleAnim = null;
        }
        if (smokeAnim != null) {
            smokeAnim.stop();
            smokeAnim = null;
        }
        // Cleared so that a stale freed size cannot reach showCleanFinished's percentage.
        freedBytes = 0;

        if (mPowerSavingClearingView != null) {
            mPowerSavingClearingView.stop();
        }
        if (loading_circle != null) {
            loading_circle.stop();
        }

        // 激励视频广告
        if (AdConfig.isRewardVideoShown(mContext)) {
            if (SettingsStore.getLong(mContext, "mem_reward_ad_type", 0L) == 0L) {
                SettingsStore.putLong(mContext, "mem_reward_ad_type", 1L);
            } else {
                SettingsStore.putLong(mContext, "mem_reward_ad_type", 0L);
            }
        }

        super.onDestroy();
    }

    private void initViews() {
        msgText = (TextView) findViewById(R.id.txtMsg);
        phoneMemText = (TextView) findViewById(R.id.txtPhoneMem);
        // The Y start of 1f relative to self places the view one full height below its position.
        // The view moves up to its place over the 500 ms set next.
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        slideInAnimation.setDuration(500);

        nativeAdBg = (RelativeLayout) findViewById(R.id.native_ad_bg);
        nativeAd = (NativeAD) findViewById(R.id.native_ad);
        qqNativeAd = (QQNativeADLayout) findViewById(R.id.qq_native_ad);
        ttBannerAd = (TTBannerAd) findViewById(R.id.tt_banner_ad);
        baiduBannerAd = (BaiduBannerAd) findViewById(R.id.bd_banner_ad);

        appBarLayout = (AppBarLayout) findViewById(R.id.titleLayout);
        newsScrollView = (NestedScrollView) findViewById(R.id.news_scroll_view);
        newsFlow = (NewsFlow) findViewById(R.id.newsFlow);
    }

    private void initAd() {
        ad = new Ad("YOUR_AD_APP_KEY", "YOUR_AD_APP_ID", "", "");
        ad.init(this, null, 2, new AdCallBack() {
            @Override
            public void onReceiveAd() {
            }

            @Override
            public void onActivityShow() {
            }

            @Override
            public void onActivityClose() {
            }

            @Override
            public void onFailedToReceiveAd() {
            }

            @Override
            public void onRewardShow() {
            }

            @Override
            public void onRewardClose() {
            }

            @Override
            public void onPrizeShow() {
            }

            @Override
            public void onPrizeClose() {
            }

        });
    }

    /**
     * The activity itself is the listener, so onADLoad calls showQqRewardVideo as soon as loading
     * finishes. Each call replaces the previous ad object.
     */
    private void loadQqRewardVideo() {
        qqRewardVideoAd = new RewardVideoAD(this, "YOUR_QQ_REWARD_POS_ID", this);
        qqRewardVideoAd.loadAD();
    }

    /**
     * Sets ttAdNative, which loadTtRewardVideo dereferences. This must therefore run before any TT
     * reward load, and it ends by starting one.
     */
    private void initTtAds() {
        TTAdManager ttAdManager = AdManager.get();
        // 申请部分权限
        TTAdManager ttAdManager1 = AdManager.get();
        ttAdManager1.requestPermissionIfNecessary(mContext);
        ttAdNative = ttAdManager.createAdNative(mContext);

        loadTtRewardVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * On Android O and later this re-checks usage-stats permission after every return to the
     * screen. Coming back from the system settings with access granted therefore dismisses the
     * guide dialog and starts the scan.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAndroidO()) {
            checkPermission();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Re-delivered intents go through the same notification click handling that initListeners
     * applies to the launch intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        NotificationHelper.onNotifyClick(this, intent, 3);
    }

    /**
     * The backgrounds of _image_circel and _imageView2 must be AnimationDrawable, or these casts
     * throw. The circle plays once, and the smoke loops until it is stopped.
     */
    private void initViewsState() {
        stickyLayout.setSticky(false);

        circleAnim = (AnimationDrawable) _image_circel.getBackground();
        circleAnim.setOneShot(true);
        smokeAnim = (AnimationDrawable) _imageView2.getBackground();
        smokeAnim.setOneShot(false);
        // With auto start off, the counter waits until the clean button has set its start value,
        // end value and step, and then calls start.
        mProceNum.setAutoFormat(false);
        mProceNum.setFormatter(new OneDecimalFormatter());
        mProceNum.setAutoStart(false);
        mProceNum.setHandler(handler);
    }

    /**
     * Only shown on Android O and later. Back closes the screen. The button and cancel both open
     * the system request for usage-stats access, after which onResume checks again.
     */
    private void showPermissionDialog() {
        if (!isAndroidO()) {
            return;
        }

        dialog = new PermissionGuideDialog(mContext);
        dialog.show();
        dialog.setTitle(getString(R.string.home_funclist_speedup));
        dialog.setGuideText(getString(R.string.mem_permission_guide_step), "#666666");
        dialog.setGuideImage(R.mipmap.appreset_permission_guide);
        dialog.setButtonText(getString(R.string.appreset_permission_guide_open));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Checking for no repeat makes a held back key act once. Returning true consumes
                // the key, so the dialog does not cancel itself and its cancel listener's
                // permission request does not run.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    MemClearActivity.this.dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInfo2.requestUsageStatsPermission(mContext);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppInfo2.requestUsageStatsPermission(mContext);
            }
        });

    }

    private boolean isAndroidO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Below Android O the scan starts at once. From O on, checkPermission decides, and it first
     * sets sizeMode to false. The loading circle thread therefore starts, 250 ms later, only on
     * older versions.
     */
    private void startScanning() {
        if (isAndroidO()) {
            checkPermission();
        } else {
            junkHelper.startScan();
        }
        if (sizeMode) {
            new Thread() {
                @Override
                public void run() {
                    SystemClock.sleep(250);
                    loading_circle.start();
                }
            }.start();
        }
    }

    /**
     * Each call dismisses any open guide dialog before deciding. With access, the scan starts
     * once; without it, a fresh dialog is shown.
     */
    private void checkPermission() {
        if (isAndroidO()) {
            sizeMode = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            boolean hasPermission = AppInfo2.hasUsageStatsPermission(mContext);
            if (hasPermission) {
                if (!scanStarted) {
                    scanStarted = true;
                    junkHelper.startScan();
                }
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Runs when the success image swap ends. It hides the success layer, slides the news area up
     * from below, then loads the ad and binds the news feed to the app bar and scroll view.
     */
    private void showResultPage() {
        mSuccessLayout.setVisibility(View.GONE);
        mLayoutNews.startAnimation(slideInAnimation);
        mLayoutNews.setVisibility(View.VISIBLE);

        loadNativeAd();
        newsFlow.bind("memclear", appBarLayout, newsScrollView);
        Analytics.getInstance().trackEvent(this, 400004);
    }

    /**
     * Exactly one of five modes loads an ad; any other mode leaves every ad view untouched. For
     * DSP the size is the screen width less dpToPx(28) by dpToPx(170), and the background is
     * revealed only when the ad reports it is shown.
     */
    private void loadNativeAd() {
        AdConfig.AdMode mode = AdConfig.getMemCleanAdMode(mContext);
        if (mode == AdConfig.AdMode.DSP) {
            int width = DisplayUtils.getScreenWidth(mContext) - AppUtils.dpToPx(mContext, 28.0F);
            int height = AppUtils.dpToPx(mContext, 170.0F);
            nativeAd.setListener(new NativeAD.ShowListener() {
                @Override
                public void onShow() {
                    nativeAdBg.setVisibility(View.VISIBLE);
                }
            });
            nativeAd.setID("memclear");
            nativeAd.loadAd(width, height);
        } else if (mode == AdConfig.AdMode.QQ_VIDEO) {
            qqNativeAd.loadAd(AdMediaType.VIDEO, DisplayUtils.getAdWidth(this));
            qqNativeAd.setListener(adListener);
        } else if (mode == AdConfig.AdMode.QQ_IMAGE) {
            qqNativeAd.loadAd(AdMediaType.IMAGE, DisplayUtils.getAdWidth(this));
            qqNativeAd.setListener(adListener);
        } else if (mode == AdConfig.AdMode.TT_BANNER) {
            ttBannerAd.loadAd(DisplayUtils.getAdWidth(mContext));
            ttBannerAd.setListener(adListener);
        } else if (mode == AdConfig.AdMode.BAIDU) {
            baiduBannerAd.loadAd();
            baiduBannerAd.setListener(adListener);
        }
    }

    /**
     * Only the app-memory progress and completion callbacks do work here; the other scan events
     * are ignored.
     */
    public JunkSimpleHelper.JunkCleanCallback scanCallback = new JunkSimpleHelper.JunkCleanCallback() {

        @Override
        public void onScanStarted() {
        }

        @Override
        public void onScanSimpleCompleted(long totalSize, long cacheSize,
                                          long junkSize, long downloadedFileSize,
                                          long downloadFileSize, long cacheNum) {

        }

        @Override
        public void onScanSimpleUserCanceled(long totalSize, long cacheSize,
                                             long junkSize, long downloadFileSize,
                                             long downloadedFileSize, long cacheNum) {
        }

        // Colours the header by the current used-memory share while the scan runs. The gradient
        // goes from blue to orange below 50 percent and from blue to red otherwise, and stays blue
        // if the share comes out negative. For example, with 60 percent used and current 3 of
        // total 10, the text shows 60 times 0.3, which is 18. The colour is interpolated at 0.3
        // against the stops 0.5 and 1.0.
        @Override
        public void onScanAppMemProgress(AppProcessInfo memory, int current, int total) {

            float[] positions = new float[]{0.5f, 1.0f};
            long memAvailable = AppInfo2.getAvailableMemory(mContext);
            long memTotal = AppInfo2.getTotalMemory(mContext);
            // Used share in percent, from total minus available memory. It is negative only if
            // available memory exceeds total memory.
            double memUsePrecent = (memTotal - memAvailable) / (double) memTotal * 100;

            int[] ANOCOLORS;
            if (memUsePrecent < 0) {
                ANOCOLORS = new int[]{
                        getResources().getColor(R.color.candy_blue),
                        getResources().getColor(R.color.candy_blue)
                };
            } else if (memUsePrecent < 50) {
                ANOCOLORS = new int[]{
                        getResources().getColor(R.color.candy_blue),
                        getResources().getColor(R.color.candy_orange)
                };
            } else {
                ANOCOLORS = new int[]{
                        getResources().getColor(R.color.candy_blue),
                        getResources().getColor(R.color.candy_red)
                };
            }
            float percent = current / (float) total;
            double perCurrentAngle = memUsePrecent * (current) / (float) total;
            mTextView.setText((int) perCurrentAngle + "");

            int color = ColorUtil.interpolateColor(percent, ANOCOLORS, positions);
            stickyLayout.setBackgroundColor(color);
            getContentLayout().setBackgroundColor(color);
        }

        @Override
        public void onScanFileProgress(JunkFileInfo file, int current, int total) {

        }

        @Override
        public void onScanButtonPressed(long freeSpace) {
        }

        // Rebuilds processList from the scan and counts what can be cleaned. For example, in size
        // mode with A at 0 bytes, B at 50 MB on the kill white list and C at 30 MB: A is left out,
        // B is listed but unchecked and not counted, and C is counted. That makes totalSize 30 MB
        // and canClean true.
        @Override
        public void onScanAppMemCompleted(
                List<AppProcessInfo> group, long totalSize) {

            processList.clear();
            MemClearActivity.this.totalSize = 0;
            boolean canClean = false;
            for (AppProcessInfo appProcessInfo : group) {
                // Compares with contains on the own package name, not equals.
                if (excludedPackage.contains(appProcessInfo.packageName)) {
                    continue;
                }
                // White-listed processes are unchecked and never set canClean. In size mode they
                // still appear in the list when their size is above zero.
                if (AdConfig.isInAdbKillWhiteList(mContext, appProcessInfo.packageName)) {
                    appProcessInfo.checked = false;
                } else if (appProcessInfo.memorySize > 0 || !sizeMode) {
                    MemClearActivity.this.totalSize += appProcessInfo.memorySize;
                    canClean = true;
                }

                if (sizeMode) {
                    if (appProcessInfo.memorySize > 0) {
                        processList.add(appProcessInfo);
                    }
                } else {
                    processList.add(appProcessInfo);
                }
            }
            // With nothing countable and nothing listed, the list is skipped and the finished page
            // is shown directly.
            if (MemClearActivity.this.totalSize == 0 && processList.size() == 0) {
                showCleanFinished();
                return;
            }
            refreshSummary();
            // initData creates two groups, so this branch runs only after resetCleanViews has
            // removed the second one.
            if (groups.size() == 1) {
                groups.get(0).height = processList.size();
            }
            expandableListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            // 显示header
            View memText = findViewById(R.id.mem_text);
            View finalText = findViewById(R.id.final_text);
            DateUtil.switchViews(memText, finalText);

            expandableListView.setVisibility(View.VISIBLE);

            // canClean overrides the enabled state refreshSummary just set from the selection. The
            // button stays enabled whenever a non-white-listed process was counted, even if none
            // is checked.
            if (canClean) {
                bottom_btn.setEnabled(true);
            } else {
                bottom_btn.setEnabled(false);
            }
            if (sizeMode) {
                bottom_btn.setText(String.format(getResources().getString(R.string.mem_clean_total),
                        SizeFormatter.formatSize(selectedSize)));
            } else {
                bottom_btn.setText(String.format(getResources().getString(R.string.mem_clean_total), selectedCount
                        + getString(R.string.mem_unit_count)));
            }

            // Scanning is over: the scanning layer and its loader are hidden so the list header
            // takes their place.
            findViewById(R.id.layout_scaning).setVisibility(View.INVISIBLE);
            stickyLayout.setVisibility(View.VISIBLE);
            loading_circle.stop();
            expandableListView.refreshHeader();

        }

        @Override
        public void onClearCacheCompleted(long cacheSize, long freeSpace) {

        }

        @Override
        public void onScanCacheCompleted(long cacheSize, long freeSpace) {

        }

        @Override
        public void onScanCacheProgress(String packageName, long size) {

        }

        @Override
        public void onScanAppJunkProgress(JunkListInfo junkListInfo, int current, int total) {

        }
    };

    /**
     * Builds the list's two groups: index 0, disabled, and index 1, enabled. It also builds one
     * extra route to CpuCoolingActivity. Sizes start at 0, and the count shown for the running
     * group comes from processList.
     */
    public void initData() {
        // 集群数据
        groups = new ArrayList<IconItem>();

        IconItem temperature = new IconItem();
        temperature.name = getResources().getString(R.string.mem_clean_temperature);
        temperature.width = 0;
        temperature.height = 0;
        temperature.enabled = false;
        groups.add(temperature);

        IconItem running = new IconItem();
        running.name = getResources().getString(R.string.mem_clean_running);
        running.width = 0;
        running.height = 0;
        running.enabled = true;
        groups.add(running);

        // 扩展项目
        extraItems = new ArrayList<Route>();
        Route item = new Route();
        item.name = getString(R.string.cpu_cooling_title);
        // requestCode holds a drawable resource id here, and onClean matches on the same id to
        // recognise this route.
        item.requestCode = R.mipmap.cpu_cool;
        item.targetClass = CpuCoolingActivity.class;
        extraItems.add(item);
    }

    private void initListeners() {
        adapter = new MemoryCleanAdapter(this, handler, expandableListView);
        adapter.processes = processList;
        adapter.groups = groups;
        adapter.cacheItems = extraItems;
        adapter.setCleanListener(new MemoryCleanAdapter.OnCleanListener() {
            @Override
            public void onClean(Route item) {
                if (item.requestCode == R.mipmap.cpu_cool) {
                    // 加速完成-右侧CPU散热点击量
                    EventLogger.logEvent(MemClearActivity.this, "speed_up_cpu_cooling");
                }
            }
        });
        expandableListView.setAdapter(adapter);
        // No group is expanded yet, so the rows counted here are the group rows, and the loop
        // expands each of them.
        int groupCount = expandableListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
        long mUsedMemory = AppInfo2.getAvailableMemory(mContext);
        long mTotalMemory = AppInfo2.getTotalMemory(mContext);
        expandableListView.setOnHeaderUpdateListener(this);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        bottom_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second press cannot start another clean while the
                // animations run.
                bottom_btn.setEnabled(false);
                reportSpeedUp();
                mLayoutAni.setBackgroundResource(R.color.candy_blue);
                mSuccessLayout.setVisibility(View.VISIBLE);
                stickyLayout.setVisibility(View.INVISIBLE);
                getContentLayout().setBackgroundColor(getResources().getColor(R.color.candy_blue));
                startRocketAnimation();
                // The counter runs down from the formatted size to 0. For example, a value of 300
                // gives a step of -(300/15), which is -20, or 15 steps to reach 0. A value that is
                // not positive uses a step of -1.
                if (sizeMode) {
                    SizeFormatter.SizeResult size = SizeFormatter.toSizeResult(selectedSize);
                    mProceNum.setStartValue(size.value);
                    mProceNum.setEndValue(0);

                    if (size.value / 20f > 0) {
                        mProceNum.setIncrement(-(size.value / 15f));
                    } else {
                        mProceNum.setIncrement(-1);
                    }
                    mProceSize.setText(size.unit);
                } else {
                    mProceNum.setStartValue(selectedCount);
                    mProceNum.setIncrement(-1);
                    mProceNum.setEndValue(0);
                    mProceSize.setText(getString(R.string.mem_unit_count));
                }
                // 内存加速完成文件大小/进程数增长时间设置
                mProceNum.setTimeInterval(20);
                mProceNum.start();

                final List<String> cleanPkgs = new ArrayList<String>();
                long freesize = 0;
                // Walks the list backwards, so removing the current entry does not shift the
                // entries still to be visited. Each removal refreshes the adapter and the summary,
                // but the summary only while totalSize stays above zero.
                for (int i = processList.size() - 1; i >= 0; i--) {
                    if (processList.get(i).checked) {
                        long size = processList.get(i).memorySize;
                        freesize += size;
                        cleanPkgs.add(processList.get(i).packageName);
                        processList.remove(processList.get(i));
                        adapter.notifyDataSetChanged();
                        totalSize -= size;
                        if (totalSize > 0) {
                            refreshSummary();
                        }
                    }
                }
                // 在后台线程中结束选中的进程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!Build.BRAND.equalsIgnoreCase("samsung")) {
                            junkHelper.killProcesses(cleanPkgs, (IKillProgressCallback) null);
                        }
                    }
                }).start();

                long currentTime = System.currentTimeMillis();
                AppDataStore.setCleanMemTime(mContext, currentTime);
                freedBytes = freesize;
                // Second half of the latch: if the rocket animation already ended, the finished
                // page opens now; otherwise its end will open it.
                if (isFinished) {
                    showCleanFinished();
                } else {
                    isFinished = !isFinished;
                }
            }
        });

        // Passes the launch intent through the same notification click handling that onNewIntent
        // uses.
        handleIntent(getIntent());
    }

    /**
     * Both events are logged on a new thread. The CleanGod enabled flag is sent as the text of a
     * boolean.
     */
    private void reportSpeedUp() {
        new Thread() {
            @Override
            public void run() {
                Analytics.getInstance().trackEvent(MemClearActivity.this, 200019);
                EventLogger.logEvent(MemClearActivity.this, "speed_up_do_up",
                        "cleargod_enable", CleanGodHelper.getInstance().isEnabled() + "");
            }
        }.start();
    }

    /**
     * Recomputes selectedSize, selectedCount and totalSize from processList, enables the button
     * only when something is selected, and updates the button, counter and memory texts. Sizes
     * over 100 in their unit are shown without decimals and others with one: 123.4 prints 123 and
     * 56.78 prints 56.8.
     */
    private void refreshSummary() {
        selectedSize = 0;
        totalSize = 0;
        selectedCount = 0;
        for (int i = processList.size() - 1; i >= 0; i--) {
            if (processList.get(i).checked) {
                selectedSize += processList.get(i).memorySize;
                selectedCount += 1;
            }
            totalSize += processList.get(i).memorySize;
        }
        boolean enabled = selectedSize > 0 || selectedCount > 0;
        if (enabled) {
            if (!bottom_btn.isEnabled()) {
                bottom_btn.setEnabled(true);
            }
        } else {
            if (bottom_btn.isEnabled()) {
                bottom_btn.setEnabled(false);
            }
        }
        if (sizeMode) {
            bottom_btn.setText(String.format(getResources().getString(R.string.mem_clean_total),
                    SizeFormatter.formatSize(selectedSize)));
        } else {
            bottom_btn.setText(String.format(getResources().getString(R.string.mem_clean_total), selectedCount
                    + getString(R.string.mem_unit_count)));
        }

        // 更新cpu集群个数
        if (groups.size() == 1) {
            // Only reached once resetCleanViews has left a single group. The width then tracks the
            // number of listed processes.
            groups.get(0).width = processList.size();
        }

        // 动画部分数字操作
        if (sizeMode) {
            SizeFormatter.SizeResult size = SizeFormatter.toSizeResult(selectedSize);
            int scale = 0;
            if (size.value > 100) {
                scale = 0;
            } else {
                scale = 1;
            }
            String format = "%." + scale + "f";
            String result = String.format(format, size.value);
            mTextCounter.setText(result);
            mSufix.setText(size.unit);
        } else {
            mTextCounter.setText(String.valueOf(selectedCount));
            mSufix.setText(getString(R.string.mem_unit_count));
        }

        // 显示已用内存/总内存，超过100时不显示小数

        long mUsedMemory = AppInfo2.getAvailableMemory(mContext);
        // showCleanFinished later uses the same field as the denominator of its percentage.
        mTotalMemory = AppInfo2.getTotalMemory(mContext);
        // memsize is total minus available memory, which is the used amount. The used and total
        // figures are each scaled and formatted separately, so they can carry different units.
        int scale = 0;

        long memsize = mTotalMemory - mUsedMemory;

        SizeFormatter.SizeResult size = SizeFormatter.toSizeResult(memsize);
        SizeFormatter.SizeResult size2 = SizeFormatter.toSizeResult(mTotalMemory);

        if (size.value > 100) {
            scale = 0;
        } else {
            scale = 1;
        }

        String formatUsed = "%." + scale + "f";
        String resultUsed = String.format(formatUsed, size.value);


        int scale2 = 0;
        if (size2.value > 100) {
            scale2 = 0;
        } else {
            scale2 = 1;
        }

        String formatTotal = "%." + scale2 + "f";
        String resultTotal = String.format(formatTotal, size2.value);

        // Shows the used figure and unit, a slash, then the total figure and unit.
        phoneMemText.setText(resultUsed + size.unit + "/" + resultTotal + size2.unit);


    }

    public void startFireAnimation() {
        AnimationUtils.loadAnimation(this, R.anim.animation_circel_float)
                .setDuration(1000);
        // The rocket and smoke each run for 1000 ms and keep their end state. The smoke's end
        // hides the whole rocket group, and the rocket's end acts as one half of the isFinished
        // latch before both animations are cleared.
        Animation rocketAnimation = AnimationUtils
                .loadAnimation(this, R.anim.animation_rocket_shot);
        rocketAnimation.setDuration(1000);
        rocketAnimation.setFillAfter(true);
        _imageView.startAnimation(rocketAnimation);
        Animation smokeAnimation = AnimationUtils
                .loadAnimation(this, R.anim.animation_rocket_smoke);
        smokeAnimation.setDuration(1000);
        smokeAnimation.setFillAfter(true);
        smokeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation paramAnonymousAnimation) {
            }

            @Override
            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            @Override
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                findViewById(R.id.rocket_ani).setVisibility(View.INVISIBLE);
                getContentLayout().invalidate();
            }
        });
        _imageView2.startAnimation(smokeAnimation);
        // The one-shot circle frames play alongside the launch. The field is null only after
        // onDestroy.
        if (circleAnim != null) {
            circleAnim.start();
        }
        rocketAnimation
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(
                            Animation paramAnonymousAnimation) {
                    }

                    @Override
                    public void onAnimationRepeat(
                            Animation paramAnonymousAnimation) {
                    }

                    @Override
                    public void onAnimationEnd(
                            Animation paramAnonymousAnimation) {
                        if (isFinished) {
                            showCleanFinished();
                        } else {
                            isFinished = !isFinished;
                        }

                        _imageView.clearAnimation();
                        _imageView2.clearAnimation();
                    }
                });
    }

    /**
     * Starts the looping smoke frames and shakes the rocket group. A repeat count of 10 plays the
     * shake 11 times in all, and it does not keep its end state.
     */
    public void startRocketAnimation() {
        smokeAnim.start();
        Animation rocketAnimation = AnimationUtils
                .loadAnimation(this, R.anim.animation_rocket_shark);
        rocketAnimation.setFillAfter(false);
        rocketAnimation.setRepeatCount(10);
        findViewById(R.id.rocket_ani).startAnimation(rocketAnimation);
    }

    /**
     * Turns the screen into the finished state and starts the success image swap, whose end opens
     * the result page. With a non-zero freedBytes it shows a percentage: freed times 100 over
     * total memory, truncated, plus 1, then doubled if under 10. For example, 150 MB freed of 3000
     * MB gives 5, then 6, then 12.
     */
    public void showCleanFinished() {
        AppDataStore.setNotifyCleanMem(mContext, System.currentTimeMillis());
        View layout = getContentLayout();
        layout.setBackgroundColor(getResources().getColor(R.color.candy_blue));

        // 内存加速成功后 从内往外扩散成功图标动画
        mPowerSavingClearingView.start();
        findViewById(R.id.layout_scaning).setVisibility(View.INVISIBLE);
        loading_circle.stop();
        // 对图标切换
        DateUtil.switchViews(mClearLayout, mResult);
        startSuccessAnimation();
        findViewById(R.id.rocket_ani).setVisibility(View.INVISIBLE);
        String resultText = getResources().getString(R.string.mem_clear_well);
        RelativeLayout layoutNewsMsg = (RelativeLayout) layout.findViewById(R.id.layoutNewsMsg);
        if (freedBytes == 0) {
            //不显示数字
            layoutNewsMsg.setVisibility(View.GONE);
            msgText.setVisibility(View.VISIBLE);
            msgText.setText(resultText);
        } else {
            //显示数字
            TextView txtNewSize = (TextView) layout.findViewById(R.id.txtNewSize);
            // The multiplication happens in long before dividing, so the integer division
            // truncates. mTotalMemory comes from the last refreshSummary.
            int clear = (int) (freedBytes * 100 / mTotalMemory);
            clear = clear + 1;
            if (clear < 10) {
                clear = clear * 2;
            }
            String msgS = String.valueOf(clear);
            txtNewSize.setText(msgS);

            TextView txtNewsUnit = (TextView) layout.findViewById(R.id.txtNewsUnit);
            txtNewsUnit.setText("%");
        }
        mResult.setText(resultText);
        // Reset so the next clean needs both latch events again.
        isFinished = false;

        // 激励视频广告
        if (AdConfig.isRewardVideoShown(mContext)) {
            // Reads the same setting onCreate used. onDestroy is the only place here that changes
            // it, so within one visit the same source is loaded again.
            if (SettingsStore.getLong(mContext, "mem_reward_ad_type", 0L) == 0L) {
                loadTtRewardVideo();
            } else if (SettingsStore.getLong(mContext, "mem_reward_ad_type", 0L) == 1L) {
                loadQqRewardVideo();
            }
        }
    }

    // 重置清理界面
    public void resetCleanViews() {
        // Returns the screen from the finished state to the list. With no processes left it
        // removes the running group, shows the healthy layout and hides the clean button.
        // Otherwise it recolours by current usage, orange below 50 percent and red otherwise, and
        // refreshes the summary.
        mSuccessLayout.setVisibility(View.INVISIBLE);
        mClearLayout.setVisibility(View.VISIBLE);
        mProceNum.setText("   ");
        _image_circel.setVisibility(View.VISIBLE);
        mSuccessImage.setVisibility(View.INVISIBLE);
        mResult.setVisibility(View.INVISIBLE);
        findViewById(R.id.rocket_ani).setVisibility(View.VISIBLE);
        if (processList.size() == 0) {
            if (groups.size() == 2) {
                // Leaves a single group, which is the state the size-of-one branches in
                // refreshSummary and onScanAppMemCompleted check for.
                groups.remove(1);
            }
            getContentLayout().setBackgroundColor(getResources().getColor(R.color.candy_blue));
            findViewById(R.id.layout_scaning).setVisibility(View.INVISIBLE);
            loading_circle.stop();
            mHealLayout.setVisibility(View.VISIBLE);
            View memText = findViewById(R.id.mem_text);
            View finalText = findViewById(R.id.final_text);
            memText.setVisibility(View.GONE);
            finalText.setVisibility(View.GONE);
            stickyLayout.setVisibility(View.VISIBLE);
            stickyLayout.setBackgroundColor(getResources().getColor(R.color.candy_blue));
            bottom_btn.setVisibility(View.GONE);
        } else {
            totalSize = 0;
            for (AppProcessInfo appProcessInfo : processList) {
                totalSize += appProcessInfo.memorySize;
            }
            long memAvailable = AppInfo2.getAvailableMemory(mContext);
            long memTotal = AppInfo2.getTotalMemory(mContext);
            int color;
            if ((memTotal - memAvailable) / (double) memTotal * 100 < 50) {
                color = getResources().getColor(R.color.candy_orange);
            } else {
                color = getResources().getColor(R.color.candy_red);
            }
            stickyLayout.setBackgroundColor(color);
            getContentLayout().setBackgroundColor(color);
            refreshSummary();
            expandableListView.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_scaning).setVisibility(View.INVISIBLE);
            stickyLayout.setVisibility(View.VISIBLE);
            loading_circle.stop();
        }
        isFinished = false;
    }

    /**
     * Shows the QQ video only if it has loaded, has not been shown, and its expiry time is more
     * than 1000 ms ahead on the SystemClock.elapsedRealtime clock.
     */
    private void showQqRewardVideo() {
        if (adLoaded && !qqRewardVideoAd.hasShown()) {
            long delta = 1000;
            if (SystemClock.elapsedRealtime() < (qqRewardVideoAd.getExpireTimestamp() - delta)) {
                qqRewardVideoAd.showAD();
            }
        }
    }

    /**
     * Requests a reward video for ttCodeId with a 1080 by 1920 image size and the device's utdid
     * as the user id. When it loads, the listeners are attached and it is shown immediately.
     * Errors change no state.
     */
    private void loadTtRewardVideo() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttCodeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") //奖励的名称
                .setRewardAmount(0)   //奖励的数量
                .setUserID(UTDevice.getUtdid(this))   //账号id
                .setOrientation(1)   //激励视频的方向
                .build();
        // 请求广告
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                String s = "加载错误" + code + " message" + message;
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ttRewardVideoAd = ad;
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {
                        Log.e("TTAD", "rewardVideoAd error");
                    }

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
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // The download listener only keeps the downloading flag current: onIdle
                        // clears it and onDownloadActive sets it.
                        MemClearActivity.this.downloading = false;
                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                        if (!downloading) {
                            downloading = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {

                    }

                    @Override
                    public void onInstalled(String s, String s1) {

                    }
                });
                // Shown as soon as it loads, rather than waiting for user action.
                showTtRewardVideo();
            }
        });
    }

    /**
     * The field is nulled after showing, so a second call cannot show the same ad again until a
     * new load stores one.
     */
    private void showTtRewardVideo() {
        if (ttRewardVideoAd != null) {
            ttRewardVideoAd.showRewardVideoAd((Activity) mContext);
            ttRewardVideoAd = null;
        }
    }

    /**
     * Swaps the circle for the success image and opens the result page when the swap ends. Below
     * API 11 nothing runs, so the result page is not opened from this path.
     */
    private void startSuccessAnimation() {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            DateUtil.swapImages(_image_circel, mSuccessImage, true, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showResultPage();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }
    }

    /**
     * Needs at least two groups. It toggles the flag of the running-apps group at index 1, applies it to every
     * process, and mirrors the group's width into its height while everything is selected.
     */
    public class SelectAllListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Returns with nothing changed when groups is null or holds only the first group, as
            // after resetCleanViews removed the running group.
            if (groups == null || groups.size() <= 1) {
                return;
            }

            IconItem running = groups.get(1);

            // The toggled flag is copied to every process's checked field. For example, if the
            // group's width is 5, selecting gives a height of 5 and clearing sets it to 0.
            running.enabled = !running.enabled;
            int count = processList.size();
            for (int i = 0; i < count; i++) {
                processList.get(i).checked = running.enabled;
            }

            if (running.enabled) {
                running.height = running.width;
            } else {
                running.height = 0;
            }
            refreshSummary();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflated with no parent, so layout params must be set here. It fills the width and wraps its
     * height as an AbsListView row.
     */
    @Override
    public View createHeaderView() {
        View headerView = (ViewGroup) getLayoutInflater().inflate(
                R.layout.listview_memory_head, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    /**
     * Fills the pinned header for the group at the top. The image view first gets the group's icon
     * and then the up or down arrow for its expanded state. The count area is hidden for group 0
     * and shown for the others.
     */
    @Override
    public void updateHeaderView(View headerView, int groupPosition) {
        IconItem item = (IconItem) adapter.getGroup(groupPosition);
        TextView groupNameTextView = ((TextView) headerView.findViewById(R.id.main_title));
        groupNameTextView.setText(item.name + "");

        ImageView groupIcon = (ImageView) headerView.findViewById(R.id.image);
        groupIcon.setImageDrawable(item.icon);
        boolean isExpand = expandableListView.isGroupExpanded(groupPosition);
        ((ImageView) headerView.findViewById(R.id.image))
                .setImageResource(isExpand ? R.mipmap.up
                        : R.mipmap.down);
        if (groupPosition == 0) {
            headerView.findViewById(R.id.layout_num).setVisibility(View.INVISIBLE);
        } else {
            headerView.findViewById(R.id.layout_num).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView arg0, View arg1,
                                int arg2, int arg3, long arg4) {
        return false;
    }

    /**
     * Toggles the group here and returns true, so the list's own click handling does not toggle it
     * a second time.
     */
    @Override
    public boolean onGroupClick(ExpandableListView lstParent, View view,
                                int groupPosition, long id) {

        if (expandableListView.isGroupExpanded(groupPosition)) {
            expandableListView.collapseGroup(groupPosition);
        } else {
            expandableListView.expandGroup(groupPosition);
        }
        return true;
    }

    /**
     * Reports true only when the first list row is visible and its top is not above the list's
     * top, meaning the list is scrolled fully up.
     */
    @Override
    public boolean onGiveUpTouchEvent(MotionEvent event) {
        if (expandableListView.getFirstVisiblePosition() == 0) {
            View view = expandableListView.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * ad, when loaded, decides whether the key is consumed; other keys reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean swallow = false;
        if (ad != null) {
            swallow = ad.onKeyBack(keyCode, event);
        }
        if (!swallow) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    /**
     * The home button in the action bar closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * QQ callback: the video is shown as soon as it has loaded, through the checks in
     * showQqRewardVideo.
     */
    @Override
    public void onADLoad() {
        adLoaded = true;
        showQqRewardVideo();
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
    }

    @Override
    public void onADShow() {
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onReward() {
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onADClose() {
    }

    /**
     * A QQ reward error falls back to TT: initTtAds creates the native loader and requests a TT
     * video, which is shown once it loads.
     */
    @Override
    public void onError(AdError adError) {
        String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
        initTtAds();
    }

    @Override
    public void onScrollStateChanged(int stat) {
    }
}
