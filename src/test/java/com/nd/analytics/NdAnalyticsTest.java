package com.nd.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class NdAnalyticsTest {

    @Test
    public void trackedEventIsUploadedAtStartupInTheProtocolFormat() throws Exception {
        StandInServer.start();
        StatsServer server = StatsServer.register(Files.createTempDirectory("logs").toFile());
        Context context = RuntimeEnvironment.getApplication();
        NdAnalyticsSettings settings = new NdAnalyticsSettings();
        settings.setAppId(77);
        NdAnalytics.initialize(context, settings);

        NdAnalytics.onEvent(context, 100021, "home");
        NdAnalytics.startup(context);

        JSONArray events = null;
        for (int i = 0; i < 100 && events == null; i++) {
            Thread.sleep(100);
            for (StatsServer.Report r : server.reports) {
                if (r.host.startsWith(StatsServer.BUFFER_HOST) && r.body.getJSONArray("tab_event").length() > 0) {
                    events = r.body.getJSONArray("tab_event");
                }
            }
        }
        assertTrue(server.reports.get(0).host.startsWith(StatsServer.STARTUP_HOST));
        assertEquals(77, server.reports.get(0).appId);
        // events other tests tracked (the PC server's 270003) may be buffered before this one
        int i = 0;
        while (events.getJSONObject(i).getInt("id") != 100021) i++;
        assertEquals("home", events.getJSONObject(i).getString("label"));
    }
}
