/*
 * Starts or stops WifiService using the shared context from WifiPassword.getContext(). Both
 * methods return without doing anything while that context is null.
 */
package wifi.service;

import android.content.Context;
import android.content.Intent;

import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.service.WifiService;

public class ServiceController {

    public static void start() {
        Context context = WifiPassword.getContext();
        if (context == null) {
            return;
        }
        Intent service = new Intent(context, WifiService.class);
        context.startService(service);
    }

    public static void stop() {
        Context context = WifiPassword.getContext();
        if (context == null) {
            return;
        }
        Intent service = new Intent(context, WifiService.class);
        context.stopService(service);
    }

}
