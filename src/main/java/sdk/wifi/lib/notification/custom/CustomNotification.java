package sdk.wifi.lib.notification.custom;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * A notification of the Wi-Fi module: icons, title, text and the intent a tap opens, a content
 * view the host may show, and how long (seconds) it stays posted.
 */
public class CustomNotification {
    public int smallIcon;
    public Bitmap largeIcon;
    public PendingIntent contentIntent;
    public CharSequence title;
    public CharSequence text;
    public boolean autoCancel;
    public boolean ongoing;
    public long duration;
    public View contentView;

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setDuration(long seconds) {
        this.duration = seconds;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    public static class Builder {
        private final CustomNotification n = new CustomNotification();

        public Builder(Context context) {
        }

        public Builder setSmallIcon(int icon) {
            n.smallIcon = icon;
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            n.largeIcon = icon;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            n.contentIntent = intent;
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            n.title = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            n.text = text;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            n.autoCancel = autoCancel;
            return this;
        }

        public CustomNotification build() {
            return n;
        }
    }
}
