package app.core.base;

import android.content.Context;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import app.util.Analytics;

/**
 * Starts the Tencent MTA statistics SDK in each process, with the app's install channel.
 */
public class SdkInitializer {
    private static SdkInitializer instance;

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        StatConfig.setInstallChannel(Analytics.getChannel(context));
        try {
            StatService.startStatService(context, "YOUR_MTA_APP_KEY", "3.4.7");
        } catch (MtaSDkException e) {
            e.printStackTrace();
        }
    }
}
