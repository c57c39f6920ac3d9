package com.lornerex.ui;

import static com.lornerex.ui.AppStoreActivityTest.findView;
import static com.lornerex.ui.AppStoreActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lornerex.manager.DownloadManagerAidl;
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
import java.nio.file.Files;

import standin.StandInServer;
import standin.StoreServer;

/** In a class of its own: the download manager and installer keep the first test's storage and context. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.Services.class)
public class UpdateInstallTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDownloadedUpdateReadsInstallAndItsTapOpensTheInstallerOnTheApk() throws Exception {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "notes.apk").toPath(), new byte[50000]);
        File catalogue = new File(dir, "catalogue.json");
        Files.write(catalogue.toPath(), ("{\"apps\":[{\"resId\":\"7\",\"packageName\":\"com.example.notes\",\"name\":\"Notes\","
                + "\"versionCode\":20,\"apk\":\"notes.apk\"}]}").getBytes("UTF-8"));
        StoreServer.register(catalogue);
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        installed.versionCode = 4;
        shadowOf(app.getPackageManager()).installPackage(installed);

        final AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        store.findViewById(R.id.rbUpdate).performClick();
        idleUntil(() -> store.getSupportFragmentManager().findFragmentByTag(R.id.rbUpdate + "") != null);
        final RecyclerView updates = store.getSupportFragmentManager().findFragmentByTag(R.id.rbUpdate + "")
                .getView().findViewById(R.id.recycler_view);
        idleUntil(() -> findView(updates, R.id.download) != null);
        final TextView button = (TextView) findView(updates, R.id.download);
        assertEquals("Update", button.getText().toString());
        button.performClick();
        idleUntil(() -> "Install".equals(button.getText().toString()));

        updates.getChildAt(0).performClick();
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        assertEquals("Install", ((TextView) detail.findViewById(R.id.down)).getText().toString());
        button.performClick();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        File apk = new File(DownloadManagerAidl.getInstance().findAppByResId("7").getSavePath());
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", apk), installer.getData());
    }
}
