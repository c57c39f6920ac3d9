package app.wifi.connect;

public interface WifiUpdateListener {
    void onUpdate();
}
