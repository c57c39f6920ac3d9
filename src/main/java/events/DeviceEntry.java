package events;

public interface DeviceEntry {
    void onStateChanged(int state);
}
