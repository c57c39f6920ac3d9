package sdk.wifi.lib.notification.custom;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

/**
 * Posts CustomNotifications in the status bar and takes each down again after its duration.
 */
public class NotifyManager {
    private static final String CHANNEL_ID = "wifi";
    private static NotifyManager instance;
    private final Context context;
    private final NotificationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NotifyManager(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "WiFi",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static synchronized NotifyManager from(Context context) {
        if (instance == null) {
            instance = new NotifyManager(context);
        }
        return instance;
    }

    public void notify(final int id, CustomNotification n) {
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(n.smallIcon)
                .setLargeIcon(n.largeIcon)
                .setContentIntent(n.contentIntent)
                .setContentTitle(n.title)
                .setContentText(n.text)
                .setAutoCancel(n.autoCancel)
                .setOngoing(n.ongoing)
                .build());
        if (n.duration > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.cancel(id);
                }
            }, n.duration * 1000);
        }
    }
}
