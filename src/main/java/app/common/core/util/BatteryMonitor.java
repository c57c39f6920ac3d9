package app.common.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.valviria.mrfile.receiver.LockScreenReceiver;

import app.data.AppDataStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The battery as the charge screen shows it: level, charging stage and the time left to a full
 * charge, learnt from the rate the level rises at. Set up once by the application; it opens the
 * charge screen when a charger is connected and the charge-screen setting is on, and registers the
 * screen on/off receiver.
 */
public class BatteryMonitor {

    public enum ChargeState {TRICKLE, QUICK, CONTINUOUS, FULL}

    public interface BatteryListener {
        void onBatteryChanged(ChargeState state, int level, long leftTimeMillis);

        void onPowerConnected();

        void onPowerDisconnected();

        void onBatteryFull();

        void onBatteryLow();
    }

    public static final String CHARGE_SCREEN_ACTIVITY = "com.valviria.mrfile.activity.chargescreen.ChargeScreenActivity";
    /** Quick charging runs to this level, then continuous charging to 100, then trickle charging. */
    public static final int QUICK_LEVEL = 80;
    public static final int LOW_LEVEL = 15;
    /** Time per percent until a rate is measured, and the trickle stage's length, by charger. */
    public static final long AC_MILLIS_PER_PERCENT = 60 * 1000L;
    public static final long USB_MILLIS_PER_PERCENT = 3 * 60 * 1000L;
    public static final long AC_TRICKLE_MILLIS = 20 * 60 * 1000L;
    public static final long USB_TRICKLE_MILLIS = 40 * 60 * 1000L;

    private static final BatteryMonitor instance = new BatteryMonitor();

    public Context context;
    public int level;
    public int plugged;
    public ChargeState chargeState = ChargeState.QUICK;
    public long remainTime;
    public long millisPerPercent;
    public int lastLevel = -1;
    public long lastLevelTime;
    public long trickleStartTime;
    private final List<BatteryListener> listeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                for (BatteryListener listener : listeners) {
                    listener.onPowerConnected();
                }
                if (AppDataStore.isChargeScreenOpen(context)) {
                    Intent screen = new Intent().setClassName(context, CHARGE_SCREEN_ACTIVITY);
                    screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(screen);
                }
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                plugged = 0;
                lastLevel = -1;
                for (BatteryListener listener : listeners) {
                    listener.onPowerDisconnected();
                }
            } else {
                update(intent);
            }
        }
    };

    public static BatteryMonitor getInstance() {
        return instance;
    }

    /** Once per application. */
    public void init(Context context) {
        if (this.context == context.getApplicationContext()) {
            return;
        }
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        Intent battery = this.context.registerReceiver(receiver, filter);
        if (battery != null) {
            update(battery);
        }
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        this.context.registerReceiver(new LockScreenReceiver(), screen);
    }

    /** Whether the charge screen is switched on. */
    public boolean isEnabled() {
        return context != null && AppDataStore.isChargeScreenOpen(context);
    }

    public int getLevel() {
        return level;
    }

    public ChargeState getChargeState() {
        return chargeState;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void addListener(BatteryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BatteryListener listener) {
        listeners.remove(listener);
    }

    private void update(Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int newLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        long now = SystemClock.elapsedRealtime();
        if (plugged != 0 && lastLevel >= 0 && newLevel > lastLevel) {
            millisPerPercent = (now - lastLevelTime) / (newLevel - lastLevel);
        }
        if (plugged == 0) {
            lastLevel = -1;
        } else if (newLevel != lastLevel) {
            lastLevel = newLevel;
            lastLevelTime = now;
        }
        boolean low = newLevel <= LOW_LEVEL && level > LOW_LEVEL && plugged == 0;
        ChargeState oldState = chargeState;
        level = newLevel;

        boolean ac = plugged == BatteryManager.BATTERY_PLUGGED_AC;
        long trickle = ac ? AppDataStore.getAcChargeTrickleTime(context, AC_TRICKLE_MILLIS)
                : AppDataStore.getUsbChargeTrickleTime(context, USB_TRICKLE_MILLIS);
        long perPercent = millisPerPercent > 0 ? millisPerPercent : ac ? AC_MILLIS_PER_PERCENT : USB_MILLIS_PER_PERCENT;
        if (status == BatteryManager.BATTERY_STATUS_FULL) {
            chargeState = ChargeState.FULL;
            remainTime = 0;
        } else if (level >= 100) {
            if (oldState != ChargeState.TRICKLE) {
                trickleStartTime = now;
            }
            chargeState = ChargeState.TRICKLE;
            remainTime = Math.max(0, trickle - (now - trickleStartTime));
        } else {
            chargeState = level >= QUICK_LEVEL ? ChargeState.CONTINUOUS : ChargeState.QUICK;
            remainTime = (100 - level) * perPercent + trickle;
        }

        for (BatteryListener listener : listeners) {
            listener.onBatteryChanged(chargeState, level, remainTime);
            if (chargeState == ChargeState.FULL && oldState != ChargeState.FULL) {
                listener.onBatteryFull();
            }
            if (low) {
                listener.onBatteryLow();
            }
        }
    }
}
