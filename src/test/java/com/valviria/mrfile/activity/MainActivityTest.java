package com.valviria.mrfile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.umeng.commonsdk.UMConfigure;
import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.deepclean.DeepCleanActivity;
import com.valviria.mrfile.activity.junk.JunkFilesActivity;
import com.valviria.mrfile.activity.luckymoney.LuckyMainActivity;
import com.valviria.mrfile.activity.wechatclean.WeChatActivity;
import com.valviria.mrfile.ui.AssistanceActivity;
import com.valviria.mrfile.ui.NewsFlow;
import com.lornerex.ui.AppStoreActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import app.adconfig.AdConfig;
import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        standin.StandInServer.start();
        standin.ConfigServer.register(null);
        standin.DspAdServer.register();
    }

    @Test
    public void launcherSplashWithNoAdGoesOnToTheHomeScreenAndItsPrivacyDialog() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.putString(app, AdConfig.NET_CONFIG, "{\"splash_type\":\"TT_FULL_SCREEN\"}");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AssistanceActivity splash = Robolectric.buildActivity(AssistanceActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("islauncher", 0));
        assertTrue(splash.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(home.findViewById(R.id.arc_storage).isShown());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.findViewById(R.id.txtPrivacy).getWidth() > 0);
        assertTrue(privacy.findViewById(R.id.btnClose).getWidth() > 0 && privacy.findViewById(R.id.btnClose).getHeight() > 0);
        privacy.findViewById(R.id.btnClose).performClick();
        assertTrue(UMConfigure.initialized);
        assertTrue(!SettingsStore.getBoolean(app, "key_privacy_policy", true));
    }

    /** The TT ad SDK answering a splash request with a load callback that carries no ad. */
    @Implements(TTAdNative.class)
    public static class ShadowTTAdNativeNullSplash {
        @Implementation
        public void loadSplashAd(AdSlot slot, final TTAdNative.SplashAdListener listener, int timeout) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashAdLoad(null);
                }
            });
        }
    }

    @Test
    @Config(shadows = ShadowTTAdNativeNullSplash.class, instrumentedPackages = "com.bytedance.sdk.openadsdk")
    public void ttSplashLoadedWithoutAnAdGoesOnToTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.putString(app, AdConfig.NET_CONFIG, "{\"splash_type\":\"TT_HALF_SCREEN\"}");
        AssistanceActivity splash = Robolectric.buildActivity(AssistanceActivity.class).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashCountdownEndingBehindAnotherScreenOpensTheHomeScreenOnceOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.putString(app, AdConfig.NET_CONFIG, "{\"splash_type\":\"TUIA_HALF_SCREEN\"}");
        ActivityController<AssistanceActivity> controller = Robolectric.buildActivity(AssistanceActivity.class).setup();
        AssistanceActivity splash = controller.get();
        controller.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        controller.restart().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dspSplashShowsItsSkipCountdownAndSkipsToTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.putString(app, AdConfig.NET_CONFIG, "{\"splash_type\":\"DSP\"}");
        AssistanceActivity splash = Robolectric.buildActivity(AssistanceActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.skip_view);
        assertTrue(skip.isShown());
        assertEquals(app.getString(R.string.skip_text, 5), skip.getText().toString());
        skip.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configFunctionListShowsTwoHomeCardsWithTheirIcons() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
        standin.StandInServer.register("icons.example", ex -> standin.StandInServer.reply(ex, 200, "image/png", png));
        SettingsStore.putString(RuntimeEnvironment.getApplication(), AdConfig.NET_CONFIG, "{\"main_func_list\":["
                + "{\"source\":\"BROWSER\",\"title\":\"Daily news\",\"icon_url\":\"http://icons.example/news.png\"},"
                + "{\"source\":\"DEEP_CLEAN\",\"title\":\"Deep clean now\"}]}");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(home.findViewById(R.id.rl_config1).isShown());
        assertTrue(home.findViewById(R.id.rl_config2).isShown());
        assertEquals("Deep clean now", ((TextView) home.findViewById(R.id.txt_config2)).getText().toString());
        ImageView icon = home.findViewById(R.id.iv_config1);
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void eachHomeTileOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        int[] tiles = {R.id.rl_junkfiles, R.id.rl_speedup, R.id.rl_wechat, R.id.rl_appstore,
                R.id.layoutUninstall, R.id.layoutDeepClean, R.id.layoutLucky};
        Class<?>[] screens = {JunkFilesActivity.class, MemClearActivity.class, WeChatActivity.class,
                AppStoreActivity.class, UninstallActivity.class, DeepCleanActivity.class, LuckyMainActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backingOutOfTheScannerLeavesAWorkingHomeScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.menuScan).performClick();
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(scan, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());
        home.findViewById(R.id.rl_junkfiles).performClick();
        assertEquals(JunkFilesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void intentRoutesOpenTheScreenTheyName() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity boost = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("notify_id", 3)).setup().get();
        assertEquals(MemClearActivity.class.getName(), shadowOf(boost).getNextStartedActivity().getComponent().getClassName());

        // The WeChat shortcut goes through the splash, which hands its extras on to the home screen.
        WechatLaunchActivity shortcut = Robolectric.buildActivity(WechatLaunchActivity.class).setup().get();
        Intent splash = shadowOf(shortcut).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtras(splash)).setup().get();
        assertEquals(WeChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exploreTabInWebModeLoadsItsConfiguredPage() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.putString(app, AdConfig.NET_CONFIG,
                "{\"news_flow\":{\"type\":\"WEB\",\"explore\":{\"url\":\"http://news.example/explore\"}}}");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rbExplore).performClick();
        ShadowLooper.idleMainLooper();
        NewsFlow news = home.findViewById(R.id.newsFlow);
        assertEquals("http://news.example/explore", shadowOf(news.webView).getLastLoadedUrl());
    }

    @Test
    public void scannedTextFromTheHomeScanButtonIsShown() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.menuScan).performClick();
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(home).receiveResult(scan, android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "Meet at noon"));
        Intent shown = shadowOf(home).getNextStartedActivity();
        assertEquals(QRcodeResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Meet at noon", shown.getStringExtra("data"));
    }

    @Test
    public void exploreIconForAnInstalledAppWithoutALauncherOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.putString(app, AdConfig.NET_CONFIG, "{\"explore_icons\":[{\"type\":0,"
                + "\"package\":\"com.example.nolauncher\",\"target_url\":\"http://news.example/x\",\"name\":\"X\"}]}");
        PackageInfo noLauncher = new PackageInfo();
        noLauncher.packageName = "com.example.nolauncher";
        shadowOf(app.getPackageManager()).installPackage(noLauncher);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rbExplore).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = home.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("http://news.example/x", page.getStringExtra("url"));
    }
}
