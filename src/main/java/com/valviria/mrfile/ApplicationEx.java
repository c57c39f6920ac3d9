/*
 * Sets up the app's libraries and background services each time an app process starts, with some
 * setup limited to the main process. `attachBaseContext` installs MultiDex before `onCreate` runs.
 * `onCreate` then stores the static instance, runs setup shared by all processes, and runs a block
 * only when the current process name equals the package name. A final run of setup happens in
 * every process. `getCurrentProcessName` finds the current name by matching this process's pid
 * against the running-process list. It returns an empty string when that lookup fails, which makes
 * both process checks false.
 */
package com.valviria.mrfile;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

import com.lornerex.manager.DownloadManagerAidl;
import com.igexin.sdk.PushManager;
import com.lechuan.midunovel.view.FoxSDK;
import com.qq.e.comm.managers.GDTADManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.valviria.mrfile.activity.GetuiPushActivity;
import com.valviria.mrfile.service.NotificationCollectorMonitorService;
import com.valviria.mrfile.util.ConnectHelper;
import com.evtatra.wifi.WifiPassword;

import app.core.base.SdkInitializer;
import app.util.Analytics;
import app.main.feature.plugin.CacheInitializer;
import app.plugin.cache.CleanGodHelper;
import app.plugin.cache.AdManager;
import app.plugin.cache.UpdateChecker;
import app.adconfig.AdConfig;
import app.main.feature.battery.BatteryHelper;
import app.common.core.util.BatteryMonitor;
import app.core.data.NetworkManager;
import app.main.feature.plugin.loader.PluginLoader;
import app.main.feature.plugin.loader.monitor.ServiceMonitor;
import app.core.share.ShareHelper;
import app.net.OkHttpUrlLoader;

import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Holds the object passed in by `onCreate`, so `getInstance` and `getAppContext` return null until
 * `onCreate` has run in this process.
 */
public class ApplicationEx extends Application {
    public static ApplicationEx instance;
    public final String className = ApplicationEx.class.getName();
    public final String mdppServiceClassName = "com.valviria.mrfile.server.MdppService";

    /**
     * Sets the install channel from `Analytics` before starting the stat service. A
     * `MtaSDkException` is only printed, so the caller continues even if statistics fail to start.
     */
    private void initStatistics(Context context) {
        StatConfig.setInstallChannel(Analytics.getChannel(context));
        try {
            StatConfig.setDebugEnable(true);
            // 基础统计API
            StatService.startStatService(context, "YOUR_MTA_APP_KEY", "3.4.7");
        } catch (MtaSDkException e) {
            // MTA初始化失败
            e.printStackTrace();
        }
    }

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context must be attached before MultiDex can install the secondary dex files.
        // Anything loaded from those files before this line would fail to resolve.
        super.attachBaseContext(base);
        // dex突破65535的限制
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that the SDK setup calls below can reach the application through
        // `getInstance`.
        instance = this;

        // The result tells `Analytics` whether it runs in the push service process, and it is
        // computed once here.
        boolean isPushServiceProcess = isPushServiceProcess(this);
        Analytics.getInstance().initialize(this, isPushServiceProcess);
        startNotificationMonitor();
        SdkInitializer.getInstance().init(this);

        // Only the process named after the package enters this block. If the name lookup returns
        // an empty string, the block is skipped.
        if (getCurrentProcessName(this).equals(getPackageName())) {
            DownloadManagerAidl.getInstance().init(this);
            ConnectHelper.getInstance().setContext(this);
            WifiPassword.init(this);
            NetworkManager.getInstance().init(getApplicationContext());
            AdConfig.fetchAllConfigs(this);
            UpdateChecker.getInstance().checkUpdateInBackground(this);
            AdManager.init(this);
            FoxSDK.init(this);
            Log.e("tuiaAD", "初始化推啊广告");

            // `CleanGodHelper` setup runs on its own thread, so `onCreate` does not wait for it to
            // finish.
            new Thread() {
                public void run() {
                    Context context = getApplicationContext();
                    CleanGodHelper.getInstance().init(context);
                }
            }.start();
        }

        // This point and everything after it run in every process, including the push service
        // process.
        BatteryMonitor.getInstance().init(instance);
        ShareHelper.getInstance().init(this);
        CacheInitializer.init(this);
        // Registers a factory with Glide so that `GlideUrl` requests are loaded into an
        // `InputStream` by `OkHttpUrlLoader`.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
        PluginLoader.getInstance().init(this);
        ServiceMonitor.getInstance().init(this);
        BatteryHelper.getInstance().init(this);
        QbSdk.preInit(getApplicationContext(), null);
        registerGetuiActivity();
        GDTADManager.getInstance().initWith(this, "YOUR_GDT_APP_ID");
    }


    /**
     * Compares the current process name with the `pushservice_process_name` string resource. Any
     * exception, including a missing resource, is printed and treated as false.
     */
    private boolean isPushServiceProcess(Context context) {
        try {
            String processName = getCurrentProcessName(context);
            if (context.getString(R.string.pushservice_process_name).equals(processName)) {
                return true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Returns an empty string in three cases: no `ActivityManager`, a null process list, or no
     * entry whose pid matches this process.
     */
    public String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        Log.e("application","pid:" + pid);
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return "";
        }
        java.util.List<ActivityManager.RunningAppProcessInfo> processes = activityManager
                .getRunningAppProcesses();
        if (processes == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    public static Context getAppContext() {
        return instance;
    }

    public void doNothing() {
    }

    /**
     * Any exception from `startService` is printed and swallowed, so `onCreate` goes on to the
     * remaining setup.
     */
    private void startNotificationMonitor() {
        try {
            Intent intent = new Intent(this, NotificationCollectorMonitorService.class);
            startService(intent);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
    //动态注册个推展示通知的activity
    private void registerGetuiActivity() {
        // Looks up `registerPushActivity(Context, Class)` by reflection and makes it accessible
        // even if it is not public. Any `Throwable`, such as a missing method, is only printed.
        try {
            Method method = PushManager.class.getDeclaredMethod("registerPushActivity", new Class[]{Context.class, Class.class});
            method.setAccessible(true);
            method.invoke(PushManager.getInstance(), getApplicationContext(), GetuiPushActivity.class);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
