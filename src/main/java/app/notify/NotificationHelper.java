/*
 * Static entry points for app notifications. show and showWithType tag the tap intent with
 * VALUE_SYSTEM and the id, log a pop event, and hand off to the device-specific notifier from
 * NotifierFactory. When a notify type is given, showWithType also broadcasts the data inside the
 * app. onNotifyClick and reportClicked cancel a notification and record click analytics.
 * showConnectedNotify keeps a persistent connection-status notification under id 1.
 * showNotification posts a simple auto-cancel notification.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.MainActivity;
import com.valviria.mrfile.util.notify.NotifyData;

import app.core.base.util.EventLogger;
import app.util.Analytics;
import app.connection.ConnectionManager;
import app.connection.Owner;
import app.data.AppDataStore;

import java.util.List;

public class NotificationHelper {

    /**
     * The TYPE_ values double as notification ids: reportNotifyPop and onNotifyClick switch on the
     * id they are given.
     */
    public static final int TYPE_ENTER_APP = 1;

    public static final int TYPE_JUNK = 2;

    public static final int TYPE_SPEED_UP = 3;

    public static final int TYPE_CPU = 4;

    public static final int TYPE_WECHAT = 6;

    public static final int TYPE_POWER_SAVING = 5;

    public static final int TYPE_WIFI = 7;

    public static final int TYPE_LOG_CLEAN = 8;

    public static final int TYPE_APP_MANAGE = 9;

    public static final int TYPE_TRAFFIC_MANAGE = 10;

    public static final int TYPE_BLOCK_RECOMMEND = 11;

    public static final int TYPE_NOTIFY_CLEAN = 12;

    public static final int TYPE_SYSTEM_MANAGE = 13;

    public static final int TYPE_DEEP_CLEAN = 14;

    public static final int TYPE_DOWNLOAD_CLEAN = 15;
    public static final int TYPE_PAY_CLEAN = 16;

    public static final String KEY_NOTIFY_TYPE = "notify_type";

    public static final String KEY_NOTIFY_ID = "notify_id";

    public static final String VALUE_SYSTEM = "system";
    public static final String VALUE_TOP = "top";
    public static final String VALUE_BOTTOM = "bottom";

    /**
     * 通知栏通知
     */
    public static void show(final Context context, final NotifyData data) {
        showWithType(context, data, null);
    }

    /**
     * Logs a pop event tagged VALUE_SYSTEM for seven of the types. Any other id, including
     * TYPE_ENTER_APP, logs nothing.
     */
    public static void reportNotifyPop(Context context,int id) {
        switch (id) {
            case TYPE_JUNK:
                EventLogger.logEvent(context, "junk_notify_500_pop", "type", VALUE_SYSTEM);
                break;
            case TYPE_SPEED_UP:
                EventLogger.logEvent(context, "speed_up_notify_pop", "type", VALUE_SYSTEM);
                break;
            case TYPE_CPU:
                EventLogger.logEvent(context, "cpu_notify_pop", "type", VALUE_SYSTEM);
                break;
            case TYPE_WECHAT:
                EventLogger.logEvent(context, "wechat_notify_pop", "type", VALUE_SYSTEM);
                break;
            case TYPE_WIFI:
                EventLogger.logEvent(context, "wifi_notify_pop", "type", VALUE_SYSTEM);
                break;
            case TYPE_DEEP_CLEAN:
                EventLogger.logEvent(context, "deep_clean_notify_pop", "type", VALUE_SYSTEM);
                break;
            case TYPE_DOWNLOAD_CLEAN:
                EventLogger.logEvent(context, "download_clean_notify_pop", "type", VALUE_SYSTEM);
                break;
        }
    }

    /**
     * 通知栏通知；notifyType 不为空时另发一条虚拟通知广播
     */
    public static void showWithType(final Context context, final NotifyData data, String notifyType) {
        // Copies data.intent with the system marker and writes it back, so the caller's NotifyData is
        // changed.
        Intent intent = new Intent(data.intent);
        intent.putExtra(KEY_NOTIFY_TYPE, VALUE_SYSTEM);
        intent.putExtra(KEY_NOTIFY_ID, data.notifyId);
        data.intent = intent;

        // notifyId is read as a TYPE_ value here, so an id outside the logged cases is posted
        // without an event.
        reportNotifyPop(context,data.notifyId);
        // The notifier is chosen again on every call by device: MIUI, Meizu or the generic layout.
        BaseNotifier notifier = NotifierFactory.create();
        // Must run before data.intent is replaced below, so the status-bar tap action carries
        // VALUE_SYSTEM rather than notifyType.
        notifier.show(context, data);

        // An empty or null notifyType skips the broadcast, leaving data.intent with the
        // VALUE_SYSTEM copy.
        if (!TextUtils.isEmpty(notifyType)) {
            // The second copy overwrites KEY_NOTIFY_TYPE with notifyType, and data.intent keeps this
            // intent after the call returns.
            Intent intent2 = new Intent(data.intent);
            intent2.putExtra(KEY_NOTIFY_TYPE, notifyType);
            data.intent = intent2;
            // The broadcast is limited to this app's package and carries the NotifyData holding
            // the notifyType intent. The extras class loader is set so NotifyData can be unpacked
            // from the extras.
            Intent it = new Intent("com.91.action.VIRTUAL_NOTIFY");
            it.setPackage(context.getPackageName());
            it.putExtra("notify_data", data);
            it.setExtrasClassLoader(NotifyData.class.getClassLoader());
            context.sendBroadcast(it);
        }
    }

    /**
     * With a null intent this only cancels the notification with that id; no analytics are
     * recorded.
     */
    public static void reportClicked(Context context,int id) {
        onNotifyClick(context, null, id);
    }

    /**
     * Cancels first, then records analytics only when the intent's from extra equals notify. The
     * type extra and the id are checked independently, so one click can record two events, for
     * example type 500M together with id TYPE_SPEED_UP.
     */
    public static void onNotifyClick(Context context, Intent intent, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
        if (intent == null) {
            return;
        }

        String fromWhere = intent.getStringExtra("from");
        if(fromWhere != null && fromWhere.equals("notify")) {
            String type = intent.getStringExtra("type");
            if(type != null) {
                switch (type) {
                    case "first_time":
                        Analytics.getInstance().trackEvent(context, 200022);
                        break;

                    case "500M":
                        Analytics.getInstance().trackEvent(context, 200023);
                        break;

                    case "seven_days":
                        Analytics.getInstance().trackEvent(context, 200024);
                        break;
                }
            }

            switch (id) {
                case TYPE_SPEED_UP:
                    Analytics.getInstance().trackEvent(context, 500009);
                    break;
                case TYPE_CPU:
                    Analytics.getInstance().trackEvent(context, 500010);
                    break;
            }
        }
    }


    /**
     * Keeps a non-clearable connection notification under id 1 while the setting is on and at
     * least one owner exists, and removes it otherwise. Id 1 equals TYPE_ENTER_APP, so the two
     * share one slot and replace each other.
     */
    public static void showConnectedNotify(Context context) {
        boolean show = AppDataStore.isConnectNotification(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (show) {

            List<Owner> owners = ConnectionManager.getInstance().getConnectionWrappers();

            if (owners.size() > 0) {
                // Takes the first connected owner's device name, or the last owner's name if none
                // is connected. Owners A (off), B (on), C give B; all off give C.
                String name = "";
                for (Owner owner : owners) {
                    name = owner.getDeviceName();
                    if (owner.isConnected()) break;
                }

                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 1 with no flags, so an existing matching PendingIntent is reused as
                // it is.
                PendingIntent pi = PendingIntent.getActivity(context, 1, intent, 0);

                String title = context.getString(R.string.app_name);
                String message = String.format(context.getString(com.valviria.mrfile.R.string.notify_info_connected), name);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.valviria.mrfile.R.mipmap.ic_launcher);
                Notification notification = new NotificationCompat.Builder(context).setContentTitle(title)
                        .setContentText(message).setSmallIcon(com.valviria.mrfile.R.mipmap.floatwnd_icon).setLargeIcon(bitmap)
                        .setContentIntent(pi).build();
                // Replaces every flag the builder set. FLAG_NO_CLEAR keeps the notification
                // through clear-all.
                notification.flags = Notification.FLAG_NO_CLEAR;
                nm.notify(1, notification);
            } else {
                nm.cancel(1);
            }
        } else {
            nm.cancel(1);
        }
    }

    /**
     * Posts a plain notification with the given text and tap action under the caller's id,
     * replacing any earlier one with that id. It is removed when tapped.
     */
    public static void showNotification(Context context,String title,String message,PendingIntent pendingIntent,int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.valviria.mrfile.R.mipmap.ic_launcher);
        Notification notification = new NotificationCompat.Builder(context).setContentTitle(title)
                .setContentText(message).setSmallIcon(com.valviria.mrfile.R.mipmap.floatwnd_icon).setLargeIcon(bitmap)
                .setContentIntent(pendingIntent).build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(id, notification);
    }
}
