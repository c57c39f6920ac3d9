package app.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ConfigServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheServedConfigAndFallsBackToDefaultsWithoutOne() throws Exception {
        StandInServer.start();
        ConfigServer.register(null);
        AdConfig.fetchAllConfigs(context);
        waitForMainLooper();
        assertNull(AdConfig.getMemCleanAdMode(context));
        assertFalse(AdConfig.isRewardVideoShown(context));
        assertTrue(AdConfig.isExploreShown(context));
        assertEquals(AdConfig.SplashType.NONE, AdConfig.getSplashType(context));

        File file = File.createTempFile("config", ".json");
        Files.write(file.toPath(), ("{\"ad_mode\":{\"mem_clean\":\"QQ_IMAGE\"},\"reward_video_shown\":true,"
                + "\"explore_shown\":false,\"splash_type\":\"DSP\",\"adb_kill_white_list\":[\"com.tencent.mm\"]}").getBytes());
        ConfigServer.register(file);
        AdConfig.fetchAllConfigs(context);
        for (int i = 0; i < 100 && AdConfig.getMemCleanAdMode(context) == null; i++) {
            waitForMainLooper();
        }
        assertEquals(AdConfig.AdMode.QQ_IMAGE, AdConfig.getMemCleanAdMode(context));
        assertTrue(AdConfig.isRewardVideoShown(context));
        assertFalse(AdConfig.isExploreShown(context));
        assertEquals(AdConfig.SplashType.DSP, AdConfig.getSplashType(context));
        assertTrue(AdConfig.isInAdbKillWhiteList(context, "com.tencent.mm"));
        assertFalse(AdConfig.isInAdbKillWhiteList(context, "com.example.other"));
    }

    private static void waitForMainLooper() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
