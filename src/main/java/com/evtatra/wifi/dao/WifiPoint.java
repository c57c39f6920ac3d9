package com.evtatra.wifi.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A Wi-Fi access point seen in scans, with the passwords (stored encoded) the server gave for it.
 */
@Entity
public class WifiPoint {

    @Id(autoincrement = true)
    private Long id;
    private String ssid;
    private String bssid;
    private Integer networkid;
    private Integer rssi;
    private Integer security;
    private String passwordMajor;
    private String passwordMinor;
    private Long datetime;
    private Double strength;
    private Integer pwdLevel;
    private Boolean forget;
    private String capabilities;

    @Generated
    public WifiPoint() {
    }

    @Generated
    public WifiPoint(Long id, String ssid, String bssid, Integer networkid, Integer rssi, Integer security, String passwordMajor, String passwordMinor, Long datetime, Double strength, Integer pwdLevel, Boolean forget, String capabilities) {
        this.id = id;
        this.ssid = ssid;
        this.bssid = bssid;
        this.networkid = networkid;
        this.rssi = rssi;
        this.security = security;
        this.passwordMajor = passwordMajor;
        this.passwordMinor = passwordMinor;
        this.datetime = datetime;
        this.strength = strength;
        this.pwdLevel = pwdLevel;
        this.forget = forget;
        this.capabilities = capabilities;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSsid() {
        return this.ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return this.bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public Integer getNetworkid() {
        return this.networkid;
    }

    public void setNetworkid(Integer networkid) {
        this.networkid = networkid;
    }

    public Integer getRssi() {
        return this.rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getSecurity() {
        return this.security;
    }

    public void setSecurity(Integer security) {
        this.security = security;
    }

    public String getPasswordMajor() {
        return this.passwordMajor;
    }

    public void setPasswordMajor(String passwordMajor) {
        this.passwordMajor = passwordMajor;
    }

    public String getPasswordMinor() {
        return this.passwordMinor;
    }

    public void setPasswordMinor(String passwordMinor) {
        this.passwordMinor = passwordMinor;
    }

    public Long getDatetime() {
        return this.datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public Double getStrength() {
        return this.strength;
    }

    public void setStrength(Double strength) {
        this.strength = strength;
    }

    public Integer getPwdLevel() {
        return this.pwdLevel;
    }

    public void setPwdLevel(Integer pwdLevel) {
        this.pwdLevel = pwdLevel;
    }

    public Boolean getForget() {
        return this.forget;
    }

    public void setForget(Boolean forget) {
        this.forget = forget;
    }

    public String getCapabilities() {
        return this.capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }
}
