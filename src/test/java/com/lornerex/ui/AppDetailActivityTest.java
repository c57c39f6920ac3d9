package com.lornerex.ui;

import static com.lornerex.ui.AppStoreActivityTest.findView;
import static com.lornerex.ui.AppStoreActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import standin.StandInServer;
import standin.StoreServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.Services.class)
public class AppDetailActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anOlderInstalledAppIsOfferedItsUpdateWhoseDownloadShowsOnePercent() throws Exception {
        File dir = tmp.newFolder();
        try (RandomAccessFile apk = new RandomAccessFile(new File(dir, "notes.apk"), "rw")) {
            apk.setLength(256L << 20);
        }
        File catalogue = new File(dir, "catalogue.json");
        Files.write(catalogue.toPath(), ("{\"apps\":[{\"resId\":\"7\",\"packageName\":\"com.example.notes\",\"name\":\"Notes\",\"summary\":\"Take notes\","
                + "\"versionCode\":20,\"video\":\"http://store.example/v.mp4\",\"apk\":\"notes.apk\"}]}").getBytes("UTF-8"));
        StoreServer.register(catalogue);
        StandInServer.start();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        installed.versionCode = 4;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        final RecyclerView feed = store.findViewById(R.id.recycler_view);
        idleUntil(() -> findView(feed, R.id.download) != null
                && "Update".equals(((TextView) findView(feed, R.id.download)).getText().toString()));
        findView(feed, R.id.detail_affect).performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, open).setup().get();
        final TextView down = detail.findViewById(R.id.down);
        assertEquals("Update", down.getText().toString());

        down.performClick();
        idleUntil(() -> down.getText().toString().endsWith("%"));
        assertTrue(down.getText().toString(), down.getText().toString().matches("\\d+%"));
        down.performClick();
    }
}
