/*
 * Runs the download scan on a remote junk service and passes its result to one DownloadCallback.
 * Only the download-complete, remove-progress and remove-complete service events are forwarded,
 * each posted onto the base class handler; the rest have empty bodies. A scan asked for before the
 * service connects is kept in pendingScan and issued from onServiceConnected. Removal events are
 * delivered only to RemoveCallback entries already in pendingRemovals, keyed by token; no method
 * here adds entries.
 */
package com.valviria.mrfile.helper.junkhelper;

import android.content.Context;
import android.os.RemoteException;

import com.valviria.mrfile.aidl.IJunkCallback;
import com.valviria.mrfile.model.AppProcessInfo;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;

import app.core.base.helper.junk.JunkServiceBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JunkDownloadHelper extends JunkServiceBase {

    /**
     * Both methods run from runnables posted on the handler: onReady after connecting,
     * onDownloadComplete with the size the service reports.
     */
    public interface DownloadCallback {
        void onReady();

        void onDownloadComplete(long size);
    }

    public interface RemoveCallback {
        /**
         * 删除完成
         */
        void onRemoveComplete();

        void onRemoveProgress3(int current, int total, String t);
    }

    public DownloadCallback listener;

    /**
     * Read by the removal callbacks; an entry leaves only when onRemoveCompleted arrives for its
     * token.
     */
    public Map<String, RemoveCallback> pendingRemovals = new HashMap<String, RemoveCallback>();

    /**
     * Several scanDownload calls before connecting lead to one scan once connected.
     */
    public boolean pendingScan = false;

    public JunkDownloadHelper(Context context) {
        super(context);
    }

    @Override
    public IJunkCallback.Stub createCallback() {
        return this.callback;
    }

    @Override
    public void onServiceConnected() {
        // onReady is posted, while a deferred scan is issued at once on the calling thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReady();
                }
            }
        });

        if (pendingScan) {
            pendingScan = false;
            scanDownload();
        }


    }

    @Override
    public void onServiceDisconnected() {
        // pendingRemovals is kept, so removal events can still be delivered.
        listener = null;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public IJunkCallback.Stub callback = new IJunkCallback.Stub() {
        @Override
        public void onScanDownloadComplete(final long currentSize) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownloadComplete(currentSize);
                    }
                }
            });
        }

        @Override
        public void onScanAppJunkComplete(long totalSize) throws RemoteException {

        }


        @Override
        public void onScanAppJunkProgress(JunkListInfo junkList, int currentIndex, int totalCount) throws RemoteException {

        }

        @Override
        public void onScanAppMemProgress(AppProcessInfo appJunk, int currentIndex, int totalCount) throws RemoteException {

        }

        @Override
        public void onScanAppMemCompleted(List<AppProcessInfo> apps, long totalSize) throws RemoteException {

        }

        @Override
        public void onScanCacheProgress(String file, long currentSize) throws RemoteException {

        }

        @Override
        public void onScanCacheCompleted(long size, long totalSize) throws RemoteException {

        }

        @Override
        public void onScanDeepCompleted(long apkSize, long bigSize, long musicSize, long videoSize, int fileCount, long residualSize, long downloadSize) throws RemoteException {

        }

        @Override
        public void onClearCacheCompleted(long currenSize, long totalSize) throws RemoteException {

        }

        @Override
        public void onRefreshSizeCompleted(long apkSize, long bigSize, long musicSize, long videoSize, long residualSize, long downloadSize, int fileCount, long cacheSize, long systemCacheSize, long systemLogsSize, long systemTempSize) throws RemoteException {

        }

        @Override
        public void onRemoveProgress(final String token, final int currentIndex, final int totalCount, final String content) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RemoveCallback callback = pendingRemovals.get(token);
                    if (callback != null) {
                        callback.onRemoveProgress3(currentIndex, totalCount, content);
                    }
                }
            });
        }

        @Override
        public void onRemoveCompleted(final String token) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The entry is removed after delivery, so repeated completions for one token
                    // reach the callback once.
                    RemoveCallback callback = pendingRemovals.get(token);
                    if (callback != null) {
                        callback.onRemoveComplete();
                        pendingRemovals.remove(token);
                    }
                }
            });
        }

        // Empty, so this helper gives no per-file download progress.
        @Override
        public void onScanDownloadProgress(final JunkFileInfo file, final int currentFileIndex, final int totalCount) throws RemoteException {

        }

        @Override
        public void onScanFileProgress(final JunkFileInfo file, final int currentFileIndex, final int totalCount) throws RemoteException {

        }

        @Override
        public void onScanResidualProgress(final JunkFileInfo file, final int currentFileIndex, final int totalCount) throws RemoteException {

        }

        @Override
        public void onScanResidualCompleted(final long residualSize) throws RemoteException {

        }

        @Override
        public void onScanSimpleCompleted(long size1, long size2, long size3, long size4, long size5, long size6) throws RemoteException {

        }

        @Override
        public void onScanSimpleUserCanceled(long size1, long size2, long size3, long size4, long size5, long size6) throws RemoteException {

        }
    };

    /**
     * With no service the request becomes pendingScan; a failing call is only printed.
     */
    public void scanDownload() {
        if (this.service != null) {
            try {
                service.scanDownload(this.callerId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else
            pendingScan = true;
    }
    /**
     * Catches only RemoteException, so other exceptions from the call reach the caller; with no
     * service it returns a new empty list.
     */
    public List<JunkFileInfo> getDownloadFiles() {
        try {
            if (this.service != null) {
                return service.getDownload();
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return new ArrayList<JunkFileInfo>();
    }
}
