package app.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Looks up other installed packages through the PackageManager of the given context.
 */
public class AppInfoHelper {

    public Context context;
    public PackageManager packageManager;
    /**
     * The context must be non-null. The package manager is fetched once, here.
     */
    public AppInfoHelper(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();
    }

    /**
     * Each getter returns null when the package is not installed. The exception is only printed.
     */
    public Drawable getAppIcon(String packageName) {
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    public String getVersionName(String packageName) {
        String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public String getAppLabel(String packageName) {
        String label = null;
        try {
            label = packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }
}
