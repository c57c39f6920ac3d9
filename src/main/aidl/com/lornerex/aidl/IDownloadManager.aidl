package com.lornerex.aidl;

import com.lornerex.aidl.IDownloadCallback;
import com.lornerex.bean.AppInfo;
import com.lornerex.download.DownInfo;

interface IDownloadManager {
    void startDownload(in AppInfo appInfo);
    void pause(in DownInfo info);
    void pauseAll();
    void removeTask(in DownInfo info);
    void setCallback(IDownloadCallback callback);
    List<AppInfo> getAppList();
}
