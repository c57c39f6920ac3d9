package app.core.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import app.plugin.cache.StatusBarTint;

/**
 * The status bar of screens without the app bar, done as core.AppBarActivity does it: a
 * translucent system bar with a StatusBarTint view under it.
 */
public class StatusBarUtil {

    /** Lets the screen show through the status bar. */
    public static void setTranslucent(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (StatusBarTint.isSupported()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarTint tint = new StatusBarTint(activity);
            tint.setStatusBarVisible(true);
            tint.setStatusBarDrawable(new ColorDrawable(color));
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier(StatusBarTint.StatusBarConfig.STATUS_BAR_HEIGHT_RES,
                "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
