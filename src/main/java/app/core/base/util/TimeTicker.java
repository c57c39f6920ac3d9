package app.core.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners the time at the start of every minute, on the main thread, while it has any.
 */
public class TimeTicker {

    public interface TimeListener {
        void onTimeChanged(Date date);
    }

    private static final TimeTicker instance = new TimeTicker();

    private final List<TimeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Date now = new Date();
            for (TimeListener listener : listeners) {
                listener.onTimeChanged(now);
            }
            schedule();
        }
    };

    public static TimeTicker getInstance() {
        return instance;
    }

    public void addListener(TimeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (listeners.size() == 1) {
            schedule();
        }
    }

    public void removeListener(TimeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacks(tick);
        }
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 60000L - System.currentTimeMillis() % 60000L);
    }
}
