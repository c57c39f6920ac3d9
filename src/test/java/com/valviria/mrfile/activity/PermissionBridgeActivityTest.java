package com.valviria.mrfile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.core.base.util.permission.PermissionType;

@RunWith(RobolectricTestRunner.class)
public class PermissionBridgeActivityTest {

    @Test
    public void opensThePermissionPageThenItsGuide() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionBridgeActivity.class)
                .putExtra("permissionType", PermissionType.USAGE_ACCESS.getValue());
        PermissionBridgeActivity activity = Robolectric.buildActivity(PermissionBridgeActivity.class, intent).create().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent guide = shadow.getNextStartedActivity();
        assertEquals(FloatWindowActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(activity.getString(R.string.permission_guide_usage_access), guide.getStringExtra("message"));
        assertTrue(activity.isFinishing());
    }
}
