package app.data;

import java.io.File;
import java.util.Locale;

/**
 * Kind of a stored or transferred file, by its MIME type.
 */
public enum StorageType {
    IMAGE, AUDIO, VIDEO, APK, FILE;

    /**
     * The kind of the file at path, in lower case ("image", "apk", "file" …), as the transfer
     * statistics label it.
     */
    public static String getFileType(String path) {
        String mime = MimeDetector.getInstance().detect(new File(path));
        StorageType type = FILE;
        if (mime.startsWith("image/")) {
            type = IMAGE;
        } else if (mime.startsWith("audio/")) {
            type = AUDIO;
        } else if (mime.startsWith("video/")) {
            type = VIDEO;
        } else if (mime.equals("application/vnd.android.package-archive")) {
            type = APK;
        }
        return type.name().toLowerCase(Locale.US);
    }
}
