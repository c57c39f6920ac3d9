package app.plugin.cache;

import android.content.Context;
import android.view.View;

import app.adconfig.AdConfig;
import app.media.ad.type.AdMediaType;

import com.valviria.mrfile.ui.ad.QQNativeADLayout;
import com.valviria.mrfile.ui.ad.TTBannerAd;

/**
 * When one ad view's SDK has no ad, the host's slot falls back: a failed QQ or Baidu ad is
 * replaced by the TT banner; a failed TT banner collapses and the chain ends there.
 */
public class AdShowHelper {

    public static void showFallbackAd(Context context, AdConfig.AdSource failed, QQNativeADLayout qqAd, TTBannerAd ttAd) {
        if (failed == AdConfig.AdSource.TT) {
            ttAd.setVisibility(View.GONE);
            return;
        }
        if (failed == AdConfig.AdSource.QQ) {
            qqAd.setVisibility(View.GONE);
        }
        // shown by the host's onAdLoaded
        ttAd.loadAd(context.getResources().getConfiguration().screenWidthDp - 12);
    }
}
