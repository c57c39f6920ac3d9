package com.valviria.mrfile.activity.luckymoney;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppDataStore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LuckySettingActivityTest {

    @Test
    public void switchesAreStoredAndShownAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // Automatic grabbing can only be switched on while the accessibility service is on.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/com.valviria.mrfile.service.LuckyMoneyAccessibilityService");
        LuckySettingActivity activity = Robolectric.setupActivity(LuckySettingActivity.class);
        activity.layout_is_open.performClick();
        activity.layout_auto_reply.performClick();
        activity.layout_remind_voice.performClick();

        assertTrue(AppDataStore.isLuckyGrabSwitchOpen(context));
        assertFalse(AppDataStore.isLuckyAutoReply(context));
        assertFalse(AppDataStore.isLuckyRemindVoice(context));
        assertTrue(AppDataStore.isLuckyRemindVibrate(context));

        LuckySettingActivity again = Robolectric.setupActivity(LuckySettingActivity.class);
        assertTrue(again.is_open.isChecked());
        assertFalse(again.is_auto_reply.isChecked());
        assertFalse(again.remind_voice.isChecked());
        assertTrue(again.remind_vibrate.isChecked());
    }
}
