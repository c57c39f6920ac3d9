/*
 * Draws a scanning animation. A background thread moves `progress` between 0 and 10000 while
 * holding the layout's lock, and after each step it posts update messages to the handler. The
 * handler applies `progress` to two complementary clip drawables on the main thread and moves the
 * line image to match. A run rises in steps of 150, falls back to 0 in steps of 150, and then
 * rises again in steps of 30. Reaching the top on that last rise clears `scanning` and posts a
 * finish message, which the handler passes to the listener. `startScan` does not reset `progress`,
 * `step` or `direction`, so a later run continues from the state the previous one left.
 */
package com.valviria.mrfile.activity.cpucooling;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valviria.mrfile.R;

import app.core.base.handler.WeakHandler;

public class CpuScanLayout extends RelativeLayout {

    /**
     * Message codes that the worker thread sends to `handler`: one redraws the current progress,
     * the other reports the end of a run.
     */
    public static final int MSG_UPDATE = 0x123;
    public static final int MSG_FINISH = 0x124;
    public static final int STEP_LARGE = 150;
    public static final int STEP_SMALL = 30;
    /**
     * A clip drawable's level runs from 0 to 10000, so this value shows a drawable in full.
     */
    public static final int MAX_LEVEL = 10000;

    //扫描动画的进度
    public int progress = 0;
    /**
     * This only changes to 2, when the first fall reaches 0, and nothing in this class sets it
     * back to 1.
     */
    public int step = 1;  // 1是大步骤，2是小步骤
    public ScanDirection direction = ScanDirection.UP;
    /**
     * Stays 0 until the hover image has been laid out with a nonzero height, and the handler does
     * not move the line while it is 0.
     */
    public int lineHeight = 0;

    /**
     * The hover level is `progress` and the background level is 10000 minus `progress`, so
     * together the two always add up to the full level.
     */
    public ClipDrawable hoverDrawable;
    public ClipDrawable bgDrawable;

    public ImageView hoverImage;
    public ImageView bgImage;
    public ImageView lineImage;

    /**
     * Subclass of `WeakHandler` holding this layout; it receives the update and finish messages
     * posted by the worker thread.
     */
    public CpuScanHandler handler = new CpuScanHandler(this);
    public boolean scanning;
    // The thread currently allowed to advance progress; guarded by this layout's lock.
    private Thread worker;
    public CpuScanListener listener;

    public CpuScanLayout(Context context) {
        this(context, null);
    }

    public CpuScanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpuScanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void initViews(Context context) {
        // Inflates `cpu_scan` into this layout; the casts below require its image drawables to be
        // `ClipDrawable`s.
        View view = View.inflate(context, R.layout.cpu_scan, this);
        hoverImage = (ImageView) view.findViewById(R.id.imgHover);
        bgImage = (ImageView) view.findViewById(R.id.imgBg);
        lineImage = (ImageView) view.findViewById(R.id.imgLine);

        hoverDrawable = (ClipDrawable) hoverImage.getDrawable();
        bgDrawable = (ClipDrawable) bgImage.getDrawable();

        hoverDrawable.setLevel(progress);
        bgDrawable.setLevel(MAX_LEVEL - progress);

        // Takes the hover image's height from the first layout pass that gives a nonzero height.
        // `removeOnGlobalLayoutListener` only exists from API 16, so older devices keep the
        // listener, but the `lineHeight == 0` check turns it into a no-op.
        hoverImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (lineHeight == 0) {
                    lineHeight = hoverImage.getHeight();
                    if (lineHeight > 0) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            hoverImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronized on the layout, and the `scanning` check means a second call while a run is
     * active does not start another thread.
     */
    public synchronized void startScan() {
        if (scanning) {
            return;
        }

        scanning = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    synchronized (CpuScanLayout.this) {
                        // A thread left over from a stopped run may still be sleeping when a new
                        // run starts. Once `worker` points at the new thread, the old one sees the
                        // mismatch and exits, so only one thread changes `progress`.
                        if (!scanning || worker != Thread.currentThread()) {
                            break;
                        }

                        handler.sendEmptyMessage(MSG_UPDATE);

                        if (direction == ScanDirection.UP) {
                            if (step == 1) {
                                progress += STEP_LARGE;
                            } else {
                                progress += STEP_SMALL;
                            }

                            // Clamps the overshoot: with steps of 150, 67 steps from 0 give 10050,
                            // which is cut back to 10000 before the direction turns down.
                            if (progress >= MAX_LEVEL) {
                                progress = MAX_LEVEL;
                                direction = ScanDirection.DOWN;
                            }

                            handler.sendEmptyMessage(MSG_UPDATE);
                            // Only the small-step rise ends the scan, so the first time the top is
                            // reached with `step` 1 the animation reverses instead.
                            if (step == 2 && progress == MAX_LEVEL) {
                                scanning = false;
                                handler.sendEmptyMessage(MSG_FINISH);
                                break;
                            }
                        } else {
                            progress -= STEP_LARGE;

                            // Falling from 10000 by 150 reaches 100 after 66 steps; the next step
                            // gives -50, which is clamped to 0 before the switch to the small-step
                            // rise.
                            if (progress <= 0) {
                                progress = 0;
                                direction = ScanDirection.UP;
                                step = 2;
                            }
                            handler.sendEmptyMessage(MSG_UPDATE);
                        }
                    }

                    try {
                        // Sleeps outside the synchronized block so that `stopScan` and `startScan`
                        // can take the lock. An interrupt is only logged and the loop continues.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        worker.start();


    }

    /**
     * Only clears the flag; the running thread sees it on its next check and exits without sending
     * a finish message.
     */
    public synchronized void stopScan() {
        scanning = false;
    }


    public void setCpuScanListener(CpuScanListener listener) {
        this.listener = listener;
    }

    public enum ScanDirection {
        UP,
        DOWN
    }

    public static class CpuScanHandler extends WeakHandler<CpuScanLayout> {

        public CpuScanHandler(CpuScanLayout cpuScanView) {
            super(cpuScanView);
        }


        @Override
        public void handleMessage(CpuScanLayout cpuScanView, Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    cpuScanView.hoverDrawable.setLevel(cpuScanView.progress);
                    cpuScanView.bgDrawable.setLevel(MAX_LEVEL - cpuScanView.progress);

                    // The line's top margin is `lineHeight * (1 - progress/10000)`. For example, a
                    // height of 200 and a progress of 2500 give a margin of 150, so the line rises
                    // as progress grows.
                    if (cpuScanView.lineHeight > 0) {

                        // Move the scan line to follow the current level
                        int marginTop = (int) (cpuScanView.lineHeight * (1 - (cpuScanView.progress / (float)MAX_LEVEL)));
                        // New layout params are built on each update, keeping the line centred
                        // horizontally in the relative layout.
                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams
                                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rp.topMargin = marginTop;
                        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        cpuScanView.lineImage.setLayoutParams(rp);

                    }

                    break;

                // Runs on the handler's thread, so the listener is called from there rather than
                // from the worker thread.
                case MSG_FINISH:
                    if (cpuScanView.listener != null) {
                        cpuScanView.listener.onScanFinished();
                    }
                    break;
            }

        }
    }

    public interface CpuScanListener {
        void onScanFinished();
    }
}
