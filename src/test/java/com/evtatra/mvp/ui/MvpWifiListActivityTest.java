package com.evtatra.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.http.VolleyTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Arrays;

import app.wifi.config.PcEntry;
import standin.StandInServer;
import standin.WifiServer;
import wifi.util.WifiPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi list: free and password sections from a scan, connecting with a password, a wrong password. */
// Waits for PinnedHeaderListView/SectionedBaseAdapter, SwitchButton and the meter layers (VelocimeterView's parts):
// move to src/test/java once they are merged. Passed with them in place.
@RunWith(RobolectricTestRunner.class)
public class MvpWifiListActivityTest {
    private Context context;
    private WifiManager wifiManager;
    private MvpWifiListActivity activity;

    @Before
    public void setUp() throws Exception {
        WifiServer.register();
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        WifiPassword.init(context);
        WifiPrefs.instance = null;
        VolleyTool.instance = null;
        PcEntry.pcEntry = null;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(Arrays.asList(scan("Cafe", "[WPA2-PSK-CCMP][ESS]"), scan("Library", "[ESS]")));
        activity = Robolectric.buildActivity(MvpWifiListActivity.class).setup().get();
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanIsListedInFreeAndPasswordSections() {
        assertEquals(2, activity.wifiAdapter.getSectionCount());
        assertEquals("Free Wi-Fi (1)", header(0));
        assertEquals("Library", ((WifiPoint) activity.wifiAdapter.getItem(0, 0)).getSsid());
        assertEquals("Wi-Fi with password (1)", header(1));
        assertEquals("Cafe", ((WifiPoint) activity.wifiAdapter.getItem(1, 0)).getSsid());
    }

    @Test
    public void connectingWithThePasswordFromTheDialogReachesTheSuccessPanel() throws Exception {
        InputPasswordDialog dialog = enterPassword("espresso42");
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"espresso42\"", added.preSharedKey);
        assertEquals(added.networkId, wifiManager.getConnectionInfo().getNetworkId());

        connectToCafe();
        for (int i = 0; i < 500 && activity.findViewById(R.id.tv_seepassword) == null; i++) { // portal check, safety check
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, activity.rlAction.getVisibility());
        assertEquals(context.getString(R.string.wifi_conn_success), ((TextView) activity.findViewById(R.id.tv_wifi_status)).getText().toString());
    }

    @Test
    public void behindACaptivePortalTheLoginButtonOpensTheLoginPage() throws Exception {
        System.setProperty("wifi.captive", "true");
        WifiServer.register();
        System.clearProperty("wifi.captive");
        enterPassword("espresso42");
        connectToCafe();
        for (int i = 0; i < 500 && activity.tvLogin.getVisibility() != View.VISIBLE; i++) { // portal check
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, activity.tvLogin.getVisibility());
        activity.tvLogin.performClick();
        assertEquals(MvpAuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordRemovesTheNetworkAndAsksAgain() {
        InputPasswordDialog first = enterPassword("wrong-password");
        context.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getFragmentManager().executePendingTransactions();

        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
        assertEquals(context.getString(R.string.wifi_password_error), ((TextView) activity.findViewById(R.id.tv_wifi_status)).getText().toString());
        InputPasswordDialog again = (InputPasswordDialog) activity.getFragmentManager().findFragmentByTag("inputPwd");
        assertEquals(View.VISIBLE, again.descView.getVisibility());
        assertEquals(context.getString(R.string.wifi_password_error), again.descView.getText().toString());
    }

    @Test
    public void anEarlierAttemptsTimeoutDoesNotCutOffTheNextConnect() {
        activity.wifiAdapter.getItemView(0, 0, null, new FrameLayout(activity)).performClick(); // Library, no password
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        enterPassword("espresso42");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        assertTrue(wifiManager.getConfiguredNetworks().stream().anyMatch(c -> "\"Cafe\"".equals(c.SSID)));
        assertNotEquals(context.getString(R.string.wifi_state_connecting_fail_ext),
                ((TextView) activity.findViewById(R.id.tv_wifi_status)).getText().toString());
    }

    private void connectToCafe() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        shadowOf(info).setExtraInfo("\"Cafe\"");
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private InputPasswordDialog enterPassword(String password) {
        FrameLayout parent = new FrameLayout(activity);
        activity.wifiAdapter.getItemView(1, 0, null, parent).performClick();
        activity.getFragmentManager().executePendingTransactions();
        InputPasswordDialog dialog = (InputPasswordDialog) activity.getFragmentManager().findFragmentByTag("inputPwd");
        dialog.passwordInput.setText(password);
        dialog.connectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private String header(int section) {
        View v = activity.wifiAdapter.getSectionHeaderView(section, null, new FrameLayout(activity));
        return ((TextView) v.findViewById(R.id.tv_wifi_type)).getText().toString();
    }

    private static ScanResult scan(String ssid, String capabilities) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = "aa:bb:cc:00:00:0" + ssid.length();
        r.capabilities = capabilities;
        r.level = -50;
        r.frequency = 2412;
        return r;
    }
}
