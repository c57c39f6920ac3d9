package app.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUtils {

    /** Last segment of a path: "/sdcard/a/b.mp3" gives "b.mp3". */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file name's last dot and what follows it (".amr"), or "" when it has none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left at path.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        return file.delete() || !file.exists();
    }

    /** A view intent for the file, typed by its MIME type, for whichever app handles it. */
    public static Intent getOpenFileIntent(String path, Context context) {
        return getViewIntent(path, MimeDetector.getInstance().detect(new File(path)), context);
    }

    public static Intent getAudioIntent(String path, Context context) {
        return getViewIntent(path, "audio/*", context);
    }

    public static Intent getVideoIntent(String path, Context context) {
        return getViewIntent(path, "video/*", context);
    }

    /**
     * The file goes out as a content: URI of the app's FileProvider (ZDFileProvider) with read
     * permission; a file: URI to another app is refused from API 24.
     */
    private static Intent getViewIntent(String path, String mimeType, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    /** Percent-encodes each segment of a path, keeping the slashes. */
    public static String encodePath(String path) {
        return Uri.encode(path, "/");
    }

    /**
     * The path itself when no file is there yet, else the first free "name(n).ext" beside it, so
     * that a received file never overwrites one already stored.
     */
    public static String resolvePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return path;
        }
        String ext = getFileExtension(path);
        String base = path.substring(0, path.length() - ext.length());
        String suffix = ext;
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")" + suffix;
            if (!new File(candidate).exists()) {
                return candidate;
            }
        }
    }
}
