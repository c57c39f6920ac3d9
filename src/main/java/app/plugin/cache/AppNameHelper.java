package app.plugin.cache;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.valviria.mrfile.R;

import app.data.AppDataStore;
import app.settings.SettingsStore;

/**
 * Keeps the name under which the app's home-screen shortcut was made, and makes the shortcut.
 * APP_NAME_VERSION goes up whenever the app is renamed, so the next start makes a shortcut under
 * the new name.
 */
public class AppNameHelper {
    public static final int APP_NAME_VERSION = 1;
    public static final String KEY_SHORTCUT_NAME = "shortcut_app_name";

    public static void setAppName(Context context, String name) {
        SettingsStore.putString(context, KEY_SHORTCUT_NAME, name);
    }

    public static boolean isAppNameSet(Context context, String name) {
        return name.equals(SettingsStore.getString(context, KEY_SHORTCUT_NAME, ""));
    }

    /** Asks the launcher for a shortcut under name and remembers the name if it accepts. */
    public static void applyAppName(Context context, String name) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        launch.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "main")
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(launch)
                .build();
        if (ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)) {
            setAppName(context, name);
        }
    }

    /** Records the current app name once, for installs that never made a shortcut through here. */
    public static void initAppNameCache(Context context) {
        if (SettingsStore.getString(context, KEY_SHORTCUT_NAME, "").isEmpty()) {
            setAppName(context, context.getString(R.string.app_name));
        }
    }

    public static void createShortcut(Context context) {
        applyAppName(context, context.getString(R.string.app_name));
        AppDataStore.setShortcutCreate(context, isAppNameSet(context, context.getString(R.string.app_name)));
    }
}
