package lib.core.download;

import com.lornerex.bean.AppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.store.state.DownloadState;
import standin.StandInServer;
import standin.StoreServer;
import store.core.download.listener.DownListener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fetchesApkFromStoreWithProgressPauseAndResume() throws Exception {
        byte[] apk = new byte[200000];
        new Random(7).nextBytes(apk);
        File dir = tmp.newFolder();
        Files.write(new File(dir, "notes.apk").toPath(), apk);
        File catalogue = new File(dir, "catalogue.json");
        Files.write(catalogue.toPath(), "{\"apps\":[{\"resId\":\"7\",\"packageName\":\"com.example.notes\",\"name\":\"Notes\",\"apk\":\"notes.apk\"}]}".getBytes("UTF-8"));
        StoreServer.register(catalogue);
        StandInServer.start();

        final List<DownloadState> states = new ArrayList<>();
        final long[] progress = new long[2];
        final CountDownLatch paused = new CountDownLatch(1), done = new CountDownLatch(1);
        final AppInfo app = new AppInfo("7", "http://store.example/apk/7.apk", "Notes", null);
        app.setListener(new DownListener() {
            public void onStart() { }
            public void onError(Throwable ex) { done.countDown(); }
            public void onComplete() { done.countDown(); }
            public void onProgress(long speed, long read, long total) { progress[0] = read; progress[1] = total; }
            public void onExtra(Object extra) { }
            public void onStateChanged(DownloadState state) {
                states.add(state);
                if (state == DownloadState.DOWN && paused.getCount() > 0) {
                    DownloadManager.getInstance().pause(app);
                } else if (state == DownloadState.PAUSE) {
                    paused.countDown();
                }
            }
        });
        // 50 000 bytes kept from an earlier session: the download goes on from there.
        File save = new File(dir, "App/Notes.apk");
        save.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(save)) {
            out.write(apk, 0, 50000);
        }
        app.setSavePath(save.getPath());

        DownloadManager.getInstance().start(app);
        assertTrue(paused.await(10, TimeUnit.SECONDS));
        assertEquals(DownloadState.PAUSE, app.getState());
        assertTrue(save.length() >= 50000 && save.length() < apk.length);

        DownloadManager.getInstance().start(app);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(DownloadState.START, DownloadState.DOWN, DownloadState.PAUSE,
                DownloadState.START, DownloadState.DOWN, DownloadState.FINISH), states);
        assertArrayEquals(apk, Files.readAllBytes(save.toPath()));
        assertEquals(apk.length, progress[0]);
        assertEquals(apk.length, progress[1]);
        assertTrue(DownloadManager.getInstance().getRunningTasks().isEmpty());
    }
}
