package app.notify;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.valviria.mrfile.activity.MainActivity;
import com.valviria.mrfile.activity.NotificationActivity;
import com.valviria.mrfile.util.notify.NotifyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    @Test
    public void topNotificationOpensTheOverlayWhoseTapSendsTheIntent() {
        Application app = RuntimeEnvironment.getApplication();
        NotifyData data = new NotifyData();
        data.notifyId = NotificationHelper.TYPE_JUNK;
        data.content = "<b>500 MB</b> of junk found";
        data.title = "Tap to clean";
        data.intent = new Intent(app, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationHelper.showWithType(app, data, NotificationHelper.VALUE_TOP);
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(data.notifyId);
        assertEquals(NotificationHelper.TYPE_JUNK, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("notify_id", -1));
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), overlay.getComponent().getClassName());

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, overlay).setup().get();
        assertEquals("500 MB of junk found", activity.titleView.getText().toString());
        activity.notificationArea.performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(NotificationHelper.VALUE_TOP, sent.getStringExtra(NotificationHelper.KEY_NOTIFY_TYPE));
    }
}
