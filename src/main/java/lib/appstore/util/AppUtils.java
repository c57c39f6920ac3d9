package lib.appstore.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lornerex.bean.AppInfo;

import java.util.Locale;

/**
 * Package and number helpers of the store lists.
 */
public class AppUtils {

    /** The icon of an installed package, or null. */
    public static Drawable getPackageIcon(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the app's package is installed at its listed version code or above. */
    public static boolean isInstalled(Context context, AppInfo app) {
        if (app == null || TextUtils.isEmpty(app.getPackName())) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(app.getPackName(), 0).versionCode >= app.getAppVerCode();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** "1.50M/3.00M". */
    public static String formatProgress(long read, long total) {
        return String.format(Locale.US, "%.2fM/%.2fM", read / 1048576f, Math.max(total, 0) / 1048576f);
    }

    /** A download count as shown on a card: 9800 stays, 12300 gives 1.2万. */
    public static String formatDownloadCount(String count) {
        try {
            long n = Long.parseLong(count);
            return n < 10000 ? String.valueOf(n) : String.format(Locale.US, "%.1f万", n / 10000f);
        } catch (NumberFormatException e) {
            return count == null ? "0" : count;
        }
    }
}
