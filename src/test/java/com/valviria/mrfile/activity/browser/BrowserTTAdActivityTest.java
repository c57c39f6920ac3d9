package com.valviria.mrfile.activity.browser;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.net.AppUtils;
import standin.LoginServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserTTAdActivityTest {
    private static LoginServer[] logins;

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
        logins = LoginServer.register();
    }

    @Test
    public void rewardLoginLoadsTheLuckDrawPageWithTheIssuedUidAndKeepsItForTheDevice() throws Exception {
        BrowserTTAdActivity first = openRewardPage();
        int issued = logins[0].users.get(AppUtils.getDeviceId(first));
        String url = shadowOf(first.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("/reward/luckdraw/draw.html") && url.contains("uid=" + issued + "&")
                && url.contains("is_new=true"));
        assertTrue(url, url.startsWith("https://"));
        assertTrue(shadowOf(first.webView).getJavascriptInterface("myAndroid") instanceof BrowserTTAdActivity.RewardJsBridge);

        BrowserTTAdActivity second = openRewardPage();
        assertEquals(issued, second.uid);
        assertEquals("false", second.isNew);
    }

    /** Opens the reward page as its callers do and waits for the login to load it. */
    private static BrowserTTAdActivity openRewardPage() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserTTAdActivity.startWithTitleType(host, "Lottery", BrowserTTAdActivity.MSG_REWARD_VIDEO);
        Intent intent = shadowOf(host).getNextStartedActivity();
        BrowserTTAdActivity page = Robolectric.buildActivity(BrowserTTAdActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && shadowOf(page.webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void pageBridgeOpensTheExchangePageAndHasNoVideoToPlayWithoutAnAd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserTTAdActivity.class)
                .putExtra("title", "Record").putExtra("type", BrowserTTAdActivity.MSG_FLUX_DETAIL)
                .putExtra("uid", 42).putExtra("is_new", "0");
        BrowserTTAdActivity page = Robolectric.buildActivity(BrowserTTAdActivity.class, intent).setup().get();
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("uid=42"));

        BrowserTTAdActivity.RewardJsBridge bridge =
                (BrowserTTAdActivity.RewardJsBridge) shadowOf(page.webView).getJavascriptInterface("myAndroid");
        bridge.gotoExchangeDataActivity();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserTTAdActivity.MSG_EXCHANGE, next.getIntExtra("type", 0));
        assertEquals(42, next.getIntExtra("uid", 0));

        bridge.loadAd("{\"userId\":\"42\",\"reward_amount\":3,\"reward_name\":\"Spin\"}");
        bridge.playRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先加载广告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpButtonOpensThePagesCustomerDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserTTAdActivity.class)
                .putExtra("type", BrowserTTAdActivity.MSG_FLUX_DETAIL).putExtra("uid", 42);
        BrowserTTAdActivity page = Robolectric.buildActivity(BrowserTTAdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(com.valviria.mrfile.R.id.menu_helper).performClick();
        assertEquals("javascript:showCustomerDialog()", shadowOf(page.webView).getLastLoadedUrl());
    }
}
