package app.sms;

import android.content.Context;
import android.os.Build;
import android.provider.Telephony;

public class SmsAppHelper {

    /**
     * The package of the default SMS app (API 19 and above), or null before API 19 or when none is set.
     */
    public static String getDefaultSmsPackage(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        return Telephony.Sms.getDefaultSmsPackage(context);
    }
}
