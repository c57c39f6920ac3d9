package com.valviria.mrfile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.cpucooling.CpuCoolingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.adconfig.AdConfig;
import app.data.AppDataStore;
import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolingActivityTest {

    @Test
    public void scansListsAppsCoolsAndShowsTheResultOnReopen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 4321, new String[]{"com.example.game"})));

        CpuCoolingActivity activity = open();
        View button = awaitCoolingButton(activity);
        assertTrue(button.isShown());
        assertTrue(activity.findViewById(R.id.expandablelist).isShown());
        assertTrue(activity.tv_CpuStatus.getText().length() > 0);
        assertEquals("com.example.game", activity.processList.get(0).packageName);

        button.performClick();
        View result = activity.findViewById(R.id.tv_cpu_cooling_result);
        for (int i = 0; i < 100 && !result.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(result.isShown());
        assertTrue(((TextView) result).getText().toString().matches("[234]"));
        for (int i = 0; i < 300 && am.getBackgroundPackage() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("com.example.game", am.getBackgroundPackage());
        assertTrue(AppDataStore.getCpuCoolingTime(activity) > 0);

        CpuCoolingActivity again = open();
        assertTrue(again.findViewById(R.id.tv_cpu_has_cooling).isShown());
        assertTrue(!again.findViewById(R.id.cpu_scan_layout).isShown());
    }

    @Test
    public void coolingLeavesAppsOnTheKillWhiteListRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.putString(app, AdConfig.NET_CONFIG, "{\"adb_kill_white_list\":[\"com.example.keep\"]}");
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.keep", 4320, new String[]{"com.example.keep"}),
                new ActivityManager.RunningAppProcessInfo("com.example.game", 4321, new String[]{"com.example.game"})));

        CpuCoolingActivity activity = open();
        View button = awaitCoolingButton(activity);
        button.performClick();
        // Apps are stopped last-listed first, so a killed com.example.keep would be the last one stopped.
        for (int i = 0; i < 100 && !"com.example.keep".equals(am.getBackgroundPackage()); i++) {
            Thread.sleep(10);
        }
        assertEquals("com.example.game", am.getBackgroundPackage());
    }

    @Test
    public void ripplesPauseBetweenRoundsWithoutHoldingTheMainThread() throws Exception {
        CpuCoolingActivity activity = open();
        View button = awaitCoolingButton(activity);
        button.performClick();
        CpuCoolingLayout cooling = activity.cpuCoolingLayout;
        Animation firstRound = cooling.smallImage1.getAnimation();
        for (int i = 0; i < 100 && cooling.cycleCount < 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(1, cooling.cycleCount);
        // The first round is over; the next one starts a second later on the main looper's clock,
        // while the screen keeps running in between.
        assertSame(firstRound, cooling.smallImage1.getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotSame(firstRound, cooling.smallImage1.getAnimation());
        for (int i = 0; i < 100 && !cooling.resultText.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(cooling.resultText.isShown());
        assertFalse(cooling.nowText.isShown());
    }

    // Waits for the scan to end, when the cooling button shows.
    private static View awaitCoolingButton(CpuCoolingActivity activity) throws InterruptedException {
        View button = activity.findViewById(R.id.cooling_button);
        for (int i = 0; i < 2000 && !button.isShown(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return button;
    }

    private CpuCoolingActivity open() {
        ActivityController<CpuCoolingActivity> controller = Robolectric.buildActivity(CpuCoolingActivity.class).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }
}
