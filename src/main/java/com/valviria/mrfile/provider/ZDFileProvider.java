package com.valviria.mrfile.provider;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ZDFileProvider extends FileProvider {

    /** A content URI for a file under the paths in xml/zd_file_paths, e.g. a downloaded update. */
    public static Uri getUri(Context context, File file) {
        return getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
