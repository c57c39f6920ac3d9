/*
 * Hosts one banner express ad from the bytedance open ad SDK inside a RelativeLayout. The
 * constructor inflates the layout, reads the ad slot id from XML and maps that id to a feature
 * label for event logging. loadAd asks the native loader from AdManager for ads and renders the
 * first one. On render success the ad view goes into the container and the AdStateListener hears
 * onAdLoaded; load errors and empty results reach it as onAdFailed. The dislike callback casts the
 * view's context to Activity, so the view must be inflated with an Activity context.
 */
package com.valviria.mrfile.ui.ad;

import app.net.AppUtils;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valviria.mrfile.R;

import app.util.DisplayUtils;
import app.plugin.cache.AdManager;
import base.app.core.callback.ad.AdStateListener;
import app.adconfig.AdConfig;
import app.core.base.util.EventLogger;

import java.util.List;

public class TTBannerAd extends RelativeLayout {

    public static final String TAG = "TTBannerAd";
    public static final String SPEED_TEST_AD_ID = "YOUR_TT_CODE_ID_SPEED_TEST";// 测速
    public static final String SPEED_TEST_AD_ID_2 = "YOUR_TT_CODE_ID_SPEED_TEST_2";// 测速
    public static final String DISCOVER_AD_ID = "YOUR_TT_CODE_ID_DISCOVER";// 发现
    public static final String DISCOVER_AD_ID_2 = "YOUR_TT_CODE_ID_DISCOVER_2";// 发现
    public static final String MEMORY_BOOST_AD_ID = "YOUR_TT_CODE_ID_MEMORY_BOOST";// 内存加速
    public static final String MEMORY_BOOST_AD_ID_2 = "YOUR_TT_CODE_ID_MEMORY_BOOST_2";// 内存加速
    public static final String HOME_AD_ID = "YOUR_TT_CODE_ID_HOME";// 首页
    public static final String HOME_AD_ID_2 = "YOUR_TT_CODE_ID_HOME_2";// 首页
    public static final String CPU_COOL_AD_ID = "YOUR_TT_CODE_ID_CPU_COOL";// CPU降温
    public static final String CPU_COOL_AD_ID_2 = "YOUR_TT_CODE_ID_CPU_COOL_2";// CPU降温
    public static final String WIFI_AD_ID = "YOUR_TT_CODE_ID_WIFI";// wifi未开启
    public static final String WIFI_AD_ID_2 = "YOUR_TT_CODE_ID_WIFI_2";// wifi未开启
    public static final String WECHAT_CLEAN_AD_ID = "YOUR_TT_CODE_ID_WECHAT_CLEAN";// 微信清理
    public static final String DEFAULT_AD_ID = "YOUR_TT_CODE_ID_WECHAT_CLEAN_2";// 微信清理
    public static final String GARBAGE_CLEAN_AD_ID = "YOUR_TT_CODE_ID_GARBAGE_CLEAN";// 垃圾清理
    public static final String GARBAGE_CLEAN_AD_ID_2 = "YOUR_TT_CODE_ID_GARBAGE_CLEAN_2";// 垃圾清理
    /**
     * Label picked from adCodeId in the constructor and sent as the value of the "tt_no_ad" event;
     * it stays null when the slot id matches no case in the switch.
     */
    private String featureTitle;

    /**
     * Used when the XML attribute is missing or empty; otherwise replaced in the constructor.
     */
    private String adCodeId = HOME_AD_ID;
    private AdStateListener listener = null;
    private Context context;

    private FrameLayout adContainer;
    /**
     * The ad currently loaded, kept so that a later successful load can clear and destroy it
     * before taking its place.
     */
    private TTNativeExpressAd nativeAd;
    private TTAdNative adNative;
    /**
     * Set on the first onDownloadActive callback and never cleared, so it records whether any
     * download has become active for this view.
     */
    private boolean downloadStarted = false;

    /**
     * The listener is read only when a callback fires, so set it before loadAd to hear that load's
     * result; with null, results are only logged.
     */
    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    public TTBannerAd(Context context) {
        this(context, null);
    }

    public TTBannerAd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTBannerAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ttbanner_ad, this);
        this.context = context;
        this.adContainer = findViewById(R.id.banner_container);
        // The loader is created once per view and reused by every loadAd call.
        this.adNative = AdManager.get().createAdNative(this.context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TTBannerAd);
        // Reads the styleable value at index 1 of R.styleable.TTBannerAd.
        String slotStr = a.getString(1);
        if (!TextUtils.isEmpty(slotStr)) {
            adCodeId = slotStr;
        }
        // Each slot id and its paired id map to the same label; for example HOME_AD_ID and
        // HOME_AD_ID_2 both give the home label, and DEFAULT_AD_ID shares the label of
        // WECHAT_CLEAN_AD_ID.
        switch (adCodeId) {
            case SPEED_TEST_AD_ID:
            case SPEED_TEST_AD_ID_2:
                featureTitle = "测速";
                break;
            case DISCOVER_AD_ID:
            case DISCOVER_AD_ID_2:
                featureTitle = "发现";
                break;
            case MEMORY_BOOST_AD_ID:
            case MEMORY_BOOST_AD_ID_2:
                featureTitle = "内存加速";
                break;
            case HOME_AD_ID:
            case HOME_AD_ID_2:
                featureTitle = "首页";
                break;
            case CPU_COOL_AD_ID:
            case CPU_COOL_AD_ID_2:
                featureTitle = "CPU降温";
                break;
            case WIFI_AD_ID:
            case WIFI_AD_ID_2:
                featureTitle = "wifi未开启";
                break;
            case WECHAT_CLEAN_AD_ID:
            case DEFAULT_AD_ID:
                featureTitle = "微信清理";
                break;
            case GARBAGE_CLEAN_AD_ID:
            case GARBAGE_CLEAN_AD_ID_2:
                featureTitle = "垃圾清理";
                break;
        }
        a.recycle();
    }

    /**
     * Requests up to three banner express ads for adCodeId, passing screenWidth as the accepted
     * express width and 0 as its height; the outcome comes back through the listener below, not as
     * a return value.
     */
    public void loadAd(int screenWidth) {
        String widthText = "屏幕宽度" + screenWidth;
        // Image size is the screen width in dp minus 32 by 280 dp, both converted to px; on a 360
        // dp screen that is 328 dp by 280 dp.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adCodeId)
                .setSupportDeepLink(true).setAdCount(3)
                .setExpressViewAcceptedSize(screenWidth, 0)
                .setImageAcceptedSize(AppUtils.dpToPx(context, DisplayUtils.getScreenWidthDp(context) - 32), AppUtils.dpToPx(context, 280f)).build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load also clears any ad shown by an earlier load, so the container ends
                // up empty.
                adContainer.removeAllViews();
                Log.e(TAG, "加载头条广告失败：" + code + message);
                EventLogger.logEvent(context, "tt_no_ad", "error", featureTitle);
                if (listener != null) {
                    listener.onAdFailed(AdConfig.AdSource.TT);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is reported to the listener as onAdFailed.
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onAdFailed(AdConfig.AdSource.TT);
                    }
                    return;
                }
                // Only the previous ad is torn down here; the new ad's view is added later, in
                // onRenderSuccess.
                if (nativeAd != null) {
                    // The destroyed ad's view leaves the container with it.
                    adContainer.removeAllViews();
                    nativeAd.destroy();
                }
                // Only the first returned ad is used; the others are dropped without being
                // rendered.
                nativeAd = ads.get(0);
                bindInteractionListeners(nativeAd);
                // Rendering reports back through the interaction listener bound just above, so
                // binding must come first.
                nativeAd.render();
            }
        });
    }

    /**
     * Attaches the render, dislike and, for download-type ads, download listeners to an ad before
     * it is rendered.
     */
    private void bindInteractionListeners(final TTNativeExpressAd nativeExpressAd) {
        nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first keeps exactly one ad view in the container after each successful
                // render.
                adContainer.removeAllViews();
                adContainer.addView(view);
                if (listener != null) {
                    // onAdLoaded is sent only after rendering succeeds, not when ads arrive in
                    // onNativeExpressAdLoad.
                    listener.onAdLoaded(AdConfig.AdSource.TT);
                }
            }
        });
        // false selects the branch that registers the Activity dislike callback.
        configureDislike(nativeExpressAd, false);
        // Ads with any other interaction type get no download listener.
        if (nativeExpressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        nativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes,
                                         String fileName, String appName) {
                if (!downloadStarted) {

                    downloadStarted = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes,
                                         String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes,
                                         String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName,
                                           String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * With useNetDislike true, the container is cleared only when the ad has filter words and
     * nothing is registered; with false, a dislike callback bound to the Activity context is set
     * on the ad.
     */
    private void configureDislike(TTNativeExpressAd nativeExpressAd, boolean useNetDislike) {
        if (useNetDislike) {
            List<FilterWord> words = nativeExpressAd.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            adContainer.removeAllViews();
        } else {
            nativeExpressAd.setDislikeCallback(((Activity) context),
                    new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onRefuse() {
                        }

                        @Override
                        public void onSelected(int position, String value) {
                            // Choosing a dislike option removes the ad and sets the container to
                            // GONE so the slot takes no space.
                            adContainer.removeAllViews();
                            adContainer.setVisibility(GONE);
                        }
                    });
        }
    }

}
