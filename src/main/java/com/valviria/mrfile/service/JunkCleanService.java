/*
 * Bound Android service that scans for reclaimable storage and memory, then deletes or frees
 * whatever the caller selected. A client binds through LocalBinder and calls startScan to get a
 * time-based id. It registers a ScanCallback under that id with addListener, and later passes the
 * chosen nodes to cleanJunk. TaskScan runs its phases in a fixed order on a background thread:
 * per-app cache sizes, ScanManager totals, an estimated gallery size, running processes, stored
 * file categories and the deep clean query. It builds a tree of ProcessNode groups and publishes a
 * counter that each phase caps. Both tasks read and write the service's fields (totals, current
 * path, group nodes), and each scan's onPreExecute resets them.
 */
package com.valviria.mrfile.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StatFs;

import com.valviria.mrfile.R;
import com.valviria.mrfile.model.AppProcessInfo;

import app.util.AndroidVersion;
import app.util.FolderSizer;

import app.plugin.cache.JunkScanner;
import app.plugin.cache.ScanManager;
import app.cleaner.core.cache.query.AppPackageQuery;

import ad.model.ProcessNode;

import app.junk.core.util.ProcessUtil;
import app.util.SizeFormatter;

import app.data.AppDataStore;
import app.data.FileUtils;

import model.AppInfo2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 类描述：垃圾清理引擎
 */

public class JunkCleanService extends Service
{
    public final String className = JunkCleanService.class.getName();
    /**
     * Handed out by onBind; clients call getService on it to reach this instance directly, which
     * works only for clients in the same process.
     */
    public LocalBinder binder = new LocalBinder();
    /**
     * Top-level groups in the order doInBackground appends them. Every scan clears and refills
     * this list, and it is handed by reference to onScanFinished, so a later scan changes the list
     * a caller still holds.
     */
    public List<ProcessNode> junkItems = new ArrayList<>();

    /**
     * Six groups filled by scanSdcardFiles and onItemFound, recreated in onPreExecute; children of
     * sdcardBigJunk carry depth 16 and are the ones kept out of selectableJunkSize.
     */
    public ProcessNode sdcardTmpJunk;
    public ProcessNode sdcardLogJunk;
    public ProcessNode sdcardErrorJunk;
    public ProcessNode sdcardEmptyJunk;
    public ProcessNode sdcardApkJunk;
    public ProcessNode sdcardBigJunk;

    //缓存文件结果都要存放到这里
    public ProcessNode cacheJunk;
    /**
     * Holds the summed app cache sizes. It is created in doInBackground, not onPreExecute, and
     * TaskClean reads its selection flag, so a clean needs a scan to have run first.
     */
    public ProcessNode systemCacheJunk;

    //回调通知activity
    public Map<Long, ScanCallback> listeners;

    /**
     * Set to the service itself in onCreate and used for resources and AppDataStore calls from
     * both tasks.
     */
    public Context appContext;
    /**
     * Fresh nodes for every scan; wechatMemJunk and wechatTempJunk become depth 20 and 21 children
     * of wechatResidualJunk in scanWechat, and memCleanJunk collects depth 19 process nodes.
     */
    public ProcessNode residualJunk;
    public ProcessNode wechatResidualJunk;
    public ProcessNode wechatMemJunk;
    public ProcessNode wechatTempJunk;
    public ProcessNode adJunk;
    public ProcessNode memoryJunk;
    public ProcessNode memCleanJunk;
    /**
     * Reflected PackageManager entry points resolved once in onCreate; each stays null if its
     * lookup failed, and the step that uses it is then skipped.
     */
    public Method packageSizeMethod;
    public Method freeStorageMethod;

    /**
     * Freshness window of 300000 ms (5 minutes), used twice: a cache clean newer than this turns
     * off live cache sizing, and a memory clean newer than this skips the process scan.
     */
    public final int cacheValidMs = 5 * 60 * 1000;
    //垃圾总的大小
    public long totalSize = 0;
    //不含大文件的垃圾大小
    public long selectableJunkSize = 0;
    //当前扫描的文件路径
    public String currentPath;
    //缓存是否有效
    public boolean sizeEnabled;

    /**
     * 300 * 1024 * 1024 = 314572800 bytes, passed to SizeFormatter.estimateSize when the gallery
     * node has no stored size.
     */
    public long galleryMinSize = 300 * 1024 * 1024;
    public long mediumSizeThreshold = galleryMinSize / 10;
    public long smallSizeThreshold = mediumSizeThreshold / 10;
    public long tinySizeThreshold = 500 * 1024;

    /**
     * Scan tasks keyed by the id startScan returns; cancelScan and addListener look tasks up here.
     */
    public Map<Long, TaskScan> scanTasks;
    /**
     * Timestamp taken when a scan's background work starts. It is passed as the id to
     * AppPackageQuery.queryDeepClean and JunkScanner, and cancelScan hands it to
     * JunkScanner.cancel; each new scan overwrites it.
     */
    public long storageTarget = 0;
    /**
     * Fetched in onCreate and again lazily where used, because a failed reflection lookup earlier
     * in onCreate skips this assignment.
     */
    public ActivityManager activityManager = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCreate()
    {
        // One try covers every lookup, so a NoSuchMethodException at any step leaves the later
        // fields unset; this is why packageSizeMethod, freeStorageMethod and activityManager are
        // null-checked later.
        try {
            appContext = this;
            scanTasks = new HashMap<>();
            listeners = new HashMap<>();

            // Above SDK 23 the per-user method is used; getDeclaredMethod searches only the
            // runtime class of getPackageManager(), not its superclasses.
            if (AndroidVersion.getSdkInt() > 23) {
                packageSizeMethod =
                        getPackageManager().getClass().getDeclaredMethod("getPackageSizeInfoAsUser", String.class,
                                int.class, IPackageStatsObserver.class);
            } else if (AndroidVersion.getSdkInt() <= 20) {
                // Up to SDK 20 the public two-argument form is used, and scanPackageSizes picks
                // the matching invoke form by the same SDK bound.
                packageSizeMethod =
                        getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            } else {
                // For SDK 21 to 23, try the three-argument getPackageSizeInfo first and fall back
                // to getPackageSizeInfoAsUser; both take a user id, so scanPackageSizes calls
                // either one with the same arguments.
                try {
                    packageSizeMethod =
                            getPackageManager().getClass()
                                    .getDeclaredMethod("getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
                } catch (Exception e) {
                    packageSizeMethod =
                            getPackageManager().getClass()
                                    .getDeclaredMethod("getPackageSizeInfoAsUser", String.class, int.class,
                                            IPackageStatsObserver.class);
                    e.printStackTrace();
                }
            }
            // Used by TaskClean.freeStorage when the system cache group is selected.
            freeStorageMethod =
                    getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * One scan run. onPreExecute resets shared results on the main thread, doInBackground runs
     * every phase in sequence and returns junkItems, and onPostExecute hands that list to the
     * listener. The task also receives JunkScanner callbacks through onItemFound. The cancelled
     * flag is checked at phase starts and inside some loops, so it does not interrupt a call
     * already running, such as queryDeepClean or countDownLatch.await.
     */
    public class TaskScan extends AsyncTask<Void, Integer, List<ProcessNode>> implements JunkScanner.JunkScanListener
    {
        public ScanCallback listener;
        /**
         * Running counter published as the first progress value. Each phase raises it by one per
         * item, but only up to that phase's cap: 20 for package sizes, 60 for running apps, 80 for
         * stored files and 100 for deep clean.
         */
        public int progress = 0;
        /**
         * Set through setCancelled by cancelScan; phases check it and return early.
         */
        public boolean cancelled = false;
        public Long scanId = 0L;

        public TaskScan(Long scanId)
        {
            this.cancelled = false;
            this.scanId = scanId;
        }

        public void setListener(ScanCallback listener)
        {
            this.listener = listener;
        }

        @Override
        public void onProgressUpdate(Integer... values)
        {
            // values[0] is the counter and values[1] is always 100; they go to onScanProgress as
            // its percent and progress arguments respectively.
            if (listener != null) {
                listener.onScanProgress(JunkCleanService.this, values[0], values[1]);
            }
        }

        @Override
        public void onPreExecute()
        {
            // Runs on the calling thread inside execute(), before startScan stores the task and
            // returns its id. A listener attached afterwards through addListener therefore does
            // not get onScanStarted from here.
            junkItems.clear();
            cacheJunk = new ProcessNode(getString(R.string.cache_junk));
            residualJunk = new ProcessNode(getString(R.string.residual_junk));
            wechatResidualJunk = new ProcessNode(getString(R.string.residual_wechat));
            wechatMemJunk = new ProcessNode(getString(R.string.residual_wchat_mem));
            wechatTempJunk = new ProcessNode(getString(R.string.residual_wchat_temp));
            adJunk = new ProcessNode(getString(R.string.ad_junk));
            memoryJunk = new ProcessNode(getString(R.string.memory_junk));
            memCleanJunk = new ProcessNode(getString(R.string.mem_clean_title));
            sdcardTmpJunk = new ProcessNode(getString(R.string.sdcard_tmp_junk));
            sdcardLogJunk = new ProcessNode(getString(R.string.sdcard_log_junk));
            sdcardErrorJunk = new ProcessNode(getString(R.string.sdcard_error_junk));
            sdcardEmptyJunk = new ProcessNode(getString(R.string.sdcard_empty_junk));
            sdcardApkJunk = new ProcessNode(getString(R.string.sdcard_apk_junk));
            sdcardBigJunk = new ProcessNode(getString(R.string.sdcard_big_junk));
            // The big-file group starts collapsed, as do its children in onItemFound and
            // scanSdcardFiles.
            sdcardBigJunk.setExpanded(false);

            progress = 0;
            totalSize = 0;
            selectableJunkSize = 0;
            currentPath = "";

            // Live cache sizing is off when the last cache clean is recent. A clean 120000 ms ago
            // gives 120000 < 300000, so sizeEnabled becomes false: handlePackageStats adds no
            // cache bytes, and applyCacheSize keeps only a stored value. A timestamp of 0 or below
            // leaves sizing on.
            sizeEnabled = true;
            long cacheTimestamp = AppDataStore.getAppCacheCleanLastTime(JunkCleanService.this);

            if (cacheTimestamp > 0 &&
                    (System.currentTimeMillis() - cacheTimestamp) < cacheValidMs) {
                sizeEnabled = false;
            }

            if (listener != null) {
                listener.onScanStarted(JunkCleanService.this);
            }
        }

        @Override
        public List<ProcessNode> doInBackground(Void... params)
        {
            String startLog = "启动一个线程来扫描 线程ID" + scanId;
            System.out.println("JunkCleanService start scan.");

            // Fresh id for this scan's deep clean query and for cancelScan.
            storageTarget = System.currentTimeMillis();
            // Groups are appended in display order. removeEmptyItems drops the empty ones at the
            // end, and deep clean results go last, after a separator.
            junkItems.add(cacheJunk);
            //系统文件的缓存夹
            systemCacheJunk =
                    new ProcessNode(getString(R.string.cache_junk_system_cache), R.string.cache_junk_system_cache, 1, 0,
                            cacheJunk);
            // systemCacheJunk is added to cacheJunk's children only inside scanPackageSizes, and
            // only if it ends up with a positive size.
            systemCacheJunk.setDepth(17);
            // Blocks until every installed app's size callback has returned; the counter can reach
            // 20 here.
            scanPackageSizes(systemCacheJunk, 20);
            String cacheScanLog = "启动一个线程来扫描 onCacheScan 线程ID" + scanId;
            // Sizes come from ScanManager, and this phase does not check the cancelled flag.
            scanWechat();
            junkItems.add(wechatResidualJunk);

            ProcessNode galleryJunk =
                    new ProcessNode(getString(R.string.cache_junk_gallery), R.string.cache_junk_gallery, 1, 0, cacheJunk);

            galleryJunk.setDepth(18);
            // The gallery size is stored or estimated, not measured; this phase sets the counter
            // straight to 35.
            applyCacheSize(galleryJunk, galleryMinSize, 35);
            //处理虚拟文件的缓存
            junkItems.add(residualJunk);
            String virtualScanLog = "启动一个线程来扫描 onVirtualJunkFileScan 线程ID" + scanId;
            scanRunningApps(60);
            junkItems.add(memCleanJunk);
            String appMemLog = "启动一个线程来扫描 queryAppMem 线程ID" + scanId;
            scanSdcardFiles(80);
            String dbFileLog = "启动一个线程来扫描 queryDBFile 线程ID" + scanId;

            junkItems.add(sdcardTmpJunk);
            junkItems.add(sdcardLogJunk);
            junkItems.add(sdcardErrorJunk);
            junkItems.add(sdcardEmptyJunk);
            junkItems.add(sdcardApkJunk);
            junkItems.add(sdcardBigJunk);
            scanDeepClean(100);
            String deepCleanLog = "启动一个线程来扫描 queryDeepClean 线程ID" + scanId;

            // Filtering acts on top-level entries only, and sorting acts on their direct children
            // only; both are skipped when the scan was cancelled.
            removeEmptyItems();
            String filterLog = "启动一个线程来扫描 onFilter 线程ID" + scanId;

            sortItems();
            String sortLog = "启动一个线程来扫描 onSortList 线程ID" + scanId;

            return junkItems;
        }

        /**
         * The one-element array lets the query hand back a byte count, read from foundSize[0]
         * afterwards; each scanned path advances the counter up to maxProgress. Results are
         * appended only when non-empty, preceded by a depth -1 separator that removeEmptyItems
         * keeps whatever its size. Deep clean bytes count toward totalSize but not
         * selectableJunkSize.
         */
        private void scanDeepClean(final int maxProgress)
        {
            long[] foundSize = new long[1];
            if (cancelled) {
                return;
            }
            List<ProcessNode> items = AppPackageQuery.queryDeepClean(appContext,
                    storageTarget, foundSize,
                    new AppPackageQuery.DeepCleanListener()
                    {
                        @Override
                        public void onPathScanned(String path)
                        {
                            currentPath = path;
                            if (progress < maxProgress) {
                                progress++;
                            }
                            // 通知进度回调
                            publishProgress(progress, 100);
                        }
                    });
            if (items != null && items.size() > 0) {
                totalSize = totalSize + foundSize[0];
                ProcessNode splitItem = new ProcessNode(appContext.getString(R.string.deep_clean_split_txt));
                splitItem.setDepth(-1);
                junkItems.add(splitItem);
                junkItems.addAll(items);
            }
        }

        /**
         * Sorts the direct children of each top-level group by duration, largest first.
         * Collections.sort is stable, so equal sizes keep their insertion order: sizes 5, 20a, 10,
         * 20b become 20a, 20b, 10, 5.
         */
        private void sortItems()
        {
            if (cancelled) {
                return;
            }
            for (ProcessNode node : junkItems) {
                List<ProcessNode> children = node.getChildren();
                if (children == null) {
                    continue;
                }
                Collections.sort(children, new Comparator<ProcessNode>()
                {
                    @Override
                    public int compare(ProcessNode a, ProcessNode b)
                    {
                        if (a.getDuration() > b.getDuration()) {
                            return -1;
                        } else if (a.getDuration() == b.getDuration()) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
            }
        }

        // 扫描外部存储中的垃圾文件
        private void scanStorageFiles()
        {
            if (cancelled) {
                return;
            }
            JunkCleanService service = JunkCleanService.this;
            try {
                String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                long totalStorage = new FolderSizer(Environment.getExternalStorageDirectory()).getSize();
                File rootDir = new File(rootPath);
                if (!rootDir.exists()) {
                    return;
                }
                List<File> rootDirs = new ArrayList<>();
                rootDirs.add(rootDir);
                String sdPath = AndroidVersion.getExtSdPath(service);
                if (sdPath != null && !sdPath.equals("")) {
                    rootDirs.add(new File(sdPath));
                    totalStorage += new FolderSizer(sdPath).getSize();
                }
                storageTarget = System.currentTimeMillis();
                JunkScanner.getInstance().scan(service, totalStorage, rootDirs, storageTarget, true, true, true, true,
                        true, 50000000L, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Plain prefix test on the path, so both "/system/app/x" and a relative "system/x" match.
         */
        private boolean isSystemPath(String path)
        {
            return path.startsWith("/system") || path.startsWith("system");
        }

        /**
         * JunkScanner callback that routes a node to one of the six sdcard groups by its depth, 11
         * to 16. A node with any other depth joins no group, but its size still counts toward
         * totalSize. Only depth 16 is kept out of selectableJunkSize. Progress is published only
         * when a listener is set, and here the counter is capped at 100 rather than at a phase
         * limit.
         */
        @Override
        public void onItemFound(ProcessNode node)
        {
            switch (node.getDepth()) {
                case 11: {
                    node.attachToParent(sdcardTmpJunk);
                    sdcardTmpJunk.addChild(node);
                }
                break;
                case 12: {
                    node.attachToParent(sdcardLogJunk);
                    sdcardLogJunk.addChild(node);
                }
                break;
                case 13: {
                    node.attachToParent(sdcardErrorJunk);
                    sdcardErrorJunk.addChild(node);
                }
                break;
                case 14: {
                    node.attachToParent(sdcardEmptyJunk);
                    sdcardEmptyJunk.addChild(node);
                }
                break;
                case 15: {
                    node.attachToParent(sdcardApkJunk);
                    sdcardApkJunk.addChild(node);
                }
                break;
                case 16: {
                    node.attachToParent(sdcardBigJunk);
                    node.setExpanded(false);
                    sdcardBigJunk.addChild(node);
                }
                break;
            }
            JunkCleanService.this.currentPath = node.getName();
            totalSize = totalSize + node.getDuration();
            if (node.getDepth() != 16) {
                selectableJunkSize = selectableJunkSize + node.getDuration();
            }
            if (listener != null) {
                if (progress < 100) {
                    progress += 1;
                }
                // 通知进度回调
                publishProgress(progress, 100);
            }
        }

        @Override
        public void onPostExecute(List<ProcessNode> processNodes)
        {
            // Runs on the main thread with junkItems from doInBackground. The flag set by
            // cancelScan does not stop it, so a cancelled scan still reports onScanFinished with
            // whatever was collected, unfiltered and unsorted.
            String startLog = "启动一个线程来扫描 onPostExecute 开始 线程ID" + scanId;

            if (listener != null) {
                listener.onScanFinished(JunkCleanService.this, processNodes);
                String callLog = "启动一个线程来扫描 onPostExecute 调用 线程ID" + scanId;
            }
        }

        /**
         * Turns four stored file categories from AppDataStore (14, 9, 15, 16) into children of the
         * temp, apk, log and big-file groups. From each AppInfo2, packageName is the display name
         * (falling back to the file name of file.version), installTime is the size, and version is
         * the path stored as the tag that TaskClean deletes. Paths matched by isSystemPath are
         * skipped. The first three categories get depth 11 and big files depth 16.
         */
        private void scanSdcardFiles(int maxProgress)
        {
            //查看临时文件
            if (cancelled) {
                return;
            }
            List<AppInfo2> bigFileList = AppDataStore.getFilesByCategory(appContext, 14);
            for (AppInfo2 file : bigFileList) {
                String pkgName = file.packageName;
                if (pkgName == null) {
                    pkgName = FileUtils.getFileName(file.version);
                }
                if (isSystemPath(file.version)) {
                    continue;
                }
                ProcessNode item = new ProcessNode(pkgName);
                item.setDuration(file.installTime);
                item.addTag(file.version);
                item.setDepth(11);
                item.attachToParent(sdcardTmpJunk);
                sdcardTmpJunk.addChild(item);
                recordItem(item, maxProgress);
            }
            // Cancellation is checked between categories, not for each file.
            if (cancelled) {
                return;
            }
            //查看安装包文件
            bigFileList = AppDataStore.getFilesByCategory(appContext, 9);
            for (AppInfo2 file : bigFileList) {
                String pkgName = file.packageName;
                if (pkgName == null) {
                    pkgName = FileUtils.getFileName(file.version);
                }
                if (isSystemPath(file.version)) {
                    continue;
                }
                ProcessNode item = new ProcessNode(pkgName);
                item.setDuration(file.installTime);
                item.addTag(file.version);
                item.setDepth(11);
                item.attachToParent(sdcardApkJunk);
                sdcardApkJunk.addChild(item);
                recordItem(item, maxProgress);
            }
            if (cancelled) {
                return;
            }
            //查看log 和crash文件
            List<AppInfo2> bigFileList2 = AppDataStore.getFilesByCategory(appContext, 15);
            for (AppInfo2 file : bigFileList2) {
                String pkgName = file.packageName;
                if (pkgName == null) {
                    pkgName = FileUtils.getFileName(file.version);
                }
                if (isSystemPath(file.version)) {
                    continue;
                }
                ProcessNode item = new ProcessNode(pkgName);

                item.setDuration(file.installTime);
                item.addTag(file.version);
                item.setDepth(11);
                item.attachToParent(sdcardLogJunk);
                sdcardLogJunk.addChild(item);
                recordItem(item, maxProgress);
            }
            if (cancelled) {
                return;
            }
            //查看大文件
            bigFileList2 = AppDataStore.getFilesByCategory(appContext, 16);
            for (AppInfo2 file : bigFileList2) {
                String pkgName = file.packageName;
                if (pkgName == null) {
                    pkgName = FileUtils.getFileName(file.version);
                }
                if (isSystemPath(file.version)) {
                    continue;
                }
                ProcessNode item = new ProcessNode(pkgName);
                item.setDuration(file.installTime);
                item.addTag(file.version);
                item.setDepth(16);
                item.attachToParent(sdcardBigJunk);
                item.setExpanded(false);
                sdcardBigJunk.addChild(item);
                recordItem(item, maxProgress);
            }
        }

        /**
         * Shared bookkeeping for scanSdcardFiles. It adds the item's size to totalSize, and to
         * selectableJunkSize unless it is a depth 16 big file, then advances the counter up to
         * maxProgress. With maxProgress 80 and the counter at 79, two items leave it at 80.
         * Progress is published only when a listener is attached.
         */
        public void recordItem(ProcessNode item, int maxProgress)
        {
            currentPath = item.getName();
            totalSize += item.getDuration();
            if (item.getDepth() != 16) {
                selectableJunkSize += item.getDuration();
            }
            if (listener != null) {
                if (progress < maxProgress) {
                    progress += 1;
                }
                // 通知进度回调
                publishProgress(progress, 100);
            }
        }

        private void scanRunningApps(int maxProgress)
        {
            if (cancelled) {
                return;
            }
            // Skipped entirely when the last memory clean is within cacheValidMs: a clean stamped
            // 100000 ms ago gives timestamp + 300000 > now, so memCleanJunk stays empty. TaskClean
            // stamps that time at the start of every clean.
            long timestamp = AppDataStore.getMemClearData(appContext);
            if (timestamp > 0 &&
                    (timestamp + cacheValidMs) > System.currentTimeMillis()) {
                return;
            }
            //内存的扫描
            try {
                if (activityManager == null) {
                    activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                }
                PackageManager pManager = getPackageManager();
                List<ActivityManager.RunningAppProcessInfo> procList = ProcessUtil.getRunningProcesses(JunkCleanService.this, activityManager);
                for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
                    // Each process is keyed by its first package name only; processes that share a
                    // name are merged below.
                    AppProcessInfo mBgAppInfo = new AppProcessInfo(appProcess.pkgList[0], appProcess.pid, appProcess.uid);
                    if (cancelled) {
                        return;
                    }
                    try {
                        // Lookup failures, such as a package that is no longer installed, fall
                        // into the inner catch and drop only this process.
                        ApplicationInfo applicationInfo = pManager.getApplicationInfo(appProcess.pkgList[0], 0);

                        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            mBgAppInfo.isSystem = true;
                        } else {
                            mBgAppInfo.isSystem = false;
                        }
                        // The service's own package is never listed.
                        if (applicationInfo.packageName.equals(getPackageName())) {
                            continue;
                        }
                        String pkgName = applicationInfo.loadLabel(pManager).toString();
                        mBgAppInfo.appName = pkgName;
                        // getTotalPrivateDirty is in kilobytes, so 2048 KB becomes 2097152 bytes;
                        // the multiplication is done in int before widening to the long field.
                        mBgAppInfo.memorySize = activityManager.getProcessMemoryInfo(new int[] { appProcess.pid })[0].getTotalPrivateDirty() * 1024;
                        boolean hasNode = false;

                        // When a node already has the same processName, its memory and
                        // memCleanJunk's total grow by this process's size, and no new row is
                        // created.
                        if (memCleanJunk.getChildren() != null) {
                            for (ProcessNode node : memCleanJunk.getChildren()) {
                                if (node.getProcessInfo() == null) {
                                    continue;
                                }
                                if (node.getProcessInfo().processName.equals(mBgAppInfo.processName)) {
                                    node.getProcessInfo().memorySize = node.getProcessInfo().memorySize + mBgAppInfo.memorySize;
                                    node.setDuration(node.getDuration() + mBgAppInfo.memorySize);
                                    memCleanJunk.setDuration(memCleanJunk.getDuration() + mBgAppInfo.memorySize);
                                    hasNode = true;
                                    break;
                                }
                            }
                        }
                        if (hasNode) {
                            continue;
                        }
                        // Processes reporting no private dirty memory are left out.
                        if (mBgAppInfo.memorySize <= 0) {
                            continue;
                        }
                        ProcessNode item = new ProcessNode(pkgName);
                        item.setProcessInfo(mBgAppInfo);

                        // Depth 19 is what TaskClean checks to kill the process.
                        item.setDepth(19);
                        item.setDuration(mBgAppInfo.memorySize);
                        item.attachToParent(memCleanJunk);
                        memCleanJunk.addChild(item);
                        if (progress < maxProgress) {
                            progress += 1;
                        }
                        // 通知进度回调
                        currentPath = pkgName;
                        publishProgress(progress, 100);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads both totals from ScanManager after loadEngineSizes and always attaches both child
         * nodes, even at size 0. The parent's duration is their sum, so removeEmptyItems drops the
         * group only when that sum is 0 or below. Depths 20 and 21 select cleanJunk and cleanTemp
         * in TaskClean.
         */
        private void scanWechat()
        {
            // 微信的记忆数据
            ScanManager.getInstance().loadEngineSizes();
            wechatMemJunk.setDepth(20);
            wechatTempJunk.setDepth(21);

            long memSize = ScanManager.getInstance().getJunkSize();
            long tempSize = ScanManager.getInstance().getTempSize();
            wechatMemJunk.setDuration(memSize);
            wechatTempJunk.setDuration(tempSize);
            wechatResidualJunk.addChild(wechatMemJunk);
            wechatResidualJunk.addChild(wechatTempJunk);
            wechatResidualJunk.setDuration(memSize + tempSize);
        }

        public boolean isScanCancelled()
        {
            return cancelled;
        }

        /**
         * Queries every installed app's size through the reflected method and waits for all
         * callbacks. The latch starts at the app count and counts down once per app: at once when
         * the method is missing or the scan is cancelled, otherwise from the observer callback. So
         * await returns only after every app has been accounted for. The node's size is then saved
         * under its level, and a positive size is added to the parent along with the node.
         */
        private void scanPackageSizes(final ProcessNode node, final int maxProgress)
        {
            if (node == null) {
                return;
            }
            if (cancelled) {
                return;
            }
            if (packageSizeMethod == null) {
                return;
            }

            String pkgNames = "get cache time " + System.currentTimeMillis();
            List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            String pkgNames2 = "get cache time end " + System.currentTimeMillis();
            final CountDownLatch countDownLatch = new CountDownLatch(appList.size());
            try {
                for (ApplicationInfo info : appList) {
                    if (packageSizeMethod == null) {
                        synchronized (countDownLatch) {
                            countDownLatch.countDown();
                        }
                        continue;
                    }
                    if (cancelled) {
                        synchronized (countDownLatch) {
                            countDownLatch.countDown();
                        }
                        continue;
                    }
                    if (AndroidVersion.getSdkInt() > 20) {
                        // uid / 100000 为用户 id
                        packageSizeMethod.invoke(getPackageManager(), info.packageName, android.os.Process.myUid() / 100000,
                                new IPackageStatsObserver.Stub()
                                {
                                    @Override
                                    public void onGetStatsCompleted(PackageStats packageStats, boolean b)
                                            throws RemoteException
                                    {
                                        handlePackageStats(packageStats, b, node, maxProgress);
                                        synchronized (countDownLatch) {
                                            countDownLatch.countDown();
                                        }
                                    }
                                });
                    } else {
                        packageSizeMethod.invoke(getPackageManager(), info.packageName, new IPackageStatsObserver.Stub()
                        {
                            @Override
                            public void onGetStatsCompleted(PackageStats packageStats, boolean b) throws RemoteException
                            {
                                handlePackageStats(packageStats, b, node, maxProgress);
                                synchronized (countDownLatch) {
                                    countDownLatch.countDown();
                                }
                            }
                        });
                    }
                }
                // An exception from invoke leaves the loop before await, so the stored size covers
                // only the callbacks that had arrived by then.
                countDownLatch.await();
            } catch (InvocationTargetException | InterruptedException | IllegalAccessException e) {
                e.printStackTrace();
            }
            // Stored even when zero; applyCacheSize reads the same store, keyed by level, for
            // other nodes.
            AppDataStore.setLongByCategory(JunkCleanService.this, node.getLevel(), node.getDuration());

            if (node.getDuration() > 0) {
                node.getParent()
                        .setDuration(node.getParent().getDuration() + node.getDuration());
                List<ProcessNode> childrenList = node.getParent().getChildren();
                if (childrenList == null) {
                    childrenList = new ArrayList<>();
                }
                childrenList.add(node);
                node.getParent().setChildren(childrenList);
            }
        }

        /**
         * Synchronized on the task because observer callbacks may run on several binder threads at
         * once, and all of them update totalSize, the node and the counter. Only a successful
         * callback with a positive cacheSize counts, and only while sizeEnabled, but the counter
         * advances for every app up to maxProgress. With 500 apps and a cap of 20, it reaches 20
         * after 20 callbacks and stays there.
         */
        private synchronized void handlePackageStats(PackageStats stats, boolean b, ProcessNode quickCache, int maxProgress)
        {
            if (b && stats.cacheSize > 0) {
                JunkCleanService.this.currentPath = stats.packageName;
                if (sizeEnabled) {
                    totalSize += stats.cacheSize;
                    selectableJunkSize += stats.cacheSize;
                    quickCache.setDuration(quickCache.getDuration() + stats.cacheSize);
                }
            }
            if (progress < maxProgress) {
                progress += 1;
            }
            publishProgress(progress, 100);
        }

        /**
         * Gives the node a size without measuring anything. It reads the value stored under the
         * node's level; if that is negative, or zero while sizeEnabled, it stores
         * SizeFormatter.estimateSize(fileSize) instead. When sizeEnabled is false and nothing is
         * stored, the node is left out. Otherwise the size counts toward both totals, and the
         * counter jumps to maxProgress without publishing. A positive size joins the node to its
         * parent, as in scanPackageSizes.
         */
        private void applyCacheSize(ProcessNode node, long fileSize, int maxProgress)
        {
            if (node == null) {
                return;
            }
            if (cancelled) {
                return;
            }
            long cacheSize = AppDataStore.getCategoryTime(JunkCleanService.this, node.getLevel());
            if ((cacheSize == 0 && sizeEnabled) || cacheSize < 0) {
                cacheSize = SizeFormatter.estimateSize(fileSize);
                AppDataStore.setLongByCategory(JunkCleanService.this, node.getLevel(), cacheSize);
            }

            if (cacheSize == 0 && !sizeEnabled) {
                return;
            }
            node.setDuration(cacheSize);
            totalSize += cacheSize;
            selectableJunkSize += cacheSize;
            currentPath = node.getName();
            progress = maxProgress;

            if (node.getDuration() > 0) {
                node.getParent().setDuration(node.getParent().getDuration() + node.getDuration());
                List<ProcessNode> childrenList = node.getParent().getChildren();
                if (childrenList == null) {
                    childrenList = new ArrayList<>();
                }
                childrenList.add(node);
                node.getParent().setChildren(childrenList);
            }
        }

        /**
         * Drops top-level groups whose duration is zero or below, keeping the depth -1 deep clean
         * separator. Removals are collected first and applied after the loop, because removing
         * from junkItems while iterating it would throw ConcurrentModificationException. Children
         * are not filtered.
         */
        public void removeEmptyItems()
        {
            if (cancelled) {
                return;
            }
            List<ProcessNode> removeNodes = new ArrayList<>();

            for (ProcessNode node : junkItems) {
                if (node.getDuration() <= 0 && node.getDepth() != -1) {
                    removeNodes.add(node);
                }
            }
            junkItems.removeAll(removeNodes);
        }

        public void setCancelled(boolean c)
        {
            this.cancelled = c;
        }

        @Override
        public void onScanStart()
        {
        }

        @Override
        public void onScanEnd()
        {
        }
    }

    /**
     * Flags the task with this id, and also cancels the JunkScanner run stored in storageTarget,
     * which belongs to the most recent scan and not necessarily to scanId. Phases see the flag at
     * their next check.
     */
    public void cancelScan(long scanId)
    {
        TaskScan task = getScanTask(scanId);
        if (task != null) {
            task.setCancelled(true);
        }
        if (this.storageTarget > 0) {
            JunkScanner.getInstance().cancel(this.storageTarget);
        }
    }

    /**
     * Linear search that unboxes each key to compare with the primitive id, giving the same result
     * as scanTasks.get(scanId); returns null when no scan used that id.
     */
    private TaskScan getScanTask(long scanId)
    {
        for (Map.Entry<Long, TaskScan> taskEntry : scanTasks.entrySet()) {
            if (taskEntry.getKey() == scanId) {
                return taskEntry.getValue();
            }
        }
        return null;
    }

    /**
     * Same lookup over listeners; returns null after removeListener, and cleanJunk then runs
     * without progress callbacks.
     */
    private ScanCallback getListener(long scanId)
    {
        for (Map.Entry<Long, ScanCallback> listener : listeners.entrySet()) {
            if (listener.getKey() == scanId) {
                return listener.getValue();
            }
        }
        return null;
    }

    /**
     * 清理垃圾
     */
    public class TaskClean extends AsyncTask<Void, Void, Long>
    {

        /**
         * The caller's selection, separate from the service's junkItems field; only its top-level
         * nodes and their direct children are visited.
         */
        public List<ProcessNode> junkItems;
        public ScanCallback listener;

        public TaskClean(List<ProcessNode> junkItems)
        {
            this.junkItems = junkItems;
        }

        private void setListener(ScanCallback listener)
        {
            this.listener = listener;
        }

        @Override
        public void onPreExecute()
        {

        }

        @Override
        public Long doInBackground(Void... params)
        {
            //执行清理
            if (systemCacheJunk.isSelected()) {
                // For each top-level node below, the first matching branch wins. A selected node
                // of depth 19, 20 or 21 is killed or cleaned through ScanManager. A selected node
                // with a nonzero level takes the level branch, where its stored size is reset to 0
                // only if it has no tags. Tag deletion is reached only by selected nodes with
                // level 0. Children are handled only for nodes that matched none of these.
                freeStorage();
            }
            try {
                float progress = 0;
                // Stamped before any work, so even a clean that throws counts as recent for
                // scanRunningApps.
                AppDataStore.setMemClearData(appContext, System.currentTimeMillis());
                for (ProcessNode node : junkItems) {
                    progress++;
                    if (node.isSelected() && (node.getDepth() == 19)) {
                        killProcess(node);
                    } else if (node.isSelected() && (node.getDepth() == 20)) {
                        ScanManager.getInstance().cleanJunk();
                    } else if (node.isSelected() && (node.getDepth() == 21)) {
                        ScanManager.getInstance().cleanTemp();
                    } else if (node.isSelected() && node.getLevel() != 0) {
                        if (node.getTags() == null || node.getTags().size() == 0) {
                            AppDataStore.setLongByCategory(JunkCleanService.this, node.getLevel(), 0);
                        }
                    } else if (node.isSelected() && node.getTags() != null && node.getTags().size() > 0) {
                        List<String> pathList = node.getTags();
                        for (String path : pathList) {
                            FileUtils.deleteFile(path);
                        }
                    } else if (node.getChildren() != null) {
                        // For children, the kill or clean branch, the level reset and the tag
                        // deletion are separate checks, so one selected child can go through more
                        // than one of them.
                        for (ProcessNode children : node.getChildren()) {
                            if (children.isSelected() && children.getDepth() == 19) {
                                killProcess(children);
                            } else if (children.isSelected() && children.getDepth() == 20) {
                                ScanManager.getInstance().cleanJunk();
                            } else if (children.isSelected() && children.getDepth() == 21) {
                                ScanManager.getInstance().cleanTemp();
                            }
                            if (children.isSelected() && children.getLevel() != 0) {
                                AppDataStore.setLongByCategory(JunkCleanService.this, children.getLevel(), 0);
                            }
                            if (children.isSelected() && children.getTags() != null && children.getTags().size() > 0) {
                                List<String> pathList = children.getTags();
                                for (String path : pathList) {
                                    FileUtils.deleteFile(path);
                                }
                            }
                        }
                    }
                    if (node.isSelected()) {
                        node.getDepth();
                    }
                    if (listener != null) {
                        // progress is a float, so the division keeps its fraction: the 3rd of 12
                        // nodes gives 3 / 12 * 100 = 25. The size reported is the node's whole
                        // duration, whether or not it was selected.
                        double per = (progress / junkItems.size()) * 100;
                        listener.onCleanProgress((int) per, node.getDuration());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The value passed to onCleanFinished is the service's totalSize as the last scan left
            // it.
            return totalSize;
        }

        /**
         * Derives the package by cutting the process name at the first colon, so
         * "com.example.app:remote" gives "com.example.app". It then calls killBackgroundProcesses
         * and the hidden forceStopPackage through reflection. Any failure, including a node
         * without process info or a missing method, is printed and ignored.
         */
        private void killProcess(ProcessNode node)
        {
            try {
                //杀死进程
                String pkgName = "";
                if (node.getProcessInfo().processName.indexOf(":") == -1) {
                    pkgName = node.getProcessInfo().processName;
                } else {
                    pkgName = node.getProcessInfo().processName.split(":")[0];
                }
                if (activityManager == null) {
                    activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                }
                activityManager.killBackgroundProcesses(pkgName);

                Method method = activityManager.getClass()
                        .getDeclaredMethod("forceStopPackage", String.class);
                method.setAccessible(true);
                method.invoke(activityManager, pkgName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Long aLong)
        {
            if (listener != null) {
                listener.onCleanFinished(aLong);
            }
        }

        /**
         * Asks the reflected freeStorageAndNotify to free as many bytes as the data partition
         * holds, then blocks until the observer fires. The block count is cast to long before
         * multiplying: 1000000 blocks of 4096 bytes is 4096000000, past the int range. If invoke
         * throws, await is skipped.
         */
        private void freeStorage()
        {
            if (freeStorageMethod == null) {
                return;
            }
            final CountDownLatch freeStorageLatch = new CountDownLatch(1);
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            try {
                freeStorageMethod.invoke(getPackageManager(), (long) statFs.getBlockCount() * statFs.getBlockSize(),
                        new IPackageDataObserver.Stub()
                        {
                            @Override
                            public void onRemoveCompleted(String pkgName, boolean succeeded)
                                    throws RemoteException
                            {
                                System.out.println("startclean:" + pkgName);
                                freeStorageLatch.countDown();
                            }
                        });
                freeStorageLatch.await();
            } catch (InvocationTargetException | InterruptedException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    //执行扫描
    public long startScan()
    {
        // The current time doubles as the scan id, so two calls in the same millisecond share one
        // id, and the second replaces the first in scanTasks. execute must be called on the main
        // thread, and AsyncTask's default serial executor runs scans and cleans one after another.
        Long scanId = System.currentTimeMillis();
        TaskScan scan = new TaskScan(scanId);
        scan.execute();
        scanTasks.put(scanId, scan);
        return scanId;
    }

    public void cleanJunk(List<ProcessNode> junkItems, long scanId)
    {
        // The listener is looked up by the scan id it was registered under; the selection list is
        // used as given.
        TaskClean clean = new TaskClean(junkItems);
        clean.setListener(getListener(scanId));
        clean.execute();
    }

    public long getTotalSize()
    {
        return totalSize;
    }

    public long getSelectableJunkSize()
    {
        return selectableJunkSize;
    }

    public String getCurrentPath()
    {
        return currentPath;
    }

    /**
     * Lets a client bound in the same process get the service object and call its methods
     * directly.
     */
    public class LocalBinder extends Binder
    {

        //获取服务对象的方法
        public JunkCleanService getService()
        {

            return JunkCleanService.this;

        }
    }

    //添加监听器 回调
    public void addListener(long scanId, ScanCallback listener)
    {
        // 标志扫描监听器
        listeners.put(scanId, listener);
        // 连接空闲扫描任务
        TaskScan scan = getScanTask(scanId);
        // Also attaches to a task that is running or already finished; events published before
        // this point are not replayed.
        if (scan != null) {
            scan.setListener(listener);
        }
    }

    //删除回调
    public void removeListener(long scanId)
    {
        // Only removes the mapping cleanJunk uses; a scan task that already holds the listener
        // keeps calling it.
        listeners.remove(scanId);
    }

    /**
     * Scan callbacks arrive on the main thread through AsyncTask, and onScanProgress receives the
     * running counter as percent and the constant 100 as progress. onCleanProgress is called from
     * TaskClean's background thread with a 0 to 100 percentage and the size of the node just
     * handled. onCleanFinished runs on the main thread with the service's totalSize.
     */
    public interface ScanCallback
    {

        void onScanStarted(Context context);

        void onScanProgress(Context context, int percent, int progress);

        void onScanFinished(Context context, List<ProcessNode> junkItems);

        void onCleanProgress(int progress, long cleanedSize);

        void onCleanFinished(long cleanedSize);
    }
}
