package com.evtatra.wifi.bean;

/**
 * Reply of the Wi-Fi server that carries only a result code (1000 = success).
 */
public class WifiBaseBean {
    public int code;

    public int getCode() {
        return code;
    }
}
