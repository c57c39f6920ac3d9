package app.plugin.cache;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.core.base.component.ActiveCallback;

/**
 * The app's open screens in the order they were created; each adds itself when created and
 * removes itself when destroyed.
 */
public class ActivityStack {

    private static ActivityStack instance;
    private final List<ActiveCallback> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public synchronized void add(ActiveCallback activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void remove(ActiveCallback activity) {
        activities.remove(activity);
    }

    /** A copy, so callers may walk it while screens come and go. */
    public synchronized List<ActiveCallback> getActivities() {
        return new ArrayList<>(activities);
    }

    /** The class name of the newest screen, "" when there is none. */
    public synchronized String getTopActivityName() {
        if (activities.isEmpty()) {
            return "";
        }
        return activities.get(activities.size() - 1).getClass().getName();
    }

    public void finishAll() {
        for (ActiveCallback activity : getActivities()) {
            if (activity instanceof Activity) {
                ((Activity) activity).finish();
            }
        }
    }
}
