package app.store.download;

import com.lornerex.download.DownInfo;

import app.store.state.DownloadState;

/**
 * Hears every store download through DownloadManagerAidl, on the main thread. onProgress gets
 * (speed in bytes/s, bytes read, total bytes).
 */
public interface DownloadListener2 {
    void onAdded(DownInfo info);

    void onStart(DownInfo info);

    void onPause(DownInfo info);

    void onStop(DownInfo info);

    void onStateChanged(DownInfo info, DownloadState state);

    void onProgress(DownInfo info, long speed, long readLength, long countLength);

    void onComplete(DownInfo info);

    void onError(DownInfo info, String error);

    void onRemoved(DownInfo info);
}
