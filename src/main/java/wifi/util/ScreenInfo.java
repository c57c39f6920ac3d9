/*
 * A lazily made singleton that reads the default display's metrics once, on the first
 * getInstance(), and serves width, height and density from that snapshot. Later rotation or
 * display changes are not picked up. The first call needs WifiPassword.getContext() to be
 * non-null, or the constructor throws.
 */
package wifi.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evtatra.wifi.WifiPassword;

public class ScreenInfo {

    public WindowManager windowManager;
    public DisplayMetrics metrics;
    
    public static ScreenInfo instance;
    
    public ScreenInfo() {
        windowManager = (WindowManager)WifiPassword.getContext().getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }
    
    public static ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo();
        }
        return instance;
    }
    
    public int getWidth() {
        return metrics.widthPixels;
    }
    
    public int getHeight() {
        return metrics.heightPixels;
    }
    
    /**
     * 返回屏幕的density
     */
    public float getDensity() {
        return metrics.density;
    }
    
    public int getDensityDpi() {
        return metrics.densityDpi;
    }
    
}
