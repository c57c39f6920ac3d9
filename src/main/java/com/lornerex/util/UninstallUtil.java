/*
 * Measures the sizes of installed non-system apps for an uninstall list and reports progress and a
 * size-sorted result through ProgressCallback. loadAppInfos and loadAppInfo run on one worker
 * thread. Each resets the shared results list and sizeLatch, then calls loadSize per package,
 * whose handlers add entries and count the latch down. The worker waits on the latch before
 * calling onComplete. Below API 26, sizes come from a PackageManager method looked up by
 * reflection in findSizeMethod and delivered to an observer; from API 26, StorageStatsManager is
 * queried directly. hasAnyData runs measureInstalledApps on the caller's thread.
 */
package com.lornerex.util;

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

import app.core.base.util.AppInfo2;
import app.util.AndroidVersion;
import app.store.model.UninstallAppInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UninstallUtil {

    /**
     * Shared by the loaders and the size handlers; it is cleared at the start of each run, and
     * this same list object is handed to onComplete.
     */
    public List<UninstallAppInfo> results = new ArrayList<>();
    /**
     * Recreated for every run: loadAppInfos sizes it to all installed packages and loadAppInfo to
     * one; the size handlers count it down.
     */
    public CountDownLatch sizeLatch;
    /**
     * Scratch value written by every size handler and by measureInstalledApps; it holds the size
     * of whichever package was measured last.
     */
    public long currentSize;
    /**
     * Running sum of the positive sizes added to results; loadAppInfos resets it to 0, but
     * loadAppInfo does not.
     */
    public long totalSize;
    public static UninstallUtil instance;
    /**
     * onProgress is called after each package that enters results; total is the running byte sum,
     * or -1 when that package's size could not be read.
     */
    public interface ProgressCallback {

        /**
         * 进度回调
         * @param current 当前时间进入结果的应用个数
         * @param total 当前计算结果里面的应用总大小
         */
        void onProgress(int current, long total);
        void onComplete(List<UninstallAppInfo> result);
    }
    /**
     * Looked up once by findSizeMethod and reused afterwards; it stays null when no matching
     * method is found, and below API 26 that makes every size unavailable.
     */
    public Method sizeMethod;
    /**
     * Written by measureInstalledApps, possibly from an observer callback, and read by hasAnyData
     * once the loop ends.
     */
    public boolean hasSize = false;
    /**
     * A single worker thread, so runs queued by loadAppInfos and loadAppInfo execute one after
     * another rather than in parallel.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Picks the size method by SDK level. Above 23 it uses getPackageSizeInfoAsUser(String, int,
     * observer); from 21 to 23 it uses getPackageSizeInfo(String, int, observer); otherwise it
     * uses the public two-argument getPackageSizeInfo. getDeclaredMethod only finds methods
     * declared on the runtime PackageManager class itself, while getMethod also finds inherited
     * public ones.
     */
    private void findSizeMethod(Context context) {
        PackageManager pm = context.getPackageManager();
        Class<?> pmClass = pm.getClass();
        try {
            if (AndroidVersion.getSdkInt() > 23) {//android 7
                sizeMethod = pmClass.getDeclaredMethod("getPackageSizeInfoAsUser", String.class, int.class, IPackageStatsObserver.class);
                            } else if (AndroidVersion.getSdkInt() > 20) {//android 5
                sizeMethod = pmClass.getDeclaredMethod("getPackageSizeInfo", String.class,int.class, IPackageStatsObserver.class);

            } else {
                // 使用 Class.getMethod(String name,
                // Class<?>... parameterTypes)
                sizeMethod = pmClass.getMethod("getPackageSizeInfo", new Class[]{
                        String.class, IPackageStatsObserver.class});
            }
        } catch (NoSuchMethodException e) {
            // After a failed lookup only SDK 23 gets a second try, under the per-user name with
            // the same parameters; at any other level sizeMethod stays null.
            try {
                if (AndroidVersion.getSdkInt() == 23) {//android 6
                    sizeMethod = pmClass.getDeclaredMethod("getPackageSizeInfoAsUser", String.class, int.class, // userHandle, 获取用户空间应用大小
                            IPackageStatsObserver.class);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }
    /**
     * Walks the installed packages in order and measures one at a time, blocking on a one-count
     * latch until that package's size is known. It returns at the first package with a positive
     * size, leaving hasSize true. System apps are skipped, except that when the last package is a
     * system app the loop still reaches the hasSize check once.
     */
    private void measureInstalledApps(final Context context) {
        if (sizeMethod == null) {
            findSizeMethod(context);
        }
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        List<PackageInfo> packages = AppInfo2.getInstalledPackages(context, 0);

        hasSize = false;
        for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo info = packages.get(i).applicationInfo;
            final CountDownLatch sizeLatch = new CountDownLatch(1);
            // A non-zero result of ANDing the flags with FLAG_SYSTEM marks a system app.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                // 系统应用
                if (i != packages.size() - 1) {
                    // 不是最后一个，跳过
                    continue;
                }
                sizeLatch.countDown();
            } else {
                // This one package name is left out of measurement, just as it is in loadAppInfos.
                if (info.packageName.equals("com.valviria.mrfile")) {
                    sizeLatch.countDown();
                    continue;
                }
                if (sizeMethod == null && Build.VERSION.SDK_INT < 26) {
                    sizeLatch.countDown();
                    // Below API 26 without a size method nothing can be measured, so it returns
                    // with hasSize still false.
                    return;
                }

                try {
                    if (Build.VERSION.SDK_INT >= 26) {
                        StorageStatsManager storageStatsManager=(StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE); //用户空间
                        StorageStats storageStats=storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT,info.packageName,android.os.Process.myUserHandle());
                        // Sums code, data and cache bytes; a package reporting 0 leaves hasSize
                        // unchanged and the loop moves on to the next package.
                        currentSize=storageStats.getAppBytes()+storageStats.getDataBytes()+storageStats.getCacheBytes();

                        if (currentSize > 0) {
                            hasSize = true;
                            sizeLatch.countDown();
                        } else {
                            sizeLatch.countDown();

                        }
                    }else {
                        if (AndroidVersion.getSdkInt() > 20) {
                            // The int argument is the user id: each Android user gets a UID range
                            // of 100000, so UID 1010045 gives user 10 and UID 10045 gives user 0.
                            sizeMethod.invoke(context.getPackageManager(), info.packageName, android.os.Process.myUid() / 100000,new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats arg0,
                                                                boolean arg1) throws RemoteException {
                                    // The observer may run on another thread; the loop reads
                                    // currentSize and hasSize only after await returns, which
                                    // happens once this callback calls countDown.
                                    currentSize = arg0.codeSize + arg0.dataSize + arg0.cacheSize + arg0.externalDataSize + arg0.externalCacheSize + arg0.externalCodeSize;
                                    if (currentSize > 0) {
                                        hasSize = true;
                                        sizeLatch.countDown();
                                    } else {
                                        sizeLatch.countDown();
                                    }
                                }

                            });
                        } else {
                            sizeMethod.invoke(context.getPackageManager(), info.packageName, new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats arg0,
                                                                boolean arg1) throws RemoteException {
                                    currentSize = arg0.codeSize + arg0.dataSize + arg0.cacheSize + arg0.externalDataSize + arg0.externalCacheSize + arg0.externalCodeSize;
                                    if (currentSize > 0) {
                                        hasSize = true;
                                        sizeLatch.countDown();
                                    } else {
                                        sizeLatch.countDown();
                                    }
                                }

                            });
                        }
                    }

                } catch (Exception e1) {
                    // A failed query still opens the latch, so the loop does not block forever on
                    // this package.
                    sizeLatch.countDown();
                    e1.printStackTrace();

                }

            }
            try {
                sizeLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stops at the first package that reports data; if none does, the loop ends with
            // hasSize false.
            if (hasSize)
                return;
        }

    }

    public static UninstallUtil getInstance() {
        if (instance == null) {
            instance = new UninstallUtil();
        }
        return instance;
    }

    /**
     * 是否有可卸载的应用
     */
    public boolean hasAnyData(Context context) {
        // From API 26, when usage-stats permission is missing, nothing is measured and true is
        // returned; otherwise the answer is whether some app reported a positive size.
        if (AndroidVersion.getSdkInt() >= 26) {
            if (AppInfo2.hasUsageStatsPermission(context)) {
                measureInstalledApps(context);
                return hasSize;
            }
            return true;
        }else {
            measureInstalledApps(context);
            return hasSize;
        }
    }

    /**
     * Queues one full scan on the executor; results and totalSize are reset when the scan starts,
     * so a later call replaces what an earlier one reported.
     */
    public void loadAppInfos(final Context context, final ProgressCallback progressCallback) {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                results.clear();
                totalSize = 0L;
                final ProgressCallback callBack = progressCallback;
                if (sizeMethod == null) {
                    findSizeMethod(context);
                }
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
                List<PackageInfo> packages = AppInfo2.getInstalledPackages(context, 0);
                int length = packages.size();
                // The latch counts every installed package, system ones included, so each package
                // skipped below must count down by hand or await would never return.
                sizeLatch = new CountDownLatch(length);
                for (PackageInfo pi : packages) {
                    ApplicationInfo info = pi.applicationInfo;
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                        sizeLatch.countDown();
                        continue;
                    }
                    if (info.packageName.equals("com.valviria.mrfile")) {
                        sizeLatch.countDown();
                        continue;
                    }

                    final UninstallAppInfo appInfo = new UninstallAppInfo();
                    appInfo.setName(info.loadLabel(context.getPackageManager()).toString());
                    appInfo.setPackageName(info.packageName);
                    appInfo.setVersionName(pi.versionName);

                    // Below API 26, loadSize returns before the size arrives. The app enters
                    // results only through the handlers, and only when its size is positive or
                    // unreadable.
                    loadSize(info.packageName, appInfo, context, callBack);

                }
                try {
                    sizeLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sorts largest first, so sizes 5 and 20 come out as 20, 5; entries set to -9999
                // by onSizeUnavailable fall to the end, after every measured app.
                Collections.sort(results, new Comparator<UninstallAppInfo>() {
                    @Override
                    public int compare(UninstallAppInfo lhs, UninstallAppInfo rhs) {
                        if (lhs == null || rhs == null)
                            return 0;
                        if (lhs.getSize() > rhs.getSize())
                            return -1;
                        else if (lhs.getSize() == rhs.getSize())
                            return 0;
                        else
                            return 1;
                    }
                });
                if (callBack != null)
                    callBack.onComplete(results);
            }

        };
        executor.execute(run);
    }

    /**
     * Always ends in exactly one countDown. On API 26+ or on failure that happens directly; below
     * 26 it happens later from the observer callback. A null sizeMethod returns early only below
     * API 26; on API 26+ the method itself is not used.
     */
    private void loadSize(String packageName, final UninstallAppInfo appInfo, Context context, final ProgressCallback callBack) {
        if (sizeMethod == null && Build.VERSION.SDK_INT < 26) {
            onSizeUnavailable(appInfo, callBack);
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                StorageStatsManager storageStatsManager=(StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE); //用户空间
                StorageStats storageStats=storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT,packageName,android.os.Process.myUserHandle());
                onStorageStatsReceived(storageStats,appInfo,callBack);
            }else {
                if (AndroidVersion.getSdkInt() > 20) {
                    sizeMethod.invoke(context.getPackageManager(), packageName, android.os.Process.myUid() / 100000, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats arg0, boolean arg1) throws RemoteException {
                            onStatsReceived(arg0, appInfo, callBack);

                        }

                    });
                } else {
                    sizeMethod.invoke(context.getPackageManager(), packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats arg0, boolean arg1) throws RemoteException {
                            onStatsReceived(arg0, appInfo, callBack);
                        }

                    });
                }
            }

        } catch (Exception e1) {
            onSizeUnavailable(appInfo, callBack);
            e1.printStackTrace();
        }
    }
    /**
     * Keeps an app whose size could not be read in the list, marked -9999 and reported with a
     * total of -1. It is synchronized with onStatsReceived because observer callbacks from other
     * threads also touch results and the latch.
     */
    private synchronized void onSizeUnavailable(UninstallAppInfo appInfo, final ProgressCallback callBack) {
        appInfo.setSize(-9999L);
        results.add(appInfo);
        if (callBack != null)
            callBack.onProgress(results.size(), -1L);
        sizeLatch.countDown();
    }
    /**
     * Adds internal and external code, data and cache as the app's size; for example, code 4000
     * plus data 1000 gives 5000, which is added to totalSize before onProgress. Zero-sized apps
     * are dropped but still count the latch down.
     */
    private synchronized void onStatsReceived(PackageStats pStats, UninstallAppInfo appInfo, ProgressCallback callBack) {
        currentSize = pStats.codeSize + pStats.dataSize + pStats.cacheSize + pStats.externalDataSize + pStats.externalCacheSize + pStats.externalCodeSize;
        if (currentSize > 0) {
            appInfo.setSize(currentSize);
            results.add(appInfo);
            totalSize += currentSize;
            if (callBack != null)
                callBack.onProgress(results.size(), totalSize);
            sizeLatch.countDown();
        } else {
            sizeLatch.countDown();

        }
    }

    /**
     * Counterpart of onStatsReceived for the API 26 path. It sums only app, data and cache bytes
     * and runs on the executor thread within loadSize.
     */
    private void onStorageStatsReceived(StorageStats storageStats, UninstallAppInfo appInfo, ProgressCallback callBack) {
        if (Build.VERSION.SDK_INT >= 26) {
            currentSize = storageStats.getAppBytes()+storageStats.getDataBytes()+storageStats.getCacheBytes();
        }
        if (currentSize > 0) {
            appInfo.setSize(currentSize);
            results.add(appInfo);
            totalSize += currentSize;
            if (callBack != null)
                callBack.onProgress(results.size(), totalSize);
            sizeLatch.countDown();
        } else {
            sizeLatch.countDown();

        }
    }

    /**
     *  根据包名加载指定app的信息
     *
     * @param packageName  包名
     * @param progressCallback 进度回调
     */
    public void loadAppInfo(final Context context, final String packageName, final ProgressCallback progressCallback) {
        // Shares the single executor with loadAppInfos. It replaces sizeLatch with a one-count
        // latch and clears results, so onComplete receives a list holding this one app, or an
        // empty list if its size is 0.
        Runnable run  = new Runnable() {

            @Override
            public void run() {
                try {
                    if (sizeMethod == null) {
                        findSizeMethod(context);
                    }
                    // totalSize is not reset here, so onProgress reports this app's size added to
                    // whatever sum the last loadAppInfos left.
                    sizeLatch = new CountDownLatch(1);
                    results.clear();
                    final ProgressCallback callBack = progressCallback;
                    final UninstallAppInfo appInfo = new UninstallAppInfo();
                    PackageManager pm = context.getPackageManager();
                    // getPackageInfo throws NameNotFoundException for an unknown package; the
                    // catch below then ends the run without calling onComplete.
                    PackageInfo pi = pm.getPackageInfo(packageName, 0);
                    ApplicationInfo info = pi.applicationInfo;
                    String name = info.loadLabel(pm).toString();
                    appInfo.setPackageName(packageName);
                    appInfo.setName(name);
                    appInfo.setVersionName(pi.versionName);
                    loadSize(info.packageName, appInfo, context, callBack);
                    sizeLatch.await();
                    if (callBack != null)
                        callBack.onComplete(results);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        executor.execute(run);
    }
}
