package com.evtatra.wifi.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * An analytics event kept until WifiService uploads it.
 */
@Entity
public class WifiAnalysis {

    @Id(autoincrement = true)
    private Long id;
    private String eventid;
    private String imei;
    private Integer systemVersion;
    private String ver;
    private String datetime;
    private Long timeMillis;
    private String appkey;

    @Generated
    public WifiAnalysis() {
    }

    @Generated
    public WifiAnalysis(Long id, String eventid, String imei, Integer systemVersion, String ver, String datetime, Long timeMillis, String appkey) {
        this.id = id;
        this.eventid = eventid;
        this.imei = imei;
        this.systemVersion = systemVersion;
        this.ver = ver;
        this.datetime = datetime;
        this.timeMillis = timeMillis;
        this.appkey = appkey;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventid() {
        return this.eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getImei() {
        return this.imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Integer getSystemVersion() {
        return this.systemVersion;
    }

    public void setSystemVersion(Integer systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getVer() {
        return this.ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getDatetime() {
        return this.datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Long getTimeMillis() {
        return this.timeMillis;
    }

    public void setTimeMillis(Long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getAppkey() {
        return this.appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
