/*
 * Drives the app's home screen: it shows storage and RAM use as animated arcs, opens the cleaning
 * and tool screens, loads the one ad kind that AdConfig selects, and fills two configurable
 * shortcut cards. On each resume with no guide pending, checkGuides schedules the JD card guide
 * and then runs a chain of checks: junk scan, free memory, the guide_wechat cache scan and the app
 * store. A check whose cooldown has passed and whose threshold is met records its time through
 * recordGuideTime, sets guideState and posts a message to the WeakHandler; otherwise the next
 * check runs. The handler swaps the phone info panel for a guide card and flips the matching tile
 * to its highlighted face. A click on that tile or on the guide button frees guideState again. The
 * arcs are driven by two java.util.Timer tasks started in onResume and cancelled in onPause and
 * onDestroy.
 */
package com.valviria.mrfile.activity.main;

import app.net.AppUtils;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.bean.AppInfo;
import com.lornerex.ui.AppStoreActivity;
import com.lechuan.midunovel.base.util.FoxBaseCommonUtils;
import com.lechuan.midunovel.base.util.FoxBaseGsonUtil;
import com.lechuan.midunovel.view.FoxCustomerTm;
import com.lechuan.midunovel.view.FoxNsTmListener;
import com.lechuan.midunovel.view.video.bean.FoxResponseBean;
import com.tencent.stat.StatService;
import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.AboutActivity;
import com.valviria.mrfile.activity.CameraActivity;
import com.valviria.mrfile.activity.ConnectActivity;
import com.valviria.mrfile.activity.MemClearActivity;
import com.valviria.mrfile.activity.SettingActivity;
import com.valviria.mrfile.activity.UninstallActivity;
import com.valviria.mrfile.activity.browser.BrowserTTJDActivity;
import com.valviria.mrfile.activity.deepclean.DeepCleanActivity;
import com.valviria.mrfile.activity.junk.JunkFilesActivity;
import com.valviria.mrfile.activity.luckymoney.LuckyMainActivity;
import com.valviria.mrfile.activity.wechatclean.WeChatActivity;
import com.valviria.mrfile.base.BaseFragment;
import com.valviria.mrfile.helper.junkhelper.JunkSimpleHelper;
import com.valviria.mrfile.model.AppProcessInfo;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;
import com.valviria.mrfile.ui.SlowScrollView;
import com.valviria.mrfile.ui.ad.BaiduBannerAd;
import com.valviria.mrfile.ui.ad.NativeAD;
import com.valviria.mrfile.ui.ad.QQNativeADLayout;
import com.valviria.mrfile.ui.ad.TTBannerAd;
import com.valviria.mrfile.ui.layout.ADCardLayout;
import com.valviria.mrfile.ui.progress.ArcProgress;
import com.valviria.mrfile.util.ConnectHelper;

import model.TimeSpan;
import app.data.AppDataStore;
import app.media.ad.type.AdMediaType;
import app.adconfig.AdConfig;
import app.core.base.handler.WeakHandler;
import app.plugin.cache.ActivityStack;
import app.plugin.cache.AdShowHelper;
import app.plugin.cache.ScanManager;
import app.plugin.cache.WeChatCacheCleaner;
import ad.model.Range;
import ad.model.ShortcutInfo;
import ad.model.TextBundle;
import app.core.base.util.AppInfo2;
import app.core.base.util.EventLogger;
import core.app.feature.util.QqHelper;
import app.util.SizeFormatter;
import app.cleaner.main.widget.anim.Rotate3dAnimation;
import base.app.core.callback.ad.AdStateListener;
import popup.PopupMenu;
import popup.PopupMenuItem;
import com.google.zxing.integration.android.IntentIntegrator;
import app.util.Analytics;
import app.util.DisplayUtils;
import app.util.EventBus;
import app.settings.SettingsStore;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import lib.appstore.request.DetailRequester;
import lib.appstore.request.LoadListener;

import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, PopupMenu.MenuItemListener {

    private static final int GUIDE_JUNK = 1;
    private static final int GUIDE_MEM = 2;
    private static final int GUIDE_WECHAT = 3;
    private static final int GUIDE_APP_STORE = 4;
    private static final int GUIDE_JD = 5;
    private static final int STATE_SIX = 6;
    /**
     * Same value as wechatMsg, so the handler takes it in the wechatMsg case.
     */
    private static final int MSG_WECHAT_GUIDE = 7;
    /**
     * Same value as jdMsg, so the handler takes it in the jdMsg case.
     */
    private static final int MSG_JD_GUIDE = 8;

    /**
     * Values held by guideState. Any value other than STATE_NONE makes checkGuides skip on resume.
     * The junk, memory and wechat handler cases accept any non-NONE value, while the JD case needs
     * STATE_JD exactly.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_JUNK = 1;
    private static final int STATE_MEM = 2;
    private static final int STATE_WECHAT = 3;
    private static final int STATE_APP_STORE = 4;
    private static final int STATE_JD = 5;
    /**
     * Sent as the "type" extra to AppStoreActivity. It is set to 1 (the value of STATE_JUNK) when
     * the app store guide fires, and back to 0 after each launch.
     */
    private int appStoreFlag = 0;

    private ImageView scanImage;
    private TextView deepCleanMessage;
    private ImageView moreImage;

    private LinearLayout storageInfoLayout;
    private ArcProgress storageProgress;
    private TextView capacityText;
    private LinearLayout ramInfoLayout;
    private ArcProgress ramProgress;
    private ImageView redEnvelopeImage;
    private RelativeLayout deepCleanLayout;
    private RelativeLayout uninstallLayout;
    private RelativeLayout luckyLayout;
    private RelativeLayout mainToolsLayout;
    private LinearLayout moreLayout;
    private SlowScrollView scrollView;
    private RelativeLayout topLayout;
    /**
     * startProgressTimers recreates these four on each resume and cancelTimers nulls them. The
     * progress updaters read the timers through the getters at the end of the class to stop
     * themselves.
     */
    private Timer storageTimer = null;
    private TimerTask storageTask = null;
    private Timer ramTimer = null;
    private TimerTask ramTask = null;
    private RelativeLayout phoneInfoLayout;
    private RelativeLayout guideLayout;
    private RelativeLayout junkFilesLayout;
    private RelativeLayout speedUpLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout appStoreLayout;
    private TextView guideText;
    private TextView guideActionButton;
    private PopupMenu moreMenu;

    private RelativeLayout nativeAdBg;
    private NativeAD nativeAd;
    private QQNativeADLayout qqNativeAd;
    private TTBannerAd ttBannerAd;
    private BaiduBannerAd baiduBannerAd;

    private RelativeLayout config1Layout;
    private RelativeLayout config2Layout;
    private ImageView config1Icon;
    private TextView config1Text;
    private ImageView config2Icon;
    private TextView config2Text;
    private ImageView guideIcon;

    private String tag = MainFragment.class.getName();
    /**
     * Cleared by onHiddenChanged while the fragment is hidden. The handler drops every guide
     * message while this is false, so a guide posted while hidden is lost, not deferred.
     */
    private boolean visible = true;

    /**
     * Set on the first app store tile click and never cleared in this class. Once it is true, the
     * handler no longer flips the app store tile.
     */
    private boolean appStoreClicked = false;
    private int guideState = STATE_NONE;

    private JunkSimpleHelper junkHelper;
    /**
     * adData stays null until onReceiveAd parses a response. A PERSONAL_CENTER card needs both
     * adCustomer and adData before it can open anything.
     */
    private FoxCustomerTm adCustomer;
    private FoxResponseBean.DataBean adData;

    /**
     * Shared by qqNativeAd, ttBannerAd and baiduBannerAd in bindAdViews.
     */
    private AdStateListener adListener = new AdStateListener() {
        @Override
        public void onAdFailed(AdConfig.AdSource adSource) {
            AdShowHelper.showFallbackAd(context, adSource, qqNativeAd, ttBannerAd);
            // The Baidu banner is made visible before it loads in bindAdViews, so a failure from
            // that source has to hide it again.
            if (adSource == AdConfig.AdSource.BAIDU) {
                baiduBannerAd.setVisibility(View.GONE);
            }
            Log.e(tag, "广告加载失败了");
        }

        @Override
        public void onAdLoaded(AdConfig.AdSource adSource) {
            // The TT banner is shown only after it reports a load. A load from any other source
            // needs no action here.
            if (adSource == AdConfig.AdSource.TT) {
                ttBannerAd.setVisibility(View.VISIBLE);
                Log.e(tag, "头条广告加载成功");
            }
        }
    };

    /**
     * Receives the result of the junkHelper.startScan call made by checkJunkGuide. Only
     * onScanSimpleCompleted is acted on; the other callbacks are empty.
     */
    private JunkSimpleHelper.JunkCleanCallback junkScanListener = new JunkSimpleHelper.JunkCleanCallback() {
        @Override
        public void onScanStarted() {

        }

        @Override
        public void onScanButtonPressed(long scannedJunkSize) {

        }

        @Override
        public void onScanSimpleCompleted(long totalJunk, long appTotalJunk, long waterfallTotalJunk,
                                          long cloudTotalJunk, long apkJunkTotalJunk, long obbJunkTotalJunk) {
            // Sums all six categories. For example, 80 MiB of junk plus 30 MiB from the others
            // gives 110 MiB, which is over the 104857600-byte (100 MiB) limit below.
            long totalSize = totalJunk + appTotalJunk + waterfallTotalJunk + cloudTotalJunk + apkJunkTotalJunk + obbJunkTotalJunk;

            if (totalSize > 100 * 1024 * 1024) {
                // The total is stored as the TimeSpan start so updateGuideCard can print it. The
                // end time starts the 6-hour cooldown that checkJunkGuide checks.
                recordGuideTime(totalSize, "guide_junk_clean");
                guideState = STATE_JUNK;
                // 4 is junkMsg. This message is posted at once, while the memory, wechat and app
                // store guides wait 5 seconds.
                handler.sendEmptyMessage(4);
            } else {
                // Below the limit, the chain continues with the memory check.
                checkMemGuide();
            }
        }

        @Override
        public void onScanSimpleUserCanceled(long totalJunk, long appTotalJunk, long waterfallTotalJunk, long cloudTotalJunk, long apkJunkTotalJunk, long obbJunkTotalJunk) {

        }

        @Override
        public void onScanCacheProgress(String path, long junkSize) {

        }

        @Override
        public void onScanCacheCompleted(long cacheTotalJunk, long cacheScanTime) {

        }

        @Override
        public void onScanFileProgress(JunkFileInfo file, int progress, int type) {

        }

        @Override
        public void onScanAppJunkProgress(JunkListInfo app, int progress, int type) {

        }

        @Override
        public void onClearCacheCompleted(long cacheTotalJunk, long cacheScanTime) {

        }

        @Override
        public void onScanAppMemCompleted(List<AppProcessInfo> appMem, long totalMem) {

        }

        @Override
        public void onScanAppMemProgress(AppProcessInfo app, int progress, int type) {

        }
    };
    /**
     * Message codes for the WeakHandler. As final fields with constant initialisers, they are
     * compile-time constants, so they can be used as switch labels. The posting sites use the
     * literals 4 and 5 and MSG_WECHAT_GUIDE and MSG_JD_GUIDE, so those values must stay equal to
     * these.
     */
    private final int junkMsg = 4;
    private final int memMsg = 5;
    private final int appStoreMsg = 6;
    private final int wechatMsg = 7;
    private final int jdMsg = 8;
    /**
     * Bound to this fragment through WeakHandler. The two guards below drop any message that
     * arrives while the fragment is hidden or not added, because every case touches its views.
     */
    private WeakHandler<MainFragment> handler = new WeakHandler<MainFragment>(this) {
        @Override
        public void handleMessage(MainFragment mainFragment, Message message) {
            if (!visible) return;
            if (!isAdded()) return;

            switch (message.what) {
                case junkMsg:
                    // A tile click during a delay may already have freed the state, and then
                    // nothing is shown.
                    if (guideState == STATE_NONE) return;
                    // If JunkFilesActivity is already on top of ActivityStack, the guide is
                    // dropped and the state is freed so the next resume can check again.
                    if (ActivityStack.getInstance().getTopActivityName() == JunkFilesActivity.class.getName()) {
                        guideState = STATE_NONE;
                        return;
                    }
                    // updateGuideCard fills the card first. bindGuideAction then points the button
                    // at this guide's screen, and the tile flips to its highlighted face.
                    updateGuideCard(junkMsg);
                    bindGuideAction(junkMsg);
                    flipViews(R.id.ll_junk_file, R.id.ll_junk_file_red);
                    break;
                case memMsg:
                    // Same guards as the junk case. This message arrives after a 5-second delay,
                    // which leaves time for a tile click to reset the state.
                    if (guideState == STATE_NONE) return;
                    if (ActivityStack.getInstance().getTopActivityName() == MemClearActivity.class.getName()) {
                        guideState = STATE_NONE;
                        return;
                    }
                    updateGuideCard(memMsg);
                    bindGuideAction(memMsg);
                    flipViews(R.id.ll_speed_up, R.id.ll_speed_up_red);
                    break;
                case wechatMsg:
                    // Same guards, using WeChatActivity as the screen that cancels the guide.
                    if (guideState == STATE_NONE) return;
                    if (ActivityStack.getInstance().getTopActivityName() == WeChatActivity.class.getName()) {
                        guideState = STATE_NONE;
                        return;
                    }
                    updateGuideCard(wechatMsg);
                    bindGuideAction(wechatMsg);
                    flipViews(R.id.ll_wechat, R.id.ll_wechat_red);
                    break;
                case jdMsg:
                    // The JD card needs its own state to still be set. Another guide set during
                    // its 3.5-second delay overrides it. For example, a fast junk scan over 100
                    // MiB switches guideState to STATE_JUNK, and this case then returns.
                    if (guideState != STATE_JD) return;
                    // updateGuideCard binds the JD button itself, and no tile is flipped.
                    updateGuideCard(jdMsg);
                    break;
                case appStoreMsg:
                    // This case checks appStoreClicked only, not guideState.
                    if (appStoreClicked) return;
                    flipViews(R.id.ll_app_store, R.id.ll_app_store_red);
                    break;
            }
        }
    };
    /**
     * Registered by checkWechatGuide and removed in onDestroy. Only onScanCompleted is acted on.
     */
    private ScanManager.ScanListener wechatScanListener = new ScanManager.ScanListener() {
        @Override
        public void onScanStarted() {
        }

        @Override
        public void onItemFound(WeChatCacheCleaner.CacheItem item, String pathTag, Long nowItemScanSize) {

        }

        @Override
        public void onVoiceDone() {
        }

        @Override
        public void onVideoDone() {
        }

        @Override
        public void onChatImgDone() {
        }

        @Override
        public void onJunkTempDone() {
        }

        @Override
        public void onSaveFilesDone() {
        }

        @Override
        public void onScanCompleted() {
            // The total comes from the ScanManager singleton, not from the callback. The limit is
            // 209715200 bytes (200 MiB), the same figure updateGuideCard shows when no record
            // exists.
            long totalSize = ScanManager.getInstance().getTotalSize();
            if (totalSize > 200 * 1024 * 1024) {
                recordGuideTime(totalSize, "guide_wechat");
                guideState = STATE_WECHAT;
                // Shown after 5 seconds.
                handler.sendEmptyMessageDelayed(MSG_WECHAT_GUIDE, 5000);
            } else {
                // Below the limit, the chain moves on to the app store check.
                checkAppStoreGuide();
            }
        }

        @Override
        public void onScanFailed() {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Single dispatcher for every view wired in bindClickListeners. The two info panels open their
     * screens directly. The other cases go through helpers, which also free a matching guide
     * state.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_phoneinfolayout_storage:
                Analytics.getInstance().trackEvent(getActivity(), 200001);
                Intent intent = new Intent(getActivity(), JunkFilesActivity.class);
                startActivity(intent);
                EventLogger.logEvent(context, "main_junk_clean", "click_pos", "storage");
                break;
            case R.id.home_phoneinfolayout_ram:
                Analytics.getInstance().trackEvent(getActivity(), 200002);
                Intent intent1 = new Intent(getActivity(), MemClearActivity.class);
                startActivity(intent1);
                EventLogger.logEvent(context, "main_speed_up", "click_pos", "storage");
                break;
            case R.id.rl_junkfiles:
                onJunkClick();
                break;
            case R.id.rl_speedup:
                onSpeedUpClick();
                break;
            case R.id.rl_wechat:
                onWechatClick();
                break;
            case R.id.rl_appstore:
                onAppStoreClick();
                break;
            case R.id.imgRedEnvelope:
                onRedEnvelopeClick();
                break;
            case R.id.layoutUninstall:
                openUninstall();
                break;
            case R.id.layoutDeepClean:
                openDeepClean();
                break;
            case R.id.layoutLucky:
                openLuckyMoney();
                break;
            case R.id.menuScan:
                scanQrCode();
                break;
            case R.id.menuMore:
                showMoreMenu();
                break;
        }
    }

    /**
     * Types 1 and 2 both open BrowserTTJDActivity with the ttad_flow string. Any other type opens
     * the URL configured in AdConfig. The event is logged in every case.
     */
    private void onRedEnvelopeClick() {
        int type = AdConfig.getMainRedEnvelopeType(context);
        if (type == 1) {
            BrowserTTJDActivity.launch(getContext(), getContext().getString(R.string.ttad_flow), 0);
        } else if (type == 2) {
            BrowserTTJDActivity.launch(getContext(), getContext().getString(R.string.ttad_flow), 0);
        } else {
            AppInfo2.openUrl(getContext(), AdConfig.getMainRedEnvelopeUrl(context), "");
        }
        EventLogger.logEvent(context, "main_red_envelope");
    }

    /**
     * Frees the state only if the junk guide holds it, so a different pending guide survives the
     * click.
     */
    private void onJunkClick() {
        if (guideState == STATE_JUNK) {
            guideState = STATE_NONE;
        }
        Analytics.getInstance().trackEvent(getActivity(), 200005);
        Analytics.getInstance().trackEvent(getActivity(), 220001);

        // The red view is the highlighted face shown by flipViews, so its visibility tells whether
        // the click came from a highlighted tile.
        if (getContentView().findViewById(R.id.ll_junk_file_red).getVisibility() == View.VISIBLE) {
            EventLogger.logEvent(context, "main_junk_clean", "click_pos", "function_hight_light");
        } else {
            EventLogger.logEvent(context, "main_junk_clean", "click_pos", "function_normal");
        }
        Intent intent = new Intent(getActivity(), JunkFilesActivity.class);
        // Started through the host activity, so the result with request code 0x01C8 (456) is
        // delivered to the host activity's onActivityResult.
        getActivity().startActivityForResult(intent, 0x01C8);
    }

    /**
     * Same pattern as onJunkClick, for the memory guide state and MemClearActivity.
     */
    private void onSpeedUpClick() {
        if (guideState == STATE_MEM) {
            guideState = STATE_NONE;
        }
        Intent intent = new Intent(getActivity(), MemClearActivity.class);
        getActivity().startActivityForResult(intent, 0x01C8);

        if (getContentView().findViewById(R.id.ll_speed_up_red).getVisibility() == View.VISIBLE) {
            EventLogger.logEvent(context, "main_speed_up", "click_pos", "function_height");
        } else {
            EventLogger.logEvent(context, "main_speed_up", "click_pos", "function_normal");
        }
    }

    /**
     * Same pattern as onJunkClick, for the wechat guide state and WeChatActivity.
     */
    private void onWechatClick() {
        if (guideState == STATE_WECHAT) {
            guideState = STATE_NONE;
        }
        if (getContentView().findViewById(R.id.ll_wechat_red).getVisibility() == View.VISIBLE) {
            EventLogger.logEvent(context, "main_wechat_clean", "click_pos", "funciton_hight");
        } else {
            EventLogger.logEvent(context, "main_wechat_clean", "click_pos", "funciton_normal");
        }

        Intent intent = new Intent(getActivity(), WeChatActivity.class);
        getActivity().startActivityForResult(intent, 0x01C8);
    }

    /**
     * Marks the tile as clicked before opening it, so later app store messages no longer flip it.
     * The current appStoreFlag is sent and then reset.
     */
    private void onAppStoreClick() {
        if (guideState == STATE_APP_STORE) {
            guideState = STATE_NONE;
        }
        appStoreClicked = true;
        Analytics.getInstance().trackEvent(getActivity(), 300002);
        View view = getContentView().findViewById(R.id.ll_app_store_red);
        boolean isPp = openAppStoreWithType(appStoreFlag);
        if (view.getVisibility() == View.VISIBLE) {
            // Properties is a Hashtable of objects, so is_pp is stored as a Boolean while
            // high_light is stored as a String.
            Properties properties = new Properties();
            properties.put("high_light", "true");
            properties.put("is_pp", isPp);
            EventLogger.logEventWithProperties(context, "main_app_store", properties);
        } else {
            Properties properties = new Properties();
            properties.put("high_light", "false");
            properties.put("is_pp", isPp);
            EventLogger.logEventWithProperties(context, "main_app_store", properties);
        }
    }

    /**
     * Passes flag as the "type" extra and then resets appStoreFlag to 0. Only the first launch
     * after an app store guide therefore carries 1.
     */
    private boolean openAppStoreWithType(int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", flag);
        Intent intent = new Intent(getActivity(), AppStoreActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        appStoreFlag = STATE_NONE;
        return false;
    }

    private void openUninstall() {
        Intent intent = new Intent(context, UninstallActivity.class);
        startActivity(intent);
        EventLogger.logEvent(context, "main_app_uninstall");
    }

    /**
     * Reached both from the deep clean tile and from a DEEP_CLEAN shortcut card.
     */
    private void openDeepClean() {
        Intent intent = new Intent(context, DeepCleanActivity.class);
        startActivity(intent);
        StatService.trackCustomKVEvent(context, "main_deep_clean", null);
    }

    /**
     * Opens the store details page for this package through a market: URI.
     * ActivityNotFoundException, thrown when no app handles the URI, gets its own message. It must
     * be caught before Exception, because Java rejects a subclass catch placed after its
     * superclass.
     */
    private void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.evaluation_error_actnotfound, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, R.string.evaluation_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void openLuckyMoney() {
        Intent intent = new Intent(getActivity(), LuckyMainActivity.class);
        startActivity(intent);
        EventLogger.logEvent(context, "main_lucky_money");
    }

    /**
     * moreMenu stays null if initMoreMenu caught an exception, and then the click only logs the
     * event. The menu anchors to the menuMore view.
     */
    private void showMoreMenu() {
        Analytics.getInstance().trackEvent(context, 200003);
        if (moreMenu != null) {
            moreMenu.show(getContentView().findViewById(R.id.menuMore));
        }
    }

    private void scanQrCode() {
        Analytics.getInstance().trackEvent(context, 200004);
        EventLogger.logEvent(context, "main_scan_qr_code");
        startCameraScan();
    }

    /**
     * Fills at most two shortcut cards from AdConfig's list, by index: entry 0 goes to config1,
     * entry 1 goes to config2, and later entries are ignored. An entry whose source is NONE is
     * skipped but still uses up its index. For example, a list of NONE, X, Y leaves config1 as
     * laid out and puts X in config2.
     */
    private void bindConfigCards() {
        List<ShortcutInfo> cards = AdConfig.getMainFuncList(context);
        if (cards != null && cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                final ShortcutInfo info = cards.get(i);
                if (info.source == ShortcutInfo.ShortcutSource.NONE) continue;

                if (i == 0) {
                    if (info.iconUrl != null) {
                        // A URL that contains ".gif" anywhere is loaded as an animated GIF, with
                        // the source cached on disk. Any other URL takes Glide's default path. A
                        // null URL leaves the layout's icon.
                        if (info.iconUrl.contains(".gif")) {
                            Glide.with(this).load(info.iconUrl).asGif()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(config1Icon);
                        } else {
                            Glide.with(this).load(info.iconUrl).into(config1Icon);
                        }
                    }
                    config1Text.setText(info.title);
                    // info is final so that the listener keeps the entry for this card.
                    config1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleAdClick(info);
                        }
                    });
                    highlightConfigText(info, config1Text);
                } else if (i == 1) {
                    if (info.iconUrl != null) {
                        if (info.iconUrl.contains(".gif")) {
                            Glide.with(this).load(info.iconUrl).asGif()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(config2Icon);
                        } else {
                            Glide.with(this).load(info.iconUrl).into(config2Icon);
                        }
                    }
                    config2Text.setText(info.title);
                    config2Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleAdClick(info);
                        }
                    });
                    highlightConfigText(info, config2Text);
                }
            }
        }
    }

    /**
     * Pinned entries get red text. Unpinned ones keep the color from the layout.
     */
    private void highlightConfigText(ShortcutInfo cardInfo, TextView textView) {
        if (cardInfo.pinned) {
            textView.setTextColor(Color.parseColor("#f14c4c"));
        }
    }

    /**
     * Routes a shortcut card tap by the card's source. NONE and unknown sources do nothing.
     */
    private void handleAdClick(ShortcutInfo cardInfo) {
        switch (cardInfo.source) {
            case JD_TT:
                BrowserTTJDActivity.launch(getContext(), getContext().getString(R.string.home_guide_jd_card), 0);
                break;
            case LIEBAO_GAME:
                // Posts Integer 1 on the shared EventBus instead of opening a screen here.
                EventBus.getInstance().post(new Integer(1));
                break;
            case MINI_APP:
                AppInfo2.openMiniProgram(context, cardInfo.url, "");
                break;
            case PERSONAL_CENTER:
                // Needs the ad client plus parsed ad data with a non-empty activity URL. Otherwise
                // it shows a retry toast and requests the same ad slot, 342314, again, as
                // initFoxAd does.
                if (adCustomer == null || adData == null || FoxBaseCommonUtils.
                        isEmpty(adData.getActivityUrl())) {
                    Toast.makeText(context, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                    adCustomer.loadAd(342314, AppUtils.getDeviceId(context));
                } else {
                    // The click is reported before the ad's activity URL is opened.
                    adCustomer.adClicked();
                    adCustomer.openFoxActivity(adData.getActivityUrl());
                    EventLogger.logEvent(context, "tuia_personal_center_enter");
                }
                break;
            case BROWSER:
                AppInfo2.openUrl(context, cardInfo.url, cardInfo.title);
                break;
            case DEEP_CLEAN:
                openDeepClean();
                break;
            case NONE:
            default:
                break;
        }
    }

    /**
     * The helper and its callback exist before any view, so checkJunkGuide can start a scan from
     * the first onResume.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        junkHelper = new JunkSimpleHelper(getContext());
        junkHelper.setCallback(junkScanListener);
    }

    /**
     * Adds the system and data partitions, reading Range.start as total bytes and Range.end as
     * free bytes. For example, a system partition of 4 GB with 1 GB free plus a data partition of
     * 60 GB with 15 GB free gives 64 GB total, 48 GB used and 75%. Both arcs restart from 0. A
     * fresh Timer for each arc ticks every 20 ms after 50 ms and adds one point per tick, so 75%
     * takes about 1.5 s.
     */
    private void startProgressTimers() {
        storageTimer = null;
        storageTimer = new Timer();

        Range systemStorage = SizeFormatter.readSystemStorage();
        Range appStorage = SizeFormatter.readDataStorage(context);
        long freeStorage = 0;
        long totalStorage = 0;
        // With no system figure, only the data partition counts.
        if (systemStorage != null) {
            freeStorage = systemStorage.end + appStorage.end;
            totalStorage = systemStorage.start + appStorage.start;
        } else {
            freeStorage = appStorage.end;
            totalStorage = appStorage.start;
        }
        long usedStorage = totalStorage - freeStorage;

        // Double division. If the total were 0, the result is NaN, which the updater casts to 0,
        // so the arc stops at once.
        double percent = (double) usedStorage / totalStorage;
        capacityText.setText(SizeFormatter.formatSize(usedStorage) + "/" + SizeFormatter.formatSize(totalStorage));
        storageProgress.setProgress(0);
        // Storage is scaled to 0..100 here. The RAM value below is passed on as is, because
        // getUsedMemoryPercent is used as a 0..100 value, as checkMemGuide also assumes.
        storageTask = new StorageProgressTask(this, 100 * percent);
        storageTimer.schedule(storageTask, 50, 20);

        ramTimer = null;
        ramTimer = new Timer();
        percent = AppInfo2.getUsedMemoryPercent(context);
        ramProgress.setProgress(0);
        ramTask = new RamProgressTask(this, percent);
        ramTimer.schedule(ramTask, 50, 20);

        // 设置深度清理的描述
        long size = SettingsStore.getLong(context, "deep_clean_size", 0);
        // 1024*1024*1024 is 1073741824 (1 GiB), which still fits in an int. Only a stored size
        // above it is formatted into the HTML description.
        if (size > 1024 * 1024 * 1024) {
            Spanned deepCleanDesc = Html.fromHtml(String.format(
                    getString(R.string.main_deep_clean_describe), SizeFormatter.formatSize(size)));
            deepCleanMessage.setText(deepCleanDesc);
        } else {
            deepCleanMessage.setText(getString(R.string.main_deep_clean_describe_no_data));
        }
    }

    /* 初始化菜单 */
    private void initMoreMenu() {
        // Adds only ids 5 and 4, which onItemSelected maps to settings and about. A failure here
        // leaves moreMenu null.
        try {
            moreMenu = new PopupMenu(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenu.addItem(new PopupMenuItem(context, 5, R.string.action_setting, R.mipmap.action_setting));
            moreMenu.addItem(new PopupMenuItem(context, 4, R.string.app_about, R.mipmap.action_about));
            moreMenu.setItemListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 初始化各个View */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // All lookups must finish before the setup calls at the end of this method, which use
        // these fields without null checks.
        storageInfoLayout = (LinearLayout) getContentView().findViewById(R.id.home_phoneinfolayout_storage);
        ramInfoLayout = (LinearLayout) getContentView().findViewById(R.id.home_phoneinfolayout_ram);
        storageProgress = (ArcProgress) getContentView().findViewById(R.id.arc_storage);
        ramProgress = (ArcProgress) getContentView().findViewById(R.id.arc_ram);
        capacityText = (TextView) getContentView().findViewById(R.id.capacity);
        phoneInfoLayout = (RelativeLayout) getContentView().findViewById(R.id.home_phone_info_layout);
        guideLayout = (RelativeLayout) getContentView().findViewById(R.id.home_guide_layout);
        junkFilesLayout = (RelativeLayout) getContentView().findViewById(R.id.rl_junkfiles);
        speedUpLayout = (RelativeLayout) getContentView().findViewById(R.id.rl_speedup);
        wechatLayout = (RelativeLayout) getContentView().findViewById(R.id.rl_wechat);
        appStoreLayout = (RelativeLayout) getContentView().findViewById(R.id.rl_appstore);
        mainToolsLayout = (RelativeLayout) getContentView().findViewById(R.id.layoutMainTools);
        luckyLayout = (RelativeLayout) getContentView().findViewById(R.id.layoutLucky);
        deepCleanLayout = (RelativeLayout) getContentView().findViewById(R.id.layoutDeepClean);
        uninstallLayout = (RelativeLayout) getContentView().findViewById(R.id.layoutUninstall);
        moreLayout = (LinearLayout) getContentView().findViewById(R.id.layoutMore);
        topLayout = (RelativeLayout) getContentView().findViewById(R.id.layoutTop);
        scrollView = (SlowScrollView) getContentView().findViewById(R.id.scrollMain);
        config1Layout = (RelativeLayout) getContentView().findViewById(R.id.rl_config1);
        config2Layout = (RelativeLayout) getContentView().findViewById(R.id.rl_config2);
        config1Icon = (ImageView) getContentView().findViewById(R.id.iv_config1);
        config1Text = (TextView) getContentView().findViewById(R.id.txt_config1);
        config2Icon = (ImageView) getContentView().findViewById(R.id.iv_config2);
        config2Text = (TextView) getContentView().findViewById(R.id.txt_config2);
        redEnvelopeImage = (ImageView) getContentView().findViewById(R.id.imgRedEnvelope);
        scanImage = (ImageView) getContentView().findViewById(R.id.menuScan);
        moreImage = (ImageView) getContentView().findViewById(R.id.menuMore);
        deepCleanMessage = (TextView) getContentView().findViewById(R.id.txtDeepCleanMessage);
        guideIcon = (ImageView) getContentView().findViewById(R.id.main_guide_icon);
        guideText = (TextView) getContentView().findViewById(R.id.main_guide_text);
        guideActionButton = (TextView) getContentView().findViewById(R.id.main_guide_action_btn);

        // The image is loaded from a configured source only when the red envelope is enabled.
        // Otherwise the view is removed from the layout.
        if (AdConfig.isMainRedEnvelopeShown(context)) {
            redEnvelopeImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(AdConfig.getMainRedEnvelopeImage(context)).into(redEnvelopeImage);
        } else {
            redEnvelopeImage.setVisibility(View.GONE);
        }

        // Ads, menu, listeners and cards are set up here. adjustLayout is deferred by
        // addLayoutListener until the content has a height.
        bindAdViews();
        initFoxAd();
        initMoreMenu();
        bindClickListeners();
        addLayoutListener();
        bindConfigCards();
    }

    /**
     * Every listener goes to onClick, which switches on the view id.
     */
    private void bindClickListeners() {
        storageInfoLayout.setOnClickListener(this);
        ramInfoLayout.setOnClickListener(this);
        junkFilesLayout.setOnClickListener(this);
        speedUpLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        appStoreLayout.setOnClickListener(this);
        redEnvelopeImage.setOnClickListener(this);
        uninstallLayout.setOnClickListener(this);
        deepCleanLayout.setOnClickListener(this);
        luckyLayout.setOnClickListener(this);
        scanImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
    }

    /**
     * Dispatches by the id given to each PopupMenuItem, not by its position in the menu.
     */
    @Override
    public void onItemSelected(PopupMenuItem item, int index) {
        switch (item.getId()) {
            case 8:
                // usb debug mode.
                Analytics.getInstance().trackEvent(context, 230007);
                EventLogger.logEvent(context, "main_more_open_usb_debug");
                AppInfo2.openUsbDebugSettings(context);
                break;

            case 2: // 工具
                Analytics.getInstance().trackEvent(context, 230003);
                break;

            case 3: // 反馈
                Analytics.getInstance().trackEvent(context, 230005);
                EventLogger.logEvent(context, "main_more_feedback");
                if (QqHelper.isQqInstalled(context)) {
                    QqHelper.joinQqGroup(context);
                } else {
                    Toast.makeText(context, context.getString(R.string.settings_not_found_qq), Toast.LENGTH_SHORT).show();
                }
                break;

            case 1: // 评价
                Analytics.getInstance().trackEvent(context, 230002);
                openMarket();
                break;

            case 5: // 设置
                Analytics.getInstance().trackEvent(context, 230001);
                EventLogger.logEvent(context, "main_more_settings");
                Intent intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
                break;

            case 4: // 关于
                Analytics.getInstance().trackEvent(context, 230006);
                Intent intentAbout = new Intent(context, AboutActivity.class);
                startActivity(intentAbout);
                break;
            case 6:
                Analytics.getInstance().trackEvent(context, 230004);
                Intent intentConnectHistory = new Intent(context, ConnectActivity.class);
                startActivity(intentConnectHistory);
                EventLogger.logEvent(context, "main_more_connect_history");
                break;

            default:
                break;
        }
    }

    /**
     * Runs on every resume but does nothing while a guide is pending. The order matters.
     * checkJdGuide may set STATE_JD first. initRedDots then restores the normal tiles and the info
     * panel. Finally checkJunkGuide starts the chain, whose later guides can override STATE_JD.
     */
    private void checkGuides() {
        if (guideState != STATE_NONE) return;
        checkJdGuide();
        initRedDots();
        checkJunkGuide();
    }

    /**
     * Undoes earlier flips and fades. Each pair changes only when its highlighted or guide view is
     * visible.
     */
    private void initRedDots() {
        showAndHideView(R.id.ll_junk_file_red, R.id.ll_junk_file);
        showAndHideView(R.id.ll_speed_up_red, R.id.ll_speed_up);
        showAndHideView(R.id.ll_app_store_red, R.id.ll_app_store);
        showAndHideView(R.id.ll_wechat_red, R.id.ll_wechat);
        showAndHideView(R.id.home_guide_layout, R.id.home_phone_info_layout);
    }

    /**
     * Scans only when the last junk clean is over 600000 ms (10 minutes) old and the last junk
     * guide is absent or over 21600000 ms (6 hours) old. A guide recorded 5 hours ago still blocks
     * the scan. The scan result arrives in junkScanListener, which either shows the guide or calls
     * checkMemGuide.
     */
    private void checkJunkGuide() {
        final TimeSpan timeSpan = AppDataStore.getGuideInfo(context, "guide_junk_clean");
        long cleanJunkTime = AppDataStore.getCleanJunkTime(context);
        long currentTime = System.currentTimeMillis();
        if (cleanJunkTime + 600000L < currentTime) {
            if (timeSpan == null || (timeSpan != null && timeSpan.getEnd() + 21600000L < currentTime)) {
                junkHelper.startScan();
            } else {
                checkMemGuide();
            }
        } else {
            checkMemGuide();
        }
    }

    /**
     * Uses the same 10-minute and 6-hour windows. Free memory is 100 minus the used percent,
     * truncated. For example, 72.6% used gives 27, which is under 30, so the guide is posted after
     * 5 seconds with 27 stored as the TimeSpan start.
     */
    private void checkMemGuide() {
        long currentTime = System.currentTimeMillis();
        final TimeSpan memTimeSpan = AppDataStore.getGuideInfo(context, "guide_mem_clean");
        long cleanMemTime = AppDataStore.getCleanMemTime(context);
        if (cleanMemTime + 600000L < currentTime) {
            if (memTimeSpan == null || (memTimeSpan != null && memTimeSpan.getEnd() + 21600000L < currentTime)) {
                double percent = AppInfo2.getUsedMemoryPercent(context);
                int mem = (int) (100.0 - percent);
                if (mem < 30) {
                    recordGuideTime(mem, "guide_mem_clean");
                    guideState = STATE_MEM;
                    // 5 is memMsg.
                    handler.sendEmptyMessageDelayed(5, 5000);
                    return;
                }
            }
        }

        // Reached whenever any memory condition fails.
        checkWechatGuide();
    }

    /**
     * Uses a 259200000 ms (72-hour) guide cooldown. It only subscribes to ScanManager and returns;
     * the decision is made in wechatScanListener.onScanCompleted. When either window blocks, the
     * chain ends here without reaching the app store check.
     */
    private void checkWechatGuide() {
        final TimeSpan wechatTimeSpan = AppDataStore.getGuideInfo(context, "guide_wechat");
        long cleanWechatTime = AppDataStore.getCleanWechatTime(context);
        long currentTime = System.currentTimeMillis();
        if (cleanWechatTime + 600000L < currentTime) {
            if (wechatTimeSpan == null || (wechatTimeSpan != null && wechatTimeSpan.getEnd() + 259200000L < currentTime)) {
                ScanManager.getInstance().addListener(wechatScanListener);
                return;
            }
        }
    }

    /**
     * Skipped when AdConfig hides the app store. Otherwise it runs at most once per 72 hours after
     * the last record and requests the app list. The list needs more than two apps, for example 3,
     * to post the tile highlight after 5 seconds and mark the next launch with type 1.
     */
    private void checkAppStoreGuide() {
        if (!AdConfig.isAppStoreShown(context)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        final TimeSpan appStoreTimeSpan = AppDataStore.getGuideInfo(context, "guide_app_store");
        if (appStoreTimeSpan == null || (appStoreTimeSpan != null &&
                appStoreTimeSpan.getEnd() + 259200000L < currentTime)) {
            DetailRequester.request(context, new LoadListener() {
                @Override
                public void onAppsLoaded(List<AppInfo> appInfoList) {
                    int size = appInfoList.size();
                    if (size > 2) {
                        recordGuideTime(appInfoList.size(), "guide_app_store");
                        guideState = STATE_APP_STORE;
                        handler.sendEmptyMessageDelayed(appStoreMsg, 5000);
                        appStoreFlag = STATE_JUNK;
                        return;
                    }
                }

                @Override
                public void onLoadFailed() {

                }
            });
        }
    }

    /**
     * Claims the guide slot only when it is free, and posts the JD card after 3.5 seconds.
     */
    private void scheduleJdGuide() {
        if (guideState == STATE_NONE) {
            guideState = STATE_JD;
            handler.sendEmptyMessageDelayed(MSG_JD_GUIDE, 3500);
        }
    }

    /**
     * Fires when the card is enabled and either no guide_jd record exists or the record is over
     * 7200000 ms (2 hours) old. The record is written only when the guide button is clicked, so an
     * ignored JD card is offered again on the next resume that has no guide pending.
     */
    private void checkJdGuide() {
        if (!AdConfig.isMainTtJdCardEnabled(context)) {
            return;
        }

        TimeSpan jdTime = AppDataStore.getGuideInfo(context, "guide_jd");
        if (jdTime != null) {
            long end = jdTime.getEnd();
            if (System.currentTimeMillis() - end > 7200000L) {
                scheduleJdGuide();
            }
        } else {
            scheduleJdGuide();
        }
    }

    /**
     * Saves a TimeSpan under name, with end and length set to now and start set to size. Readers
     * use getEnd as the last-shown time for cooldowns and getStart as the amount to display.
     */
    private void recordGuideTime(long size, String name) {
        TimeSpan timeSpan = new TimeSpan();
        timeSpan.setEnd(System.currentTimeMillis());
        timeSpan.setLength(System.currentTimeMillis());
        timeSpan.setStart(size);
        timeSpan.setName(name);
        AppDataStore.saveGuideInfo(context, timeSpan);
    }

    /**
     * Takes a message code, not a STATE value; the parameter hides the field of the same name. It
     * fades the phone info panel out and the guide card in, then sets the icon, text and button
     * label for that code.
     */
    private void updateGuideCard(int guideState) {
        fadeViews(R.id.home_phone_info_layout, R.id.home_guide_layout);

        switch (guideState) {
            case junkMsg:
                guideIcon.setImageResource(R.mipmap.home_guide_cleanjunk);
                TimeSpan extraJunkTime = AppDataStore.getGuideInfo(context, "guide_junk_clean");
                // The stored start holds the scanned size. With no record, the text falls back to
                // 104857600 bytes (100 MiB), the scan limit.
                if (extraJunkTime != null) {
                    guideText.setText(Html.fromHtml(
                            String.format(getString(R.string.home_guide_junk_text),
                                    SizeFormatter.formatSize(extraJunkTime.getStart()))));
                } else {
                    guideText.setText(Html.fromHtml(
                            String.format(getString(R.string.home_guide_junk_text_over),
                                    SizeFormatter.formatSize(104857600L))));
                }
                guideActionButton.setText(getString(R.string.home_guide_junk_action));
                break;
            case memMsg:
                guideIcon.setImageResource(R.mipmap.home_guide_cleanmem);
                guideActionButton.setText(getString(R.string.home_guide_mem_action));
                guideText.setText(Html.fromHtml(getString(R.string.home_guide_mem_text)));
                break;
            case wechatMsg:
                guideIcon.setImageResource(R.mipmap.home_guide_wechat);
                TimeSpan extraWechatTime = AppDataStore.getGuideInfo(context, "guide_wechat");
                // Same fallback pattern, with 209715200 bytes (200 MiB), the wechat limit.
                if (extraWechatTime != null) {
                    guideText.setText(Html.fromHtml(
                            String.format(getString(R.string.home_guide_wechat_text),
                                    SizeFormatter.formatSize(extraWechatTime.getStart()))));
                } else {
                    guideText.setText(Html.fromHtml(
                            String.format(getString(R.string.home_guide_wechat_text_over),
                                    SizeFormatter.formatSize(209715200L))));
                }

                guideActionButton.setText(getString(R.string.home_guide_wechat_action));
                break;
            case jdMsg:
                guideIcon.setImageResource(R.mipmap.home_guide_jd_card);
                guideText.setText(getString(R.string.home_guide_get_jd_card));
                guideActionButton.setText(getString(R.string.home_guide_jd_card));
                // Only the JD card binds its button here. The other cases are bound by the handler
                // right after this call.
                bindGuideAction(jdMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the button's listener each time, so it always acts on the last guide shown. Every
     * branch frees the guide slot before opening its screen.
     */
    private void bindGuideAction(final int state) {
        guideActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (state) {
                    case junkMsg:
                        guideState = STATE_NONE;
                        Intent intent = new Intent(getActivity(), JunkFilesActivity.class);
                        startActivity(intent);
                        EventLogger.logEvent(MainFragment.this.context, "main_junk_clean", "click_pos", "guide");
                        break;
                    case memMsg:
                        guideState = STATE_NONE;
                        Intent speedUp = new Intent(getActivity(), MemClearActivity.class);
                        startActivity(speedUp);
                        EventLogger.logEvent(MainFragment.this.context, "main_speed_up", "click_pos", "guide");
                        break;
                    case wechatMsg:
                        guideState = STATE_NONE;
                        Intent wechatClean = new Intent(getActivity(), WeChatActivity.class);
                        startActivity(wechatClean);
                        EventLogger.logEvent(MainFragment.this.context, "main_wechat_clean", "click_pos", "guide");
                        break;
                    case jdMsg:
                        guideState = STATE_NONE;
                        BrowserTTJDActivity.launch(getActivity(), getString(R.string.home_guide_jd_card), 0);
                        // Writes the guide_jd record with size 0. Its end time starts the 2-hour
                        // cooldown in checkJdGuide.
                        recordGuideTime(0L, "guide_jd");
                        EventLogger.logEvent(MainFragment.this.context, "main_jd_card", "click_pos", "guide");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Changes nothing unless viewHide is visible, so repeated calls leave the views as they are.
     */
    private void showAndHideView(int viewHide, int viewShow) {
        View hideView = getContentView().findViewById(viewHide);
        if (hideView.getVisibility() == View.VISIBLE) {
            hideView.setVisibility(View.GONE);
            View showView = getContentView().findViewById(viewShow);
            showView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rotates view1 out over 500 ms, then swaps visibility and rotates view2 in over 500 ms. Both
     * pivots come from view1's size, so with a view not yet laid out they are 0.
     */
    private void flipViews(final int viewId1, final int viewId2) {
        final View view1 = getContentView().findViewById(viewId1);
        final View view2 = getContentView().findViewById(viewId2);
        final float centerX = view1.getWidth() / 2.0f;
        final float centerY = view1.getHeight() / 2.0f;

        // 构建3D旋转动画对象，旋转角度为0到90度，使第一个视图从可见变为不可见
        Rotate3dAnimation rotation1 = new Rotate3dAnimation(0, 90, centerX, centerY, 0, Rotate3dAnimation.ROTATE_AXIS, true);
        rotation1.setDuration(500);

        //旋转角度从-90度到0度，使第二个视图从不可见变为可见
        final Rotate3dAnimation rotation2 = new Rotate3dAnimation(-90, 0, centerX, centerY, 0, Rotate3dAnimation.ROTATE_AXIS, true);
        rotation2.setDuration(500);

        rotation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // 第一个视图隐藏后显示第二个视图
            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is swapped only after the first half ends, so both faces are never
                // shown at the same time.
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                view2.startAnimation(rotation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view1.startAnimation(rotation1);
    }

    /**
     * Same two-step swap as flipViews, using alpha instead of rotation, for 1 second in total.
     */
    private void fadeViews(final int viewId1, final int viewId2) {
        final View view1 = getContentView().findViewById(viewId1);
        final View view2 = getContentView().findViewById(viewId2);

        final AlphaAnimation alpha1 = new AlphaAnimation(1, 0);
        alpha1.setDuration(500);

        final AlphaAnimation alpha2 = new AlphaAnimation(0, 1);
        alpha2.setDuration(500);

        alpha1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // 第一个视图淡出后淡入第二个视图
            @Override
            public void onAnimationEnd(Animation animation) {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                view2.startAnimation(alpha2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view1.startAnimation(alpha1);
    }

    /**
     * Launches the zxing scan with CameraActivity as the capture screen. The result goes to the
     * activity passed to IntentIntegrator.
     */
    public void startCameraScan() {
        ConnectHelper.getInstance().getDefaultInfo();
        IntentIntegrator scanIntent = new IntentIntegrator(getActivity());
        scanIntent.setCaptureActivity(CameraActivity.class);
        scanIntent.setOrientationLocked(false);
        scanIntent.initiateScan();
    }

    /**
     * Cancels each task and each timer and then nulls the fields. The updaters therefore see a
     * null timer, and a second call does nothing, so this can run in both onPause and onDestroy.
     */
    private void cancelTimers() {
        if (storageTask != null) {
            storageTask.cancel();
            storageTask = null;
        }
        if (storageTimer != null) {
            storageTimer.cancel();
            storageTimer = null;
        }

        if (ramTask != null) {
            ramTask.cancel();
            ramTask = null;
        }
        if (ramTimer != null) {
            ramTimer.cancel();
            ramTimer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.visible = !hidden;
    }

    @Override
    public void onPause() {
        // The arcs stop while paused, and onResume starts fresh timers from 0.
        cancelTimers();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Both calls share one try block. An exception from checkGuides skips
            // startProgressTimers for this resume and is only logged.
            checkGuides();
            startProgressTimers();
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }

    @Override
    public void onDestroy() {
        // Releases the scan helper, stops the timers and unsubscribes from the ScanManager
        // singleton, so it no longer calls back into this fragment.
        junkHelper.release();
        cancelTimers();
        ScanManager.getInstance().removeListener(wechatScanListener);
        super.onDestroy();
    }

    /**
     * Loads one ad kind, chosen by the mode from AdConfig; any other mode loads nothing. DSP uses
     * the screen width in pixels minus 44 dp and a fixed height of 163 dp. The QQ and TT modes
     * pass the screen width in dp minus 32.
     */
    private void bindAdViews() {
        nativeAdBg = (RelativeLayout) getContentView().findViewById(R.id.native_ad_bg);
        nativeAd = (NativeAD) getContentView().findViewById(R.id.native_ad);
        qqNativeAd = (QQNativeADLayout) getContentView().findViewById(R.id.qq_native_ad);
        ttBannerAd = (TTBannerAd) getContentView().findViewById(R.id.tt_banner_ad);
        baiduBannerAd = (BaiduBannerAd) getContentView().findViewById(R.id.bd_banner_ad);

        AdConfig.AdMode adMode = AdConfig.getMainNativeAdMode(context);
        if (adMode == AdConfig.AdMode.DSP) {
            int adWidth = DisplayUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(getContext(), 44);
            int adHeight = AppUtils.dpToPx(getContext(), 163);
            nativeAd.setListener(new NativeAD.ShowListener() {
                @Override
                public void onShow() {
                    // The native ad background stays hidden until the DSP ad reports that it is
                    // shown.
                    nativeAdBg.setVisibility(View.VISIBLE);
                }
            });
            nativeAd.setID("main");
            nativeAd.loadAd(adWidth, adHeight);
        } else if (adMode == AdConfig.AdMode.QQ_VIDEO) {
            qqNativeAd.loadAd(AdMediaType.VIDEO, DisplayUtils.getScreenWidthDp(context) - 32);
            qqNativeAd.setListener(adListener);
        } else if (adMode == AdConfig.AdMode.QQ_IMAGE) {
            qqNativeAd.loadAd(AdMediaType.IMAGE, DisplayUtils.getScreenWidthDp(context) - 32);
            qqNativeAd.setListener(adListener);
        } else if (adMode == AdConfig.AdMode.TT_BANNER) {
            ttBannerAd.loadAd(DisplayUtils.getScreenWidthDp(context) - 32);
            ttBannerAd.setListener(adListener);
        } else if (adMode == AdConfig.AdMode.BAIDU) {
            // The listener is set and the view shown before loading, so a failure reported to
            // adListener hides the view again.
            baiduBannerAd.setListener(adListener);
            baiduBannerAd.setVisibility(View.VISIBLE);
            baiduBannerAd.loadAd();
        }
    }

    /**
     * Sizes the tools block to the space under the top bar. For example, content of 1800 px and a
     * top bar of 300 px give 1500 px. With lucky money on and API level 19 or higher, it is 1350
     * px (90%), and luckyLayout is shown. Called once from the layout listener, so the ad cards
     * are added only once.
     */
    private void adjustLayout() {
        try {
            int availableHeight = getContentView().getHeight() - topLayout.getHeight();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainToolsLayout.getLayoutParams();
            boolean isLuckyMoneyOpen = AdConfig.isLuckyMoneyOpen(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            if (isLuckyMoneyOpen) {
                params.height = (int) (availableHeight * 0.9f);
            } else {
                params.height = availableHeight;
            }
            if (isLuckyMoneyOpen) {
                luckyLayout.setVisibility(View.VISIBLE);
            } else {
                luckyLayout.setVisibility(View.GONE);
            }
            List<TextBundle> adCards = AdConfig.getAdCards(context);
            if (adCards != null && adCards.size() > 0) {
                for (TextBundle card : adCards) {
                    ADCardLayout adCardLayout = new ADCardLayout(context, card);
                    moreLayout.addView(adCardLayout);
                }
            }
            mainToolsLayout.setLayoutParams(params);

            // One-time hint. The flag is cleared before the animation starts, so it runs only on
            // the first layout, even if it is interrupted.
            if (SettingsStore.getBoolean(context, "main_card_guide_deep_clean", true)) {
                // A plain Handler local to this method, separate from the WeakHandler field, so
                // removeMessages(0) here touches only its own messages.
                final Handler handler = new Handler();
                SettingsStore.putBoolean(context, "main_card_guide_deep_clean", false);
                // Any press or drag marks the scroll view as touched and detaches this listener.
                // Returning false lets the scroll view still handle the event.
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                scrollView.setOnTouch(true);
                                handler.removeMessages(0);
                                scrollView.setOnTouchListener(null);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                scrollView.setOnTouch(true);
                                handler.removeMessages(0);
                                scrollView.setOnTouchListener(null);
                                break;
                        }
                        return false;
                    }
                });
                // After 1 second, scrolls down to the deep clean card over 1 second. After 2
                // seconds more, it scrolls back to the top. Each step is skipped once the user has
                // touched the view.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!scrollView.getOnTouch()) {
                            scrollView.smoothScrollToSlowly(0, deepCleanLayout.getTop() + topLayout.getHeight(), 1000);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!scrollView.getOnTouch()) {
                                        scrollView.smoothScrollToSlowly(0, 0, 1000);
                                    }
                                }
                            }, 2000);
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits for the first layout pass with a non-zero height, runs adjustLayout once and removes
     * itself. API 16 renamed the removal method, hence the branch.
     */
    private void addLayoutListener() {
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getContentView().getHeight() > 0) {
                    adjustLayout();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * Creates the ad client and requests slot 342314 with the device id during view setup. The
     * parsed response is kept in adData for PERSONAL_CENTER cards.
     */
    private void initFoxAd() {
        adCustomer = new FoxCustomerTm(context);
        adCustomer.setAdListener(new FoxNsTmListener() {
            @Override
            public void onReceiveAd(String ad) {
                String msg = "onReceiveAd:" + ad;
                // Exposure is reported for any non-empty response, even one that fails to parse.
                // In that case adData keeps its previous value.
                if (!FoxBaseCommonUtils.isEmpty(ad)) {
                    FoxResponseBean.DataBean data = FoxBaseGsonUtil.GsonToBean(ad, FoxResponseBean.DataBean.class);
                    if (data != null) {
                        adData = data;
                    }
                    adCustomer.adExposed();
                }
            }

            @Override
            public void onFailedToReceiveAd() {
                EventLogger.logEvent(context, "tuia_personal_center_load_fail");
            }

            @Override
            public void onAdActivityClose(String s) {
                String msg = "onAdActivityClose" + s;
                FoxBaseCommonUtils.isEmpty(s);
            }
        });
        adCustomer.loadAd(342314, AppUtils.getDeviceId(context));
    }

    // 供进度动画任务访问
    ArcProgress getStorageProgress() {
        return storageProgress;
    }

    /**
     * Returns null once cancelTimers has run, which the updater checks before cancelling.
     */
    Timer getStorageTimer() {
        return storageTimer;
    }

    ArcProgress getRamProgress() {
        return ramProgress;
    }

    /**
     * Returns null once cancelTimers has run, which the updater checks before cancelling.
     */
    Timer getRamTimer() {
        return ramTimer;
    }
}
