package com.lornerex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornerex.bean.AppInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.valviria.mrfile.R;
import com.valviria.mrfile.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import app.store.state.DownloadState;
import standin.StandInServer;
import standin.StoreServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.Services.class)
public class AppStoreActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }

    @Test
    public void homeOpensTheDetailWhoseButtonDownloadsTheApkIntoTheTaskCentre() throws Exception {
        byte[] apk = new byte[120000];
        new Random(3).nextBytes(apk);
        File dir = tmp.newFolder();
        Files.write(new File(dir, "notes.apk").toPath(), apk);
        File catalogue = new File(dir, "catalogue.json");
        Files.write(catalogue.toPath(), ("{\"apps\":[{\"resId\":\"7\",\"packageName\":\"com.example.notes\","
                + "\"name\":\"Notes\",\"summary\":\"Take notes\",\"video\":\"http://store.example/v.mp4\","
                + "\"apk\":\"notes.apk\"}]}").getBytes("UTF-8"));
        StoreServer.register(catalogue);
        StandInServer.start();

        final AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        final RecyclerView list = store.findViewById(R.id.recycler_view);
        idleUntil(() -> findView(list, R.id.detail_affect) != null);
        findView(list, R.id.detail_affect).performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), open.getComponent().getClassName());

        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.down).performClick();
        idleUntil(() -> {
            AppInfo task = DownloadManagerAidl.getInstance().findAppByResId("7");
            return task != null && task.getState() == DownloadState.FINISH;
        });
        AppInfo done = DownloadManagerAidl.getInstance().findAppByResId("7");
        assertArrayEquals(apk, Files.readAllBytes(new File(done.getSavePath()).toPath()));

        TaskCenterActivity tasks = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        RecyclerView rows = tasks.findViewById(R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, tasks.findViewById(R.id.tv_no_task).getVisibility());
    }

    static View findView(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
