package lib.cleaner.core.util;

import com.valviria.mrfile.R;

/**
 * The list icon of a file, by its name's extension.
 */
public class FileIconMapper {

    public static int getIconRes(String name) {
        String lower = name == null ? "" : name.toLowerCase();
        int dot = lower.lastIndexOf('.');
        String ext = dot < 0 ? "" : lower.substring(dot + 1);
        if (ext.equals("apk")) {
            return R.mipmap.file_apk;
        }
        if (ext.equals("mp3") || ext.equals("amr") || ext.equals("wav") || ext.equals("aac")
                || ext.equals("m4a") || ext.equals("ogg") || ext.equals("flac") || ext.equals("silk")) {
            return R.mipmap.file_music;
        }
        return R.mipmap.file_doc;
    }
}
