package com.evtatra.wifi.bean;

/**
 * Reply to getSdkWifiApPro: res is a WifiApBean as JSON, encoded with the jeid.
 */
public class WifiPasswordBean extends WifiBaseBean {
    public String res;

    public String getRes() {
        return res;
    }
}
