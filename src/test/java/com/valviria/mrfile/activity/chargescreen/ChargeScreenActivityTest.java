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

import java.time.Duration;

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

    @Test
    public void timeToFullIsLearntFromChargingNotFromTheDischargeBefore() {
        Application app = RuntimeEnvironment.getApplication();
        BatteryMonitor.getInstance().init(app);
        app.sendStickyBroadcast(battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendStickyBroadcast(battery(49, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        app.sendStickyBroadcast(battery(49, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        ChargeScreenActivity activity = Robolectric.buildActivity(ChargeScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        BatteryLayout battery = activity.findViewById(R.id.layout_battery);
        // About 50 % at the 1 min per percent just measured, plus the 20 min AC trickle stage.
        String left = battery.remainTimeValue.getText().toString();
        assertTrue(left, left.startsWith("1 h "));
    }

    private static Intent battery(int level, int plugged, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }
}
