package com.valviria.mrfile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.widget.ExpandableListView;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MemClearActivityTest {

    @Test
    public void killsOnlyTheTickedApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 4321, new String[]{"com.example.game"}),
                new ActivityManager.RunningAppProcessInfo("com.example.music", 4322, new String[]{"com.example.music"})));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        am.setMemoryInfo(memory);

        MemClearActivity activity = Robolectric.buildActivity(MemClearActivity.class).setup().get();
        for (int i = 0; i < 500 && activity.processList.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.example.music", activity.processList.get(1).packageName);

        ExpandableListView list = activity.findViewById(R.id.expandablelist);
        // The list lies over the scan area, not below it.
        assertTrue(list.isShown() && list.getHeight() > list.getRootView().getHeight() / 3);
        list.getExpandableListAdapter().getChildView(1, 1, false, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.selectedCount);

        activity.findViewById(R.id.clear_button).performClick();
        for (int i = 0; i < 300 && am.getBackgroundPackage() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("com.example.game", am.getBackgroundPackage());
        assertEquals("com.example.music", activity.processList.get(0).packageName);
    }
}
