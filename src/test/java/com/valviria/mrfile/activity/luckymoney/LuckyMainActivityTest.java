package com.valviria.mrfile.activity.luckymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.Button;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import app.data.AppDataStore;

@RunWith(RobolectricTestRunner.class)
public class LuckyMainActivityTest {

    @Test
    public void firstVisitCountsDownThenOpeningTheHelperAsksForAccessibility() {
        ActivityController<LuckyMainActivity> controller = Robolectric.buildActivity(LuckyMainActivity.class).setup();
        LuckyMainActivity activity = controller.get();
        Button action = activity.findViewById(R.id.btnAction);
        assertFalse(action.isEnabled());
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(action.isEnabled());

        action.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        assertTrue(AppDataStore.isLuckyGrabSwitchOpen(activity));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        controller.pause().resume();
        assertEquals(LuckyMainActivity.STATE_REPAIR, activity.state);
    }
}
