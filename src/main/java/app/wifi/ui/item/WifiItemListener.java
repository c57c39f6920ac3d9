package app.wifi.ui.item;

import com.evtatra.wifi.dao.WifiPoint;

/** A tap on a point in the Wi-Fi list. */
public interface WifiItemListener {
    void onItemClick(WifiPoint point);
}
