package com.valviria.mrfile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valviria.mrfile.R;
import com.valviria.mrfile.floatwnd.FloatWindowService;
import com.valviria.mrfile.service.GeTuiPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.AppDataStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void switchesStoreTheirStateAndStartTheirServices() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        boolean floatWindow = AppDataStore.isFloatWindowOpen(activity);
        activity.findViewById(R.id.setting_floating_window_open).performClick();
        assertEquals(!floatWindow, AppDataStore.isFloatWindowOpen(activity));
        if (!floatWindow) {
            assertEquals(FloatWindowService.class.getName(),
                    shadowOf(activity).getNextStartedService().getComponent().getClassName());
        }

        boolean wifi = AppDataStore.isWifiAutoConnect(activity);
        activity.findViewById(R.id.setting_wifi_auto_connect).performClick();
        assertEquals(!wifi, AppDataStore.isWifiAutoConnect(activity));
        Intent push = shadowOf(activity.getApplication()).getNextStartedService();
        while (!GeTuiPushService.class.getName().equals(push.getComponent().getClassName())) {
            push = shadowOf(activity.getApplication()).getNextStartedService();
        }
        assertEquals(!wifi, push.getBooleanExtra("wifi_auto_connect", wifi));

        activity.findViewById(R.id.setting_charge_screen_news_open).performClick();
        assertTrue(!AppDataStore.isChargeScreenNewsEnabled(activity) || AppDataStore.isChargeScreenOpen(activity));
    }
}
