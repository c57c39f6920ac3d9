package com.evtatra.wifi.bean;

import java.util.List;

/**
 * Decoded res of getSdkWifiApPro: the passwords known for the access points asked about.
 */
public class WifiApBean {
    public List<SuccEntity> succ;

    public List<SuccEntity> getSucc() {
        return succ;
    }

    public static class SuccEntity {
        public String ssid;
        public String bssid;
        public String pwd;
        public List<String> additpwds;
        public int pwdLevel;

        public String getSsid() {
            return ssid;
        }

        public String getBssid() {
            return bssid;
        }

        public String getPwd() {
            return pwd;
        }

        public List<String> getAdditpwds() {
            return additpwds;
        }

        public int getPwdLevel() {
            return pwdLevel;
        }
    }
}
