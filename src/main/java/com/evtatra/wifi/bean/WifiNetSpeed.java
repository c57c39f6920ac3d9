package com.evtatra.wifi.bean;

/**
 * The last speed sample and the average of a speed test, in KB/s.
 */
public class WifiNetSpeed {
    public long mValue;
    public long mAverageValue;

    public long getmValue() {
        return mValue;
    }

    public void setValue(long value) {
        mValue = value;
    }

    public void setAverageValue(long averageValue) {
        mAverageValue = averageValue;
    }
}
