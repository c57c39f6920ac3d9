package com.valviria.mrfile.aidl;

interface IKillProgressCallback {
    void onKillStart();
    void onKillProgress(String pkgName, int id, String process);
    void onKillCompleted();
}
