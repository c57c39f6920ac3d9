package com.valviria.mrfile.activity.wechatclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WeChatActivityTest {

    /** The application fetches its remote config at start: here there is none (no ads). */
    @BeforeClass
    public static void noConfig() throws Exception {
        standin.StandInServer.start();
        standin.ConfigServer.register(null);
    }

    private static File plant(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/" + path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[3000]);
        }
        return f;
    }

    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    @Test
    public void scanFindsTheJunkAndTheCleanButtonDeletesIt() throws Exception {
        final File log = plant("xlog/a.xlog");
        final File photo = plant("WeiXin/saved.jpg");
        final WeChatActivity activity = Robolectric.buildActivity(WeChatActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.layoutBtn).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnClean).performClick();
        idleUntil(() -> !log.exists());
        assertTrue(photo.exists());

        // The result page tells the freed size.
        idleUntil(() -> activity.findViewById(R.id.layoutTopMessage).isShown());
        assertEquals("2.9", text(activity, R.id.txtNewSize));
        assertEquals("KB", text(activity, R.id.txtNewsUnit));
        assertEquals(activity.getString(R.string.clean_complete), text(activity, R.id.txtNewMsg));
    }

    @Test
    public void withNoWeChatDataTheResultPageSaysItIsClean() throws Exception {
        final WeChatActivity activity = Robolectric.buildActivity(WeChatActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.txtMsg).isShown());
        assertEquals(activity.getString(R.string.wechat_clean_well), text(activity, R.id.txtMsg));
    }

    private static String text(WeChatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
