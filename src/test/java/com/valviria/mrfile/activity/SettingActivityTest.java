package com.valviria.mrfile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evtatra.wifi.service.WifiService;
import com.valviria.mrfile.R;
import com.valviria.mrfile.Start;
import com.valviria.mrfile.floatwnd.FloatWindowService;
import com.valviria.mrfile.service.GeTuiPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.function.Supplier;

import app.data.AppDataStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.Services.class)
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
        ShadowApplication app = shadowOf(activity.getApplication());
        assertEquals(!wifi, next(app::getNextStartedService, GeTuiPushService.class).getBooleanExtra("wifi_auto_connect", wifi));
        // The push service stops the Wi-Fi module's background service (on by default), and starts it with the next click.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(next(app::getNextStoppedService, WifiService.class));
        activity.findViewById(R.id.setting_wifi_auto_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(next(app::getNextStartedService, WifiService.class));

        activity.findViewById(R.id.setting_charge_screen_news_open).performClick();
        assertTrue(!AppDataStore.isChargeScreenNewsEnabled(activity) || AppDataStore.isChargeScreenOpen(activity));
    }

    private static Intent next(Supplier<Intent> services, Class<?> service) {
        Intent intent = services.get();
        while (intent != null && !service.getName().equals(intent.getComponent().getClassName())) {
            intent = services.get();
        }
        return intent;
    }
}
