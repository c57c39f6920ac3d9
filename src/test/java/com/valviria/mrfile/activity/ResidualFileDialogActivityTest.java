package com.valviria.mrfile.activity;

import static com.valviria.mrfile.helper.junkhelper.JunkDeepHelperTest.plant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResidualFileDialogActivityTest {

    private static void awaitVisible(View view) throws InterruptedException {
        for (int i = 0; i < 250 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void offersTheLeftoversOfTheRemovedAppAndDeletesThem() throws Exception {
        File data = plant("Android/data/com.gone.game/files/save.dat", 3000);
        File media = plant("Android/media/com.gone.game/shot.png", 2000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResidualFileDialogActivity.class)
                .putExtra("pkg", "com.gone.game").putExtra("size", 5000L);
        ResidualFileDialogActivity activity = Robolectric.buildActivity(ResidualFileDialogActivity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.tip_content);
        for (int i = 0; i < 250 && content.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("It left 5.00 kB of files behind. Delete them?", content.getText().toString());

        activity.findViewById(R.id.btnYes).performClick();
        awaitVisible(activity.findViewById(R.id.result_dialog));
        assertFalse(data.exists());
        assertFalse(media.exists());
        assertEquals("Deleted 5.00 kB", ((TextView) activity.findViewById(R.id.residual_result_tip)).getText().toString());
    }
}
