package com.evtatra.wifi.manager.bean;

import java.io.Serializable;
import java.util.List;

public class CustomerHeaderWifiPoint implements Serializable {
    public Integer header;
    public List<CustomerWifiPoint> points;

    public Integer getHeader() {
        return header;
    }

    public List<CustomerWifiPoint> getPoints() {
        return points;
    }

    public void setHeader(Integer header) {
        this.header = header;
    }

    public void setPoints(List<CustomerWifiPoint> points) {
        this.points = points;
    }
}
