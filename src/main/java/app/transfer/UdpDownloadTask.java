/*
 * Asks a remote device over a Connection to send one file, then waits for the shared status field
 * to report the result. Unless skipPrep is set, doInBackground rewrites filePaths[0] into an
 * encoded full path, builds a command-301 request and sends it; with skipPrep it goes straight to
 * waiting. The wait polls once a second for cancellation, status 3 ("ok"), status 4 ("fail") or
 * more than timeout milliseconds since lastActiveTime ("fail"). onPostExecute marks the task
 * finished only for "ok".
 */
package app.transfer;

import android.content.Context;

import app.data.AppDataStore;
import app.data.FileUtils;
import app.data.Paths;
import app.data.Protocol;
import app.data.PushRecord;
import app.net.packet.Connection;
import app.protocol.PacketWriter;
import wifi.util.Logger;

public class UdpDownloadTask extends TransferTask {
    /**
     * Set by onCancelled; the wait loop also checks the base class isCancelled, so either one
     * stops it.
     */
    public boolean cancelled = false;
    public String path;
    public String target = "";

    public String[] results;
    public long startTime;
    public long progress;
    public long size;
    public Context context;
    public Connection writer;
    public boolean skipPrep;
    public int step;
    public long endTime;
    /**
     * Inactivity limit for the wait, 30 000 ms, separate from writeTimeout, the 60 000 ms limit
     * passed to sendPacket for the request itself.
     */
    public long timeout = 1000 * 30;
    public final int writeTimeout = 1000 * 60;
    public UdpDownloadTask(Context context, String[] pathArray, TransferListener listener,
                           int uploadType, String sessionId, Connection writer) {
        this.results = new String[pathArray.length];
        // filePaths keeps the caller's array rather than a copy, so the path rewrite in
        // doInBackground also changes the caller's first element.
        this.filePaths = pathArray;

        this.listener = listener;
        this.uploadType = uploadType;
        this.deviceId = sessionId;
        this.context = context;

        PushRecord connectedDevice = AppDataStore.getConnectedDevice(context, sessionId);
        if (connectedDevice != null) {
            this.extra = connectedDevice.getName();
        }
        this.writer = writer;
        this.skipPrep = false;

    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    @Override
    public void onPreExecute() {
        if (listener != null) {
            listener.onTaskPrepare(this);
        }
    }

    @Override
    public String[] getResults() {
        return results;
    }

    @Override
    public boolean isTaskCancelled() {
        return cancelled;
    }

    public TransferListener getListener() {
        return listener;
    }

    public Connection getWriter() {
        return writer;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * Each request starts with Protocol.HEADER, two fixed 4 values and command 301, in this order,
     * before the payload.
     */
    private void writeHeader(PacketWriter writer2) {
        writer2.write(Protocol.HEADER);
        writer2.write(4);
        writer2.write(4);
        writer2.write(301);
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public void onPostExecute(String result) {
        // "fail", "error" and "interrupt" all report false to onTaskFinish.
        this.finished = result.equals("ok");
        Logger.info("UdpDownloadAsyncTask", "finish：" + result, null, true);
        if (listener != null) {
            listener.onTaskFinish(this, finished);
        }
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public String doInBackground(String... params) {
        try {
            String result = "error";
            startTime = System.currentTimeMillis();
            if (!skipPrep) {
                Thread.sleep(500);
                Logger.info("UdpDownloadAsyncTask", "begin", null, true);
                // Only the first path is prefixed with Paths.ROOT, encoded and sent; further
                // entries in filePaths are not used here.
                filePaths[0] = FileUtils.encodePath(Paths.ROOT + filePaths[0]);
                PacketWriter writer2 = new PacketWriter();
                writeHeader(writer2);
                writer2.write(AppDataStore.getMdppDeviceId(context));
                writer2.write(deviceId);
                writer2.write(1);
                writer2.write(uploadType);
                writer2.write(1);
                writer2.write(filePaths[0]);
                writer2.build();
                // With no Connection nothing is sent, yet the task still goes on to wait for
                // status.
                if (writer != null) {
                    boolean writeResult = false;
                    // Send exceptions are swallowed here and become an "error" result, so
                    // onTaskError is not called for them.
                    try {
                        writer.sendPacket(writer2, false, writeTimeout);
                        writeResult = true;
                    } catch (Exception e) {
                    }
                    Logger.info("UdpDownloadAsyncTask", "writeResult :" + writeResult, null, true);
                    if (!writeResult) {
                        return "error";
                    }
                }
            } else
                Logger.info("UdpDownloadAsyncTask", "begin noNeedPreStep", null, true);
            // The inactivity timeout below is measured from lastActiveTime, which is logged right
            // after this call.
            markActive();
            Logger.debug("UdpDownloadAsyncTask", lastActiveTime + "", null, true);
            // 每秒检查一次状态，超过 timeout 无活动则失败
            while (true) {
                Thread.sleep(1000);
                if (cancelled || isCancelled()) {
                    return ("interrupt");
                }
                if (status == 3) {
                    return ("ok");
                } else if (status == 4) {
                    Logger.info("UdpDownloadAsyncTask:"+uploadType, "fail", null, true);
                    return ("fail");
                }
                // Example: with lastActiveTime unchanged and status never 3 or 4, this first
                // passes at about 31 s and returns "fail"; cancellation and status are checked
                // first on each pass, so a 3 that arrives in the same second still wins.
                if (System.currentTimeMillis() - lastActiveTime > timeout) {
                    Logger.info("UdpDownloadAsyncTask", "out time error:"+uploadType, null, true);
                    result = "fail";
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            // An InterruptedException from Thread.sleep also lands here, so it yields "error" with
            // onTaskError rather than "interrupt".
            finished = false;
            Logger.info("UdpDownloadAsyncTask", e.toString(), null, true);
            e.printStackTrace();
            if (listener != null)
                listener.onTaskError(this, e);
            return "error";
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

    public void setStep(int step) {
        this.step = step;
    }

    public void setSkipPrep(boolean skipPrep) {
        this.skipPrep = skipPrep;
    }
}
