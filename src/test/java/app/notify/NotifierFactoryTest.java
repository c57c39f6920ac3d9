package app.notify;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.valviria.mrfile.activity.FloatWindowActivity;
import com.valviria.mrfile.util.notify.NotifyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotifierFactoryTest {
    @Test
    public void postsOnTheAppChannelAndTapStartsTheIntent() {
        Application app = RuntimeEnvironment.getApplication();
        NotifyData data = new NotifyData();
        data.notifyId = 2;
        data.content = "<b>500 MB</b> of junk found";
        data.title = "Tap to clean";
        data.intent = new Intent(app, FloatWindowActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotifierFactory.create().show(app, data);

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(data.notifyId);
        assertEquals(BaseNotifier.CHANNEL_ID, n.getChannelId());
        assertEquals("500 MB of junk found", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(FloatWindowActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
