package com.valviria.mrfile.helper.junkhelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.service.JunkDeepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class JunkDeepHelperTest {

    /** Plants a file of the given size under external storage. */
    public static File plant(String path, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.setLength(size);
        raf.close();
        return file;
    }

    /** Lets bindService reach JunkDeepService, as the system would. */
    public static void bindJunkService() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, JunkDeepService.class), Robolectric.setupService(JunkDeepService.class).onBind(null));
    }

    /** Runs the main looper until done[0] is set by a callback (the service works on its own thread). */
    public static void await(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 250 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A deep scan through JunkDeepHelper, as DeepCleanActivity runs it; returns the sizes it reports. */
    public static long[] deepScan() throws InterruptedException {
        bindJunkService();
        final long[] sizes = new long[8];
        final boolean[] done = new boolean[1];
        JunkDeepHelper helper = new JunkDeepHelper(RuntimeEnvironment.getApplication());
        helper.setListener(new JunkDeepHelper.ScanCallback() {
            public void onScanReady() {}
            public void onClearCacheCompleted(long currenSize, long totalSize) {}
            public void onScanCacheCompleted(long size, long totalSize) { sizes[7] = size; }
            public void onScanCacheProgress(String file, long currentSize) {}
            public void onScanFileProgress(JunkFileInfo file, int currentFileIndex, int totalCount) {}
            public void onScanDownloadComplete(long currentSize) {}
            public void onScanDownloadProgress(JunkFileInfo file, int currentFileIndex, int totalCount) {}
            public void onScanDeepCompleted(long apkSize, long bigSize, long musicSize, long videoSize, int fileCount, long residualSize, long downloadSize) {
                long[] got = {apkSize, bigSize, musicSize, videoSize, fileCount, residualSize, downloadSize};
                System.arraycopy(got, 0, sizes, 0, got.length);
                done[0] = true;
            }
            public void onScanResidualCompleted(long currentSize) {}
            public void onScanResidualProgress(JunkFileInfo file, int currentFileIndex, int totalCount) {}
            public void onRefreshSizeCompleted(long apkSize, long bigSize, long musicSize, long videoSize, long residualSize, long downloadSize, int fileCount, long cacheSize, long systemCacheSize, long systemLogsSize, long systemTempSize) {}
        });
        helper.init();
        helper.scanDeepJunk();
        await(done);
        helper.release();
        return sizes;
    }

    @Test
    public void deepScanReportsTheSizeOfEachCategory() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        plant("Android/data/com.example.notes/cache/c.tmp", 400);
        plant("Android/data/com.gone.app/files/x.dat", 700);
        plant("Download/a.zip", 3000);
        plant("Music/song.mp3", 2000);
        plant("Movies/clip.mp4", 5000);
        plant("app.apk", 1000);
        plant("backup.bin", 12L << 20);
        long[] sizes = deepScan();

        // apk, big, music, video, big-file count, residual, download, app cache
        assertEquals("[1000, 12582912, 2000, 5000, 1, 700, 3000, 400]", java.util.Arrays.toString(sizes));
    }
}
