package app.common.util;

import android.content.Intent;

/** Limits an intent to one package. */
public class PackageIntentHelper {
    public static void setPackage(Intent intent, String packageName) {
        intent.setPackage(packageName);
    }
}
