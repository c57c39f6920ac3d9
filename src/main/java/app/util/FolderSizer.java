package app.util;

import java.io.File;

/**
 * Total size in bytes of the files under a folder.
 */
public class FolderSizer {

    private final File root;

    public FolderSizer(File root) {
        this.root = root;
    }

    public FolderSizer(String path) {
        this(new File(path));
    }

    public long getSize() {
        return sizeOf(root);
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += sizeOf(f);
            }
        }
        return size;
    }
}
