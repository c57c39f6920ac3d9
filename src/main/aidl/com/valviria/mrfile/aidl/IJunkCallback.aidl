package com.valviria.mrfile.aidl;

import com.valviria.mrfile.model.AppProcessInfo;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;

// Events of the junk service, sent to the helper that registered this callback.
interface IJunkCallback {
    void onScanCacheProgress(String file, long currentSize);
    void onScanCacheCompleted(long size, long totalSize);
    void onClearCacheCompleted(long currenSize, long totalSize);
    void onScanFileProgress(in JunkFileInfo file, int currentFileIndex, int totalCount);
    void onScanDownloadProgress(in JunkFileInfo file, int currentFileIndex, int totalCount);
    void onScanDownloadComplete(long currentSize);
    void onScanResidualProgress(in JunkFileInfo file, int currentFileIndex, int totalCount);
    void onScanResidualCompleted(long residualSize);
    void onScanDeepCompleted(long apkSize, long bigSize, long musicSize, long videoSize, int fileCount, long residualSize, long downloadSize);
    void onRefreshSizeCompleted(long apkSize, long bigSize, long musicSize, long videoSize, long residualSize, long downloadSize, int fileCount, long cacheSize, long systemCacheSize, long systemLogsSize, long systemTempSize);
    void onRemoveProgress(String token, int currentIndex, int totalCount, String content);
    void onRemoveCompleted(String token);
    void onScanAppJunkProgress(in JunkListInfo junkList, int currentIndex, int totalCount);
    void onScanAppJunkComplete(long totalSize);
    void onScanAppMemProgress(in AppProcessInfo appJunk, int currentIndex, int totalCount);
    void onScanAppMemCompleted(in List<AppProcessInfo> apps, long totalSize);
    void onScanSimpleCompleted(long size1, long size2, long size3, long size4, long size5, long size6);
    void onScanSimpleUserCanceled(long size1, long size2, long size3, long size4, long size5, long size6);
}
