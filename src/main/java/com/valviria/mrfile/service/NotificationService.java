package com.valviria.mrfile.service;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.data.AppDataStore;

/**
 * 通知栏监听。Tells the lucky-money screens when notification access connects and when
 * notifications come and go. With lock-screen grabbing on, it opens a WeChat lucky-money
 * notification itself, so that LuckyMoneyAccessibilityService finds the chat even while the
 * screen is locked.
 */
public class NotificationService extends NotificationListenerService {

    /**
     * One listener for the screens; each overrides the callbacks it needs.
     */
    public static abstract class NotificationListener {
        public void onConnected() {
        }

        public void onDisconnected() {
        }

        public void onNotify() {
        }

        public void onDismiss() {
        }
    }

    private static NotificationListener listener = null;

    public static void setNotificationListener(NotificationListener notificationListener) {
        listener = notificationListener;
    }

    @Override
    public void onListenerConnected() {
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onListenerDisconnected() {
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (listener != null) {
            listener.onNotify();
        }
        if (!LuckyMoneyAccessibilityService.WECHAT_PACKAGE.equals(sbn.getPackageName())
                || !AppDataStore.isLuckyGrabSwitchOpen(this) || !AppDataStore.isLuckyLockScreenRec(this)) {
            return;
        }
        Notification notification = sbn.getNotification();
        CharSequence text = notification.tickerText != null ? notification.tickerText
                : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (text != null && text.toString().contains(LuckyMoneyAccessibilityService.LUCKY_MONEY_TEXT)) {
            LuckyMoneyAccessibilityService.openNotification(this, notification);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
