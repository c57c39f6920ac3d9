package app.cleaner.main.util;

import android.os.Build;

/**
 * Whether this device can show the news feed (the charge screen's and the result pages'):
 * it needs Android 5.0 or later.
 */
public class DeviceSupportChecker {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
