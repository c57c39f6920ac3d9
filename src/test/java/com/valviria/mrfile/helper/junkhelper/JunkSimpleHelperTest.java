package com.valviria.mrfile.helper.junkhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.valviria.mrfile.model.AppProcessInfo;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkSimpleHelperTest {

    private static File plant(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void waitFor(boolean[] done) throws Exception {
        for (int i = 0; i < 1000 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void findsPlantedJunkAndCleansTheSelectedFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        ActivityManager.RunningAppProcessInfo running =
                new ActivityManager.RunningAppProcessInfo("com.example.game", 4321, new String[]{"com.example.game"});
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Collections.singletonList(running));

        File log = plant("Download/crash.log", 300);
        File tmp = plant("Download/upload.tmp", 200);
        File apk = plant("Download/old.apk", 1000);
        File cache = plant("Android/data/com.example.game/cache/img.bin", 500);
        plant("Music/song.mp3", 400);

        final JunkSimpleHelper helper = new JunkSimpleHelper(app);
        final boolean[] done = {false};
        final long[] sizes = new long[6];
        helper.setCallback((JunkSimpleHelper.JunkCleanCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{JunkSimpleHelper.JunkCleanCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onScanSimpleCompleted")) {
                        for (int i = 0; i < 6; i++) sizes[i] = (Long) args[i];
                        done[0] = true;
                    }
                    return null;
                }));
        helper.startScan();
        waitFor(done);

        assertEquals(Arrays.asList(500L, 300L, 200L, 1000L), Arrays.asList(sizes[2], sizes[3], sizes[4], sizes[5]));
        List<JunkFileInfo> logs = helper.getLogJunkList();
        assertEquals(log.getAbsolutePath(), logs.get(0).path);
        assertEquals(tmp.getAbsolutePath(), helper.getTmpJunkList().get(0).path);
        assertEquals(apk.getAbsolutePath(), helper.getApkJunkList().get(0).path);
        JunkListInfo appJunk = helper.getAppJunkList().get(0);
        assertEquals(cache.getParent(), appJunk.path);
        List<AppProcessInfo> processes = helper.getProcessList();
        assertEquals("com.example.game", processes.get(0).packageName);

        final boolean[] cleaned = {false};
        JunkSimpleHelper.SimpleHelperCallback onCleaned = size -> cleaned[0] = true;
        helper.cleanPaths(Collections.singletonList(log.getAbsolutePath()), null);
        helper.cleanFiles(Collections.singletonList(appJunk.path), onCleaned);
        waitFor(cleaned);
        assertFalse(log.exists());
        assertFalse(cache.exists());
        assertTrue(cache.getParentFile().isDirectory());
        assertTrue(tmp.exists() && apk.exists());
    }
}
