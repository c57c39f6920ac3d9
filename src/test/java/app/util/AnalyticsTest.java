package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void pushStartupIsReportedOnceADayAndEventsReachTheServer() throws Exception {
        StandInServer.start();
        StatsServer server = StatsServer.register(Files.createTempDirectory("logs").toFile());
        Context context = RuntimeEnvironment.getApplication();

        new Analytics().initialize(context, true);
        new Analytics().initialize(context, true);
        Analytics.getInstance().initialize(context, false);
        Analytics.getInstance().trackEvent(context, Analytics.EVENT_100021);
        Robolectric.buildActivity(Activity.class).setup();

        boolean found = false;
        for (int i = 0; i < 100 && !found; i++) {
            Thread.sleep(100);
            for (StatsServer.Report r : server.reports) {
                JSONArray events = r.body.has("tab_event") ? r.body.getJSONArray("tab_event") : new JSONArray();
                for (int e = 0; e < events.length(); e++) {
                    found |= events.getJSONObject(e).getInt("id") == Analytics.EVENT_100021;
                }
            }
        }
        assertTrue(found);
        int startups = 0;
        for (StatsServer.Report r : server.reports) {
            startups += r.host.startsWith(StatsServer.STARTUP_HOST) ? 1 : 0;
        }
        // one for the push process's day, one for the session the activity started
        assertEquals(2, startups);
    }
}
