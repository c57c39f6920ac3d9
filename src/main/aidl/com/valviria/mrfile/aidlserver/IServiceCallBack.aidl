package com.valviria.mrfile.aidlserver;

interface IServiceCallBack {
    void connectionChanged(String ip, int port, int status, String type);
    void pcMediaStatus(int status);
}
