package base.util.common;

import android.app.ActivityManager;
import android.content.Context;

import app.data.AppDataStore;

import java.util.List;

/**
 * The clean task run when the screen locks: on with the battery-saving function, and it stops the
 * other apps' background processes.
 */
public class TaskConfig {

    private static final TaskConfig instance = new TaskConfig();

    public static TaskConfig getInstance() {
        return instance;
    }

    public boolean isEnabled(Context context) {
        return AppDataStore.isBatteryFunction(context);
    }

    public void start(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            for (String pkg : info.pkgList) {
                if (!pkg.equals(context.getPackageName())) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }
}
