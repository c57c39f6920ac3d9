package com.evtatra.wifi;

import android.content.Context;
import android.os.Looper;

import com.evtatra.wifi.bean.WifiApBean;
import com.evtatra.wifi.bean.WifiBaseBean;
import com.evtatra.wifi.bean.WifiPasswordBean;
import com.evtatra.wifi.bean.WifiRegisterBean;
import com.evtatra.wifi.bean.WifiShareBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.http.VolleyTool;
import com.evtatra.wifi.utils.WifiUtil;
import com.google.gson.Gson;

import net.rentarex.JsonRequestTask;
import net.rentarex.RequestParams;
import net.rentarex.ResultCallback;
import net.rentarex.StringRequestTask;
import net.rentarex.WifiRequestJson;
import net.zendezo.FileDownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.StandInServer;
import standin.WifiServer;
import wifi.util.WifiPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi module's HTTP client against the password server (stand-in), and the speed-test download. */
@RunWith(RobolectricTestRunner.class)
public class WifiClientTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        WifiServer.register();
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        WifiPassword.init(context);
        WifiPrefs.instance = null;
        VolleyTool.instance = null;
    }

    @Test
    public void passwordSharedByAnotherDeviceIsReturnedForTheSameAccessPoint() throws Exception {
        register();
        WifiShareBean share = new WifiShareBean();
        share.setSsid("Cafe");
        share.setBssid("aa:bb:cc:dd:ee:ff");
        share.setPassword("espresso42");
        share.setSecurityLevel("PSK");
        String body = WifiRequestJson.buildShareBody(WifiPrefs.getDefaultInstance().getUid(), Collections.singletonList(share));
        assertEquals(1000, post("http://share.wifi.example:1210/shareWifiApPro", body, WifiBaseBean.class).getCode());

        String otherJeid = WifiPrefs.getDefaultInstance().getJeid();
        register();
        assertNotEquals(otherJeid, WifiPrefs.getDefaultInstance().getJeid());
        WifiPoint point = new WifiPoint();
        point.setSsid("Cafe");
        point.setBssid("aa:bb:cc:dd:ee:ff");
        body = WifiRequestJson.buildUploadBody(context, 0, WifiPrefs.getDefaultInstance().getUid(), Collections.singletonList(point));
        WifiPasswordBean reply = post("http://key.service.example:1210/getSdkWifiApPro", body, WifiPasswordBean.class);

        WifiApBean aps = new Gson().fromJson(WifiUtil.decodePassword(reply.getRes()), WifiApBean.class);
        assertEquals("espresso42", aps.getSucc().get(0).getPwd());
    }

    @Test
    public void portalCheckOnTheFixedAddressIsAnsweredThroughTheProxySetting() throws Exception {
        final String[] reply = {null};
        new StringRequestTask(context, "http://203.0.113.10/aa.txt", new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(String error) {
                reply[0] = "failed: " + error;
            }
        }).execute();
        for (int i = 0; i < 1000 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("OK", reply[0]);
    }

    @Test
    public void speedTestDownloadWritesTheWholeServedFile() {
        FileDownloadTask task = new FileDownloadTask(context, "http://speedtest.example/cloudsto/weitest/wifi-test-speed", true);
        task.onPreExecute();
        task.downloadFile();
        assertEquals(4 * 1024 * 1024, task.targetFile.length());
    }

    private void register() throws Exception {
        WifiRegisterBean reg = post("http://key.service.example:1210/doSdkReg", WifiRequestJson.buildDeviceParams(context),
                WifiRegisterBean.class);
        WifiPrefs.getDefaultInstance().setJeid(reg.getRes().getJeid());
        WifiPrefs.getDefaultInstance().setUid(reg.getRes().getUid());
    }

    private <T> T post(String url, String body, Class<T> type) throws Exception {
        final Object[] reply = {null, null};
        new JsonRequestTask<>(context, url, RequestParams.basicParams(), body, type, new ResultCallback<T>() {
            @Override
            public void onSuccess(T response) {
                reply[0] = response;
                reply[1] = "done";
            }

            @Override
            public void onFailure(String error) {
                reply[1] = "failed: " + error;
            }
        }).execute();
        for (int i = 0; i < 1000 && reply[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("done", reply[1]);
        return type.cast(reply[0]);
    }
}
