package app.main.feature.plugin.loader;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the plugin packages kept in the app's private "plugins" directory. The app ships none, so
 * the list is empty unless one was put there.
 */
public class PluginLoader {
    private static PluginLoader instance;

    public final List<File> plugins = new ArrayList<>();

    public static synchronized PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    public void init(Context context) {
        plugins.clear();
        File[] files = context.getDir("plugins", Context.MODE_PRIVATE).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".apk")) {
                    plugins.add(file);
                }
            }
        }
    }
}
