package app.main.feature.plugin.loader.monitor;

import android.content.Context;
import android.content.Intent;

import com.valviria.mrfile.floatwnd.FloatWindowService;

import app.data.AppDataStore;

/**
 * Brings the floating-window service back when the process starts with the option switched on.
 */
public class ServiceMonitor {
    private static ServiceMonitor instance;

    public static synchronized ServiceMonitor getInstance() {
        if (instance == null) {
            instance = new ServiceMonitor();
        }
        return instance;
    }

    public void init(Context context) {
        if (AppDataStore.isFloatWindowOpen(context)) {
            context.startService(new Intent(context, FloatWindowService.class));
        }
    }
}
