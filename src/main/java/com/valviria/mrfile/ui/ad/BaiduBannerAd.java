/*
 * Wraps a Baidu AdView in a banner that builds the ad lazily and passes show and failure events to
 * an AdStateListener. loadAd creates the ad view at most once while loaded is set, sizes it from
 * the screen width and adds it to the inflated container. Detaching destroys and drops the view.
 * Reattaching rebuilds it, because loaded stays true while adView is null. The listener is told of
 * a load on onAdShow and of a failure on onAdFailed, each only when one has been set.
 */
package com.valviria.mrfile.ui.ad;

import app.net.AppUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.valviria.mrfile.R;

import app.adconfig.AdConfig;
import base.app.core.callback.ad.AdStateListener;
import app.util.DisplayUtils;

import org.json.JSONObject;

public class BaiduBannerAd extends RelativeLayout implements AdViewListener {

    public static final String TAG = BaiduBannerAd.class.getName();

    public String adId = "YOUR_BAIDU_AD_PLACE_ID";

    public ViewGroup adContainer;
    public Context context;

    public AdView adView;

    public AdStateListener listener = null;

    /**
     * Set by loadAd before the view is built. It stays true across a detach, which lets
     * onAttachedToWindow tell a released banner from one that was never loaded.
     */
    public boolean loaded = false;

    public BaiduBannerAd(Context context) {
        this(context, null);
    }

    public BaiduBannerAd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaiduBannerAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_baidu_ad, this);
        this.context = context;
        adContainer = findViewById(R.id.ad_container);

        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.BDADLayout);
        // Index 0 is the first BDADLayout attribute. If the layout leaves it unset, the default
        // above is kept.
        String id = a.getString(0);
        if (id != null) {
            adId = id;
        }
        setup();
        a.recycle();
    }

    private void setup() {
    }

    public void loadAd() {
        // Repeated calls are ignored until onAttachedToWindow clears the flag to rebuild.
        if (loaded) {
            return;
        }

        loaded = true;

        adView = new AdView(context, adId);
        adView.setListener(this);
        // banner spans the screen width minus 32dp, with a 3:2 aspect ratio
        int width = (int) (DisplayUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 32));
        // Integer math: a 984px width gives 984 * 2 / 3 = 656px height.
        int height = width * 2 / 3;
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(ALIGN_PARENT_BOTTOM);
        String msg = "高度：" + height + "宽度：" + width;
        adContainer.addView(adView, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An ad view released on detach is built again when the banner returns.
        if (loaded && adView == null) {
            loaded = false;
            loadAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view is destroyed before it is removed, and the field is nulled so that
        // onAttachedToWindow knows to rebuild it.
        if (adView != null) {
            adView.destroy();
            adContainer.removeView(adView);
            adView = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewRemoved(View child) {
        // adView may be null here, for example after a detach. Any exception thrown by destroy is
        // caught and printed, so the removal still reaches super.
        try {
            adView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onViewRemoved(child);
    }

    @Override
    public void onAdClick(JSONObject arg0) {
        String msg = "onAdClick " + arg0.toString();
    }

    @Override
    public void onAdClose(JSONObject arg0) {
        String msg = "onAdClick " + arg0.toString();
    }

    @Override
    public void onAdFailed(String arg0) {
        Log.e(TAG, "onAdFailed 错误原因是:" + arg0);
        if (listener != null) {
            listener.onAdFailed(AdConfig.AdSource.BAIDU);
        }
    }

    @Override
    public void onAdReady(AdView arg0) {
        String msg = "onAdReady " + arg0.toString();
    }

    @Override
    public void onAdShow(JSONObject arg0) {
        String msg = "onAdShow " + arg0.toString();

        // The listener hears of a load only on an impression, not on onAdReady.
        if (listener != null) {
            listener.onAdLoaded(AdConfig.AdSource.BAIDU);
        }
    }

    @Override
    public void onAdSwitch() {
        String msg = "onAdSwitch " + adView;
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }
}
