package app.plugin.cache;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The "clean god" companion: a helper process started over adb that may stop apps the app
 * itself can't. While it runs it keeps its version in a file next to its log (CLEAN_GOD_PATH);
 * init reads that file, so isEnabled tells whether the companion is installed and running.
 */
public class CleanGodHelper {

    public static final String CLEAN_GOD_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/mrfile/cleangod/cleangod.log";

    private static CleanGodHelper instance;

    private String version;

    public static synchronized CleanGodHelper getInstance() {
        if (instance == null) {
            instance = new CleanGodHelper();
        }
        return instance;
    }

    public void init(Context context) {
        File file = new File(new File(CLEAN_GOD_PATH).getParentFile(), "version");
        String read = null;
        if (file.isFile()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                read = reader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        version = read;
    }

    public boolean isEnabled() {
        return version != null && version.length() > 0;
    }

    public String getVersion() {
        return version;
    }
}
