package lib.core.download;

import com.lornerex.download.DownInfo;

import app.net.HttpClientFactory;
import app.store.state.DownloadState;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The download engine: each started task runs on its own thread and fetches its URL into its save
 * path, going on from the bytes already in the file (an HTTP Range request) after a pause. The task's
 * own listener hears start, progress (speed, read, total) about twice a second, completion and errors;
 * state changes go through DownInfo.setState.
 */
public class DownloadManager {
    private static final long PROGRESS_INTERVAL_MS = 500;

    private static DownloadManager instance;

    private final List<Task> running = new ArrayList<Task>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Starts the task unless it is already running. */
    public void start(DownInfo info) {
        Task task;
        synchronized (running) {
            if (find(info.getType(), info.getResId()) != null) {
                return;
            }
            task = new Task(info);
            running.add(task);
        }
        info.setState(DownloadState.START);
        if (info.getListener() != null) {
            info.getListener().onStart();
        }
        new Thread(task, "download-" + info.getResId()).start();
    }

    /** Ends the task's transfer and frees its slot; its state is left as it is. */
    public void stop(DownInfo info) {
        Task task = remove(info);
        if (task != null) {
            task.cancel();
            if (info.getListener() != null) {
                info.getListener().onStop();
            }
        }
    }

    /** Ends the task's transfer and marks it PAUSE; a later start goes on from the bytes saved. */
    public void pause(DownInfo info) {
        Task task = remove(info);
        if (task != null) {
            task.cancel();
            info.updateProgressToDB();
            info.setState(DownloadState.PAUSE);
            if (info.getListener() != null) {
                info.getListener().onInterrupt();
            }
        }
    }

    public DownInfo getTask(DownInfo.DownType type, String resId) {
        synchronized (running) {
            Task task = find(type, resId);
            return task == null ? null : task.info;
        }
    }

    public List<DownInfo> getRunningTasks() {
        List<DownInfo> list = new ArrayList<DownInfo>();
        synchronized (running) {
            for (Task task : running) {
                list.add(task.info);
            }
        }
        return list;
    }

    private Task find(DownInfo.DownType type, String resId) {
        for (Task task : running) {
            if (task.info.getType() == type && task.info.getResId().equals(resId)) {
                return task;
            }
        }
        return null;
    }

    private Task remove(DownInfo info) {
        synchronized (running) {
            Task task = find(info.getType(), info.getResId());
            if (task != null) {
                running.remove(task);
            }
            return task;
        }
    }

    private class Task implements Runnable {
        final DownInfo info;
        volatile boolean cancelled;
        volatile Call call;

        Task(DownInfo info) {
            this.info = info;
        }

        void cancel() {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public void run() {
            try {
                download();
            } catch (IOException e) {
                if (!cancelled && remove(info) != null) {
                    info.updateProgressToDB();
                    info.setState(DownloadState.ERROR);
                    if (info.getListener() != null) {
                        info.getListener().onError(e);
                        info.getListener().onInterrupt();
                    }
                }
            }
        }

        private void download() throws IOException {
            File file = new File(info.getSavePath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long offset = file.exists() ? file.length() : 0;
            Request.Builder request = new Request.Builder().url(info.getUrl());
            if (offset > 0) {
                request.header("Range", "bytes=" + offset + "-");
            }
            call = HttpClientFactory.create().newCall(request.build());
            if (cancelled) {
                return;
            }
            Response response = call.execute();
            try {
                if (response.code() == 416 && offset > 0) {
                    offset = 0;
                    file.delete();
                    response.close();
                    call = HttpClientFactory.create().newCall(new Request.Builder().url(info.getUrl()).build());
                    response = call.execute();
                }
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // A server that ignores the range sends the whole file again.
                boolean append = response.code() == 206;
                long read = append ? offset : 0;
                long length = response.body().contentLength();
                info.setReadLength(read);
                info.setCountLength(length < 0 ? -1 : read + length);
                info.updateProgressToDB();
                if (cancelled) {
                    return;
                }
                info.setState(DownloadState.DOWN);
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buf = new byte[8192];
                    long lastTime = System.currentTimeMillis();
                    long lastRead = read;
                    for (int n; !cancelled && (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        read += n;
                        info.setReadLength(read);
                        long now = System.currentTimeMillis();
                        if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                            long speed = (read - lastRead) * 1000 / (now - lastTime);
                            info.updateProgressToDB();
                            if (info.getListener() != null) {
                                info.getListener().onProgress(speed, read, info.getCountLength());
                            }
                            lastTime = now;
                            lastRead = read;
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            if (cancelled || remove(info) == null) {
                return;
            }
            if (info.getCountLength() < 0) {
                info.setCountLength(info.getReadLength());
            }
            info.updateProgressToDB();
            if (info.getListener() != null) {
                info.getListener().onProgress(0, info.getReadLength(), info.getCountLength());
            }
            info.setState(DownloadState.FINISH);
            if (info.getListener() != null) {
                info.getListener().onComplete();
            }
        }
    }
}
