package counter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valviria.mrfile.ui.expandable.textcount.CounterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CounterAnimatorTest {
    @Test
    public void countsDownToTheEndValueThenSendsTheFinishMessageOnce() {
        final List<Integer> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CounterView counter = new CounterView(activity);
        counter.setAutoStart(false);
        activity.setContentView(counter);
        // As MemClearActivity sets it up: count the freed size down to zero.
        counter.setHandler(handler);
        counter.setStartValue(45);
        counter.setEndValue(0);
        counter.setIncrement(-(45 / 15f));
        counter.setTimeInterval(20);
        counter.start();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(new ArrayList<Integer>(), received);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0", counter.getText().toString());
        assertEquals(1, received.size());
        assertEquals(1009, (int) received.get(0));
    }
}
