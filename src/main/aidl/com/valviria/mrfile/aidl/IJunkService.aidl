package com.valviria.mrfile.aidl;

import com.valviria.mrfile.aidl.IJunkCallback;
import com.valviria.mrfile.aidl.IKillProgressCallback;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;

// The deep-scan service (service.JunkDeepService) that JunkServiceBase binds. Results of the
// scans stay in the service and are read with the getters; events go to the caller's callback.
interface IJunkService {
    void registerCallback(String callerId, IJunkCallback callback);
    void unregisterCallback(String callerId);
    void scanDeep(String callerId);
    void scanDownload(String callerId);
    void refreshSize(String callerId);
    void clearCache(String callerId, boolean withCache, boolean withData);
    void removeFiles(String callerId, String token, in List<String> paths, int mode);
    List<JunkFileInfo> getApkFiles();
    List<JunkFileInfo> getBigFiles();
    List<JunkFileInfo> getMusicFiles();
    List<JunkFileInfo> getVideoFiles();
    List<JunkFileInfo> getDownload();
    List<JunkListInfo> getResidual();
    void killProgress(String packageName, IKillProgressCallback callback);
}
