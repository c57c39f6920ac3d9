package com.valviria.mrfile.aidl;

/** Progress of a process kill: start, one call per package, then completion. */
oneway interface IKillProgressCallback {
    void onKillStart();
    void onKillProgress(String pkgName, int id, String process);
    void onKillCompleted();
}
