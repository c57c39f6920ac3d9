/*
 * Posts a notification through a Meizu-specific custom RemoteViews layout showing HTML content,
 * the title, an optional action icon and an optional image fetched from data.url. Unlike the
 * generic notifier, on API 21 and up it also sets a large icon, reusing the downloaded image or
 * falling back to the launcher icon. The tap action and channel come from the base class. The
 * notification replaces any earlier one with the same data.notifyId.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.valviria.mrfile.R;
import com.valviria.mrfile.util.notify.NotifyData;

import com.bumptech.glide.Glide;

public class MeizuNotifier extends BaseNotifier {

    @Override
    public void show(Context context, NotifyData data) {

        String title = context.getString(R.string.app_name);
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes whatever is posted under data.notifyId, so this one is posted fresh.
        nm.cancel(data.notifyId);

        RemoteViews rv = new RemoteViews(
                context.getPackageName(), com.valviria.mrfile.R.layout.notify_junk_meizu);
        rv.setTextViewText(com.valviria.mrfile.R.id.textView1, Html.fromHtml(data.content));
        rv.setTextViewText(com.valviria.mrfile.R.id.textView2, data.title);
        // A zero or negative iconRes removes the action view from the layout.
        if(data.iconRes > 0) {
            rv.setImageViewResource(com.valviria.mrfile.R.id.btnAction, data.iconRes);
        } else {
            rv.setViewVisibility(com.valviria.mrfile.R.id.btnAction, View.GONE);
        }
        // Stays null when there is no url or the download fails, which selects the launcher-icon
        // fallback below.
        Bitmap bm2 = null;
        if(data.url != null && data.url.length() > 0) {
            try {
                // Blocks until Glide returns a 256 by 256 center-cropped bitmap. Errors are
                // printed and swallowed, so the notification is still posted without the image.
                bm2 = (Bitmap)Glide.with(context).load(data.url).asBitmap().centerCrop().into(256, 256).get();
                rv.setImageViewBitmap(com.valviria.mrfile.R.id.imageIcon, bm2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        PendingIntent pd = createPendingIntent(context, data);

        if (Build.VERSION.SDK_INT >= 21) {
            Bitmap def = BitmapFactory.decodeResource(context.getResources(), com.valviria.mrfile.R.mipmap.ic_launcher);
            Bitmap bitmap = bm2 != null ? bm2 : def;
            Notification noti = newBuilder(context).setContentTitle(Html.fromHtml(data.content))
                    .setContentText(data.title).setSmallIcon(com.valviria.mrfile.R.mipmap.floatwnd_icon).setLargeIcon(bitmap)
                    .setContentIntent(pd).build();

            // Set after build() so the custom layout replaces the standard collapsed view. Flags
            // are then overwritten with auto-cancel alone.
            noti.contentView = rv;
            noti.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(data.notifyId, noti);
        } else {
            // Before API 21 no large icon is set. The app name serves as ticker text.
            @SuppressWarnings("deprecation")
            Notification notification = new Notification(com.valviria.mrfile.R.mipmap.ic_launcher, title, 0);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.contentView = rv;
            notification.contentIntent = pd;
            nm.notify(data.notifyId, notification);
        }
    }

}
