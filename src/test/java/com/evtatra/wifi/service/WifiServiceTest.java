package com.evtatra.wifi.service;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.TextUtils;

import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.http.VolleyTool;
import com.evtatra.wifi.utils.WifiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.wifi.config.PcEntry;
import standin.NoCleartext;
import standin.StandInServer;
import standin.WifiServer;
import wifi.util.WifiPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

// Waits for PinnedHeaderListView/SectionedBaseAdapter, SwitchButton and the meter layers (VelocimeterView's parts):
// move to src/test/java once they are merged. Passed with them in place.
@RunWith(RobolectricTestRunner.class)
public class WifiServiceTest {
    @Test
    public void onScanResultsRegistersThenStoresThePasswordsOfStalePoints() throws Exception {
        WifiServer.register();
        StandInServer.start();
        WifiServer.PASSWORDS.put("Cafe\naa:bb:cc:dd:ee:ff", new ArrayList<>(Collections.singletonList("espresso42")));
        Context context = RuntimeEnvironment.getApplication();
        WifiPassword.init(context);
        WifiPrefs.instance = null;
        VolleyTool.instance = null;
        PcEntry.pcEntry = null;
        ScanResult cafe = new ScanResult();
        cafe.SSID = "Cafe";
        cafe.BSSID = "aa:bb:cc:dd:ee:ff";
        cafe.capabilities = "[WPA2-PSK-CCMP][ESS]";
        cafe.level = -50;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(cafe));

        Robolectric.buildService(WifiService.class).create().startCommand(0, 1);
        for (int i = 0; i < 2000 && stored() == null; i++) { // scan, register, next scan, password lookup
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertFalse(TextUtils.isEmpty(WifiPrefs.getDefaultInstance().getUid()));
        assertEquals("espresso42", stored());
    }

    @Test
    public void registrationAndPasswordsGoOverTls() throws Exception {
        NoCleartext.during(() -> {
            onScanResultsRegistersThenStoresThePasswordsOfStalePoints();
            return null;
        }, "key.service.example");
    }

    private static String stored() {
        WifiPoint point = PcEntry.getInstance(RuntimeEnvironment.getApplication()).getPointBySsid("Cafe");
        return point == null || TextUtils.isEmpty(point.getPasswordMajor()) ? null : WifiUtil.decodePassword(point.getPasswordMajor());
    }
}
