/*
 * An Android bound service that keeps a list of download tasks, stored in the "download_task"
 * table, and passes them to the shared DownloadManager while keeping at most maxConcurrent
 * downloads running. Clients work through the binder. startDownload registers or reuses a task,
 * attaches a listener that forwards events to the one registered callback, and either starts the
 * task or appends it to waitQueue. When a task enters an error, finish, pause or stop state, the
 * listener stops it, drops it from the queue and starts the queue head, so waiting tasks run in
 * arrival order. tasks and waitQueue each serve as their own lock, and a network listener
 * registered in onCreate pauses every task when the connection drops.
 */
package com.lornerex.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.lornerex.aidl.IDownloadCallback;
import com.lornerex.aidl.IDownloadManager;
import com.lornerex.bean.AppInfo;
import com.lornerex.download.DownInfo;
import com.lornerex.ui.TaskCenterActivity;
import com.valviria.mrfile.R;
import com.valviria.mrfile.util.NetStatusManager;

import store.core.db.DatabaseHelper;
import lib.core.download.DownloadManager;
import app.store.state.DownloadState;
import store.core.download.listener.DownListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载管理器.<br>
 * 这是一个服务，管理者下载任务调度.<br>
 * 它允许大限度的同时下载任务.<br>
 * 并维护其下载进度到本地数据库.<br>
 * 提供给客户端包括下载任务启动，停止，删除，列表等操作.<br>
 */
public class DownloadService extends Service {

    /**
     * 通知栏下载通知ID
     */
    public final int notificationId = 9999;

    /**
     * 最大并发任务数
     */
    public final int maxConcurrent = 10;

    /**
     * 下载管理器
     */
    public DownloadManager downloadManager;

    /**
     * 回调接口
     */
    public IDownloadCallback callback;

    /**
     * 等待队列(当最大任务数已经超过时，一个任务会放入该队列)
     */
    private List<DownInfo> waitQueue;

    /**
     * 下载任务表
     */
    private List<DownInfo> tasks;

    /**
     * Created in onCreate and unregistered in onDestroy; it stays null until onCreate runs, which
     * is why onDestroy checks it.
     */
    public NetStatusManager.NetStateListener netStatusListener = null;

    /**
     * Remote interface returned by onBind; its methods change the shared lists only inside
     * synchronized blocks on tasks or waitQueue.
     */
    public IDownloadManager.Stub binder = new IDownloadManager.Stub() {

        @Override
        public void startDownload(final AppInfo appInfo) throws RemoteException {
            final DownInfo downInfo;
            synchronized (tasks) {
                DownInfo info = findDownloadTask(appInfo.getType(), appInfo.getResId());
                downInfo = info != null ? info : appInfo;
                if (info == null) {
                    // 如果是新任务，设置状态为NONE, 已读长度和总长度为0
                    // The task is added to the list and saved to the database under the tasks
                    // lock, so lookups never see it half set up.
                    tasks.add(appInfo);
                    appInfo.setState(DownloadState.NONE);
                    appInfo.setReadLength(0);
                    appInfo.setCountLength(0);
                    appInfo.addToDB();
                }
            }
            // Finished, waiting or active tasks return before a listener is attached, so a repeated
            // start request neither queues nor restarts them.
            if (downInfo.getState() == DownloadState.FINISH
                    || downInfo.getState() == DownloadState.WAIT
                    || downInfo.getState() == DownloadState.START
                    || downInfo.getState() == DownloadState.DOWN) {
                return;
            }
            // Each start replaces any earlier listener with this one. Every handler reads callback
            // at the moment it fires, so a callback set after the start still receives the events.
            downInfo.setListener(new DownListener() {

                @Override
                public void onStart() {
                    // A RemoteException from the client is only printed, so a client that has gone
                    // away does not break event delivery.
                    if (callback != null) {
                        try {
                            callback.onStart(downInfo.getType().getCode(), downInfo.getResId());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ex.printStackTrace();
                    if (callback != null) {
                        try {
                            callback.onError(downInfo.getType().getCode(), downInfo.getResId(),
                                    ex.getMessage());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if (callback != null) {
                        try {
                            callback.onComplete(downInfo.getType().getCode(), downInfo.getResId());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onProgress(long speed, long readLength, long countLength) {
                    if (callback != null) {
                        try {
                            callback.updateProgress(downInfo.getType().getCode(),
                                    downInfo.getResId(), speed, readLength, countLength);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onExtra(Object extra) {

                }

                @Override
                public void onStateChanged(DownloadState state) {
                    // The notification is refreshed on every state change, before the
                    // stop-and-promote step below.
                    showDownloadNotification();
                    // 下载错误，停止下载，暂停下载，完成下载
                    if (state == DownloadState.ERROR
                            || state == DownloadState.FINISH
                            || state == DownloadState.PAUSE
                            || state == DownloadState.STOP) {
                        // Stopping here frees a running slot, which startNextWaitingTask then
                        // hands to the head of the queue.
                        downloadManager.stop(downInfo);
                        // 从等待队列中移除该下载任务，并启动下一个等待任务
                        removeWaitingTask(downInfo.getType(), downInfo.getResId());
                        startNextWaitingTask();
                    }
                    if (callback != null) {
                        // 更新状态
                        try {
                            callback.onStateChanged(downInfo.getType().getCode(),
                                    downInfo.getResId(), state.getCode());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // A task starts at once only when nothing is waiting and fewer than maxConcurrent (10)
            // are running. Otherwise it is marked WAIT and appended. For example, 3 running with
            // an empty queue starts the task, but a non-empty queue forces WAIT even when a slot
            // is free, so it cannot jump ahead of the queue. startNextWaitingTask makes the same
            // check under the same lock.
            synchronized (waitQueue) {
                if (waitQueue.size() <= 0
                        && downloadManager.getRunningTasks().size() < maxConcurrent) {
                    downloadManager.start(downInfo);
                } else {
                    downInfo.setState(DownloadState.WAIT);
                    waitQueue.add(downInfo);
                }
            }
        }

        @Override
        public void pause(DownInfo info) throws RemoteException {
            DownInfo downInfo = findDownloadTask(info.getType(), info.getResId());
            if (downInfo != null) {
                pauseTask(downInfo);
            }
        }

        @Override
        public void pauseAll() {
            // Every task is visited, including finished ones. For those, pauseTask only re-sends
            // their current state through the listener.
            synchronized (tasks) {
                for (DownInfo task : tasks) {
                    pauseTask(task);
                }
            }
        }

        @Override
        public void removeTask(DownInfo info) {
            // 从等待队列中移除
            synchronized (waitQueue) {
                DownInfo downInfo = findWaitingTask(info.getType(), info.getResId());
                if (downInfo != null) {
                    waitQueue.remove(downInfo);
                }
            }
            // 从下载线程队列中移除
            DownInfo downInfo = downloadManager.getTask(info.getType(), info.getResId());
            if (downInfo != null) {
                downloadManager.stop(downInfo);
            }
            synchronized (tasks) {
                // 从下载任务表中移除，并删除本地文件和数据库记录
                DownInfo downTask = findDownloadTask(info.getType(), info.getResId());
                if (downTask != null) {
                    tasks.remove(downTask);
                    deleteLocalFile(downTask.getSavePath());
                    deleteTaskRecordById(downTask.getRowId());
                    if (callback != null) {
                        try {
                            callback.taskRemoved(info.getType().getCode(), info.getResId());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // 如果有等待任务则启动
            startNextWaitingTask();
        }

        @Override
        public void setCallback(IDownloadCallback t) throws RemoteException {
            // Only one callback is held. A later call replaces the earlier client, and null
            // switches off all client events, since every use checks for null.
            callback = t;
        }

        @Override
        public List<AppInfo> getAppList() throws RemoteException {
            // A new list is built on each call, so later changes to tasks do not show in the
            // result. Only AppInfo entries are included; other DownInfo kinds are skipped.
            List<AppInfo> list = new ArrayList<AppInfo>();
            synchronized (tasks) {
                for (DownInfo info : tasks) {
                    if (info instanceof AppInfo) {
                        list.add((AppInfo) info);
                    }
                }
            }
            return list;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same binder object.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // tasks is copy-on-write so that showDownloadNotification can loop over it without a lock.
        // waitQueue is a plain list that is read or changed inside synchronized blocks. Both lists
        // must exist before loadTasks fills tasks.
        downloadManager = DownloadManager.getInstance();
        waitQueue = new ArrayList<DownInfo>();
        tasks = new CopyOnWriteArrayList<DownInfo>();
        loadTasks();
        netStatusListener = new NetStatusManager.NetStateListener() {
            @Override
            public void onNetStateChanged(boolean connected) {
                // Only a lost connection acts here; reconnecting does not resume the tasks that
                // were paused.
                if (!connected) {
                    synchronized (tasks) {
                        for (DownInfo info : tasks) {
                            pauseTask(info);
                        }
                    }
                }
            }
        };
        // Paired with removeListener in onDestroy.
        NetStatusManager.getInstance().addListener(this, netStatusListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (netStatusListener != null) {
            NetStatusManager.getInstance().removeListener(netStatusListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * At most one task is started per call, always the queue head. For example, with queue [A, B]
     * and 9 running, A starts and B waits until the next call frees a slot. The check, the start
     * and the removal all happen under one lock.
     */
    private void startNextWaitingTask() {
        synchronized (waitQueue) {
            if (waitQueue.size() > 0 && downloadManager.getRunningTasks().size() < maxConcurrent) {
                DownInfo info = waitQueue.get(0);
                downloadManager.start(info);
                waitQueue.remove(0);
            }
        }
    }

    /**
     * Only WAIT, DOWN and START tasks change. A queued task is removed and marked PAUSE directly,
     * without a listener call. A task known to the manager is paused through the manager. A task
     * found in neither place is simply marked PAUSE. Any other state is re-announced to the
     * listener.
     */
    private void pauseTask(DownInfo downInfo) {
        if (downInfo.getState() == DownloadState.WAIT
                || downInfo.getState() == DownloadState.DOWN
                || downInfo.getState() == DownloadState.START) {
            synchronized (waitQueue) {
                // 等待队列里面删除任务
                DownInfo waitInfo = findWaitingTask(downInfo.getType(), downInfo.getResId());
                if (null != waitInfo) {
                    waitQueue.remove(waitInfo);
                    waitInfo.setState(DownloadState.PAUSE);
                    return;
                }
                // 下载线程队列里面暂停任务
                DownInfo downloadInfo = downloadManager.getTask(downInfo.getType(), downInfo.getResId());
                if (null != downloadInfo) {
                    downloadManager.pause(downloadInfo);
                    return;
                }
                downInfo.setState(DownloadState.PAUSE);
            }
        } else {
            if (downInfo.getListener() != null) {
                // For ERROR, FINISH, PAUSE or STOP, this call runs the listener's stop-and-promote
                // path again and tells the client the current state.
                downInfo.getListener().onStateChanged(downInfo.getState());
            }
        }
    }

    /**
     * A missing file is skipped, and any exception is only printed; the result of delete is not
     * checked.
     */
    private void deleteLocalFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first match and returns whether one was found. The state of the removed
     * task is left unchanged.
     */
    private boolean removeWaitingTask(DownInfo.DownType type, String id) {
        synchronized (waitQueue) {
            DownInfo waitInfo = null;
            for (DownInfo downInfo : waitQueue) {
                if (downInfo.getType() == type
                        && downInfo.getResId().equals(id)) {
                    waitInfo = downInfo;
                    break;
                }
            }
            if (waitInfo != null) {
                waitQueue.remove(waitInfo);
                return true;
            }
            return false;
        }
    }

    private void deleteTaskRecordById(int id) {
        // A row id of -1 means there is no stored record, so nothing is deleted.
        if (id == -1) {
            return;
        }
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance();
            SQLiteDatabase db = helper.getWritableDatabase();
            // Deletes the single row whose id column equals the task's row id.
            db.delete("download_task", "id=" + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first queued task with the same type and resource id, or null.
     */
    private DownInfo findWaitingTask(DownInfo.DownType type, String id) {
        synchronized (downloadManager) {
            for (DownInfo task : waitQueue) {
                if (task.getType() == type && task.getResId().equals(id)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first task in tasks with the same type and resource id, or null when none
     * exists.
     */
    private DownInfo findDownloadTask(DownInfo.DownType type, String id) {
        synchronized (tasks) {
            for (DownInfo info : tasks) {
                if (info.getType() == type && info.getResId().equals(id)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Restores only APP rows whose saved file still exists. Rows whose file is gone are collected,
     * and their records are deleted after the cursor closes. Restored tasks in DOWN, START, WAIT
     * or ERROR become PAUSE, so startDownload, which skips only FINISH, WAIT, START and DOWN, can
     * start them again. For example, a DOWN row with its file present becomes a paused entry,
     * while a FINISH row whose file is missing loses its record.
     */
    private void loadTasks() {
        // synchronized doesn't need here, because this method was called in onCreate()
        List<DownInfo> removeTask = new ArrayList<DownInfo>();

        Cursor cursor = null;
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance();
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("download_task", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    if (type == DownInfo.DownType.APP.getCode()) {
                        AppInfo appInfo = new AppInfo(cursor);
                        File file = new File(appInfo.getSavePath());
                        if (file.exists()) {
                            if (appInfo.getState() == DownloadState.DOWN
                                    || appInfo.getState() == DownloadState.START
                                    || appInfo.getState() == DownloadState.WAIT
                                    || appInfo.getState() == DownloadState.ERROR) {
                                appInfo.setState(DownloadState.PAUSE);
                            }
                            tasks.add(appInfo);
                        } else {
                            removeTask.add(appInfo);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // An exception stops reading. Tasks added before it stay loaded, and the records
            // already collected are still deleted below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Deletion runs after the read cursor is closed, so the table is not changed while it is
        // still being read.
        for (DownInfo downInfo : removeTask) {
            deleteTaskRecordById(downInfo.getRowId());
        }
    }

    /**
     * Counts tasks whose source equals "91" and whose state is DOWN or WAIT; START is not counted.
     * A count of zero cancels the notification. For example, two DOWN tasks and one WAIT task give
     * the title "3个任务正在下载中", and tapping the notification opens TaskCenterActivity.
     */
    private void showDownloadNotification() {
        int downloadingSize = 0;
        // No tasks lock here: this runs from state changes raised while waitQueue is held, and
        // pauseAll takes the two locks the other way round. tasks is copy-on-write, so the loop
        // reads a snapshot.
        for (DownInfo info : tasks) {
            if (info.getSource().equals("91")) {
                if (info.getState() == DownloadState.DOWN
                        || info.getState() == DownloadState.WAIT) {
                    downloadingSize++;
                }
            }
        }
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (downloadingSize == 0) {
            nm.cancel(notificationId);
            return;
        }
        String text = downloadingSize + "个任务正在下载中";
        Intent mIntent = new Intent(this, TaskCenterActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the existing PendingIntent on each
        // refresh and updates it with this intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setLargeIcon(bitmap);
        mBuilder.setSmallIcon(R.mipmap.floatwnd_icon);
        mBuilder.setContentTitle(text);
        mBuilder.setContentText("点击查看");
        mBuilder.setContentIntent(contentIntent);
        // The fixed id makes each post replace the previous notification, so only one download
        // notification is ever shown.
        nm.notify(notificationId, mBuilder.build());
    }
}
