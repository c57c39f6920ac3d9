package com.valviria.mrfile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;

import app.data.AppDataStore;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolingActivityTest {

    @Test
    public void listsRunningAppsAndStopsThemOnCooling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 4321, new String[]{"com.example.game"})));

        CpuCoolingActivity activity = Robolectric.buildActivity(CpuCoolingActivity.class).setup().get();
        for (int i = 0; i < 300 && activity.processList.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.example.game", activity.processList.get(0).packageName);
        assertEquals(1, activity.adapter.getChildrenCount(0));

        activity.findViewById(R.id.cooling_button).performClick();
        for (int i = 0; i < 300 && am.getBackgroundPackage() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("com.example.game", am.getBackgroundPackage());
        assertTrue(AppDataStore.getCpuCoolingTime(activity) > 0);
    }
}
