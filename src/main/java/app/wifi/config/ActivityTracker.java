/*
 * Keeps one shared, lazily created tracker that holds the current Activity only through a weak
 * reference, so the tracker does not keep that Activity alive. getActivity returns null when no
 * Activity was set or the one set has been collected.
 */
package app.wifi.config;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    public static ActivityTracker instance = null;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public WeakReference<Activity> activityRef;

    public Activity getActivity() {
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }
}
