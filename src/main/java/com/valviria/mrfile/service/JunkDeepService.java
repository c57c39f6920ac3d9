package com.valviria.mrfile.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import com.valviria.mrfile.aidl.IJunkCallback;
import com.valviria.mrfile.aidl.IJunkService;
import com.valviria.mrfile.aidl.IKillProgressCallback;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;

import app.core.base.manager.clean.residual.ResidualManager;
import app.data.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Deep-scan engine bound by JunkDeepHelper and JunkDownloadHelper. A scan walks external storage
 * and sorts its files into APKs, music, videos, downloads and big files; it also measures the
 * apps' external caches and the folders left by uninstalled apps. The lists stay here for the
 * screens to read; events go to the callback of the caller that asked. Work runs on one thread.
 */
public class JunkDeepService extends Service {

    public static final long BIG_FILE_SIZE = 10 * 1024 * 1024;
    public static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "flac", "ogg", "wma", "ape", "mid");
    public static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "rmvb", "rm", "flv", "wmv", "webm", "mpg", "mpeg", "ts");

    public Map<String, IJunkCallback> callbacks = new ConcurrentHashMap<>();
    public List<JunkFileInfo> apkFiles = new ArrayList<>();
    public List<JunkFileInfo> bigFiles = new ArrayList<>();
    public List<JunkFileInfo> musicFiles = new ArrayList<>();
    public List<JunkFileInfo> videoFiles = new ArrayList<>();
    public List<JunkFileInfo> downloadFiles = new ArrayList<>();
    public List<JunkListInfo> residualList = new ArrayList<>();
    /** The installed apps' external cache folders found by the last scan. */
    public List<File> cacheDirs = new ArrayList<>();
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    public IJunkService.Stub binder = new IJunkService.Stub() {
        @Override
        public void registerCallback(String callerId, IJunkCallback callback) {
            callbacks.put(callerId, callback);
        }

        @Override
        public void unregisterCallback(String callerId) {
            callbacks.remove(callerId);
        }

        @Override
        public void scanDeep(final String callerId) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        runDeepScan(callbacks.get(callerId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void scanDownload(final String callerId) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        IJunkCallback callback = callbacks.get(callerId);
                        List<File> files = new ArrayList<>();
                        collectFiles(getDownloadDir(), files);
                        synchronized (JunkDeepService.this) {
                            downloadFiles.clear();
                        }
                        for (int i = 0; i < files.size(); i++) {
                            JunkFileInfo info = toInfo(files.get(i));
                            synchronized (JunkDeepService.this) {
                                downloadFiles.add(info);
                            }
                            if (callback != null) {
                                callback.onScanDownloadProgress(info, i, files.size());
                            }
                        }
                        if (callback != null) {
                            callback.onScanDownloadComplete(sumFiles(downloadFiles));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void refreshSize(final String callerId) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        dropMissing();
                        IJunkCallback callback = callbacks.get(callerId);
                        if (callback != null) {
                            // Log and temp files are the simple scan's part; they are not measured here.
                            callback.onRefreshSizeCompleted(sumFiles(apkFiles), sumFiles(bigFiles), sumFiles(musicFiles),
                                    sumFiles(videoFiles), sumResidual(), sumFiles(downloadFiles), bigFiles.size(),
                                    sumDirs(cacheDirs), sumDirs(Arrays.asList(getThumbDir())), 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void clearCache(final String callerId, final boolean withCache, final boolean withData) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<File> dirs = new ArrayList<>();
                        if (withCache) {
                            dirs.addAll(cacheDirs);
                        }
                        if (withData) {
                            dirs.add(getThumbDir());
                        }
                        long total = sumDirs(dirs);
                        for (File dir : dirs) {
                            File[] children = dir.listFiles();
                            if (children != null) {
                                for (File child : children) {
                                    FileUtils.deleteFile(child.getPath());
                                }
                            }
                        }
                        IJunkCallback callback = callbacks.get(callerId);
                        if (callback != null) {
                            callback.onClearCacheCompleted(total - sumDirs(dirs), total);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void removeFiles(final String callerId, final String token, final List<String> paths, int mode) {
            // Each list holds a path once, so every list drops the removed paths whatever the mode.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        IJunkCallback callback = callbacks.get(callerId);
                        for (int i = 0; i < paths.size(); i++) {
                            FileUtils.deleteFile(paths.get(i));
                            if (callback != null) {
                                callback.onRemoveProgress(token, i + 1, paths.size(), paths.get(i));
                            }
                        }
                        dropMissing();
                        if (callback != null) {
                            callback.onRemoveCompleted(token);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public List<JunkFileInfo> getApkFiles() {
            synchronized (JunkDeepService.this) {
                return new ArrayList<>(apkFiles);
            }
        }

        @Override
        public List<JunkFileInfo> getBigFiles() {
            synchronized (JunkDeepService.this) {
                return new ArrayList<>(bigFiles);
            }
        }

        @Override
        public List<JunkFileInfo> getMusicFiles() {
            synchronized (JunkDeepService.this) {
                return new ArrayList<>(musicFiles);
            }
        }

        @Override
        public List<JunkFileInfo> getVideoFiles() {
            synchronized (JunkDeepService.this) {
                return new ArrayList<>(videoFiles);
            }
        }

        @Override
        public List<JunkFileInfo> getDownload() {
            synchronized (JunkDeepService.this) {
                return new ArrayList<>(downloadFiles);
            }
        }

        @Override
        public List<JunkListInfo> getResidual() {
            synchronized (JunkDeepService.this) {
                return new ArrayList<>(residualList);
            }
        }

        @Override
        public void killProgress(String packageName, IKillProgressCallback callback) throws RemoteException {
            if (callback != null) {
                callback.onKillStart();
            }
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(packageName);
            if (callback != null) {
                callback.onKillProgress(packageName, 0, packageName);
                callback.onKillCompleted();
            }
        }
    };

    public void runDeepScan(IJunkCallback callback) throws RemoteException {
        File root = Environment.getExternalStorageDirectory();
        File downloadDir = getDownloadDir();
        File thumbDir = getThumbDir();

        // App caches: Android/data/<pkg>/cache of the installed apps, then the thumbnails.
        List<File> caches = new ArrayList<>();
        long cacheSize = 0;
        File[] appDirs = new File(root, "Android/data").listFiles();
        List<String> gone = ResidualManager.getInstance().getUninstalledPackages(this);
        if (appDirs != null) {
            for (File appDir : appDirs) {
                File cache = new File(appDir, "cache");
                if (!gone.contains(appDir.getName()) && cache.isDirectory()) {
                    caches.add(cache);
                    long size = sumDirs(Arrays.asList(cache));
                    cacheSize += size;
                    if (callback != null) {
                        callback.onScanCacheProgress(cache.getPath(), size);
                    }
                }
            }
        }
        long thumbSize = sumDirs(Arrays.asList(thumbDir));
        if (callback != null) {
            callback.onScanCacheCompleted(cacheSize, thumbSize);
        }

        // Storage files, outside the apps' own folders and the thumbnails.
        List<File> files = new ArrayList<>();
        File[] top = root.listFiles();
        if (top != null) {
            for (File f : top) {
                if (!f.getName().equals("Android")) {
                    collectFiles(f, files);
                }
            }
        }
        List<JunkFileInfo> apk = new ArrayList<>(), big = new ArrayList<>(), music = new ArrayList<>(),
                video = new ArrayList<>(), download = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (file.getPath().startsWith(thumbDir.getPath() + "/")) {
                continue;
            }
            JunkFileInfo info = toInfo(file);
            String ext = FileUtils.getFileExtension(file.getName()).replace(".", "").toLowerCase();
            if (file.getPath().startsWith(downloadDir.getPath() + "/")) {
                download.add(info);
                if (callback != null) {
                    callback.onScanDownloadProgress(info, i, files.size());
                }
                continue;
            }
            if (ext.equals("apk")) {
                apk.add(info);
            } else if (AUDIO.contains(ext)) {
                music.add(info);
            } else if (VIDEO.contains(ext)) {
                video.add(info);
            } else if (info.size >= BIG_FILE_SIZE) {
                big.add(info);
            } else {
                continue;
            }
            if (callback != null) {
                callback.onScanFileProgress(info, i, files.size());
            }
        }

        // Folders left by uninstalled apps.
        List<JunkListInfo> residual = new ArrayList<>();
        for (String pkg : gone) {
            residual.addAll(ResidualManager.getInstance().getJunkList(pkg));
        }
        int index = 0;
        int total = 0;
        for (JunkListInfo junk : residual) {
            for (JunkFileInfo info : junk.junkFiles) {
                total++;
            }
        }
        for (JunkListInfo junk : residual) {
            for (JunkFileInfo info : junk.junkFiles) {
                if (callback != null) {
                    callback.onScanResidualProgress(info, index++, total);
                }
            }
        }

        synchronized (this) {
            cacheDirs = caches;
            apkFiles = apk;
            bigFiles = big;
            musicFiles = music;
            videoFiles = video;
            downloadFiles = download;
            residualList = residual;
        }
        if (callback != null) {
            callback.onScanResidualCompleted(sumResidual());
            callback.onScanDownloadComplete(sumFiles(download));
            callback.onScanDeepCompleted(sumFiles(apk), sumFiles(big), sumFiles(music), sumFiles(video), big.size(),
                    sumResidual(), sumFiles(download));
        }
    }

    public File getDownloadDir() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
    }

    public File getThumbDir() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
    }

    public JunkFileInfo toInfo(File file) {
        JunkFileInfo info = new JunkFileInfo();
        info.name = file.getName();
        info.path = file.getPath();
        info.size = file.length();
        info.lastModified = file.lastModified();
        return info;
    }

    public void collectFiles(File file, List<File> out) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) {
                out.add(file);
            }
            return;
        }
        for (File child : children) {
            collectFiles(child, out);
        }
    }

    /** Drops the entries whose files are gone from every list. */
    public synchronized void dropMissing() {
        for (List<JunkFileInfo> list : Arrays.asList(apkFiles, bigFiles, musicFiles, videoFiles, downloadFiles)) {
            Iterator<JunkFileInfo> it = list.iterator();
            while (it.hasNext()) {
                if (!new File(it.next().path).exists()) {
                    it.remove();
                }
            }
        }
        Iterator<JunkListInfo> it = residualList.iterator();
        while (it.hasNext()) {
            if (!new File(it.next().path).exists()) {
                it.remove();
            }
        }
    }

    public synchronized long sumFiles(List<JunkFileInfo> list) {
        long size = 0;
        for (JunkFileInfo info : list) {
            size += info.size;
        }
        return size;
    }

    public synchronized long sumResidual() {
        long size = 0;
        for (JunkListInfo junk : residualList) {
            size += junk.size;
        }
        return size;
    }

    public long sumDirs(List<File> dirs) {
        List<File> files = new ArrayList<>();
        for (File dir : dirs) {
            collectFiles(dir, files);
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }
}
