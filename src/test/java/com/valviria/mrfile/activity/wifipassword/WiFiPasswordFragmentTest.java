package com.valviria.mrfile.activity.wifipassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class WiFiPasswordFragmentTest {

    private static ScanResult scan(String ssid, String capabilities) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = "aa:bb:cc:00:00:0" + ssid.length();
        r.capabilities = capabilities;
        r.level = -50;
        r.frequency = 2412;
        return r;
    }

    @Test
    public void wifiTabListsTheScanAndConnectsToATappedFreePoint() throws Exception {
        standin.StandInServer.start();
        standin.WifiServer.register();
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Library", "[ESS]"), scan("Cafe", "[WPA2-PSK-CCMP][ESS]")));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rbWifiPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WiFiPasswordFragment tab = (WiFiPasswordFragment) home.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.rbWifiPassword));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        View library = null;
        for (int i = 0; i < 100 && library == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (int c = 0; c < tab.recyclerView.getChildCount(); c++) {
                TextView name = tab.recyclerView.getChildAt(c).findViewById(R.id.tv_name);
                if (name != null && "Library".contentEquals(name.getText())) {
                    library = tab.recyclerView.getChildAt(c);
                }
            }
        }
        assertNotNull(library);

        library.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Library\"", added.SSID);
        assertEquals(added.networkId, wifi.getConnectionInfo().getNetworkId());
        assertTrue(tab.getView().findViewById(R.id.header_connecting).isShown());
    }
}
