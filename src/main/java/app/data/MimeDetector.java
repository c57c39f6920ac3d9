package app.data;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * MIME type of a file from its extension, or UNKNOWN when the extension has none.
 */
public class MimeDetector {
    public static final String UNKNOWN = "*/*";

    public static MimeDetector instance;

    public static synchronized MimeDetector getInstance() {
        if (instance == null) {
            instance = new MimeDetector();
        }
        return instance;
    }

    public String detect(File file) {
        String ext = FileUtils.getFileExtension(file.getName()).replace(".", "").toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? UNKNOWN : mime;
    }
}
