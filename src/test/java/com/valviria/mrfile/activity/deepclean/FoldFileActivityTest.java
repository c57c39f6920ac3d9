package com.valviria.mrfile.activity.deepclean;

import static com.valviria.mrfile.activity.deepclean.CommonFileActivityTest.awaitRows;
import static com.valviria.mrfile.helper.junkhelper.JunkDeepHelperTest.deepScan;
import static com.valviria.mrfile.helper.junkhelper.JunkDeepHelperTest.plant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class FoldFileActivityTest {
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void groupsAudioPlaysATappedFileAndDeletesTheChecked() throws Exception {
        File memo = plant("Recordings/memo.amr", 500);
        File song = plant("Music/song.mp3", 2000);
        deepScan();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoldFileActivity.class).putExtra("activity_type", 1);
        FoldFileActivity activity = Robolectric.buildActivity(FoldFileActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        awaitRows(list, 4);
        assertEquals("Recordings", text(list, 0, R.id.head_text));
        assertEquals("memo.amr", text(list, 1, R.id.item_title));
        assertEquals("Music", text(list, 2, R.id.head_text));
        assertEquals("2.0KB", text(list, 3, R.id.item_size));

        list.getChildAt(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content://com.valviria.mrfile.fileprovider/external/Music/song.mp3", play.getDataString());

        list.getChildAt(3).findViewById(R.id.check_effect).performClick();
        activity.mBtnClean.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        awaitRows(list, 2);
        assertFalse(song.exists());
        assertTrue(memo.exists());
    }
}
