package core.download.file;

import java.io.File;

public class SavePathUtils {

    /**
     * dir/name + ext, the directory made when missing. Characters a file name can't hold become
     * "_".
     */
    public static String buildSavePath(String dir, String name, String ext) {
        File folder = new File(dir);
        folder.mkdirs();
        String fileName = (name == null ? "download" : name).replaceAll("[\\\\/:*?\"<>|]", "_");
        return new File(folder, fileName + ext).getPath();
    }
}
