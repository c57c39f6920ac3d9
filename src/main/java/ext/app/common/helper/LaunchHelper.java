package ext.app.common.helper;

import android.content.Context;

import app.plugin.cache.UpdateChecker;

/**
 * Runs when the home screen is opened from the launcher: offers an update that has already been
 * downloaded (at most once a day, as UpdateChecker decides).
 */
public class LaunchHelper {
    private static LaunchHelper instance;

    public static synchronized LaunchHelper getInstance() {
        if (instance == null) {
            instance = new LaunchHelper();
        }
        return instance;
    }

    public void handleLaunch(Context context) {
        UpdateChecker.getInstance().showUpdateNotification(context);
    }
}
