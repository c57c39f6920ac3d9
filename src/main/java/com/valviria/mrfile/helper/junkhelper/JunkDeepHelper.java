/*
 * Forwards results from a remote junk service to UI code. Each IJunkCallback event is posted onto
 * the base class handler and passed to the single ScanCallback, or, for removals, to the
 * RemoveCallback stored under that removal's token. A deep scan asked for before the service
 * connects is remembered in pendingScan and issued from onServiceConnected. The getters make
 * blocking service calls and fall back to a new empty list when there is no service or the call
 * throws. After a disconnect the listener is null, so later scan events are dropped.
 */
package com.valviria.mrfile.helper.junkhelper;

import android.content.Context;
import android.os.RemoteException;

import com.valviria.mrfile.aidl.IJunkCallback;
import com.valviria.mrfile.aidl.IKillProgressCallback;
import com.valviria.mrfile.model.AppProcessInfo;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;

import app.core.base.helper.junk.JunkServiceBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 深度扫描
 */
public class JunkDeepHelper extends JunkServiceBase {

    /**
     * Each method is invoked from a runnable posted on the handler, not on the thread the service
     * calls back on.
     */
    public interface ScanCallback {
        /**
         * 扫瞄准备就绪
         */
        void onScanReady();

        /**
         * 清理缓存完成
         */
        void onClearCacheCompleted(long currenSize, long totalSize);

        /**
         * 扫描缓存结束
         */
        void onScanCacheCompleted(long size, long totalSize);

        /**
         * 扫描缓存进度
         */
        void onScanCacheProgress(String file, long currentSize);

        /**
         * 扫描文件进度
         */
        void onScanFileProgress(JunkFileInfo file, int currentFileIndex, int totalCount);

        /**
         * 扫描下载文件结束
         */
        void onScanDownloadComplete(long currentSize);

        /**
         * 扫描下载文件进度
         */
        void onScanDownloadProgress(JunkFileInfo file, int currentFileIndex, int totalCount);

        void onScanDeepCompleted(long apkSize, long bigSize, long musicSize, long videoSize, int fileCount, long residualSize, long downloadSize);

        void onScanResidualCompleted(long currentSize);

        void onScanResidualProgress(JunkFileInfo file, int currentFileIndex, int totalCount);

        void onRefreshSizeCompleted(long apkSize, long bigSize, long musicSize, long videoSize, long residualSize, long downloadSize, int fileCount, long cacheSize, long systemCacheSize, long systemLogsSize, long systemTempSize);
    }

    /**
     * Receives progress and completion for one removal, matched by the token the remove methods
     * generate.
     */
    public interface RemoveCallback {
        /**
         * 删除完成
         */
        void onRemoveComplete();

        void onRemoveProgress2(int current, int total, String t);
    }

    /**
     * One listener at a time: setListener replaces it, and onServiceDisconnected sets it to null.
     */
    public ScanCallback listener;

    /**
     * Keyed by a random UUID token per removal. Entries are added by the remove methods and read
     * or removed inside posted runnables. An entry leaves when onRemoveCompleted arrives for its
     * token, or when the service call that would complete it throws.
     */
    public Map<String, RemoveCallback> pendingRemovals = new HashMap<String, RemoveCallback>();

    /**
     * Several scanDeepJunk calls before connecting collapse into one scan, run once on connect.
     */
    public boolean pendingScan = false;

    public JunkDeepHelper(Context context) {
        super(context);
    }

    /**
     * Hands out the callback field itself, so each call returns the same stub.
     */
    @Override
    public IJunkCallback.Stub createCallback() {
        return this.callback;
    }

    @Override
    public void onServiceConnected() {
        // onScanReady is posted, while the deferred scan below is issued at once on the calling
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onScanReady();
                }
            }
        });

        if (pendingScan) {
            // Cleared first; if the service is still null, scanDeepJunk sets the flag again.
            pendingScan = false;
            scanDeepJunk();
        }
    }


    @Override
    public void onServiceDisconnected() {
        // pendingRemovals is left as it is, so removal callbacks can still reach their listeners.
        listener = null;
    }

    public void setListener(ScanCallback listener) {
        this.listener = listener;
    }

    /**
     * Stub methods can be called on a binder thread, so each one posts to the handler. Each
     * runnable reads listener when it runs, not when it is posted, so a listener set in between
     * gets the event.
     */
    public IJunkCallback.Stub callback = new IJunkCallback.Stub() {

        @Override
        public void onScanFileProgress(final JunkFileInfo file, final int currentFileIndex, final int totalCount) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onScanFileProgress(file, currentFileIndex, totalCount);
                    }
                }
            });
        }

        /**
         * 扫描下载文件结束
         *
         * @param currentSize
         */
        @Override
        public void onScanDownloadComplete(final long currentSize) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onScanDownloadComplete(currentSize);
                    }
                }
            });
        }

        /**
         * 扫描下载文件进度
         *
         * @param file
         * @param currentFileIndex
         * @param totalCount
         */
        @Override
        public void onScanDownloadProgress(final JunkFileInfo file, final int currentFileIndex, final int totalCount) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onScanDownloadProgress(file, currentFileIndex, totalCount);
                    }
                }
            });
        }

        @Override
        public void onScanCacheProgress(final String file, final long currentSize) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onScanCacheProgress(file, currentSize);
                    }
                }
            });
        }

        @Override
        public void onScanCacheCompleted(final long size, final long totalSize) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onScanCacheCompleted(size, totalSize);
                    }
                }
            });
        }


        /**
         * 清理缓存完成
         *
         * @param currenSize
         * @param totalSize
         */
        @Override
        public void onClearCacheCompleted(final long currenSize, final long totalSize) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClearCacheCompleted(currenSize, totalSize);
                    }
                }
            });
        }

        /**
         * 删除回调
         *
         * @param token
         * @param currentIndex
         * @param totalCount
         * @param content
         */
        @Override
        public void onRemoveProgress(final String token, final int currentIndex, final int totalCount, final String content) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Progress leaves the entry in place; unknown or already completed tokens,
                    // including the empty token used when no listener was given, are ignored.
                    RemoveCallback callback = pendingRemovals.get(token);
                    if (callback != null) {
                        callback.onRemoveProgress2(currentIndex, totalCount, content);
                    }
                }
            });
        }

        /**
         * 删除完成
         *
         * @param token
         */
        @Override
        public void onRemoveCompleted(final String token) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Removing the entry after delivery makes later messages for the same token
                    // find nothing.
                    RemoveCallback callback = pendingRemovals.get(token);
                    if (callback != null) {
                        callback.onRemoveComplete();
                        pendingRemovals.remove(token);
                    }
                }
            });
        }

        @Override
        public void onScanResidualProgress(final JunkFileInfo file, final int currentFileIndex, final int totalCount) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onScanResidualProgress(file, currentFileIndex, totalCount);
                    }
                }
            });
        }

        @Override
        public void onScanResidualCompleted(final long residualSize) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onScanResidualCompleted(residualSize);
                    }
                }
            });
        }

        @Override
        public void onScanDeepCompleted(final long apkSize, final long bigSize, final long musicSize, final long videoSize, final int fileCount, final long residualSize, final long downloadSize) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onScanDeepCompleted(apkSize, bigSize, musicSize, videoSize, fileCount, residualSize, downloadSize);
                    }
                }
            });
        }

        @Override
        public void onRefreshSizeCompleted(final long apkSize, final long bigSize, final long musicSize, final long videoSize, final long residualSize, final long downloadSize, final int fileCount, final long cacheSize, final long systemCacheSize, final long systemLogsSize, final long systemTempSize) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRefreshSizeCompleted(apkSize, bigSize, musicSize, videoSize, residualSize, downloadSize, fileCount, cacheSize, systemCacheSize, systemLogsSize, systemTempSize);
                    }
                }
            });
        }

        // The app junk, app memory and simple scan events below have empty bodies, so this helper
        // drops them.
        @Override
        public void onScanAppJunkComplete(long totalSize) throws RemoteException {

        }

        @Override
        public void onScanAppJunkProgress(JunkListInfo junkList, int currentIndex, int totalCount) throws RemoteException {

        }

        @Override
        public void onScanAppMemCompleted(List<AppProcessInfo> apps, long totalSize) throws RemoteException {

        }

        @Override
        public void onScanAppMemProgress(AppProcessInfo appJunk, int currentIndex, int totalCount) throws RemoteException {

        }

        @Override
        public void onScanSimpleCompleted(long size1, long size2, long size3, long size4, long size5, long size6) throws RemoteException {

        }

        @Override
        public void onScanSimpleUserCanceled(long size1, long size2, long size3, long size4, long size5, long size6) throws RemoteException {

        }

    };

    /**
     * 扫描深度缓存
     */
    public void scanDeepJunk() {
        if (this.service != null) {
            // Failures are only printed; the listener is not told and the scan is not retried.
            try {
                service.scanDeep(callerId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else
            pendingScan = true;
    }

    /**
     * 删除文件
     *
     * @param paths
     * @param listener
     */
    public void removeFiles(List<String> paths, RemoveCallback listener) {
        // With no service connected the request is dropped and the listener is never called.
        if (this.service != null) {
            // Stays empty when there is no listener; the service is still called, and callbacks
            // for the empty token match no entry.
            String token = "";
            try {
                if (listener != null) {
                    token = UUID.randomUUID().toString();
                    // If the service call below throws, this entry is removed from the map and
                    // completion is reported.
                    pendingRemovals.put(token, listener);
                }
                // Mode 2 is fixed here; removeFilesOfMode passes the caller's mode instead.
                service.removeFiles(callerId, token, paths, 2);
            } catch (Exception ex) {
                ex.printStackTrace();
                reportRemoveFailed(token, listener);
            }
        }
    }

    // A removal whose service call threw never completes on its own: its entry is dropped and
    // the listener is told it has ended.
    private void reportRemoveFailed(String token, final RemoveCallback listener) {
        // With a null listener the token is empty and nothing was stored, so there is nothing to
        // undo.
        if (listener != null) {
            // Removed before posting, so an onRemoveCompleted that later arrives for this token
            // finds no entry and the listener ends only once.
            pendingRemovals.remove(token);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRemoveComplete();
                }
            });
        }
    }

    /**
     * Same token handling, failure reporting and no-service behaviour as removeFiles; only the
     * mode passed to the service differs.
     */
    public void removeFilesOfMode(List<String> paths, RemoveCallback listener, int modeId) {
        if (this.service != null) {
            String token = "";
            try {
                if (listener != null) {
                    token = UUID.randomUUID().toString();
                    pendingRemovals.put(token, listener);
                }
                service.removeFiles(callerId, token, paths, modeId);
            } catch (Exception ex) {
                ex.printStackTrace();
                reportRemoveFailed(token, listener);
            }
        }
    }

    /**
     * 获取APK文件
     *
     * @return
     */
    public List<JunkFileInfo> getApkFiles() {
        // Blocking service call; with no service, or when the call throws, the caller gets a new
        // empty list.
        if (this.service != null) {
            try {
                return service.getApkFiles();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return new ArrayList<JunkFileInfo>();
    }

    /**
     * 获取大文件
     *
     * @return
     */
    public List<JunkFileInfo> getBigFiles() {
        if (this.service != null) {
            try {
                return service.getBigFiles();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return new ArrayList<JunkFileInfo>();
    }

    public List<JunkFileInfo> getMusicFiles() {
        if (this.service != null) {
            try {
                return service.getMusicFiles();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return new ArrayList<JunkFileInfo>();
    }

    public List<JunkFileInfo> getVideoFiles() {
        if (this.service != null) {
            try {
                return service.getVideoFiles();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return new ArrayList<JunkFileInfo>();
    }

    /**
     * Unlike the other getters, this one returns JunkListInfo entries, from service.getResidual.
     */
    public List<JunkListInfo> getResidualFiles() {
        if (this.service != null) {
            try {
                return service.getResidual();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return new ArrayList<JunkListInfo>();
    }

    public List<JunkFileInfo> getDownloadFiles() {
        if (this.service != null) {
            try {
                return service.getDownload();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return new ArrayList<JunkFileInfo>();
    }

    /**
     * Returns nothing; in this class, refreshed sizes reach the listener only through
     * onRefreshSizeCompleted.
     */
    public void refreshSizes() {
        if (this.service != null) {
            try {
                service.refreshSize(callerId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Both flags go to the service unchanged; with no service this does nothing.
     */
    public void clearCache(boolean withCache, boolean withData) {
        if (this.service != null) {
            try {
                service.clearCache(callerId, withCache, withData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 强行停止
     *
     * @param packageName
     */
    public void killProgress(String packageName, IKillProgressCallback iKillProgressCallback) {
        if (this.service != null) {
            try {
                // The callback goes straight to the service and is not wrapped, so its calls are
                // not moved onto the handler by this class.
                service.killProgress(packageName, iKillProgressCallback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
