package com.valviria.mrfile.activity.appreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppResetActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private void install(String pkg, String label, long dataBytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        setDataSize(pkg, dataBytes);
    }

    private void setDataSize(String pkg, long dataBytes) {
        setSizes(pkg, dataBytes, 0);
    }

    private void setSizes(String pkg, long dataBytes, long cacheBytes) {
        StorageStats stats = new StorageStats();
        stats.dataBytes = dataBytes;
        stats.cacheBytes = cacheBytes;
        shadowOf(app.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    private void waitFor(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() != count || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listsAppsByDataSizeAndDropsTheResetOne() throws Exception {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        install("com.example.notes", "Notes", 3L << 20);
        install("com.example.maps", "Maps", 8L << 20);
        install("com.example.tiny", "Tiny", 100L << 10);

        AppResetActivity activity = Robolectric.buildActivity(AppResetActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_list);
        waitFor(list, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Maps", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("8.39 MB", ((TextView) list.getChildAt(0).findViewById(R.id.data_size)).getText().toString());
        assertEquals("Notes", ((TextView) list.getChildAt(1).findViewById(R.id.app_name)).getText().toString());

        // Tap Maps, confirm twice: the system details page of Maps opens for a result.
        list.getChildAt(0).findViewById(R.id.app_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("Open settings", ((TextView) guide.findViewById(R.id.guide_button)).getText().toString());
        assertTrue(((TextView) guide.findViewById(R.id.guide_text)).getText().toString().contains("Clear data"));
        guide.findViewById(R.id.guide_button).performClick();
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.example.maps", details.getDataString());

        // The user cleared Maps' data there: back here, its row goes and the new list is returned.
        setDataSize("com.example.maps", 10L << 10);
        shadowOf(activity).receiveResult(details, AppResetActivity.RESULT_OK, null);
        waitFor(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Notes", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals(1, ((java.util.List<?>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(AppResetActivity.EXTRA_CHANGED_LIST)).size());
    }

    @Test
    public void scanLeavesTheShownListToTheMainThread() throws Exception {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        install("com.example.notes", "Notes", 3L << 20);
        install("com.example.maps", "Maps", 8L << 20);

        AppResetActivity activity = Robolectric.buildActivity(AppResetActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_list);
        // The user backs out of the usage access guide, and the scan starts anyway. Its thread goes
        // through both apps, while the list the adapter draws stays as the main thread last saw it.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (int i = 0; i < 50 && activity.resetList.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(list, 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void sizeCountsTheCacheOnceAsPartOfTheData() throws Exception {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        install("com.example.notes", "Notes", 3L << 20);
        install("com.example.tiny", "Tiny", 800L << 10);
        // Each has 400 KiB of cache, which its data bytes already hold: Tiny is 800 KiB in all.
        setSizes("com.example.notes", 3L << 20, 400L << 10);
        setSizes("com.example.tiny", 800L << 10, 400L << 10);

        AppResetActivity activity = Robolectric.buildActivity(AppResetActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_list);
        waitFor(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Notes", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("3.15 MB", ((TextView) list.getChildAt(0).findViewById(R.id.data_size)).getText().toString());
    }
}
