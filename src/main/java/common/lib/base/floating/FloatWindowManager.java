package common.lib.base.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.valviria.mrfile.R;
import com.valviria.mrfile.floatwnd.FloatWindowBigView;
import com.valviria.mrfile.floatwnd.FloatWindowSmallView;
import com.valviria.mrfile.floatwnd.RocketLauncher;
import com.valviria.mrfile.ui.progress.ArcProgress_float;

import app.core.base.util.AppInfo2;

/**
 * Creates and removes the floating windows: the small memory ball, the big panel that opens on
 * a tap, and the rocket launcher that shows while the ball is dragged over the bottom of the
 * screen. Dropping the ball there launches the rocket: the panel opens in auto-clean mode.
 * All calls must be made on the main thread.
 */
public class FloatWindowManager {

    private static FloatWindowSmallView smallWindow;
    private static FloatWindowBigView bigWindow;
    private static RocketLauncher launcher;
    private static WindowManager.LayoutParams smallParams;
    private static int posX = -1, posY;
    private static boolean launchPending;
    private static Context appContext;

    private static WindowManager getWindowManager(Context context) {
        appContext = context.getApplicationContext();
        return (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    }

    private static WindowManager.LayoutParams newParams(int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = width;
        params.height = height;
        return params;
    }

    public static void createSmallWindow(Context context) {
        WindowManager windowManager = getWindowManager(context);
        if (smallWindow != null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        smallWindow = new FloatWindowSmallView(context);
        smallParams = newParams(FloatWindowSmallView.smallWidth, FloatWindowSmallView.smallHeight);
        if (posX < 0) {
            posX = metrics.widthPixels - Math.max(FloatWindowSmallView.smallWidth, 0);
            posY = metrics.heightPixels / 2;
        }
        smallParams.x = posX;
        smallParams.y = posY;
        smallWindow.setParams(smallParams);
        windowManager.addView(smallWindow, smallParams);
    }

    public static void removeSmallWindow(Context context) {
        removeLauncher(context);
        if (smallWindow != null) {
            getWindowManager(context).removeView(smallWindow);
            smallWindow = null;
        }
    }

    public static void createBigWindow(Context context) {
        if (bigWindow != null) {
            return;
        }
        WindowManager windowManager = getWindowManager(context);
        bigWindow = new FloatWindowBigView(context);
        WindowManager.LayoutParams params = newParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        params.flags = 0;
        windowManager.addView(bigWindow, params);
        if (launchPending) {
            launchPending = false;
            bigWindow.setAutoClean(true);
        }
    }

    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            getWindowManager(context).removeView(bigWindow);
            bigWindow = null;
        }
    }

    public static boolean isWindowShowing() {
        return smallWindow != null || bigWindow != null;
    }

    /** Used memory in percent. */
    public static int getUsedPercent(Context context) {
        return (int) AppInfo2.getUsedMemoryPercent(context);
    }

    public static void updateUsedPercent(Context context) {
        if (smallWindow != null) {
            ((ArcProgress_float) smallWindow.findViewById(R.id.percent)).setProgress(getUsedPercent(context));
        }
    }

    /**
     * Keeps the ball's position for the next time it is created, and shows the launcher, lit,
     * while the ball is over the bottom of the screen.
     */
    public static void savePosition() {
        if (smallParams == null || appContext == null) {
            return;
        }
        posX = smallParams.x;
        posY = smallParams.y;
        if (isSnapBackEnabled()) {
            if (launcher == null) {
                launcher = new RocketLauncher(appContext);
                WindowManager.LayoutParams params = newParams(RocketLauncher.launcherWidth, RocketLauncher.launcherHeight);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                getWindowManager(appContext).addView(launcher, params);
            }
            launcher.setFireState(true);
        } else {
            removeLauncher(appContext);
        }
    }

    /** Whether the ball is over the launch zone, so a release launches the rocket. */
    public static boolean isSnapBackEnabled() {
        if (smallParams == null || appContext == null) {
            return false;
        }
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        int centerX = smallParams.x + FloatWindowSmallView.smallWidth / 2;
        int bottom = smallParams.y + FloatWindowSmallView.smallHeight;
        return bottom >= metrics.heightPixels - RocketLauncher.launcherHeight
                && Math.abs(centerX - metrics.widthPixels / 2) <= RocketLauncher.launcherWidth;
    }

    /** The ball was released on the launcher: the next panel cleans at once. */
    public static void beginSnapBack(Context context) {
        removeLauncher(context);
        launchPending = true;
    }

    private static void removeLauncher(Context context) {
        if (launcher != null) {
            View view = launcher;
            launcher = null;
            getWindowManager(context).removeView(view);
        }
    }
}
