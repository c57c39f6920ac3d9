package com.valviria.mrfile.aidlserver;

import com.valviria.mrfile.aidlserver.IServiceCallBack;

interface IRemoteService {
    void registerCallback(IServiceCallBack callback);
    String getConnectInfo();
    String getWifiConnectInfo();
    String getDesKey();
    boolean isConnecting();
    boolean isWifiConnected();
    int getMediaStatus();
    void disconnectWifi();
    void onIsConnectNotifyChanged();
    void initLogCenter();
    void sendMessage(int cmd, in byte[] data);
}
