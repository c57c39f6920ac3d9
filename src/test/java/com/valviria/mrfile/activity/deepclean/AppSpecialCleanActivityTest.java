package com.valviria.mrfile.activity.deepclean;

import static com.valviria.mrfile.helper.junkhelper.JunkDeepHelperTest.plant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppSpecialCleanActivityTest {

    @Test
    public void listsTheAppsFoldersAndDeletesTheSelectedCache() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.notes";
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        File cache = plant("Android/data/com.example.notes/cache/img.tmp", 4000);
        File files = plant("Android/data/com.example.notes/files/note.txt", 900);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppSpecialCleanActivity.class)
                .putExtra("pkg", "com.example.notes");
        AppSpecialCleanActivity activity = Robolectric.buildActivity(AppSpecialCleanActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Cache", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals("3.9KB", ((TextView) list.getChildAt(0).findViewById(R.id.item_size)).getText().toString());
        assertEquals("4.8", activity.cleanSize.getText().toString());

        // The cache starts selected; the app's own files need a tick.
        activity.mBtnClean.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertFalse(cache.exists());
        assertTrue(files.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("900", activity.cleanSize.getText().toString());
    }
}
