package com.valviria.mrfile.ui.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import app.adconfig.AdConfig;
import app.media.ad.type.AdMediaType;
import app.plugin.cache.AdShowHelper;
import base.app.core.callback.ad.AdStateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdFallbackTest {

    @Test
    public void aQqAdWithoutFillFallsBackToTheTtBannerAndBothCollapse() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final QQNativeADLayout qq = new QQNativeADLayout(activity, null);
        final TTBannerAd tt = new TTBannerAd(activity);
        final List<AdConfig.AdSource> failed = new ArrayList<>();
        // what every host does (JunkCompleteView, MemClearActivity, ...)
        AdStateListener host = new AdStateListener() {
            @Override
            public void onAdLoaded(AdConfig.AdSource source) {
            }

            @Override
            public void onAdFailed(AdConfig.AdSource source) {
                failed.add(source);
                AdShowHelper.showFallbackAd(activity, source, qq, tt);
            }
        };
        qq.setListener(host);
        tt.setListener(host);

        qq.loadAd(AdMediaType.IMAGE, 300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(AdConfig.AdSource.QQ, AdConfig.AdSource.TT), failed);
        assertEquals(View.GONE, qq.getVisibility());
        assertEquals(View.GONE, tt.getVisibility());
    }
}
