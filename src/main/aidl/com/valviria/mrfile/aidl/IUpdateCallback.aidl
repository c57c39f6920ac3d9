package com.valviria.mrfile.aidl;

interface IUpdateCallback {
    void onStateChanged(int state, int errorCode);
    void updateProgress(int progress);
}
