package app.core.lib.util;

import android.app.ActivityManager;
import android.content.Context;

import app.junk.core.util.ProcessUtil;

/**
 * Stops the background processes of the other running apps.
 */
public class AppProcessUtils {

    public static void killAppProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : ProcessUtil.getRunningProcesses(context, am)) {
            for (String pkg : info.pkgList) {
                am.killBackgroundProcesses(pkg);
            }
        }
    }
}
