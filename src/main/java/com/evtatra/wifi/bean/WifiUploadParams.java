package com.evtatra.wifi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Params of uploadConnWifiapRes: the result of one connection attempt.
 */
public class WifiUploadParams {
    public long sendtimestamp;
    public String package_name;
    public String sdk_appid;
    public List<WifiapsEntity> wifiaps = new ArrayList<>();

    public void setSendtimestamp(long sendtimestamp) {
        this.sendtimestamp = sendtimestamp;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setSdk_appid(String sdk_appid) {
        this.sdk_appid = sdk_appid;
    }

    public List<WifiapsEntity> getWifiaps() {
        return wifiaps;
    }

    public static class WifiapsEntity {
        public String ssid;
        public int type;
        public long conntime;
        public String pwd;
        public int rssi;
        public int flag;
        public int retry;
        public int duration;
        public String source;
        public String security;

        public WifiapsEntity(String ssid, int type, long conntime, String pwd, int rssi, int flag, int retry,
                             int duration, String source, String security) {
            this.ssid = ssid;
            this.type = type;
            this.conntime = conntime;
            this.pwd = pwd;
            this.rssi = rssi;
            this.flag = flag;
            this.retry = retry;
            this.duration = duration;
            this.source = source;
            this.security = security;
        }
    }
}
