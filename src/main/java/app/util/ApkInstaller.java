package app.util;

import android.content.Context;
import android.content.Intent;

import com.valviria.mrfile.provider.ZDFileProvider;

import java.io.File;

/**
 * Hands an APK file to the system installer.
 */
public class ApkInstaller {

    public static void install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(ZDFileProvider.getUri(context, new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
