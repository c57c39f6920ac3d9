package app.base.config.device;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells the vendor ROMs apart whose permission pages the app opens itself (MIUI, Flyme, ColorOS).
 * Not the dp helper of the same name (that is app.net.AppUtils).
 */
public class DensityUtil {

    public static boolean isMiui() {
        return getSystemProperty("ro.miui.ui.version.name").length() > 0;
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The overlay guide is shown over the ROM permission pages the bridge opens. */
    public static boolean shouldShowGuide() {
        return isMiui() || isMeizu() || isOppo();
    }

    /** MIUI's major version ("V10" gives 10), 0 when it is not MIUI or can't be read. */
    public static float getMiuiVersion(Context context) {
        String name = getSystemProperty("ro.miui.ui.version.name");
        try {
            return Float.parseFloat(name.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
