package com.valviria.mrfile.activity.guide;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import app.core.common.util.pms.PmsKey;
import app.core.common.util.pms.PmsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppSettingLaunchBridgeTest {

    @Test
    public void opensWeChatsSettingsPageAndClosesOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        PmsUtil.open(app, PmsKey.PMS_APPLIST, "com.tencent.mm");
        Intent bridge = shadowApp.getNextStartedActivity();
        assertEquals(AppSettingLaunchBridge.class.getName(), bridge.getComponent().getClassName());

        ActivityController<AppSettingLaunchBridge> controller = Robolectric.buildActivity(AppSettingLaunchBridge.class, bridge).setup();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.tencent.mm", settings.getDataString());

        controller.pause().stop().restart().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void refusesToStartTheAppsOwnScreens() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bridge = new Intent(app, AppSettingLaunchBridge.class).setAction("android.intent.action.STARTACTIVITY")
                .putExtra("android.intent.action.STARTACTIVITY_EXTRA", new Intent(app, FloatWindowActivity.class));
        AppSettingLaunchBridge activity = Robolectric.buildActivity(AppSettingLaunchBridge.class, bridge).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
