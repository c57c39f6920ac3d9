package com.valviria.mrfile.activity.chargescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.core.util.BatteryMonitor;

@RunWith(RobolectricTestRunner.class)
public class ChargeScreenActivityTest {

    @Test
    public void opensOnChargingShowsTheBatteryAndClosesOnUnplug() {
        Application app = RuntimeEnvironment.getApplication();
        BatteryMonitor.getInstance().init(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeScreenActivity.class.getName(), started.getComponent().getClassName());

        ChargeScreenActivity activity = Robolectric.buildActivity(ChargeScreenActivity.class, started).setup().get();
        BatteryLayout battery = activity.findViewById(R.id.layout_battery);
        assertEquals("45", ((TextView) battery.findViewById(R.id.tv_level)).getText().toString());
        assertEquals(View.VISIBLE, battery.remainTimeLayout.getVisibility());
        assertEquals(1.0f, battery.quickImg.getAlpha(), 0f);
        assertEquals(0.5f, battery.trickleImg.getAlpha(), 0f);

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
