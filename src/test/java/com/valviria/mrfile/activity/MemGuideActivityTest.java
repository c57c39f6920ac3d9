package com.valviria.mrfile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.plugin.cache.ActivityStack;

@RunWith(RobolectricTestRunner.class)
public class MemGuideActivityTest {

    @Test
    public void tracksItselfAndSendsTheUserToUsageAccess() {
        ActivityController<MemGuideActivity> controller = Robolectric.buildActivity(MemGuideActivity.class).setup();
        MemGuideActivity activity = controller.get();
        assertEquals(MemGuideActivity.class.getName(), ActivityStack.getInstance().getTopActivityName());
        assertTrue(activity.isActive());

        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        controller.pause().stop().destroy();
        assertFalse(ActivityStack.getInstance().getActivities().contains(activity));
    }
}
