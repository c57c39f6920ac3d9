/*
 * Measures how much storage each installed non-system app uses, either as a background scan that
 * reports every app above 1 MiB or as a blocking check that stops at the first such app. Both
 * paths use StorageStatsManager from API 26 on and a reflectively loaded PackageManager size
 * method below that. The background scan runs on a single-thread executor, adds ExtraInfo entries
 * to a shared results list, and waits on a latch sized to the package count that every skip,
 * handler and failure path counts down. The blocking check waits on a one-count latch per package
 * and stops once found is set.
 */
package com.valviria.mrfile.util;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;
import android.os.storage.StorageManager;

import app.util.AndroidVersion;
import ad.model.ExtraInfo;
import app.core.base.util.AppInfo2;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppResetUtil {
    /**
     * Created lazily by getInstance, so the results list, totals and latch are shared by every
     * caller.
     */
    private static AppResetUtil instance;

    /**
     * Set by collectLargeCaches when a measured package exceeds 1048576 bytes, then read by
     * checkLargeCache after that scan returns.
     */
    private boolean found = false;

    /**
     * onProgress receives the number of entries in results and the running total of sizes, with -1
     * as the total when a package's size could not be read.
     */
    public static interface CacheCallback {
        // 每记录一个 App 的结果时回调
        void onProgress(int scannedCount, long currentTotalSize);
        // 全部扫描完成
        void onFinished(List<ExtraInfo> results);
    }

    //执行扫描的线程
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    //存放执行结果
    private List<ExtraInfo>results = new ArrayList<>();
    //等待所有扫描任务完成的计数器
    private CountDownLatch latch;

    /**
     * Sum of the sizes of entries added to results in the current scan. It is reset at the start
     * of each scan.
     */
    private long totalSize;
    /**
     * Size of the most recently measured package, overwritten for every package by both scans.
     */
    private long currentSize;
    /**
     * Package names skipped by both scans in addition to system apps, matched by exact string
     * equality.
     */
    private final String[]excludedPackages={"com.valviria.mrfile","com.tencent.mm","com.tencent.mobileqq","com.eg.android.AlipayGphone"};
    /**
     * Stays null until loaded, or if every lookup failed. Below API 26 a null value makes both
     * scans treat sizes as unavailable.
     */
    private Method packageSizeMethod;

    //加载计算存储的方法
    private void loadPackageSizeMethod(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Class<?> pmClazz = packageManager.getClass();
        try {
            // Above API 23 it looks up the AsUser variant taking a user id. API 21 to 23 use the
            // three-argument getPackageSizeInfo. Older levels use the two-argument form through
            // getMethod, which also searches public inherited methods, while getDeclaredMethod
            // only sees the runtime class itself.
            if (AndroidVersion.getSdkInt()>23){
                packageSizeMethod = pmClazz.getDeclaredMethod(
                        "getPackageSizeInfoAsUser", String.class, int.class, IPackageStatsObserver.class);
            }else if (AndroidVersion.getSdkInt()>20){
                packageSizeMethod = pmClazz.getDeclaredMethod(
                        "getPackageSizeInfo",String.class,int.class, IPackageStatsObserver.class);
            }else {
                packageSizeMethod = pmClazz.getMethod(
                        "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            }
        } catch (NoSuchMethodException e) {
            // Only on API 23 does a failed lookup retry under the AsUser name. On other levels the
            // field stays null.
            try {
                if (AndroidVersion.getSdkInt()==23) {
                    packageSizeMethod = pmClazz.getDeclaredMethod(
                            "getPackageSizeInfoAsUser", String.class, int.class, IPackageStatsObserver.class);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //保证单例
    public static AppResetUtil getInstance() {
        // Builds the single instance on the first call and returns the same one afterwards.
        if (instance == null)
            instance = new AppResetUtil();
        return instance;
    }

    /**
     * Returns true if some non-system, non-excluded app uses more than 1 MiB. From API 26 on,
     * without usage-stats permission, it returns true without scanning. It blocks the caller while
     * packages are measured.
     */
    public boolean checkLargeCache(Context context){
        if (AndroidVersion.getSdkInt()>=26) {
            if (AppInfo2.hasUsageStatsPermission(context)) {
                collectLargeCaches(context);
                return found;
            } else {
                return true;
            }
        }
        collectLargeCaches(context);
        return found;
    }

    //扫描缓存的函数
    public void scanInstalledApps(final Context context, final CacheCallback callback) {
        // Runs on the single-thread executor, so repeated calls queue one after another and the
        // reset of results and totalSize never overlaps another background scan.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // 清空之前的数据
                results.clear();
                totalSize = 0;
                // The method is looked up once and reused by later scans.
                if (packageSizeMethod == null) {//加载计算存储的方法
                    loadPackageSizeMethod(context);
                }
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<PackageInfo> applications = AppInfo2.getInstalledPackages(context, 0);
                // The latch starts at the full package count, so each skipped package must count
                // down here as well, or the await below would never return.
                latch = new CountDownLatch(applications.size());
                ApplicationInfo applicationInfo=null;
                boolean skip=false;
                //检查计算完每一个apk的缓存大小
                for (PackageInfo info:
                        applications) {
                    applicationInfo=info.applicationInfo;
                    //flags & ApplicationInfo.FLAG_SYSTEM 如果 > 0,则说明是系统应用
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)>0){//跳过系统应用
                        latch.countDown();
                        continue;
                    }
                    // skip becomes true on a match and breaks. Every non-matching name resets it
                    // to false, so it ends true only when some excluded name matched.
                    for (String pkg:excludedPackages) {//跳过排除列表中的安装包
                        if (applicationInfo.packageName.equals(pkg)){
                            skip=true;
                            break;
                        }
                        skip=false;
                    }
                    if (skip){
                        latch.countDown();
                        continue;
                    }
                    // key holds the app label, tag holds the package name, and value holds the
                    // install date. timestamp is filled later with the size in bytes.
                    final ExtraInfo task = new ExtraInfo();
                    task.setKey(applicationInfo.loadLabel(context.getPackageManager()).toString());
                    task.setTag(applicationInfo.packageName);
                    //安装日期
                    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
                    // firstInstallTime is milliseconds since the epoch and is formatted in the
                    // device's default time zone as yyyy-MM-dd.
                    task.setValue(dateFormat.format(info.firstInstallTime));
                    // The result arrives synchronously from API 26 on, otherwise through a binder
                    // callback on another thread.
                    queryPackageSize(applicationInfo.packageName, task, context,callback);
                }
                // Blocks until every package has been counted down. An interruption is printed and
                // the sort runs on whatever was collected.
                try {
                    //等待所有应用统计完成
                    latch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // timestamp holds bytes, so this orders results from largest to smallest. For
                // example 5242880 comes before 2097152, and entries marked -9999 sink to the end.
                Collections.sort(results, new Comparator<ExtraInfo>() {

                    @Override
                    public int compare(ExtraInfo lhs, ExtraInfo rhs) {
                        if (lhs!=null&&rhs!=null){
                            if (lhs.getTimestamp()>rhs.getTimestamp()){
                                return -1;
                            }else if (lhs.getTimestamp()==rhs.getTimestamp()){
                                return 0;
                            }else {
                                return 1;
                            }
                        }else {
                            return 0;
                        }
                    }
                });

                // onFinished is called on the executor thread, not the main thread.
                if (callback != null) {
                    callback.onFinished(results);
                }
            }
        };
        //开始执行任务
        executor.execute(task);
    }

    private void queryPackageSize(String pkgName, final ExtraInfo info, final Context context,CacheCallback callback) {
        // Below API 26 with no size method, every app is still listed, marked -9999 with a
        // progress total of -1.
        if (packageSizeMethod == null && AndroidVersion.getSdkInt() < 26) {
            // 无法获取大小时，直接标记为未知并计数
            info.setTimestamp(-9999);
            results.add(info);
            if (callback != null) {
                callback.onProgress(results.size(), -1);
            }
            latch.countDown();
            return;
        }
        try {
            if (AndroidVersion.getSdkInt()>=26) {
                StorageStatsManager storageStatsManager=(StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                // Queries the default internal volume for the current user. A missing usage-access
                // permission or another error lands in the catch below.
                StorageStats stats=storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT,pkgName, android.os.Process.myUserHandle());
                handleStorageStats(stats,info,callback);
            }else if (AndroidVersion.getSdkInt()>20){
                // uid / 100000 gives the user id because each Android user owns a block of 100000
                // uids. For example uid 10045 gives user 0 and uid 1010045 gives user 10.
                packageSizeMethod.invoke(context.getPackageManager(), pkgName, android.os.Process.myUid()/100000, new IPackageStatsObserver.Stub() {

                    @Override
                    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                        // This runs on a binder thread, which is why handleStats is synchronized.
                        handleStats(stats,info,callback);
                    }

                });
            }else {
                packageSizeMethod.invoke(context.getPackageManager(), pkgName, new IPackageStatsObserver.Stub() {

                    @Override
                    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                        handleStats(stats,info,callback);
                    }

                });
            }
        } catch (Exception e) {
            // A failed query is still listed as unknown and counted down, so the await does not
            // stall on it.
            synchronized (this) {
                info.setTimestamp(-9999);
                results.add(info);
                if (callback != null) {
                    callback.onProgress(results.size(), -1);
                }
            }
            latch.countDown();
            e.printStackTrace();
        }
    }

    private synchronized void handleStats(PackageStats stats, ExtraInfo info, CacheCallback callback) {
        // Adds data, cache and the three external sizes. The internal code size is not included.
        currentSize = stats.dataSize + stats.cacheSize + stats.externalDataSize + stats.externalCacheSize + stats.externalCodeSize;
        // Only sizes above 1 MiB are kept. Smaller apps are just counted down and never reach
        // onFinished, and exactly 1048576 bytes is not kept.
        if (currentSize > 1048576) {
            info.setTimestamp(currentSize);
            results.add(info);
            totalSize += currentSize;
            if (callback != null) {
                callback.onProgress(results.size(), totalSize);
            }
            latch.countDown();
        } else {
            latch.countDown();
        }
    }

    private void handleStorageStats(StorageStats stats, ExtraInfo info, CacheCallback callback) {
        // From API 26 on, only data bytes plus cache bytes are counted, not app code bytes.
        currentSize = stats.getDataBytes() + stats.getCacheBytes();
        if (currentSize > 1048576) {
            info.setTimestamp(currentSize);
            results.add(info);
            totalSize += currentSize;
            if (callback != null) {
                callback.onProgress(results.size(), totalSize);
            }
            latch.countDown();
        } else {
            latch.countDown();
        }
    }

    //逐个检查应用，发现占用超过 1MB 的应用即返回
    private void collectLargeCaches(Context context) {
        // This check shares packageSizeMethod with the background scan.
        if (packageSizeMethod== null) {//加载计算存储的方法
            loadPackageSizeMethod(context);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<PackageInfo> applications= AppInfo2.getInstalledPackages(context,0);
        // Reset before each check so an earlier true result does not carry over.
        found = false;
        ApplicationInfo applicationInfo=null;
        IPackageStatsObserver packageStatsObserver;
        boolean skip=false;
        for (int i=0;i<applications.size();i++){
            applicationInfo=applications.get(i).applicationInfo;
            // A fresh one-count latch per package makes the loop wait for each answer, so packages
            // are measured one at a time.
            final CountDownLatch latch1=new CountDownLatch(1);
            //flags & ApplicationInfo.FLAG_SYSTEM 如果 > 0,则说明是系统应用
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)>0){//跳过系统应用
                // A system app at the last index counts its latch down and falls through to the
                // await, ending the loop. Other system apps simply continue.
                if (i==applications.size()-1){
                    latch1.countDown();
                }else {
                    continue;
                }
            }else {
                for (String pkg : excludedPackages) {
                    if (applicationInfo.packageName.equals(pkg)) {
                        skip = true;
                        break;
                    }
                    skip = false;
                }
                if (skip){
                    latch1.countDown();
                    continue;
                }else{
                    // Before API 26, without the reflective method the scan ends here with found left false.
                    if (packageSizeMethod==null && AndroidVersion.getSdkInt()<26) {
                        //加载失败不执行
                        return;
                    }
                }
                if (AndroidVersion.getSdkInt()>=26){
                    try {
                        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                        // Repeats the API 26 test with Build.VERSION before calling
                        // queryStatsForPackage.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                            StorageStats stats=storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT,applicationInfo.packageName,android.os.Process.myUserHandle());
                            currentSize=stats.getDataBytes()+ stats.getCacheBytes();
                        }
                        // The result is synchronous here, so the latch is counted down immediately
                        // whether or not the threshold was passed.
                        if (currentSize > 1048576) {
                            found = true;
                            latch1.countDown();
                        } else {
                            latch1.countDown();
                        }
                    } catch (Exception e) {
                        latch1.countDown();
                        e.printStackTrace();
                    }
                }else if (AndroidVersion.getSdkInt()>20){
                    // Runs on a binder thread. It writes currentSize and found, then releases
                    // latch1 so the loop thread can read found.
                    packageStatsObserver=new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                            currentSize = stats.dataSize + stats.cacheSize + stats.externalDataSize + stats.externalCacheSize + stats.externalCodeSize;
                            if (currentSize > 1048576) {
                                found = true;
                                latch1.countDown();
                            } else {
                                latch1.countDown();
                            }
                        }
                    };
                    try {
                        // The user id is derived from the uid the same way as in queryPackageSize.
                        packageSizeMethod.invoke(context.getPackageManager(),applicationInfo.packageName,android.os.Process.myUid()/100000,packageStatsObserver);
                    } catch (Exception e) {
                        latch1.countDown();
                        e.printStackTrace();
                    }
                }else {
                    packageStatsObserver=new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                            currentSize = stats.dataSize + stats.cacheSize + stats.externalDataSize + stats.externalCacheSize + stats.externalCodeSize;
                            if (currentSize > 1048576) {
                                found = true;
                                latch1.countDown();
                            } else {
                                latch1.countDown();
                            }
                        }
                    };
                    try {
                        packageSizeMethod.invoke(context.getPackageManager(),applicationInfo.packageName,packageStatsObserver);
                    } catch (Exception e) {
                        latch1.countDown();
                        e.printStackTrace();
                    }
                }
            }
            // Waits for this package's answer. An interruption is printed and the loop moves on.
            try {
                latch1.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stops at the first app over the threshold with found left true. If none qualifies,
            // the loop ends with found false.
            if (found){
                return;
            }
        }
    }
}
