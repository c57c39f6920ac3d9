package com.valviria.mrfile.activity.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valviria.mrfile.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import ad.model.ProcessNode;

@RunWith(RobolectricTestRunner.class)
public class JunkFilesActivityTest {

    /** The application fetches its remote config at start: here there is none (no reward ads). */
    @BeforeClass
    public static void noConfig() throws Exception {
        standin.StandInServer.start();
        standin.ConfigServer.register(null);
    }

    private static File plant(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        return file;
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void scanListsPlantedJunkAndCleansTheTickedItems() throws Exception {
        File log = plant("Download/crash.log");
        File tmp = plant("Download/upload.tmp");
        final JunkFilesActivity activity = Robolectric.buildActivity(JunkFilesActivity.class).setup().get();
        idleUntil(() -> activity.cleanPanelPresenter.adapter != null);

        int tmpRow = -1;
        for (int i = 0; i < activity.junkItems.size(); i++) {
            ProcessNode node = activity.junkItems.get(i);
            if (tmp.getAbsolutePath().equals(node.getDescription())) tmpRow = i;
        }
        assertEquals(ProcessNode.LEVEL_11, activity.junkItems.get(tmpRow).getDepth());
        RecyclerView list = activity.findViewById(R.id.rv);
        list.scrollToPosition(tmpRow);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(tmpRow).itemView.performClick();
        assertFalse(activity.junkItems.get(tmpRow).isExpanded());

        activity.findViewById(R.id.btnClean).performClick();
        idleUntil(() -> activity.findViewById(R.id.layoutAllComplete).getVisibility() == View.VISIBLE);
        assertFalse(log.exists());
        assertTrue(tmp.exists());
    }
}
