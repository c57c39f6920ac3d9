package com.valviria.mrfile.activity.deepclean;

import static com.valviria.mrfile.activity.deepclean.CommonFileActivityTest.awaitRows;
import static com.valviria.mrfile.helper.junkhelper.JunkDeepHelperTest.deepScan;
import static com.valviria.mrfile.helper.junkhelper.JunkDeepHelperTest.plant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResidualFileActivityTest {

    @Test
    public void listsFoldersOfUninstalledAppsAndDeletesTheChecked() throws Exception {
        File left = plant("Android/data/com.gone.game/files/save.dat", 3000).getParentFile().getParentFile();
        File other = plant("Android/media/com.gone.player/song.mp3", 700).getParentFile();
        deepScan();

        ResidualFileActivity activity = Robolectric.buildActivity(ResidualFileActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        awaitRows(list, 2);
        // Smallest first; rows start unchecked like the button, and check-all shows.
        View second = list.getChildAt(1);
        assertEquals("700B", ((TextView) list.getChildAt(0).findViewById(R.id.item_size)).getText().toString());
        assertFalse(((CheckBox) second.findViewById(R.id.item_check)).isChecked());
        assertEquals("Delete 0B", activity.mBtnClean.getText().toString());
        assertFalse(activity.mBtnClean.isEnabled());
        assertTrue(activity.checkMenu.findItem(R.id.check).isVisible());
        second.findViewById(R.id.check_effect).performClick();
        assertTrue(activity.mBtnClean.isEnabled());
        activity.mBtnClean.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        awaitRows(list, 1);

        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(left.exists());
        assertTrue(other.exists());
    }
}
