package com.evtatra.wifi.bean;

/**
 * Outer body of uploadConnWifiapRes: plain ctype, ver and uid, and the encoded params.
 */
public class WifiUploadFK {
    public int ctype;
    public String ver;
    public String uid;
    public String params;

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
