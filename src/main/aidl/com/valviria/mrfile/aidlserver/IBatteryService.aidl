package com.valviria.mrfile.aidlserver;

interface IBatteryService {
    void setStartKillApps(String packageName);
}
