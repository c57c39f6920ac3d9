/*
 * Posts a status-bar notification whose body is a custom RemoteViews layout filled from
 * NotifyData: content rendered as HTML, the title, an optional action icon and an optional image
 * loaded from data.url. The tap action comes from the base class's createPendingIntent. On API 21
 * and up the builder comes from newBuilder, and older versions use the deprecated Notification
 * constructor. Each call first cancels and then reposts under data.notifyId.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.valviria.mrfile.R;
import com.valviria.mrfile.util.notify.NotifyData;

import com.bumptech.glide.Glide;

public class JunkNotifier extends BaseNotifier {

    @Override
    public void show(Context context, NotifyData data) {

        String title = context.getString(R.string.app_name);
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes whatever is posted under data.notifyId, so the notification built below is posted
        // fresh.
        nm.cancel(data.notifyId);

        RemoteViews rv = new RemoteViews(
                context.getPackageName(), com.valviria.mrfile.R.layout.notify_junk);
        rv.setTextViewText(com.valviria.mrfile.R.id.textView1, Html.fromHtml(data.content));
        rv.setTextViewText(com.valviria.mrfile.R.id.textView2, data.title);
        // A zero or negative iconRes hides the action view instead of leaving it empty.
        if(data.iconRes > 0) {
            rv.setImageViewResource(com.valviria.mrfile.R.id.btnAction, data.iconRes);
        } else {
            rv.setViewVisibility(com.valviria.mrfile.R.id.btnAction, View.GONE);
        }

        // get() waits for the download to finish. Any failure is only printed, and imageIcon is
        // left as the layout defines it.
        if(data.url != null && data.url.length() > 0) {
            try {
                Bitmap bm = (Bitmap)Glide.with(context).load(data.url).asBitmap().centerCrop().into(256, 256).get();
                rv.setImageViewBitmap(com.valviria.mrfile.R.id.imageIcon, bm);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        PendingIntent pd = createPendingIntent(context, data);

        if (Build.VERSION.SDK_INT >= 21) {
            Notification noti = newBuilder(context).setContentTitle(Html.fromHtml(data.content))
                    .setContentText(data.title).setSmallIcon(com.valviria.mrfile.R.mipmap.floatwnd_icon)
                    .setContentIntent(pd).build();

            // Assigning after build() makes rv the collapsed view, replacing the builder's
            // standard layout.
            noti.contentView = rv;
            // The brand match is exact and case-sensitive. On a match the notification is also
            // ongoing, so it cannot be swiped away, but a tap still removes it.
            if((Build.BRAND).equals("OPPO")){
                noti.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_AUTO_CANCEL;
            }else{
                noti.flags = Notification.FLAG_AUTO_CANCEL;
            }
            nm.notify(data.notifyId, noti);
        } else {
            // Before API 21, title is the ticker text and the post time is 0; the custom view and
            // tap action are set as fields.
            @SuppressWarnings("deprecation")
            Notification notification = new Notification(com.valviria.mrfile.R.mipmap.ic_launcher, title, 0);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.contentView = rv;
            notification.contentIntent = pd;
            nm.notify(data.notifyId, notification);
        }
    }
}
