package com.valviria.mrfile.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.luckymoney.LuckyEmptyActivity;
import com.valviria.mrfile.activity.luckymoney.LuckyResultActivity;

import java.util.List;

import app.data.AppDataStore;
import app.settings.SettingsStore;

/**
 * 抢红包辅助服务。With the grab switch on, a WeChat lucky-money notification is opened, the
 * newest lucky money in the chat is tapped and opened; its detail page counts a grab and shows
 * LuckyResultActivity, a lucky money that can no longer be opened shows LuckyEmptyActivity.
 * A WeChat notification that shows no message is stored for LuckyMainActivity's warning.
 */
public class LuckyMoneyAccessibilityService extends AccessibilityService {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String LUCKY_MONEY_TEXT = "[微信红包]";
    private static final String CHAT_MONEY_TEXT = "微信红包";
    private static final String SEND_TEXT = "发送";

    public interface ServiceListener {
        void onConnected();

        void onDisconnected();
    }

    private static ServiceListener stateListener = null;

    public static void setStateListener(ServiceListener listener) {
        stateListener = listener;
    }

    /** From a lucky money being opened until its result. */
    public boolean grabbing = false;
    /** A grab is done and the thanks are still to be sent in the chat. */
    public boolean replyPending = false;

    public static void openNotification(Context context, Notification notification) {
        PendingIntent intent = notification.contentIntent;
        if (intent == null) {
            return;
        }
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        if (stateListener != null) {
            stateListener.onConnected();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (stateListener != null) {
            stateListener.onDisconnected();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!WECHAT_PACKAGE.equals(String.valueOf(event.getPackageName())) || !AppDataStore.isLuckyGrabSwitchOpen(this)) {
            return;
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            Parcelable data = event.getParcelableData();
            String text = event.getText().toString();
            if (data instanceof Notification && text.contains(LUCKY_MONEY_TEXT)) {
                remind();
                grabbing = true;
                openNotification(this, (Notification) data);
            } else if (data instanceof Notification && !text.contains(":")) {
                // No "sender: message" in it: WeChat hides its messages, so no lucky money can be
                // seen. LuckyMainActivity warns until the user says it is turned on.
                SettingsStore.putInt(this, SettingsStore.LUCKY_IS_OPEN_WECHAT_MESSAGE, 1);
                SettingsStore.putLong(this, SettingsStore.LUCKY_WECHAT_MESSAGE_TIME, System.currentTimeMillis());
            }
        } else if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            String window = String.valueOf(event.getClassName());
            if (window.contains("LuckyMoney") && window.contains("DetailUI")) {
                if (grabbing) {
                    grabbing = false;
                    replyPending = AppDataStore.isLuckyAutoReply(this);
                    AppDataStore.setLuckyMoneyCount(this, AppDataStore.getLuckyMoneyCount(this) + 1);
                    startScreen(LuckyResultActivity.class);
                    performGlobalAction(GLOBAL_ACTION_BACK);
                }
            } else if (window.contains("LuckyMoney") && window.contains("ReceiveUI")) {
                AccessibilityNodeInfo open = grabbing ? findFirst(getRootInActiveWindow(), "android.widget.Button") : null;
                if (open != null) {
                    open.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                } else if (grabbing) {
                    // 手慢了：nothing left to open
                    grabbing = false;
                    startScreen(LuckyEmptyActivity.class);
                    performGlobalAction(GLOBAL_ACTION_BACK);
                }
            } else if (window.contains("LauncherUI")) {
                if (grabbing) {
                    openNewestInChat(getRootInActiveWindow());
                } else if (replyPending) {
                    replyPending = false;
                    sendReply(getRootInActiveWindow());
                }
            }
        }
    }

    private void startScreen(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void remind() {
        if (AppDataStore.isLuckyRemindVibrate(this)) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(500);
            }
        }
        if (AppDataStore.isLuckyRemindVoice(this)) {
            Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    private void openNewestInChat(AccessibilityNodeInfo root) {
        if (root == null) {
            return;
        }
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(CHAT_MONEY_TEXT);
        for (int i = nodes.size() - 1; i >= 0; i--) {
            AccessibilityNodeInfo node = nodes.get(i);
            while (node != null && !node.isClickable()) {
                node = node.getParent();
            }
            if (node != null) {
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                return;
            }
        }
    }

    /** The first node of the class under root, depth first. */
    private AccessibilityNodeInfo findFirst(AccessibilityNodeInfo root, String className) {
        if (root == null || className.equals(String.valueOf(root.getClassName()))) {
            return root;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            AccessibilityNodeInfo node = findFirst(root.getChild(i), className);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    private void sendReply(AccessibilityNodeInfo root) {
        AccessibilityNodeInfo input = findFirst(root, "android.widget.EditText");
        if (input == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, getString(R.string.lucky_auto_reply_text));
        input.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args);
        for (AccessibilityNodeInfo send : root.findAccessibilityNodeInfosByText(SEND_TEXT)) {
            if (send.isClickable()) {
                send.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                return;
            }
        }
    }
}
