/*
 * Measures network throughput while a test file downloads, and reports a per-second value in KB
 * plus an average. startVelocity checks for Wi-Fi, clears old samples, submits runSpeed to a
 * single-thread executor and starts a FileDownloadTask on a new cached pool. runSpeed posts up to
 * ten RUNNING messages about one second apart and then one FINISH message. mHandler handles them
 * on the looper of the thread that built this object, turning TrafficStats deltas into samples and
 * callbacks. mRunGeneration ties each message to one run: stopVelocity increments it, so messages
 * from an older run are ignored.
 */
package com.evtatra.wifi.func;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.evtatra.wifi.bean.WifiNetSpeed;

import net.zendezo.FileDownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 显示网络的速度
 */
public class NetVelocity implements FileDownloadTask.DownloadListener2 {
    /**
     * Byte totals seen at the previous sample; 0 means no baseline yet, so the next RUNNING
     * message only records one.
     */
    public long rxBytes;
    public long txBytes;
    public String TAG = "NetVelocity";
    /**
     * Per-interval samples in KB, cleared at each start and stop and averaged on FINISH.
     */
    public List<Long> mSpeedValue;
    public ISpeedValueCallback mSpeedValueCallback;
    public Context mContext;
    public WifiNetSpeed mWifiNetSpeed;
    public ExecutorService mSingleThreadPool;
    public boolean isReset;
    public static final String DOWNLOAD_URL = "http://gdown.baidu.com/data/wisegame/6c036b36c4562c1d/WeChat_400.apk";
    public FileDownloadTask mDownloadTask;
    public static final int MSG_WHAT_RUNNING = 10;
    public static final int MSG_WHAT_FINISH = 11;
    public static final int MSG_WHAT_RESET = 12;
    /**
     * Cleared by stopVelocity, destory and onCancel; runSpeed checks it before each tick and
     * before posting FINISH.
     */
    public volatile boolean _run = true;
    /**
     * Incremented only in stopVelocity; runSpeed copies it at start and stamps it into arg1 of
     * every message it posts.
     */
    private volatile int mRunGeneration;

    public NetVelocity(Context context) {
        mContext = context;
        init();
    }

    private long getAverageValue() {
        if (mSpeedValue.size() == 0) {
            return 0;
        }
        long length = 0;
        for (Long value : mSpeedValue) {
            length += value;
        }
        // Integer division truncates, e.g. samples 3 and 4 give 7 / 2 = 3.
        return length / mSpeedValue.size();
    }

    private void init() {
        mSpeedValue = new ArrayList<>();
        mSingleThreadPool = Executors.newSingleThreadExecutor();
        mWifiNetSpeed = new WifiNetSpeed();
    }

    private boolean isWifiConnected() {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * Removes pending messages, makes the sampler loop exit and shuts the executor down, so later
     * startVelocity calls submit no sampler; the download is cancelled only if its status is
     * RUNNING.
     */
    public void destory() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        _run = false;
        if (mSingleThreadPool != null) {
            mSingleThreadPool.shutdown();
        }
        if (mDownloadTask != null && mDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDownloadTask.setListener(null);
            mDownloadTask.cancelDownload();
            mDownloadTask.cancel(true);
        }
    }

    /**
     * Average of the samples gathered since the last clear, or 0 when there are none.
     */
    public long getAverageNetSpeed() {
        return getAverageValue();
    }

    /**
     * Last single-interval value stored by a RUNNING message.
     */
    public long getNetSpeed() {
        return mWifiNetSpeed.getmValue();
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onCancel() {
        // A cancelled download also ends the sampler loop and suppresses its FINISH message.
        _run = false;
    }

    @Override
    public void onPost() {
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 更新网络
                case MSG_WHAT_RUNNING:
                    // Drops messages from a run that stopVelocity has since ended.
                    if (mContext == null || msg.arg1 != mRunGeneration) {
                        return;
                    }
                    long nowTotalRxBytes = TrafficStats.getTotalRxBytes();
                    long nowTotalTxBytes = TrafficStats.getTotalTxBytes();
                    // The first tick of a run only sets the baseline, so ten ticks yield at most
                    // nine samples.
                    if (rxBytes == 0) {
                        rxBytes = TrafficStats.getTotalRxBytes();
                        txBytes = TrafficStats.getTotalTxBytes();
                        break;
                    }
                    // Each direction is truncated to KB separately, e.g. 2,048,000 bytes received
                    // and 10,240 sent in one interval give 2000 + 10 = 2010.
                    long speed = (nowTotalRxBytes - rxBytes) / 1024 + (nowTotalTxBytes - txBytes) / 1024;
                    if (mSpeedValue == null) {
                        break;
                    }
                    mSpeedValue.add(speed);
                    rxBytes = nowTotalRxBytes;
                    txBytes = nowTotalTxBytes;
                    mWifiNetSpeed.setValue(speed);
                    if (mSpeedValueCallback != null) {
                        mSpeedValueCallback.onVelocityValue(speed);
                    }
                    break;
                // 完成
                case MSG_WHAT_FINISH:
                    // Checked before the counters are zeroed so that a stale FINISH cannot wipe a
                    // newer run's baseline.
                    if (msg.arg1 != mRunGeneration) {
                        return;
                    }
                    rxBytes = 0;
                    txBytes = 0;
                    if (mContext == null) {
                        return;
                    }
                    if (mSpeedValueCallback != null) {
                        mSpeedValueCallback.onVelocityFinish();
                    }
                    if (mDownloadTask != null) {
                        mDownloadTask.setListener(null);
                        mDownloadTask.cancelDownload();
                        mDownloadTask = null;
                    }
                    // The average is stored only after the callback and download cleanup have run.
                    mWifiNetSpeed.setAverageValue(getAverageValue());
                    break;
                // Posted one second after resetVelocity stops the current run; it starts a fresh
                // one.
                case MSG_WHAT_RESET:
                    startVelocity();
                    isReset = false;
                    break;
            }
        }
    };

    public Runnable runSpeed = new Runnable() {
        @Override
        public void run() {
            // Ten iterations of one second each bound the run at roughly ten seconds.
            int totalTime = 10 * 1000;
            final int generation = mRunGeneration;
            // Exits early once _run is cleared or a stop has changed the generation.
            while (totalTime > 0 && _run && generation == mRunGeneration) {
                totalTime -= 1000;
                Message msg = mHandler.obtainMessage(MSG_WHAT_RUNNING, generation, 0);
                mHandler.sendMessage(msg);
                SystemClock.sleep(1000);
            }
            // FINISH is posted only when the run ended by timing out, not by a stop or cancel.
            if (_run && generation == mRunGeneration) {
                Message msg = mHandler.obtainMessage(MSG_WHAT_FINISH, generation, 0);
                mHandler.sendMessage(msg);
            }
        }
    };

    public void resetVelocity() {
        if (!isReset) {
            isReset = true;
            // stopVelocity clears all queued messages first, so the delayed RESET must be posted
            // after it or it would be removed.
            stopVelocity();
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_RESET, 1000);
        }
    }

    public void setSpeedValueCallback(ISpeedValueCallback speedValueCallback) {
        mSpeedValueCallback = speedValueCallback;
    }

    public void startVelocity() {
        if (!isWifiConnected()) {
            return;
        }
        _run = true;
        // While a download is still running, no new sampler is submitted, although _run is already
        // set.
        if (mDownloadTask != null && mDownloadTask.isRunning()) {
            return;
        }
        if (mSpeedValue != null) {
            mSpeedValue.clear();
        }
        // After destory has shut the executor down, the sampler is skipped but the download still
        // starts.
        if (!mSingleThreadPool.isShutdown()) {
            mSingleThreadPool.execute(runSpeed);
        }
        if (mDownloadTask == null) {
            mDownloadTask = new FileDownloadTask(mContext, DOWNLOAD_URL, true);
        }
        mDownloadTask.setListener(this);
        mDownloadTask.resume();
        mDownloadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void stopVelocity() {
        // Bumping the generation makes the running sampler loop exit and makes any of its queued
        // messages be ignored.
        _run = false;
        mRunGeneration++;
        rxBytes = 0;
        txBytes = 0;
        if (mDownloadTask != null) {
            mDownloadTask.setListener(null);
            mDownloadTask.cancelDownload();
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
        if (mSpeedValue != null) {
            mSpeedValue.clear();
        }
        if (mHandler != null) {
            // Also removes a pending RESET message.
            mHandler.removeCallbacksAndMessages(null);
            isReset = false;
        }
    }

    public interface ISpeedValueCallback {
        /**
         * 网络速度的值
         *
         * @param speed long
         */
        void onVelocityValue(long speed);

        /**
         * 结束
         */
        void onVelocityFinish();
    }
}
