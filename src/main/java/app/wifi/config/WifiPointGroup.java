/*
 * Holds an SSID together with a list of WifiPoint entries. The setter stores the caller's list
 * itself and the getter returns that same list, so a change made through either side is seen by
 * both.
 */
package app.wifi.config;

import com.evtatra.wifi.dao.WifiPoint;

import java.util.List;

public class WifiPointGroup {
    public String ssid;
    public List<WifiPoint> wifiPoints;

    public WifiPointGroup() {
    }

    public List<WifiPoint> getWifiPoints() {
        return wifiPoints;
    }

    public String getSsid() {
        return ssid;
    }

    public void setWifiPoints(List<WifiPoint> wifiPoints) {
        this.wifiPoints = wifiPoints;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

}
