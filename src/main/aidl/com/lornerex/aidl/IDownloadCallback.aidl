package com.lornerex.aidl;

interface IDownloadCallback {
    void updateProgress(int type, String resId, long speed, long readLength, long countLength);
    void taskRemoved(int type, String resId);
    void onStop(int type, String resId);
    void onStart(int type, String resId);
    void onPause(int type, String resId);
    void onComplete(int type, String resId);
    void onStateChanged(int type, String resId, int state);
    void onError(int type, String resId, String error);
}
