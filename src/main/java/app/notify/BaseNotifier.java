package app.notify;

import android.app.PendingIntent;
import android.content.Context;

import com.valviria.mrfile.util.notify.NotifyData;

public abstract class BaseNotifier {

    public abstract void show(final Context context, final NotifyData data);

    /**
     * Builds the tap action for data.p; data.n doubles as request code, and FLAG_UPDATE_CURRENT
     * overwrites the extras of a matching existing PendingIntent.
     */
    public PendingIntent createPendingIntent(final Context context, final NotifyData data) {
        PendingIntent pendingIntent;
        // A null data.w throws NullPointerException at this switch.
        switch (data.w) {
            case SERVICE:
                pendingIntent = PendingIntent.getService(context, data.n, data.p, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case BROADCAST:
                pendingIntent = PendingIntent.getBroadcast(context, data.n, data.p, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case ACTIVITY:
            default:
                pendingIntent = PendingIntent.getActivity(context, data.n, data.p, PendingIntent.FLAG_UPDATE_CURRENT);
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
