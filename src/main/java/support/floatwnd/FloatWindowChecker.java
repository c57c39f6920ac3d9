package support.floatwnd;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Whether the app may draw its floating window over other apps. */
public class FloatWindowChecker {

    public static boolean isEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
