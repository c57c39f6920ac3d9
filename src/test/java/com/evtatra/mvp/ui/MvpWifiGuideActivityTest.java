package com.evtatra.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.dao.WifiAnalysis;
import com.evtatra.wifi.utils.WifiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import wifi.analytics.AnalysisDbManager;
import wifi.util.WifiPrefs;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MvpWifiGuideActivityTest {
    @Test
    public void guideOffersTheDownloadAndRecordsTheClick() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiPassword.init(context);
        WifiPrefs.instance = null;
        WifiUtil.instance = null;
        AnalysisDbManager.instance = null;
        Intent intent = new Intent(context, MvpWifiGuideActivity.class).putExtra("ssid_resource", "ChinaNet")
                .putExtra("icon_resource", R.drawable.mvp_wifi_wifipassword).putExtra("desc_resource", "China Telecom");
        MvpWifiGuideActivity activity = Robolectric.buildActivity(MvpWifiGuideActivity.class, intent).setup().get();

        assertEquals(context.getString(R.string.wifi_provider, "China Telecom"),
                ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
        TextView guide = activity.findViewById(R.id.tv_guide);
        assertEquals("立即下载", guide.getText().toString());

        guide.performClick();
        List<WifiAnalysis> events = AnalysisDbManager.getInstance().loadAnalyses();
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(10);
            events = AnalysisDbManager.getInstance().loadAnalyses();
        }
        assertEquals("event_click_chinanet_download", events.get(0).getEventid());
    }

    @Test
    public void speedGuideWithoutAConnectedSsidRecordsTheDownloadClick() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiPassword.init(context);
        WifiPrefs.instance = null;
        WifiUtil.instance = null;
        AnalysisDbManager.instance = null;
        Intent intent = new Intent(context, MvpWifiGuideActivity.class)
                .putExtra("icon_resource", R.drawable.mvp_wifi_speed).putExtra("desc_resource", "Speed test");
        MvpWifiGuideActivity activity = Robolectric.buildActivity(MvpWifiGuideActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_guide).performClick();
        List<WifiAnalysis> events = AnalysisDbManager.getInstance().loadAnalyses();
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(10);
            events = AnalysisDbManager.getInstance().loadAnalyses();
        }
        assertEquals("event_click_speed_download", events.get(0).getEventid());
    }
}
