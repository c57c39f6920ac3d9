package app.core.base.util.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.valviria.mrfile.R;

/**
 * Opens the system page of a permission and tells what to do there.
 */
public class PermissionHelper {

    /** The hint shown over the settings page, null when there is none. */
    public static String getGuideMessage(Context context, PermissionType type) {
        switch (type) {
            case FLOAT_WINDOW:
                return context.getString(R.string.permission_guide_float_window);
            case USAGE_ACCESS:
                return context.getString(R.string.permission_guide_usage_access);
            case NOTIFICATION_ACCESS:
                return context.getString(R.string.permission_guide_notification_access);
            default:
                return null;
        }
    }

    /**
     * Opens the page of type for packageName (this app when null); false when there is no page
     * or it can't be opened.
     */
    public static boolean openSettings(Context context, PermissionType type, String packageName) {
        String pkg = packageName == null ? context.getPackageName() : packageName;
        Intent intent;
        switch (type) {
            case FLOAT_WINDOW:
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.fromParts("package", pkg, null));
                break;
            case USAGE_ACCESS:
                intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                break;
            case NOTIFICATION_ACCESS:
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                break;
            default:
                return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
