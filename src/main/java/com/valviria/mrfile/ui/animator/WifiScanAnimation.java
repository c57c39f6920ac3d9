/*
 * Draws a Wi-Fi scan effect by fading three antenna images in one after another, then fading all
 * three out, in a loop. ScanHandler drives the loop by posting delayed messages to itself:
 * antenna1 lights at 0 ms, antenna2 at 300 ms, antenna3 at 600 ms, all three dim over 700 ms from
 * 1500 ms, and antenna1 lights again at 2700 ms. startScan begins the chain and stopScan ends it
 * by clearing the scanning flag and removing any queued step.
 */
package com.valviria.mrfile.ui.animator;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valviria.mrfile.R;

import app.core.base.handler.WeakHandler;

public class WifiScanAnimation extends RelativeLayout {

    public static final int MSG_ANTENNA1 = 1;
    public static final int MSG_ANTENNA2 = 2;
    public static final int MSG_ANTENNA3 = 3;
    public static final int MSG_RESET = 4;

    private Context context;

    private ImageView antenna3;
    private ImageView antenna2;
    private ImageView antenna1;

    private boolean scanning;
    private ScanHandler handler;

    public static class ScanHandler extends WeakHandler<WifiScanAnimation> {
        public ScanHandler(WifiScanAnimation activity) {
            super(activity);
        }

        @Override
        public void handleMessage(WifiScanAnimation activity, Message msg) {
            // Dropping the message when scanning is false ends the chain even if a step was
            // already being dispatched when stopScan ran.
            if (!activity.scanning) {
                return;
            }
            switch (msg.what) {
                case MSG_ANTENNA1:
                    activity.fadeView(activity.antenna1, 0.1f, 1.0f, 150);
                    activity.handler.sendEmptyMessageDelayed(MSG_ANTENNA2, 300);
                    break;
                case MSG_ANTENNA2:
                    activity.fadeView(activity.antenna2, 0.1f, 1.0f, 150);
                    activity.handler.sendEmptyMessageDelayed(MSG_ANTENNA3, 300);
                    break;
                case MSG_ANTENNA3:
                    activity.fadeView(activity.antenna3, 0.1f, 1.0f, 150);
                    // The longer 900 ms wait leaves all three antennas lit before they dim
                    // together.
                    activity.handler.sendEmptyMessageDelayed(MSG_RESET, 900);
                    break;
                case MSG_RESET:
                    activity.fadeView(activity.antenna1, 1.0f, 0.1f, 700);
                    activity.fadeView(activity.antenna2, 1.0f, 0.1f, 700);
                    activity.fadeView(activity.antenna3, 1.0f, 0.1f, 700);
                    // 1200 ms is the 700 ms dim plus a 500 ms pause before the next cycle begins.
                    activity.handler.sendEmptyMessageDelayed(MSG_ANTENNA1, 1200);
                    break;
            }
        }
    }

    public WifiScanAnimation(Context context) {
        super(context);
        handler = new ScanHandler(this);
        initViews(context);
    }

    public WifiScanAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new ScanHandler(this);
        initViews(context);
    }

    public WifiScanAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new ScanHandler(this);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(this.context, R.layout.layout_wifi_scan, this);
        antenna1 = findViewById(R.id.antenna1);
        antenna2 = findViewById(R.id.antenna2);
        antenna3 = findViewById(R.id.antenna3);
    }

    /**
     * The view's own alpha is set to 1 so the AlphaAnimation alone sets what is seen; otherwise it
     * would multiply with the 0.1 set in startScan. Fill-after keeps the end alpha once the
     * animation stops, so a lit antenna stays lit until the reset step.
     */
    private void fadeView(View v, float start, float end, int duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setAlpha(1);
        }
        AlphaAnimation anim = new AlphaAnimation(start, end);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    public synchronized void startScan() {
        // The guard stops a second call from starting a second message chain alongside the first.
        if (scanning) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The starting dim alpha matches the 0.1 start value of the first fade-ins, so
            // antennas do not flash before their turn.
            antenna1.setAlpha(0.1f);
            antenna2.setAlpha(0.1f);
            antenna3.setAlpha(0.1f);
        }
        scanning = true;
        handler.sendEmptyMessage(MSG_ANTENNA1);
    }

    public synchronized void stopScan() {
        // The flag and the removal of all four message types work together: removing the messages
        // cancels queued steps, and the flag stops any step already in progress from posting the
        // next one.
        scanning = false;
        handler.removeMessages(MSG_ANTENNA1);
        handler.removeMessages(MSG_ANTENNA2);
        handler.removeMessages(MSG_ANTENNA3);
        handler.removeMessages(MSG_RESET);
    }
}
