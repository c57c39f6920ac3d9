package app.main.feature.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import daemon.receiver.BatteryReceiver;

/**
 * BATTERY_CHANGED reaches only receivers registered at run time, so the battery reports for the
 * PC link (BatteryReceiver) are registered here, once per process.
 */
public class BatteryHelper {
    private static BatteryHelper instance;

    public BatteryReceiver receiver;

    public static synchronized BatteryHelper getInstance() {
        if (instance == null) {
            instance = new BatteryHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (receiver == null) {
            receiver = new BatteryReceiver();
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }
}
