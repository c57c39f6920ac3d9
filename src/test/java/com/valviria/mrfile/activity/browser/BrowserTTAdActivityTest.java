package com.valviria.mrfile.activity.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserTTAdActivityTest {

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
