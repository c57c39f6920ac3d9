package com.evtatra.wifi.manager;

import android.content.Context;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import net.zendezo.FileDownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class TestSpeed implements FileDownloadTask.DownloadListener2{

    public interface OnSpeedListener {
        /**
         * 正在测试网速回调
         *
         * @param progress 实时网速的kb/s值
         */
        void onRunning(long progress);

        /**
         * 测试网速完成回调
         *
         * @param averageSpeed 最终的网速平均值
         */
        void onFinish(long averageSpeed);

        /**
         * 取消测试回调
         */
        void onCancel();
    }

    public static final int STATUS_DONE = 2;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_IDLE = 0;

    /**
     * Handler约定msgWhat：执行测速
     */
    public static final int MSG_TICK = 10;
    /**
     * Handler约定msgWhat：完成测速任务
     */
    public static final int MSG_FINISH = 11;

    public long lastRxBytes;
    public long lastTxBytes;
    public OnSpeedListener listener;
    public FileDownloadTask speedTask;
    public Context context;

    public static TestSpeed instance;
    public volatile boolean running = true;
    private volatile SpeedThread currentSpeedThread;
    public List<Long> speedSamples = new ArrayList<>();
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    long totalRxBytes = TrafficStats.getTotalRxBytes();
                    long totalTxBytes = TrafficStats.getTotalTxBytes();

                    if (lastRxBytes == 0) {
                        lastRxBytes = TrafficStats.getTotalRxBytes();
                        lastTxBytes = TrafficStats.getTotalTxBytes();
                    } else {
                        long rxSpeed = (totalRxBytes - lastRxBytes) / 1024;
                        long txSpeed = (totalTxBytes - lastTxBytes) / 1024;
                        Long speed = rxSpeed + txSpeed;
                        speedSamples.add(speed);
                        lastRxBytes = totalRxBytes;
                        lastTxBytes = totalTxBytes;
                        if (listener != null) {
                            listener.onRunning(speed);
                        }
                    }
                    break;
                case MSG_FINISH:
                    lastRxBytes = 0;
                    lastTxBytes = 0;
                    if (listener != null) {
                        listener.onFinish(computeAverageSpeed());
                    }
                    break;
            }
        }
    };

    /**
     * 本类中方法都要在主线程调用{@link #getInstance(Context)}、
     * {@link #setOnSpeedListener(OnSpeedListener)}、
     * {@link #testSpeed(String)}、{@link #onDestroy()}
     *
     * @param context 上下文
     */
    public TestSpeed(Context context) {
        this.context = context;
    }

    public static TestSpeed getInstance(Context context) {
        if (instance == null) {
            synchronized (TestSpeed.class) {
                if (instance == null) {
                    instance = new TestSpeed(context);
                }
            }
        }
        return instance;
    }


    /**
     * 取消测试网速
     */
    public void cancelTestSpeed() {
        this.running = false;
        Message message = this.handler.obtainMessage(MSG_FINISH);
        this.handler.sendMessage(message);
        if (speedTask != null) {
            this.speedTask.cancelDownload();
        }
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onCancel() {
        running = false;
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onPost() {

    }

    public void onDestroy() {
        handler.removeMessages(MSG_TICK);
        handler.removeMessages(MSG_FINISH);
        stopThread(false);
        if (speedTask != null && speedTask.getStatus() == AsyncTask.Status.RUNNING) {
            speedTask.cancel(true);
        }
    }

    /**
     * 设置测速监听回调
     */
    public void setOnSpeedListener(OnSpeedListener listener) {
        this.listener = listener;
    }

    public void stopThread(boolean b) {
        this.running = b;
    }

    /**
     * 测试网速
     */
    public void testSpeed(String downloadpath) {
        if (downloadpath == null) return;
        this.running = true;
        this.speedSamples.clear();
        SpeedThread thread = new SpeedThread();
        this.currentSpeedThread = thread;
        thread.start();
        this.speedTask = new FileDownloadTask(context, downloadpath, true);
        this.speedTask.setListener(this);
        this.speedTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public class SpeedThread extends Thread {
        @Override
        public void run() {
            int duration = 1000 * 10;
            while (duration > 0 && isRunning(TestSpeed.this) && currentSpeedThread == this) {
                duration -= 1000;
                Message message = getHandler(TestSpeed.this).obtainMessage(MSG_TICK);
                getHandler(TestSpeed.this).sendMessage(message);
                try {
                    Thread.sleep(1000);//测速频率1s
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (isRunning(TestSpeed.this) && currentSpeedThread == this) {
                Message message = getHandler(TestSpeed.this).obtainMessage(MSG_FINISH);
                getHandler(TestSpeed.this).sendMessage(message);
            }
        }
    }

    private boolean isRunning(TestSpeed speed) {
        return speed.running;
    }

    private Handler getHandler(TestSpeed speed) {
        return speed.handler;
    }

    /**
     * 获取速度均值的核心方法
     *
     * @return 速度均值
     */
    private long computeAverageSpeed() {
        if (speedSamples.size() == 0) {
            return 0;
        }
        long sum = 0;
        for (Long speedSample : speedSamples) {
            sum = sum + speedSample;
        }
        return sum / speedSamples.size();
    }
}
