package app.wifi.contract;

import com.evtatra.wifi.dao.WifiPoint;

/**
 * The Wi-Fi screens' presenters and the view they drive.
 */
public interface WifiContract {

    /** Refreshes the points' passwords from the server and checks the connection's internet. */
    interface Presenter {
        void refreshWifis();

        void connectWifi();

        void onDetach();
    }

    /** Connects to points and follows the connection state. */
    interface WifiPresenterContract {
        void onResume();

        void onDestroy();

        void cancelDelayedMessages();

        void startSafeCheck();

        void disconnect2();

        void enableWifi();

        void connect(WifiPoint wifi, String... keys);
    }

    interface View2 {
        void setPresenter(Presenter presenter);

        void showOpeningWifi();

        void showWifis();

        void showNoWifis();

        void showConnStateMessage(String ssid, String message);

        void connNetSuccess();

        void connNetFail(String message);

        void checkConnectivity(String ssid);

        void connWifiSuccess(String ssid);

        void connWifiFail(String ssid, String message, boolean wrongPwd);

        void disconnectWifi();

        void resumeNoWifiConnect();

        void setOnMessage();

        void setOffMessage();

        void prepareConnect(String ssid);

        void refreshWifis(boolean force);
    }
}
