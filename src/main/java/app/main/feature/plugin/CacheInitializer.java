package app.main.feature.plugin;

import android.content.Context;

import java.io.File;

/**
 * Makes sure the app's cache directories exist before anything writes to them.
 */
public class CacheInitializer {

    public static void init(Context context) {
        for (File dir : new File[]{context.getCacheDir(), context.getExternalCacheDir()}) {
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
