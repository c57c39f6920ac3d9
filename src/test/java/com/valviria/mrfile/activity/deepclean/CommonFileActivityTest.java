package com.valviria.mrfile.activity.deepclean;

import static com.valviria.mrfile.helper.junkhelper.JunkDeepHelperTest.deepScan;
import static com.valviria.mrfile.helper.junkhelper.JunkDeepHelperTest.plant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
public class CommonFileActivityTest {

    /** Runs the main looper until the list shows count rows. */
    public static void awaitRows(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() != count); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listsTheApksAndDeletesTheCheckedOne() throws Exception {
        File keep = plant("app-old.apk", 2000);
        File gone = plant("setup.apk", 5000);
        deepScan();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFileActivity.class).putExtra("activity_type", 1);
        CommonFileActivity activity = Robolectric.buildActivity(CommonFileActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        awaitRows(list, 2);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_title);
            if (title.getText().toString().equals("setup.apk")) {
                assertEquals("4.9KB", ((TextView) list.getChildAt(i).findViewById(R.id.item_size)).getText().toString());
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.check_effect).performClick();
        activity.mBtnClean.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        awaitRows(list, 1);

        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(gone.exists());
        assertTrue(keep.exists());
    }
}
