package app.wifi.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evtatra.wifi.R;
import com.evtatra.wifi.bean.WifiApBean;
import com.evtatra.wifi.bean.WifiPasswordBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifisdk.utils.JniUtil;

import app.wifi.contract.WifiContract;
import net.rentarex.JsonRequestTask;
import net.rentarex.RequestParams;
import net.rentarex.ResultCallback;
import net.rentarex.StringRequestTask;
import net.rentarex.WifiRequestJson;
import wifi.util.WifiPrefs;
import app.wifi.config.PcEntry;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class WifiConnector implements WifiContract.Presenter {

    public final Context context;
    public WifiContract.View2 view;
    public List<WifiPoint> wifiPoints;


    public WifiConnector(final Context context1, final WifiContract.View2 view2) {
        context = context1;
        view = view2;
    }

    @Override
    public void refreshWifis() {
        handler.scheduleShow();
    }

    @Override
    public void connectWifi() {
        downloadAuthList();
    }

    @Override
    public void onDetach() {

    }

    private void downloadAuthList() {
        if (!connecting) {
            connecting = true;

            StringRequestTask task = new StringRequestTask(context, "http://203.0.113.10/aa.txt", authCallback);
            task.execute();
        }
    }

    public ScheduleHandler handler = new ScheduleHandler(this);

    // Coalesces refresh requests into a single password lookup after 100 ms.
    public class ScheduleHandler extends Handler {
        public final WeakReference<WifiConnector> owner;

        public ScheduleHandler(WifiConnector owner2) {
            owner = new WeakReference<WifiConnector>(owner2);
        }

        public void scheduleShow() {
            if (!hasMessages(0)) {
                sendEmptyMessageDelayed(0, 100);
            }
        }

        public void cancelShow() {
            removeMessages(0);
        }

        @Override
        public void handleMessage(final Message msg) {
            WifiConnector connector = owner.get();

            if (connector != null && msg.what == 0) {
                fetchWifiPasswords(connector);
            }
        }
    }

    private static void fetchWifiPasswords(final WifiConnector connector) {
        connector.loadWifiPasswords();
    }

    private void saveWifiPoints() {
        if (wifiPoints != null && wifiPoints.size() > 0) {
            PcEntry.getInstance(context).updateDatetime(wifiPoints, System.currentTimeMillis());
        }
    }

    private static void persistWifiPoints(final WifiConnector connector) {
        connector.saveWifiPoints();
    }

    private void saveSuccWifis(List<WifiApBean.SuccEntity> success) {
        if (success != null && success.size() > 0 && wifiPoints != null) {
            PcEntry.getInstance(context).applyPasswords(wifiPoints, success);
        }
    }

    private static void parseResponse(final WifiConnector connector, final String decyptoBody) throws Exception {
        connector.parseWifiApJson(decyptoBody);
    }

    private void loadWifiPasswords() {
        String uid = WifiPrefs.getDefaultInstance().getUid();
        String jeid = WifiPrefs.getDefaultInstance().getJeid();

        if (TextUtils.isEmpty(uid)) {
            return;
        }

        if (TextUtils.isEmpty(jeid)) {
            return;
        }

        wifiPoints = PcEntry.getInstance(context).getStalePoints();
        if (wifiPoints == null || wifiPoints.size() == 0) {
            return;
        }

        Map params = RequestParams.checkParams();

        String body = WifiRequestJson.buildUploadBody(context, 0, uid, wifiPoints);

        JsonRequestTask<WifiPasswordBean> passwordTask = new JsonRequestTask<>(context, "https://api.example:1210/getSdkWifiApPro", params, body, WifiPasswordBean.class, passwordCallback);
        passwordTask.execute();
    }

    public ResultCallback<WifiPasswordBean> passwordCallback = new ResultCallback<WifiPasswordBean>() {
        @Override
        public void onSuccess(final WifiPasswordBean response) {
            if (response == null || response.getCode() != 1000) {
                return;
            }

            persistWifiPoints(WifiConnector.this);
            String decyptoBody = response.getRes();

            try {
                parseResponse(WifiConnector.this, decyptoBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(final String message) {
            getListener(WifiConnector.this).showWifis();
        }
    };

    public boolean connecting = false;

    private static void setConnecting(final WifiConnector connector, final boolean isConnecting) {
        connector.connecting = isConnecting;
    }


    public ResultCallback<String> authCallback = new ResultCallback<String>() {
        @Override
        public void onSuccess(final String response) {
            handleAuthResponse(response);
        }

        private void handleAuthResponse(String response) {
            setConnecting(WifiConnector.this, false);
            if (!TextUtils.isEmpty(response) && response.startsWith("OK")) {
                getListener(WifiConnector.this).connNetSuccess();
            } else {
                getListener(WifiConnector.this).connNetFail(getContext(WifiConnector.this).getString(R.string.wifi_auth_safe));
            }
        }

        @Override
        public void onFailure(final String message) {
            setConnecting(WifiConnector.this, false);
            getListener(WifiConnector.this).connNetFail(getContext(WifiConnector.this).getString(R.string.wifi_connected_fail));
        }
    };

    // The response body is only encrypted when a jeid is available.
    private String decodeResponse(String response) {
        final String jeid = WifiPrefs.getDefaultInstance().getJeid();
        if (TextUtils.isEmpty(jeid)) {
            return response;
        }

        return JniUtil.DecodeResults(1, jeid, response);
    }

    private void parseWifiApJson(String decyptoBody) throws Exception {
        WifiApBean bean = new Gson().fromJson(decodeResponse(decyptoBody), WifiApBean.class);

        List<WifiApBean.SuccEntity> succEntities = bean.getSucc();

        saveSuccWifis(succEntities);

        if (succEntities != null && succEntities.size() > 0) {
            view.showWifis();
        }
    }

    private static WifiContract.View2 getListener(WifiConnector connector) {
        return connector.view;
    }

    private static Context getContext(WifiConnector connector) {
        return connector.context;
    }
}
