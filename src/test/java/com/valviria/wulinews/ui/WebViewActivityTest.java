package com.valviria.wulinews.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheUrlItWasGivenAndHandsDownloadsToTheViewer() {
        Intent start = new Intent().putExtra("url", "http://news.example/a/1.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
        assertEquals("http://news.example/a/1.html", shadowOf(activity.webView).getLastLoadedUrl());

        shadowOf(activity.webView).getDownloadListener()
                .onDownloadStart("http://news.example/app.apk", "", "", "application/vnd.android.package-archive", 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://news.example/app.apk"), view.getData());
    }
}
