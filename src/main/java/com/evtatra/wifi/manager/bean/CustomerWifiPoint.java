package com.evtatra.wifi.manager.bean;

import java.io.Serializable;

public class CustomerWifiPoint implements Serializable {
    public String bssid;
    public Long datetime;
    public Integer networkid;
    public Integer rssi;
    public Integer security;
    public String ssid;
    public Double strength;

    public String getBssid() {
        return bssid;
    }

    public Long getDatetime() {
        return datetime;
    }

    public Integer getNetworkid() {
        return networkid;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Integer getSecurity() {
        return security;
    }

    public String getSsid() {
        return ssid;
    }

    public Double getStrength() {
        return strength;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public void setNetworkid(Integer networkid) {
        this.networkid = networkid;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setSecurity(Integer security) {
        this.security = security;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setStrength(Double strength) {
        this.strength = strength;
    }

}
