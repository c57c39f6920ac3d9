package com.valviria.mrfile.helper.junkhelper;

import android.app.ActivityManager;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.valviria.mrfile.aidl.IKillProgressCallback;
import com.valviria.mrfile.model.AppProcessInfo;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;

import ad.model.ProcessNode;
import app.junk.core.util.ProcessUtil;
import app.plugin.cache.JunkScanner;
import app.util.FolderSizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Quick junk scan and clean in this process: app caches on shared storage, system cache sizes
 * (StorageStats), gallery thumbnails, log/temp/APK files, and running processes. Work runs on one
 * worker thread; every callback is posted to the main thread.
 */
public class JunkSimpleHelper {

    public interface JunkCleanCallback {
        void onScanStarted();

        /** The user's scan request; carries the junk size found so far. */
        void onScanButtonPressed(long size);

        void onScanCacheProgress(String name, long size);

        void onScanCacheCompleted(long cacheSize, long totalSize);

        void onScanAppJunkProgress(JunkListInfo info, int current, int total);

        void onScanFileProgress(JunkFileInfo info, int current, int total);

        void onScanAppMemProgress(AppProcessInfo info, int current, int total);

        void onScanAppMemCompleted(List<AppProcessInfo> list, long totalSize);

        void onClearCacheCompleted(long cleanedSize, long totalSize);

        void onScanSimpleCompleted(long systemCacheSize, long gallerySize, long appJunkSize, long logSize,
                                   long tmpSize, long apkSize);

        void onScanSimpleUserCanceled(long systemCacheSize, long gallerySize, long appJunkSize, long logSize,
                                      long tmpSize, long apkSize);
    }

    public interface SimpleHelperCallback {
        void onCleanCompleted(long cleanedSize);
    }

    public Context context;
    public JunkCleanCallback callback;
    public Handler handler = new Handler(Looper.getMainLooper());
    public ExecutorService worker = Executors.newSingleThreadExecutor();
    public volatile boolean cancelled;
    public long scanKey;

    public List<JunkFileInfo> logJunkList = new ArrayList<>();
    public List<JunkFileInfo> tmpJunkList = new ArrayList<>();
    public List<JunkFileInfo> apkJunkList = new ArrayList<>();
    public List<JunkListInfo> appJunkList = new ArrayList<>();
    public List<AppProcessInfo> processList = new ArrayList<>();
    public long systemCacheSize;
    public long gallerySize;

    public JunkSimpleHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setCallback(JunkCleanCallback callback) {
        this.callback = callback;
    }

    public List<JunkFileInfo> getLogJunkList() {
        return logJunkList;
    }

    public List<JunkFileInfo> getTmpJunkList() {
        return tmpJunkList;
    }

    public List<JunkFileInfo> getApkJunkList() {
        return apkJunkList;
    }

    public List<JunkListInfo> getAppJunkList() {
        return appJunkList;
    }

    public List<AppProcessInfo> getProcessList() {
        return processList;
    }

    public static File getThumbnailDir() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    public void startScan() {
        cancelled = false;
        scanKey = System.currentTimeMillis();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        });
    }

    /** Lists the running processes only. */
    public void scanAppMemory() {
        cancelled = false;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                scanProcesses();
            }
        });
    }

    public void stop() {
        cancelled = true;
        JunkScanner.getInstance().cancel(scanKey);
    }

    public void release() {
        stop();
        callback = null;
        worker.shutdown();
    }

    private void scan() {
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onScanStarted();
            }
        });
        // Processes first: the memory screens wait only for them.
        scanProcesses();
        PackageManager pm = context.getPackageManager();
        final List<JunkListInfo> apps = new ArrayList<>();
        long cache = 0, appJunk = 0;
        List<ApplicationInfo> installed = pm.getInstalledApplications(0);
        File dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data");
        for (int i = 0; i < installed.size() && !cancelled; i++) {
            ApplicationInfo app = installed.get(i);
            final String label = String.valueOf(app.loadLabel(pm));
            cache += queryCacheBytes(app);
            File dir = new File(dataDir, app.packageName + "/cache");
            final long size = new FolderSizer(dir).getSize();
            if (size <= 0) {
                continue;
            }
            final JunkListInfo info = new JunkListInfo();
            info.name = label;
            info.path = dir.getAbsolutePath();
            info.size = size;
            appJunk += size;
            apps.add(info);
            final int index = i + 1, total = installed.size();
            post(new Runnable() {
                public void run() {
                    if (callback == null) return;
                    callback.onScanCacheProgress(label, size);
                    callback.onScanAppJunkProgress(info, index, total);
                }
            });
        }
        final long cacheSize = cache, appJunkSize = appJunk;
        final long gallery = new FolderSizer(getThumbnailDir()).getSize();
        post(new Runnable() {
            public void run() {
                appJunkList = apps;
                systemCacheSize = cacheSize;
                gallerySize = gallery;
                if (callback != null) callback.onScanCacheCompleted(cacheSize, cacheSize + appJunkSize + gallery);
            }
        });

        final List<JunkFileInfo> files = new ArrayList<>();
        List<File> roots = Collections.singletonList(Environment.getExternalStorageDirectory());
        JunkScanner.getInstance().scan(context, 0, roots, scanKey, true, true, false, false, true, 0,
                new JunkScanner.JunkScanListener() {
                    public void onScanStart() {
                    }

                    public void onItemFound(ProcessNode node) {
                        String path = node.getTags().get(0);
                        for (JunkListInfo app : apps) {
                            if (path.startsWith(app.path + "/")) {
                                return;
                            }
                        }
                        JunkFileInfo info = new JunkFileInfo();
                        info.id = path;
                        info.path = path;
                        info.name = node.getName();
                        info.size = node.getDuration();
                        info.lastModified = new File(path).lastModified();
                        info.type = node.getDepth() == ProcessNode.LEVEL_12 ? JunkFileInfo.TYPE_LOG
                                : node.getDepth() == ProcessNode.LEVEL_11 ? JunkFileInfo.TYPE_TMP : JunkFileInfo.TYPE_APK;
                        files.add(info);
                    }

                    public void onScanEnd() {
                    }
                });
        final List<JunkFileInfo> logs = new ArrayList<>(), tmps = new ArrayList<>(), apks = new ArrayList<>();
        long log = 0, tmp = 0, apk = 0;
        for (int i = 0; i < files.size(); i++) {
            final JunkFileInfo info = files.get(i);
            if (info.type == JunkFileInfo.TYPE_LOG) {
                logs.add(info);
                log += info.size;
            } else if (info.type == JunkFileInfo.TYPE_TMP) {
                tmps.add(info);
                tmp += info.size;
            } else {
                apks.add(info);
                apk += info.size;
            }
            final int index = i + 1, total = files.size();
            post(new Runnable() {
                public void run() {
                    if (callback != null) callback.onScanFileProgress(info, index, total);
                }
            });
        }
        final long logSize = log, tmpSize = tmp, apkSize = apk;
        post(new Runnable() {
            public void run() {
                logJunkList = logs;
                tmpJunkList = tmps;
                apkJunkList = apks;
            }
        });

        final boolean userCanceled = cancelled;
        post(new Runnable() {
            public void run() {
                if (callback == null) return;
                if (userCanceled) {
                    callback.onScanSimpleUserCanceled(cacheSize, gallery, appJunkSize, logSize, tmpSize, apkSize);
                } else {
                    callback.onScanButtonPressed(cacheSize + gallery + appJunkSize + logSize + tmpSize + apkSize);
                    callback.onScanSimpleCompleted(cacheSize, gallery, appJunkSize, logSize, tmpSize, apkSize);
                }
            }
        });
    }

    /** Cache bytes of another app as the system reports them (usage access on Android 8+). */
    private long queryCacheBytes(ApplicationInfo app) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return 0;
        }
        try {
            StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            return ssm.queryStatsForPackage(StorageManager.UUID_DEFAULT, app.packageName, Process.myUserHandle())
                    .getCacheBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    private void scanProcesses() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> running = ProcessUtil.getRunningProcesses(context, am);
        final List<AppProcessInfo> list = new ArrayList<>();
        long total = 0;
        int[] pids = new int[running.size()];
        for (int j = 0; j < pids.length; j++) {
            pids[j] = running.get(j).pid;
        }
        Debug.MemoryInfo[] memoryInfo = pids.length > 0 ? am.getProcessMemoryInfo(pids) : null;
        for (int i = 0; i < running.size() && !cancelled; i++) {
            ActivityManager.RunningAppProcessInfo proc = running.get(i);
            AppProcessInfo info = null;
            for (AppProcessInfo p : list) {
                if (p.packageName.equals(proc.pkgList[0])) {
                    info = p;
                }
            }
            long memory = proc.pid > 0 && memoryInfo != null && memoryInfo.length > i && memoryInfo[i] != null
                    ? memoryInfo[i].getTotalPrivateDirty() * 1024L : 0;
            total += memory;
            if (info != null) {
                info.memorySize += memory;
                continue;
            }
            info = new AppProcessInfo(proc.pkgList[0], proc.pid, proc.uid);
            info.processName = proc.processName;
            info.memorySize = memory;
            try {
                ApplicationInfo app = pm.getApplicationInfo(info.packageName, 0);
                info.appName = String.valueOf(app.loadLabel(pm));
                info.isSystem = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                info.appName = info.packageName;
            }
            list.add(info);
            final AppProcessInfo found = info;
            final int index = i + 1, count = running.size();
            post(new Runnable() {
                public void run() {
                    if (callback != null) callback.onScanAppMemProgress(found, index, count);
                }
            });
        }
        final long totalSize = total;
        post(new Runnable() {
            public void run() {
                processList = list;
                if (callback != null) callback.onScanAppMemCompleted(list, totalSize);
            }
        });
    }

    /** Stops the given packages' background processes; runs on the calling thread. */
    public void killProcesses(List<String> packages, IKillProgressCallback progress) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            if (progress != null) progress.onKillStart();
        } catch (RemoteException e) {
            e.printStackTrace();
            progress = null;
        }
        for (int i = 0; i < packages.size(); i++) {
            am.killBackgroundProcesses(packages.get(i));
            try {
                if (progress != null) progress.onKillProgress(packages.get(i), i, packages.get(i));
            } catch (RemoteException e) {
                e.printStackTrace();
                progress = null;
            }
        }
        try {
            if (progress != null) progress.onKillCompleted();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Deletes the given files or folders. */
    public void cleanPaths(final List<String> paths, final SimpleHelperCallback done) {
        clean(paths, false, done);
    }

    /** Empties the given folders (app caches), keeping the folders. */
    public void cleanFiles(final List<String> folders, final SimpleHelperCallback done) {
        clean(folders, true, done);
    }

    private void clean(final List<String> paths, final boolean keepFolder, final SimpleHelperCallback done) {
        worker.execute(new Runnable() {
            public void run() {
                long size = 0;
                for (String path : paths) {
                    size += delete(new File(path), keepFolder);
                }
                final long cleaned = size;
                post(new Runnable() {
                    public void run() {
                        if (done != null) done.onCleanCompleted(cleaned);
                    }
                });
            }
        });
    }

    private static long delete(File file, boolean keepSelf) {
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += delete(child, false);
            }
        } else {
            size = file.length();
        }
        if (!keepSelf) {
            file.delete();
        }
        return size;
    }

    /**
     * systemCache asks the system to free app caches (needs the platform's cache permission;
     * without it nothing is freed); gallery empties the thumbnail folder.
     */
    public void cleanSpecial(final boolean systemCache, final boolean gallery) {
        worker.execute(new Runnable() {
            public void run() {
                long cleaned = 0;
                if (systemCache) {
                    try {
                        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
                        PackageManager pm = context.getPackageManager();
                        pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
                                .invoke(pm, statFs.getTotalBytes(), null);
                        cleaned += systemCacheSize;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (gallery) {
                    cleaned += delete(getThumbnailDir(), true);
                }
                final long size = cleaned;
                post(new Runnable() {
                    public void run() {
                        if (callback != null) callback.onClearCacheCompleted(size, systemCacheSize + gallerySize);
                    }
                });
            }
        });
    }
}
