package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.valviria.mrfile.util.notify.NotifyData;

public abstract class BaseNotifier {

    public static final String CHANNEL_ID = "app.notify";

    public abstract void show(final Context context, final NotifyData data);

    /**
     * From API 26 a notification without a channel is not shown, so the builder gets the app's
     * channel, created on first use.
     */
    public Notification.Builder newBuilder(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return new Notification.Builder(context);
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(com.valviria.mrfile.R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(context, CHANNEL_ID);
    }

    /**
     * Builds the tap action for data.intent; data.notifyId doubles as request code, and FLAG_UPDATE_CURRENT
     * overwrites the extras of a matching existing PendingIntent.
     */
    public PendingIntent createPendingIntent(final Context context, final NotifyData data) {
        PendingIntent pendingIntent;
        // A null data.openType throws NullPointerException at this switch.
        switch (data.openType) {
            case SERVICE:
                pendingIntent = PendingIntent.getService(context, data.notifyId, data.intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case BROADCAST:
                pendingIntent = PendingIntent.getBroadcast(context, data.notifyId, data.intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case ACTIVITY:
            default:
                pendingIntent = PendingIntent.getActivity(context, data.notifyId, data.intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
        }
        return pendingIntent;
    }

    public enum IntentType {
        ACTIVITY(0), BROADCAST(1), SERVICE(2);

        public int code = 0;

        IntentType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Any code other than 1 or 2 maps to ACTIVITY.
         */
        public static IntentType fromCode(int code) {
            switch (code) {
                case 1:
                    return BROADCAST;
                case 2:
                    return SERVICE;
                case 0:
                default:
                    return ACTIVITY;
            }
        }
    }

}
