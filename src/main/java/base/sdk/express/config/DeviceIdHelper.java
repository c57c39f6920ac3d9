package base.sdk.express.config;

import android.content.Context;

/** The app's ids with the GDT (Tencent) ad SDK: its app id and ad position ids. */
public class DeviceIdHelper {

    public static final String APP_ID = "YOUR_GDT_APP_ID";
    public static final String FULL_SPLASH_POS_ID = "YOUR_GDT_FULL_SPLASH_POS_ID";
    public static final String HALF_SPLASH_POS_ID = "YOUR_GDT_HALF_SPLASH_POS_ID";

    public static String getAppId(Context context) {
        return APP_ID;
    }

    /** The position id a layout names is used as it is. */
    public static String getPosId(Context context, String posId) {
        return posId;
    }

    public static String getFullSplashPosId(Context context) {
        return FULL_SPLASH_POS_ID;
    }

    public static String getHalfSplashPosId(Context context) {
        return HALF_SPLASH_POS_ID;
    }
}
