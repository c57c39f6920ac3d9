package store.core.download.listener;

import app.store.state.DownloadState;

/**
 * Per-task listener of a DownInfo, called by the download engine from its download thread.
 * onProgress gets (speed in bytes/s, bytes read, total bytes).
 */
public abstract class DownListener {
    public abstract void onStart();

    public void onStop() {
    }

    /** A pause or an error ended the transfer. */
    public void onInterrupt() {
    }

    public abstract void onError(Throwable ex);

    public abstract void onComplete();

    public abstract void onProgress(long speed, long readLength, long countLength);

    public abstract void onExtra(Object extra);

    public abstract void onStateChanged(DownloadState state);
}
