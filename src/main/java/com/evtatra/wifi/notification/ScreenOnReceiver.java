/*
 * Shows a custom notification each time a screen-on broadcast arrives; tapping it opens
 * WifiConnActivity. Screen-off broadcasts reach onReceive but trigger nothing. Because the
 * platform delivers screen-on broadcasts only to receivers registered at runtime, this receiver
 * has to be registered from code.
 */
package com.evtatra.wifi.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.evtatra.wifi.R;
import com.evtatra.wifi.activity.WifiConnActivity;

import sdk.wifi.lib.notification.custom.CustomNotification;
import sdk.wifi.lib.notification.custom.NotifyManager;

public class ScreenOnReceiver extends BroadcastReceiver {
    public NotificationManager notificationManager;
    public static final String TAG = "NotificationReceiver";
    public static final int NOTIFICATION_ID = 1;

    private void showNotification(Context context) {
        // 设置点击通知栏后的intent
        Intent intent = new Intent(context, WifiConnActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across repeated
        // screen-on events and updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotifyManager notifyMgr = NotifyManager.from(context.getApplicationContext());
        // The custom layout replaces the builder's content view, which is set afterwards.
        View contentView = View.inflate(context, R.layout.wifi_custom_notification, null);
        CustomNotification mNotification = new CustomNotification.Builder(context)
                .setSmallIcon(R.drawable.wifi_notify_logo_white) // 设置状态栏中的小图片
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.wifi_logo))
                .setContentIntent(pendingIntent)
                .setContentTitle("WiFi万能密码")
                .setContentText("连接一切可以连接")
                .setAutoCancel(true)
                .build();
        mNotification.setContentView(contentView);

        mNotification.setDuration(10L);
        mNotification.setOngoing(false);

        // The fixed ID 1 makes each new notification replace the previous one instead of stacking.
        notifyMgr.notify(NOTIFICATION_ID, mNotification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            showNotification(context);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        }
    }
}
