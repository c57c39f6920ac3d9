/*
 * Background service that, once started, polls every second on a Timer thread and keeps the
 * floating window in step with the foreground app: the small window is shown on a home screen,
 * removed elsewhere, and has its used-memory percent refreshed while it is shown at home. Window
 * changes are posted to handler so they run on the thread that created the service instead of on
 * the timer thread. When the float-window setting is off, the task removes both windows and
 * cancels the timer, and a later start command creates a new one. Timer creation and cancellation
 * synchronize on the service instance.
 */
package com.valviria.mrfile.floatwnd;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import common.lib.base.floating.FloatWindowManager;
import app.util.AndroidVersion;

import app.data.AppDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {
    /**
     * 用于在线程中创建或移除悬浮窗。
     */
    public Handler handler = new Handler();

    /**
     * 定时器，定时进行检测当前应该创建还是移除悬浮窗。
     */
    public Timer timer;

    public Context appContext = null;

    public String serviceName = FloatWindowService.class.getName();

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // 开启定时器，每隔1秒刷新一次
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new MonitorTask(), 0, 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling on destroy stops the polling; the task itself also cancels the timer when
            // the setting is off.
            timer.cancel();
            timer = null;
        }
    }

    public class MonitorTask extends TimerTask {
        /**
         * Runs on the Timer thread, so it must not touch windows directly.
         */
        @Override
        public void run() {
            if (!AppDataStore.isFloatWindowOpen(appContext)) {
                if (FloatWindowManager.isWindowShowing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowManager.removeSmallWindow(getApplicationContext());
                            FloatWindowManager.removeBigWindow(getApplicationContext());
                        }
                    });
                }

                // Locks the same monitor as onStartCommand and onDestroy, so the cancel does not
                // race a new timer being created.
                synchronized (FloatWindowService.this) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            } else {
                // Four cases: at home and hidden creates the window, away and showing removes
                // both, at home and showing refreshes the percent, and away and hidden does
                // nothing; isHome queries the system again on each call.
                if (isHome() && !FloatWindowManager.isWindowShowing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowManager.createSmallWindow(getApplicationContext());
                        }
                    });
                } else if (!isHome() && FloatWindowManager.isWindowShowing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowManager.removeSmallWindow(getApplicationContext());
                            FloatWindowManager.removeBigWindow(getApplicationContext());
                        }
                    });
                } else if (isHome() && FloatWindowManager.isWindowShowing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowManager.updateUsedPercent(getApplicationContext());
                        }
                    });
                }
            }
        }
    }

    private boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = null;
        // Above API 19 the foreground app is found from running processes rather than
        // getRunningTasks, whose results are restricted on newer releases.
        if (AndroidVersion.getSdkInt() > 19) {
            try {
                List<String> liRunningName = new ArrayList<String>();
                List<ActivityManager.RunningAppProcessInfo> liRunningApps = mActivityManager
                        .getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : liRunningApps) {
                    try {
                        // 100 为前台进程
                        if (appProcess.importance == 100) {
                            liRunningName.addAll(Arrays.asList(appProcess.pkgList));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Takes the first package of the foreground processes; if none is found,
                // packageName stays null, contains(null) is false, and the screen is treated as
                // not home.
                if (liRunningName.size() > 0) {
                    for (String name : liRunningName) {
                        packageName = name;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<String> lsRunningPackage = getHomes();
            if (lsRunningPackage.contains(packageName)) {
                return true;
            } else {
                return false;
            }

        } else {
            // On older releases it checks the top activity of the most recent task, and an empty
            // task list counts as home.
            List<ActivityManager.RunningTaskInfo> appTask = mActivityManager.getRunningTasks(1);
            if (appTask != null && appTask.size() > 0) {
                // 如果包名相同则不移除
                List<String> lsRunningPackage = getHomes();
                ActivityManager.RunningTaskInfo runningTaskInfo = appTask.get(0);
                if (lsRunningPackage.contains(runningTaskInfo.topActivity.getPackageName())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

    }

    /**
     * Collects the packages whose activities resolve MAIN with CATEGORY_HOME; if the query fails,
     * the list comes back empty and isHome reports false.
     */
    private List<String> getHomes() {
        List<String> homePackages = new ArrayList<String>();
        PackageManager packageManager = getPackageManager();

        Intent localIntent = new Intent(Intent.ACTION_MAIN);
        localIntent.addCategory(Intent.CATEGORY_HOME);
        try {
            List<ResolveInfo> lsResolveInfos = packageManager.queryIntentActivities(localIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : lsResolveInfos) {
                homePackages.add(resolveInfo.activityInfo.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return homePackages;
    }

}
