package com.evtatra.wifi.bean;

/**
 * Reply to doSdkReg: the device's jeid (payload key) and uid.
 */
public class WifiRegisterBean extends WifiBaseBean {
    public ResEntity res;

    public ResEntity getRes() {
        return res;
    }

    public static class ResEntity {
        public String jeid;
        public String uid;

        public String getJeid() {
            return jeid;
        }

        public String getUid() {
            return uid;
        }
    }
}
