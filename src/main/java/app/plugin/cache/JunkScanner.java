package app.plugin.cache;

import android.content.Context;

import ad.model.ProcessNode;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Walks storage folders and reports each junk file as a ProcessNode whose depth is its kind:
 * 11 temp, 12 log, 13 error/crash dump, 14 empty folder, 15 APK, 16 big file. The tag of each
 * node is its path and its duration its size. A scan runs on the calling thread and is stopped
 * by cancel(key) with the key it was started with.
 */
public class JunkScanner {

    public interface JunkScanListener {
        void onScanStart();

        void onItemFound(ProcessNode node);

        void onScanEnd();
    }

    private static JunkScanner instance;

    private final Set<Long> cancelled = new HashSet<>();

    public static synchronized JunkScanner getInstance() {
        if (instance == null) {
            instance = new JunkScanner();
        }
        return instance;
    }

    public synchronized void cancel(long key) {
        cancelled.add(key);
    }

    private synchronized boolean isCancelled(long key) {
        return cancelled.contains(key);
    }

    /**
     * totalSize is the caller's estimate of the bytes under rootDirs; files of bigFileSize bytes
     * or more are big files (0 turns that kind off).
     */
    public void scan(Context context, long totalSize, List<File> rootDirs, long key, boolean tmp, boolean log,
                     boolean error, boolean empty, boolean apk, long bigFileSize, JunkScanListener listener) {
        listener.onScanStart();
        for (File dir : rootDirs) {
            walk(dir, key, tmp, log, error, empty, apk, bigFileSize, listener, 0);
        }
        synchronized (this) {
            cancelled.remove(key);
        }
        listener.onScanEnd();
    }

    private void walk(File dir, long key, boolean tmp, boolean log, boolean error, boolean empty, boolean apk,
                      long bigFileSize, JunkScanListener listener, int level) {
        File[] files = dir.listFiles();
        if (files == null || isCancelled(key)) {
            return;
        }
        if (files.length == 0 && empty && level > 0) {
            listener.onItemFound(new ProcessNode(dir.getName(), dir.getAbsolutePath(), ProcessNode.LEVEL_14, 0));
            return;
        }
        for (File file : files) {
            if (isCancelled(key)) {
                return;
            }
            if (file.isDirectory()) {
                walk(file, key, tmp, log, error, empty, apk, bigFileSize, listener, level + 1);
                continue;
            }
            String name = file.getName().toLowerCase(Locale.US);
            int depth = 0;
            if (tmp && (name.endsWith(".tmp") || name.endsWith(".temp"))) {
                depth = ProcessNode.LEVEL_11;
            } else if (log && name.endsWith(".log")) {
                depth = ProcessNode.LEVEL_12;
            } else if (error && (name.endsWith(".crash") || name.endsWith(".dmp") || name.endsWith(".err"))) {
                depth = ProcessNode.LEVEL_13;
            } else if (apk && name.endsWith(".apk")) {
                depth = ProcessNode.LEVEL_15;
            } else if (bigFileSize > 0 && file.length() >= bigFileSize) {
                depth = ProcessNode.LEVEL_16;
            }
            if (depth != 0) {
                listener.onItemFound(new ProcessNode(file.getName(), file.getAbsolutePath(), depth, file.length()));
            }
        }
    }
}
