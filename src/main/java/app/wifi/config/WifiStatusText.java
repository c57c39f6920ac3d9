/*
 * Turns a network's detailed connection state into display text from string-array resources,
 * choosing one array when an SSID is given and another when it is not.
 */
package app.wifi.config;

import android.content.Context;
import android.content.res.Resources;
import android.net.NetworkInfo;

import com.evtatra.wifi.R;

public class WifiStatusText {
    public static String getStatusWithSsid(Context context, String ssid, NetworkInfo.DetailedState state) {
        Resources r = context.getResources();

        String[] wifiStatusArray;

        if (ssid == null) {
            wifiStatusArray = r.getStringArray(R.array.wifi_status);
        } else {
            wifiStatusArray = r.getStringArray(R.array.wifi_status_with_ssid);
        }

        // The state's enum ordinal is the array index, so entries must follow DetailedState order.
        // A 10-entry array returns null for any state with ordinal 10 or more, and an empty entry
        // also gives null.
        int index = state.ordinal();

        if (index >= wifiStatusArray.length || wifiStatusArray[index].length() == 0) {
            return null;
        }

        // The SSID fills the entry's format placeholder; from getStatus the SSID is null, and the
        // plain array's entries are formatted with that null argument.
        return String.format(wifiStatusArray[index], ssid);
    }

    public static String getStatus(Context context, NetworkInfo.DetailedState state) {
        return getStatusWithSsid(context, null, state);
    }
}
