package app.core.common.util.pms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.guide.AppSettingLaunchBridge;

public class PmsUtil {

    /** What the user has to do on the page that open shows. */
    public static String getTip(Context context, PmsKey key) {
        switch (key) {
            case PMS_APPLIST:
            default:
                return context.getString(R.string.pms_applist_tip);
        }
    }

    /**
     * Opens the settings page of packageName where that is done, through AppSettingLaunchBridge,
     * which shows the guide over it and closes when the user comes back.
     */
    public static void open(Context context, PmsKey key, String packageName) {
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        Intent intent = new Intent(context, AppSettingLaunchBridge.class);
        intent.setAction("android.intent.action.STARTACTIVITY2");
        intent.putExtra("android.intent.action.STARTACTIVITY_EXTRA", settings);
        intent.putExtra("window.type", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
