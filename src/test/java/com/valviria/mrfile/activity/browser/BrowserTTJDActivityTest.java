package com.valviria.mrfile.activity.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.net.AppUtils;
import standin.LoginServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserTTJDActivityTest {
    private static LoginServer giftCard;

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
        giftCard = LoginServer.register()[1];
    }

    @Test
    public void giftCardLoginLoadsTheDrawPageWhoseBackActionClosesIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserTTJDActivity.launch(host, "Gift card", BrowserTTJDActivity.TYPE_DETAIL);
        Intent intent = shadowOf(host).getNextStartedActivity();
        BrowserTTJDActivity page = Robolectric.buildActivity(BrowserTTJDActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && shadowOf(page.webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String url = shadowOf(page.webView).getLastLoadedUrl();
        int issued = giftCard.users.get(AppUtils.getDeviceId(page));
        assertTrue(url, url.contains("/reward_giftcard_android/luckdraw/draw.html") && url.contains("uid=" + issued + "&")
                && url.contains("is_new=1"));
        assertTrue(url, url.startsWith("https://"));
        BrowserTTJDActivity.JsBridge bridge =
                (BrowserTTJDActivity.JsBridge) shadowOf(page.webView).getJavascriptInterface("myAndroid");
        bridge.backAction();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
