package com.valviria.mrfile.aidl;

import com.valviria.mrfile.aidl.IUpdateCallback;

interface IUpdateManager {
    int getState();
    void setCallback(IUpdateCallback callback);
}
