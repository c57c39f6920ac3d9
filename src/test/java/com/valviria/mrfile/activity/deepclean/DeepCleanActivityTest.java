package com.valviria.mrfile.activity.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanActivityTest {

    @Test
    public void overviewFindsTheBigFileAndItsRowOpensTheBigFileList() throws Exception {
        File big = new File(Environment.getExternalStorageDirectory(), "backup.bin");
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            out.setLength(12L << 20);
        }
        DeepCleanActivity activity = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        for (int i = 0; i < 300 && !activity.mBigFileItem.actionButton.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(activity.mBigFileItem.actionButton.isEnabled());
        activity.mBigFileItem.actionButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonFileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("activity_type", -1));
    }
}
