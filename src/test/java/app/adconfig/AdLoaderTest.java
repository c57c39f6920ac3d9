package app.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import ad.model.AdInfo;
import ad.model.AdStyle;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DspAdServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Test
    public void theNoAdServerGivesOnNoAdAndPingsReachIt() throws Exception {
        StandInServer.start();
        DspAdServer server = DspAdServer.register();
        Context context = RuntimeEnvironment.getApplication();
        final AtomicInteger noAd = new AtomicInteger();
        AdLoader.loadAd(context, "splash", AdStyle.FLASH, 720, 1000, new AdLoader.AdLoadListener() {
            public void onAdLoaded(AdInfo adInfo) { }
            public void onLoadError() { }
            public void onNoAd() { noAd.incrementAndGet(); }
        });
        AdLoader.pingUrls(Collections.singletonList("http://locker.ads.example/track?e=show"));
        for (int i = 0; i < 100 && (noAd.get() == 0 || server.pings.isEmpty()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, noAd.get());
        assertEquals("splash", new JSONObject(server.requests.get(0)).getJSONObject("adSlot").getString("id"));
        assertTrue(server.pings.contains("/track?e=show"));
    }
}
