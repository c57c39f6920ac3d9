package com.valviria.mrfile.service;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.luckymoney.LuckyMainActivity;
import com.valviria.mrfile.activity.luckymoney.LuckyResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import app.data.AppDataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyAccessibilityServiceTest {

    private static AccessibilityEvent event(int type, String className) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName("com.tencent.mm");
        event.setClassName(className);
        return event;
    }

    @Test
    public void luckyMoneyNotificationIsOpenedAndItsDetailPageShowsTheResult() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        AppDataStore.setLuckyGrabSwitchOpen(app, true);
        LuckyMoneyAccessibilityService service = Robolectric.setupService(LuckyMoneyAccessibilityService.class);

        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://chat"));
        Notification notification = new Notification();
        notification.contentIntent = PendingIntent.getActivity(app, 0, chat, PendingIntent.FLAG_IMMUTABLE);
        AccessibilityEvent posted = event(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "android.app.Notification");
        posted.getText().add("Li Lei: [微信红包]恭喜发财");
        posted.setParcelableData(notification);
        service.onAccessibilityEvent(posted);
        assertEquals("weixin://chat", shadowApp.getNextStartedActivity().getDataString());

        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                "com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyDetailUI"));
        assertEquals(LuckyResultActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AppDataStore.getLuckyMoneyCount(app));

        // The same page opened by hand is no grab of the service.
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                "com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyDetailUI"));
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void weChatHidingItsMessagesIsWarnedOnTheLuckyMoneyScreenUntilTheUserSaysItIsDone() {
        Application app = RuntimeEnvironment.getApplication();
        AppDataStore.setLuckyGrabSwitchOpen(app, true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + LuckyMoneyAccessibilityService.class.getName());
        AccessibilityEvent hidden = event(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "android.app.Notification");
        hidden.getText().add("你收到了一条消息");
        hidden.setParcelableData(new Notification());
        Robolectric.setupService(LuckyMoneyAccessibilityService.class).onAccessibilityEvent(hidden);

        ActivityController<LuckyMainActivity> controller = Robolectric.buildActivity(LuckyMainActivity.class).setup();
        LuckyMainActivity activity = controller.get();
        assertEquals(activity.getString(R.string.main_lucky_un_message_title),
                ((TextView) activity.findViewById(R.id.txtLuckTitle)).getText().toString());

        activity.findViewById(R.id.txtLuckyHelp).performClick();
        controller.pause().resume();
        assertEquals(LuckyMainActivity.STATE_SHARE, activity.state);
    }
}
