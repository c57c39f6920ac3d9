package app.framework.core.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

/** Reads whether the Wi-Fi radio and GPS location are switched on. */
public class DeviceStatus {
    public final Context context;

    public DeviceStatus(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceStatus getInstance(Context context) {
        return new DeviceStatus(context);
    }

    public boolean isWifiEnabled() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    public boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
