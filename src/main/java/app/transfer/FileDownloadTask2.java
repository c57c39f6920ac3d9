/*
 * Sends a check request for each path in filePaths over ConnectionManager, one file at a time, and
 * after each send waits for the shared status field to reach 3 or 4. doInBackground drives the
 * loop and returns "ok", "error" or "interrupt", and onPostExecute turns only "ok" into finished
 * true before reporting to the listener. onCancelled sets the cancelled flag, which both the
 * per-file loop and the wait loop poll.
 */
package app.transfer;

import android.content.Context;

import app.connection.ConnectionManager;
import app.data.AppDataStore;
import app.data.PushRecord;
import app.protocol.PacketWriter;
import app.util.Md5Utils;

import java.io.File;

/**
 * Sends command 304 for each path in turn and waits for its status after each send. The run counts
 * as finished only if every file reaches status 3.
 */
public class FileDownloadTask2 extends TransferTask {
    public String path;
    public String[] results;
    public long startTime;
    public long progress;
    /**
     * volatile so that a cancel set on another thread is seen by the polling loops in
     * doInBackground and sendCheck.
     */
    public volatile boolean cancelled = false;
    public long size;
    public long endTime;

    public FileDownloadTask2(Context context, String[] pathArray, TransferListener listener,
                             int uploadType, String sessionId) {
        this.results = new String[pathArray.length];
        this.filePaths = pathArray;
        this.listener = listener;
        this.uploadType = uploadType;
        this.deviceId = sessionId;
        PushRecord connectedDevice = AppDataStore.getConnectedDevice(context, sessionId);
        if (connectedDevice != null) {
            this.extra = connectedDevice.getName();
        }
    }

    @Override
    public void onPreExecute() {
        if (listener != null) {
            listener.onTaskPrepare(this);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            synchronized (listener) {
                listener.onTaskStart(this);
            }
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    @Override
    public boolean isTaskCancelled() {
        return cancelled;
    }

    @Override
    public void onPostExecute(String result) {
        if (result.equals("ok"))
            this.finished = true;
        else
            this.finished = false;
        if (listener != null)
            listener.onTaskFinish(this, this.finished);
    }

    @Override
    public String doInBackground(String... params) {
        try {
            // finished starts true, so an empty path list returns "ok"; after a failed file the
            // loop still sends the remaining files.
            finished = true;
            startTime = System.currentTimeMillis();
            for (int i = 0; i < filePaths.length; i++) {
                if (cancelled) {
                    finished = false;
                    return "interrupt";
                }
                int result = sendCheck(filePaths[i]);
                // A file that does not reach status 3 leaves finished false for the whole run.
                if (result != 3) {
                    finished = false;
                }
                if (cancelled) {
                    finished = false;
                    return "interrupt";
                }
            }
            return finished ? "ok" : "error";
        } catch (Exception e) {
            // An exception from any send or md5 read ends the whole run as "error" and skips files
            // not yet sent.
            e.printStackTrace();
            finished = false;
            if (listener != null)
                listener.onTaskError(this, e);
            return "error";
        }
    }

    private int sendCheck(String path) {
        // Payload order is uploadType, path, file length, then the file's md5, sent as command 304
        // to every connection.
        PacketWriter writer = new PacketWriter();
        writer.write(uploadType);
        final File file = new File(path);
        writer.write(path);
        writer.write(file.length());
        writer.write(Md5Utils.fileMd5(file));
        ConnectionManager.getInstance().sendToAll(304, writer);
        // Resetting status to 1 keeps a 3 or 4 left over from the previous file from ending this
        // wait at once.
        status = 1;
        long starTime = System.currentTimeMillis();
        // 等待状态变为 3 或 4，或 2 秒后仍为 1 时返回
        while (true) {
            if (status == 3
                    || status == 4) {
                break;
            }
            // Example: if status is still 1 after 2001 ms the method returns 1, which
            // doInBackground counts as a failed file.
            if (System.currentTimeMillis() - starTime > 2000
                    && status == 1) {
                break;
            }
            if (cancelled) {
                finished = false;
                // A cancel during the wait returns 4, and doInBackground then sees cancelled and
                // returns "interrupt".
                return 4;
            }
        }
        return status;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String[] getResults() {
        return results;
    }

    public String[] getFiles() {
        return filePaths;
    }

    public TransferListener getListener() {
        return listener;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }
}
