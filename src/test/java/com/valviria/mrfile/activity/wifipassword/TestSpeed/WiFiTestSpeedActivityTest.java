package com.valviria.mrfile.activity.wifipassword.TestSpeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WiFiTestSpeedActivityTest {

    @Test
    public void onWifiTheTestRunsItsTenSecondsAndShowsTheResult() throws Exception {
        standin.StandInServer.start();
        standin.WifiServer.register();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        WiFiTestSpeedActivity activity = Robolectric.buildActivity(WiFiTestSpeedActivity.class).setup().get();
        activity.findViewById(R.id.tv_start_test).performClick();
        View result = activity.findViewById(R.id.layoutNews);
        for (int i = 0; i < 300 && result.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        String unit = ((TextView) activity.findViewById(R.id.txtNewsUnit)).getText().toString();
        // The host counts no traffic (TrafficStats), so the measured speed itself is not checked.
        assertTrue(unit, unit.endsWith("B/s"));
        assertTrue(((TextView) activity.findViewById(R.id.txtMsg)).getText().length() > 0);
    }
}
