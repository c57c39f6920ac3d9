/*
 * Hosts a qq.e native express ad in an inflated container and reports its life cycle to an
 * AdStateListener and to EventLogger. Position IDs come from string resources and can be replaced
 * by layout attributes. posId also chooses the category label attached to the logged events.
 * loadAd builds the NativeExpressAD on its first call, for video or image ads, and requests an ad.
 * onADLoaded replaces any previous view with the first view received, may cap the container height
 * after layout, and renders it. Exposure reports a load to the listener, and closing the ad hides
 * the container and reports again after a delay.
 */
package com.valviria.mrfile.ui.ad;

import app.net.AppUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.valviria.mrfile.R;

import app.adconfig.AdConfig;
import base.app.core.callback.ad.AdStateListener;
import app.core.base.util.EventLogger;
import app.media.ad.type.AdMediaType;
import base.sdk.express.config.DeviceIdHelper;

import java.util.List;

public class QQNativeADLayout extends LinearLayout implements NativeExpressAD.NativeExpressADListener {

    public static final String TAG = "QQNativeADLayout";

    /**
     * Field initializers run before the constructor bodies, so these resource defaults are in
     * place before attributes can replace them.
     */
    public String posId = getResources().getString(R.string.junk_result_id);
    public String videoPosId = getString2(R.string.junk_video_result_id);
    /**
     * Stays null with the one-argument constructor, or when posId matches none of the switch
     * cases.
     */
    public String category;

    public ViewGroup adContainer;

    public Context context;

    public NativeExpressAD expressAD;

    public NativeExpressADView adView;

    public AdStateListener listener;

    public boolean rendered = false;

    /**
     * Only WRAP_CONTENT, the default, turns on the height cap in onADLoaded. loadAd sets this only
     * when it builds a non-video ad.
     */
    public int layoutMode = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * True from a close until the next load. It makes a layout listener that is still registered
     * return without resizing.
     */
    public boolean closed = false;

    public QQNativeADLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_qq_ad, this, true);
        initViews();
    }

    public QQNativeADLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        TypedArray a = this.context.obtainStyledAttributes(attrs, com.t2think.libad.R.styleable.QQNativeADLayout);
        String adId = a.getString(0);

        a.getString(2);
        // An empty or missing attribute keeps the resource default; this also holds for attribute
        // 1 and videoPosId below.
        if (!TextUtils.isEmpty(adId)) {
            posId = adId;
        }

        String videoAdId = a.getString(1);

        a.getString(3);
        a.recycle();
        if (!TextUtils.isEmpty(videoAdId)) {
            videoPosId = videoAdId;
        }

        LayoutInflater.from(context).inflate(R.layout.layout_qq_ad, this, true);

        // statistics label of the screen the ad position belongs to
        switch (posId) {
            // Each label has two IDs; a posId with no case leaves category unchanged.
            case "7090721797482123":
            case "5020362030241545":
                category = "微信清理";
                break;
            case "2090925745114521":
            case "3050167080540661":
                category = "垃圾清理";
                break;
            case "4030162050744584":
            case "9040326716224830":
                category = "发现";
                break;
            case "8020761010943415":
            case "5080336405875557":
                category = "首页";
                break;
            case "3020027707373803":
            case "8050665080447526":
                category = "测速";
                break;
            case "1010621706825709":
            case "7000460090041429":
                category = "内存加速";
                break;
            case "1070031595793951":
            case "5030067030541494":
                category = "CPU降温";
                break;
            case "3020968080145306":
            case "2041534386778948":
                category = "wifi未开启";
                break;
        }
        initViews();
    }

    private String getString2(int resId) {
        return getResources().getString(resId);
    }

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
    }

    /**
     * expressAD is built on the first call only. Later calls keep the first call's ad kind and
     * position and ignore the new layoutMode, but each call still requests a fresh ad. Video ads
     * use videoPosId with muted autoplay and keep the current layoutMode.
     */
    public void loadAd(AdMediaType type, int layoutMode) {
        if (expressAD == null) {
            // Both position IDs pass through DeviceIdHelper before use.
            String appId = DeviceIdHelper.getAppId(context);
            if (type == AdMediaType.VIDEO) {
                String videoId = DeviceIdHelper.getPosId(context, videoPosId);
                ADSize adSize = new ADSize(-1, -2);
                expressAD = new NativeExpressAD(context, adSize, appId, videoId, this);
                expressAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayPolicy(0)
                        .setAutoPlayMuted(true)
                        .build());
            } else {
                this.layoutMode = layoutMode;
                ADSize adSize = new ADSize(-1, -2);
                expressAD = new NativeExpressAD(context, adSize, appId, posId, this);
            }
        }
        // Requests a single ad; onADLoaded uses only the first view it receives.
        expressAD.loadAD(1);
    }

    @Override
    public void onNoAD(AdError adError) {
        String msg = String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
        if (listener != null) {
            listener.onAdFailed(AdConfig.AdSource.QQ);
        }
        // Logged with category, which can be null.
        EventLogger.logEvent(context, "qq_no_ad", "error", category);
    }

    @Override
    public void onADLoaded(final List<NativeExpressADView> list) {
        String msg = "onADLoaded: " + list.size();
        // The previous ad view is destroyed before the container is cleared, so a reload swaps it
        // out.
        if (adView != null) {
            adView.destroy();
        }
        if (adContainer.getVisibility() != VISIBLE) {
            adContainer.setVisibility(VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        closed = false;
        // An empty list makes get(0) throw IndexOutOfBoundsException.
        adView = list.get(0);
        adContainer.addView(adView);
        EventLogger.logEvent(context, "qq_ad_load", "load_success", category);

        if (layoutMode == LayoutParams.WRAP_CONTENT) {
            // Stays registered through layouts where the container height is 0. It removes itself
            // after the first nonzero height, whether or not it resized.
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (closed) {
                        return;
                    }

                    int height = adContainer.getHeight();

                    if (height > 0) {
                        // The cast needs the container's parent to give it RelativeLayout params;
                        // any other type throws ClassCastException.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                        float dp = AppUtils.pxToDp(context, height);
                        String msg = "addOnGlobalLayoutListener " + height + " dp" + dp;

                        // cap the container height at 638dp
                        if (height > AppUtils.dpToPx(context, 638)) {
                            // At density 3, 638dp is 1914px, so a 2000px container is set to
                            // 1914px and a 1500px one is left as it is.
                            params.height = (int) AppUtils.dpToPxFloat(context.getResources(), 638);
                            adContainer.setLayoutParams(params);
                            String msg2 = "修改高度了" + AppUtils.dpToPxFloat(context.getResources(), 638);
                        }

                        // removeOnGlobalLayoutListener exists only from API 16, so older devices
                        // use the deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                    }
                }
            });
        }
        // Called after the view is in the container; the SDK then reports through onRenderSuccess
        // or onRenderFail.
        adView.render();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        String msg = "onRenderSuccess " + nativeExpressADView.getHeight();
        rendered = true;
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        String msg = "onADExposure " + nativeExpressADView.getHeight() + " " + AppUtils.pxToDp(context, 638 * 2);

        // The listener hears of success on exposure, not on load or render.
        EventLogger.logEvent(context, "qq_ad_load", "show", category);

        if (listener != null) {
            listener.onAdLoaded(AdConfig.AdSource.QQ);
        }

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        EventLogger.logEvent(context, "qq_ad_load", "click", category);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // The close clears and hides the container. closed is set so a pending layout listener
        // will not resize it. After 500 ms the listener gets onAdLoaded again, the same callback
        // used on exposure.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            closed = true;
            adContainer.removeAllViews();
            adContainer.setVisibility(GONE);
            adContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdLoaded(AdConfig.AdSource.QQ);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    /**
     * May be left unset, since every callback checks for null before use.
     */
    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }
}
