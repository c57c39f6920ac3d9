package app.junk.core.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The running app processes. Since Android 5.1 getRunningAppProcesses reports only the caller's
 * own processes, so there the apps used in the last hour (usage access) stand in for them, one
 * entry per package with no pid.
 */
public class ProcessUtil {

    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context,
                                                                                 ActivityManager am) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo info : running) {
                if (info.pkgList != null && info.pkgList.length > 0
                        && !context.getPackageName().equals(info.pkgList[0])) {
                    list.add(info);
                }
            }
        }
        if (list.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            List<UsageStats> stats = usm == null ? null
                    : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 60 * 1000, now);
            if (stats != null) {
                List<String> seen = new ArrayList<>();
                for (UsageStats s : stats) {
                    if (s.getLastTimeUsed() >= now - 60 * 60 * 1000 && !seen.contains(s.getPackageName())
                            && !context.getPackageName().equals(s.getPackageName())) {
                        seen.add(s.getPackageName());
                        list.add(new ActivityManager.RunningAppProcessInfo(s.getPackageName(), 0,
                                new String[]{s.getPackageName()}));
                    }
                }
            }
        }
        return list;
    }
}
