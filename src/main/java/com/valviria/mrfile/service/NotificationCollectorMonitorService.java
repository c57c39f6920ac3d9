package com.valviria.mrfile.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.provider.Settings;

import java.util.List;

/**
 * Keeps the notification listener (NotificationService) running. When the user has granted
 * notification access but the system has not bound the listener (as after the app was killed or
 * updated), turning its component off and on makes the system bind it again.
 */
public class NotificationCollectorMonitorService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ensureCollectorRunning();
        return START_STICKY;
    }

    private void ensureCollectorRunning() {
        ComponentName collector = new ComponentName(this, "com.valviria.mrfile.service.NotificationService");
        String granted = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (granted == null || !granted.contains(collector.flattenToString())) {
            return;
        }
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = am.getRunningServices(Integer.MAX_VALUE);
        if (running != null) {
            for (ActivityManager.RunningServiceInfo info : running) {
                if (collector.equals(info.service)) {
                    return;
                }
            }
        }
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(collector, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(collector, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
