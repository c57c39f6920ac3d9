package com.valviria.mrfile.activity.wifipassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.Start;
import com.valviria.mrfile.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;

import app.ui.dialog.PrivacyPolicyDialog;
import app.ui.dialog.WifiPwdDialog;
import wifi.util.WifiPrefs;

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

    private static View row(WiFiPasswordFragment tab, String ssid) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (int c = 0; c < tab.recyclerView.getChildCount(); c++) {
                TextView name = tab.recyclerView.getChildAt(c).findViewById(R.id.tv_name);
                if (name != null && ssid.contentEquals(name.getText())) {
                    return tab.recyclerView.getChildAt(c);
                }
            }
        }
        return null;
    }

    @Test
    @Config(shadows = Start.Services.class)
    public void afterThePrivacyDialogTheDeviceRegistersAndAPasswordSharedFromTheTabReachesTheServer() throws Exception {
        standin.StandInServer.start();
        standin.WifiServer.register();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_SETTINGS);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe", "[WPA2-PSK-CCMP][ESS]")));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PrivacyPolicyDialog) {
                dialog.findViewById(R.id.btnClose).performClick();
            }
        }
        for (int i = 0; i < 300 && TextUtils.isEmpty(WifiPrefs.getDefaultInstance().getJeid()); i++) { // push, Wi-Fi service, scan
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(standin.WifiServer.DEVICES.containsKey(WifiPrefs.getDefaultInstance().getUid()));

        home.findViewById(R.id.rbWifiPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WiFiPasswordFragment tab = (WiFiPasswordFragment) home.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.rbWifiPassword));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        row(tab, "Cafe").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WifiPwdDialog dialog = (WifiPwdDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pwd)).setText("espresso42");
        ((CheckBox) dialog.findViewById(R.id.share)).setChecked(true);
        dialog.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        shadowOf(info).setExtraInfo("\"Cafe\"");
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        String key = "Cafe\n" + scan("Cafe", "").BSSID;
        for (int i = 0; i < 300 && !standin.WifiServer.PASSWORDS.containsKey(key); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList("espresso42"), standin.WifiServer.PASSWORDS.get(key));
    }

    @Test
    @Config(shadows = Start.Services.class)
    public void theSharedPasswordGoesOverTls() throws Exception {
        standin.WifiServer.PASSWORDS.clear();
        standin.NoCleartext.during(() -> {
            afterThePrivacyDialogTheDeviceRegistersAndAPasswordSharedFromTheTabReachesTheServer();
            return null;
        }, "key.service.example", "api.wifi-share.example");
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
        View library = row(tab, "Library");
        assertNotNull(library);

        library.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Library\"", added.SSID);
        assertEquals(added.networkId, wifi.getConnectionInfo().getNetworkId());
        assertTrue(tab.getView().findViewById(R.id.header_connecting).isShown());
    }
}
