/*
 * Keeps a local mirror of the download tasks held by a bound download service and passes the
 * service's events on to registered listeners on mainHandler's thread. init stores the context and
 * starts and binds the service. On connecting, downloadCallback is registered, and then either the
 * service's task list is loaded once or the states of tasks already held are reconciled. Each
 * callback finds the mirrored task by type and resource id, updates it where needed, and posts
 * work that notifies the task's own listener and then each DownloadListener2. Commands such as
 * start, pause and remove are passed to the service and do nothing while it is unbound.
 */
package com.lornerex.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lornerex.aidl.IDownloadCallback;
import com.lornerex.aidl.IDownloadManager;
import com.lornerex.bean.AppInfo;
import com.lornerex.download.DownInfo;
import com.lornerex.service.DownloadService;

import core.download.file.SavePathUtils;
import app.store.download.DownloadListener2;
import lib.store.download.InstallManager;
import app.store.state.DownloadState;
import app.core.base.util.EventLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * A process-wide singleton obtained through getInstance. init must run with a Context before any
 * command has an effect, because every service call needs downloadService, which is only set once
 * the binding connects.
 */
public class DownloadManagerAidl {

    /**
     * The base folder given to SavePathUtils.buildSavePath when a new app task is added; the file
     * path is built from it plus the app's name and extension.
     */
    public final String downloadDir = Environment.getExternalStorageDirectory() + "/Example Labs/examplestore/App";

    /**
     * Created lazily by getInstance, which is synchronized on the class, so concurrent first calls
     * still build a single instance.
     */
    public static DownloadManagerAidl instance;

    /**
     * Set by init and used to build the service intents and to log events, so it must be set
     * before bindDownloadService runs.
     */
    public Context context;

    /**
     * The local copy of the tasks known to the service, filled from getAppList on first connect
     * and by startDownload, and shrunk only by the taskRemoved callback. Events are matched to
     * entries by findTask, so an event for a task missing here is dropped.
     */
    public List<DownInfo> downInfos = new ArrayList<DownInfo>();

    /**
     * Observers that receive every task event on mainHandler's thread; addListener skips
     * duplicates and removeListener skips absent entries.
     */
    public List<DownloadListener2> listeners = new ArrayList<DownloadListener2>();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the singleton.
     * Binder callbacks arrive on other threads, so every listener call is posted here.
     */
    public Handler mainHandler = new Handler();

    /**
     * Either a proxy or, when the service shares this process, the Stub itself. It is null until
     * connected and again after a disconnect, and every command checks it before calling.
     */
    public IDownloadManager downloadService;

    /**
     * Stays true until the first successful getAppList. After that a reconnection only reconciles
     * states, because adding the service's list again would duplicate every entry.
     */
    public boolean needsSync = true;

    /**
     * Whether the service runs in another process. In its own process (and under a test, where one
     * process runs all) the tasks here are the service's objects and their listener is the
     * service's, which would send each event back here without end; so the per-task listener is
     * only called across processes.
     */
    public boolean remote;
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadService = IDownloadManager.Stub.asInterface(service);
            // asInterface returns the local Stub object when the binder lives in this process, so
            // a result that is not a Stub means a proxy to another process.
            remote = !(downloadService instanceof IDownloadManager.Stub);
            try {
                downloadService.setCallback(downloadCallback);
                // If getAppList threw, needsSync is still true, so the next connection tries the
                // full load again.
                if (needsSync) {
                    loadAppList();
                } else {
                    syncTaskStates();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
            // The rebind is posted rather than run inline. bindDownloadService only acts while
            // downloadService is null, which the line above ensures.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    bindDownloadService();
                }
            });
        }
    };

    /**
     * Receives events on binder threads, or on the caller's thread when the service is local. Each
     * method converts the type code to a DownType, resolves the task with findTask, and ignores
     * the event when no local task matches.
     */
    public IDownloadCallback.Stub downloadCallback = new IDownloadCallback.Stub() {

        @Override
        public void updateProgress(int type, String resId, final long speed, final long readLength,
                final long countLength) throws RemoteException {
            DownInfo.DownType downType = DownInfo.DownType.fromCode(type);
            final DownInfo info = findTask(downType, resId);
            if (info != null) {
                // Progress fields are written at once on the calling thread, while the
                // notification is posted. A listener that reads the task's fields instead of its
                // arguments may therefore see values newer than those it was passed.
                info.setReadLength(readLength);
                info.setCountLength(countLength);
                if (info instanceof AppInfo) {
                    ((AppInfo) info).setSpeed(speed);
                }
                try {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            synchronized (listeners) {
                                // Progress is only announced if the task is in DOWN when the
                                // runnable runs. An update that is queued behind a state change
                                // away from DOWN is dropped.
                                if (info.getState() == DownloadState.DOWN) {
                                    if (remote && info.getListener() != null) {
                                        info.getListener().onProgress(speed, readLength, countLength);
                                    }
                                    for (DownloadListener2 listener : listeners) {
                                        listener.onProgress(info, speed, readLength, countLength);
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void taskRemoved(int type, String resId) throws RemoteException {
            DownInfo.DownType downType = DownInfo.DownType.fromCode(type);
            final DownInfo info = findTask(downType, resId);
            if (info != null) {
                // The task is reset to NONE with zero progress before it leaves the list, so
                // anything still holding the object sees it as not downloaded. Later events for
                // the same resId find nothing and are ignored.
                info.setState(DownloadState.NONE);
                info.setReadLength(0);
                synchronized (downInfos) {
                    downInfos.remove(info);
                }
                // Listeners receive the removed object itself, which is no longer in downInfos by
                // the time they run.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (DownloadListener2 listener : listeners) {
                            listener.onRemoved(info);
                        }
                    }
                });
            }
        }

        @Override
        public void onStop(int type, String resId) throws RemoteException {
            DownInfo.DownType downType = DownInfo.DownType.fromCode(type);
            final DownInfo info = findTask(downType, resId);
            if (info != null) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (remote && info.getListener() != null) {
                            info.getListener().onStop();
                        }
                        synchronized (listeners) {
                            for (DownloadListener2 listener : listeners) {
                                listener.onStop(info);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onStateChanged(int type, String resId, int stateCode) throws RemoteException {
            DownInfo.DownType downType = DownInfo.DownType.fromCode(type);
            final DownInfo info = findTask(downType, resId);
            if (info != null) {
                final DownloadState state = DownloadState.fromCode(stateCode);
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The state is set inside the posted runnable. That keeps it in step with
                        // the order in which listeners receive events on mainHandler's thread.
                        // In the service's own process the task is the service's object, which
                        // already holds the state; setting an older queued state again would call
                        // the service's listener and send it back here.
                        if (remote) {
                            info.setState(state);
                        }

                        synchronized (listeners) {
                            for (DownloadListener2 listener : listeners) {
                                listener.onStateChanged(info, state);
                            }

                            // The finished app goes to InstallManager only after every listener
                            // has seen FINISH. The install listener registered in the constructor
                            // later asks the service to remove the task.
                            if (state == DownloadState.FINISH && info instanceof AppInfo) {
                                InstallManager.getInstance().addApp((AppInfo) info);
                            }
                        }
                    }
                });
                // This runs on the binder thread right away, not in the posted runnable. Apps
                // whose source is "91" are skipped here, just as in startDownload.
                if (state == DownloadState.FINISH && info instanceof AppInfo) {
                    AppInfo app = (AppInfo) info;
                    if (!app.getSource().equals("91")) {
                        EventLogger.logEvent(context, "dsp_app_down_success", "app_name",
                                app.getName());
                    }
                }
            }
        }

        @Override
        public void onStart(int type, String resId) throws RemoteException {
            DownInfo.DownType downType = DownInfo.DownType.fromCode(type);
            final DownInfo info = findTask(downType, resId);
            if (info != null) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (remote && info.getListener() != null) {
                            info.getListener().onStart();
                        }
                        synchronized (listeners) {
                            for (DownloadListener2 listener : listeners) {
                                listener.onStart(info);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onPause(int type, String resId) throws RemoteException {
            DownInfo.DownType downType = DownInfo.DownType.fromCode(type);
            final DownInfo info = findTask(downType, resId);
            if (info != null) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (remote && info.getListener() != null) {
                            // Both pause and error map to onInterrupt on the per-task listener.
                            // The shared listeners still tell them apart through onPause and
                            // onError.
                            info.getListener().onInterrupt();
                        }
                        synchronized (listeners) {
                            for (DownloadListener2 listener : listeners) {
                                listener.onPause(info);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onError(int type, String resId, final String s) throws RemoteException {
            DownInfo.DownType downType = DownInfo.DownType.fromCode(type);
            final DownInfo info = findTask(downType, resId);
            if (info != null) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (remote && info.getListener() != null) {
                            info.getListener().onInterrupt();
                        }
                        synchronized (listeners) {
                            for (DownloadListener2 listener : listeners) {
                                listener.onError(info, s);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onComplete(int type, String resId) throws RemoteException {
            DownInfo.DownType downType = DownInfo.DownType.fromCode(type);
            final DownInfo info = findTask(downType, resId);
            if (info != null) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (remote && info.getListener() != null) {
                            info.getListener().onComplete();
                        }
                        synchronized (listeners) {
                            for (DownloadListener2 listener : listeners) {
                                listener.onComplete(info);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Registers for install notices. When a package is installed, the first FINISH app task with
     * that package name is passed to removeTask. The task leaves downInfos only when the service
     * answers with taskRemoved.
     */
    public DownloadManagerAidl() {
        InstallManager.getInstance().addListener(new InstallManager.OnInstalledListener() {

            @Override
            public void onInstalled(String packageName) {
                List<AppInfo> appList = getAppInfos();
                for (int i = 0; i < appList.size(); i++) {
                    AppInfo appInfo = appList.get(i);
                    if (appInfo.getState() == DownloadState.FINISH && appInfo.getPackName().equals(packageName)) {
                        removeTask(appInfo);
                        break;
                    }
                }
            }
        });
    }

    /**
     * A task's identity is its type plus resource id, the same key the callbacks use.
     */
    private boolean hasTask(DownInfo info) {
        return findTask(info.getType(), info.getResId()) != null;
    }

    public static synchronized DownloadManagerAidl getInstance() {
        if (instance == null) {
            instance = new DownloadManagerAidl();
        }
        return instance;
    }

    /**
     * Does nothing for an empty URL or while the service is unbound. A task not yet known gets a
     * save path, is added to downInfos and is announced with onAdded before the service is asked
     * to start it. A known task only gets the start request, so repeat calls never add a second
     * entry.
     */
    public void startDownload(AppInfo appInfo) {
        if (TextUtils.isEmpty(appInfo.getUrl())) {
            return;
        }
        if (downloadService != null) {
            try {
                if (!hasTask(appInfo)) {
                    synchronized (downInfos) {
                        // The save path is fixed once, when the task first enters the list.
                        String savePath = SavePathUtils.buildSavePath(downloadDir, appInfo.getName(), appInfo.getExt());
                        appInfo.setSavePath(savePath);
                        downInfos.add(appInfo);
                        if (!appInfo.getSource().equals("91")) {
                            EventLogger.logEvent(context, "dsp_app_down", "app_name",
                                    appInfo.getName());
                        }
                    }
                    synchronized (listeners) {
                        // onAdded is posted before the service is asked to start the task. Any
                        // event the service sends back for this task is posted later, so listeners
                        // see onAdded first.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                for (DownloadListener2 listener : listeners) {
                                    listener.onAdded(appInfo);
                                }
                            }
                        });
                    }
                }
                downloadService.startDownload(appInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the service's whole list without checking for existing entries; needsSync keeps this
     * from running twice after a success.
     */
    private void loadAppList() {
        if (downloadService != null) {
            try {
                List<AppInfo> appList = downloadService.getAppList();
                synchronized (downInfos) {
                    downInfos.addAll(appList);
                }
                needsSync = false;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * bindService with no flags does not create the service, which is why startService comes
     * first. Started that way, the service also keeps running apart from this binding.
     */
    private synchronized void bindDownloadService() {
        if (downloadService == null) {
            try {
                Intent service = new Intent(context, DownloadService.class);
                context.startService(service);
                Intent bindService = new Intent(context, DownloadService.class);
                context.bindService(bindService, serviceConnection, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on mainHandler's thread and reads downloadService again there, because it may have
     * disconnected since the post. Matching here is by URL. For each service task, the first local
     * task with the same URL takes the service's state when they differ, and listeners get
     * onStateChanged. For example, a local task left at DOWN that the service now reports as
     * FINISH moves to FINISH. Service tasks with no local match are not added.
     */
    private void syncTaskStates() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IDownloadManager service = downloadService;
                if (service == null) {
                    return;
                }
                try {
                    synchronized (downInfos) {
                        List<AppInfo> serArr = service.getAppList();
                        for (AppInfo server : serArr) {
                            for (DownInfo local : downInfos) {
                                if (local.getUrl().equals(server.getUrl())) {
                                    if (local.getState() != server.getState()) {
                                        local.setState(server.getState());
                                        for (DownloadListener2 listener : listeners) {
                                            listener.onStateChanged(local, server.getState());
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adding a listener that is already registered has no effect, so calling this again is
     * harmless.
     */
    public void addListener(DownloadListener2 listener) {
        if (!listeners.contains(listener)) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(DownloadListener2 listener) {
        if (listeners.contains(listener)) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Must be called before anything else; commands only reach the service once the binding has
     * connected.
     */
    public void init(Context context) {
        this.context = context;
        bindDownloadService();
    }

    /**
     * Returns the first task whose URL equals url, or null if none matches.
     */
    private DownInfo findByUrl(String url) {
        synchronized (downInfos) {
            for (DownInfo info : downInfos) {
                if (info.getUrl().equals(url)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Only asks the service. downInfos changes only when the taskRemoved callback arrives.
     */
    public void removeTask(DownInfo info) {
        if (downloadService != null) {
            try {
                downloadService.removeTask(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new list, so callers can iterate it while callbacks change downInfos; the AppInfo
     * objects in it are the same live objects.
     */
    public List<AppInfo> getAppInfos() {
        List<AppInfo> result = new ArrayList<AppInfo>();
        synchronized (downInfos) {
            for (DownInfo info : downInfos) {
                if (info instanceof AppInfo) {
                    result.add((AppInfo) info);
                }
            }
        }
        return result;
    }

    /**
     * The local task is not touched here; its state changes only through callbacks.
     */
    public void pauseTask(DownInfo info) {
        if (downloadService != null) {
            try {
                downloadService.pause(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseAll() {
        if (downloadService != null) {
            try {
                downloadService.pauseAll();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A linear scan where the first task matching both type and resource id wins, or null. Every
     * callback event pays this cost.
     */
    public DownInfo findTask(DownInfo.DownType type, String resId) {
        synchronized (downInfos) {
            for (DownInfo info : downInfos) {
                if (info.getType() == type && info.getResId().equals(resId)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * The same scan as findTask, limited to APP tasks that are AppInfo instances.
     */
    public AppInfo findAppByResId(String resId) {
        synchronized (downInfos) {
            for (DownInfo info : downInfos) {
                if (info.getType() == DownInfo.DownType.APP && info.getResId().equals(resId) && info instanceof AppInfo) {
                    return (AppInfo) info;
                }
            }
        }
        return null;
    }

    /**
     * A new list of the app tasks whose source is "91", built under the downInfos lock.
     */
    public List<AppInfo> get91AppInfos() {
        List<AppInfo> result = new ArrayList<AppInfo>();
        synchronized (downInfos) {
            for (DownInfo info : downInfos) {
                if (info instanceof AppInfo && info.getSource().equals("91")) {
                    result.add((AppInfo) info);
                }
            }
        }
        return result;
    }

    /**
     * Changes arr in place. The first element whose resource id matches a current task is
     * replaced, at the same index, by the task object, so the list carries live state and
     * progress. Size and order stay the same. For example, [x(id 5), y(id 7)] with a task of id 7
     * becomes [x, task7].
     */
    public void reorderByResId(List<AppInfo> arr) {
        List<AppInfo> download = getAppInfos();
        for (AppInfo downInfo : download) {
            for (int i = 0; i < arr.size(); i++) {
                AppInfo info = arr.get(i);
                if (TextUtils.equals(downInfo.getResId(), info.getResId())) {
                    arr.remove(i);
                    arr.add(i, downInfo);
                    break;
                }
            }
        }
    }
}
