/*
 * Runs an endlessly repeating pulse across five image views by passing step messages through a
 * handler. Each step pulses one image and posts the next step 100 ms later. The fifth step posts
 * the first after 1200 ms, so one cycle lasts 1600 ms. start and stop only flip running; the
 * message chain itself checks the flag. chainPending records whether a chain is still queued, so
 * start never launches a second one.
 */
package com.valviria.mrfile.activity.chargescreen;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valviria.mrfile.R;

import app.core.base.handler.WeakHandler;

public class OpenLockArrow extends RelativeLayout {

    public Context context = null;

    public ImageView progress1 = null;
    public ImageView progress2 = null;
    public ImageView progress3 = null;
    public ImageView progress4 = null;
    public ImageView rightArrow = null;

    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;

    /**
     * Both flags are read and written under this view's monitor: in the synchronized start and
     * stop, and in the synchronized block in handleMessage.
     */
    public boolean running = false;
    public boolean chainPending = false;

    public ArrowHandler handler = new ArrowHandler(this);

    public OpenLockArrow(Context context) {
        super(context);
        initViews(context);
    }

    public OpenLockArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OpenLockArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(this.context, R.layout.layout_open_lock_arrow, this);

        progress1 = (ImageView) findViewById(R.id.progress1);
        progress2 = (ImageView) findViewById(R.id.progress2);
        progress3 = (ImageView) findViewById(R.id.progress3);
        progress4 = (ImageView) findViewById(R.id.progress4);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
    }

    /**
     * A second start while running does nothing. After a stop, if the old chain's next message is
     * still queued, setting running is enough for that chain to carry on.
     */
    public synchronized void start() {
        if(running) {
            return;
        }
        running = true;
        if(!chainPending) {
            chainPending = true;
            handler.sendEmptyMessage(STEP_1);
        }
    }

    /**
     * Removes no queued messages. The next message handled sees running false, clears chainPending
     * and posts nothing, so the chain ends within at most 1200 ms.
     */
    public synchronized void stop() {
        running = false;
    }

    /**
     * A static class that receives the view as owner from WeakHandler instead of holding it as an
     * outer instance.
     */
    public static class ArrowHandler extends WeakHandler<OpenLockArrow> {
        public ArrowHandler(OpenLockArrow owner) {
            super(owner);
        }

        @Override
        public void handleMessage(OpenLockArrow owner, Message msg) {
            synchronized (owner) {
                if(!owner.running) {
                    owner.chainPending = false;
                    return;
                }
            }
            // The step switch runs outside the lock, and each step posts exactly one follow-up
            // message.
            switch (msg.what) {
                case STEP_1:
                    owner.pulseView(owner.progress1);
                    owner.handler.sendEmptyMessageDelayed(STEP_2, 100);
                    break;
                case STEP_2:
                    owner.pulseView(owner.progress2);
                    owner.handler.sendEmptyMessageDelayed(STEP_3, 100);
                    break;
                case STEP_3:
                    owner.pulseView(owner.progress3);
                    owner.handler.sendEmptyMessageDelayed(STEP_4, 100);
                    break;
                case STEP_4:
                    owner.pulseView(owner.progress4);
                    owner.handler.sendEmptyMessageDelayed(STEP_5, 100);
                    break;
                case STEP_5:
                    owner.pulseView(owner.rightArrow);
                    owner.handler.sendEmptyMessageDelayed(STEP_1, 1200);
                    break;
            }
        }
    }

    /**
     * Fades the view from half to full alpha over 500 ms, then a second animation fades it back to
     * half over 500 ms. fillAfter holds that half alpha, so each image rests at half alpha between
     * pulses. setFillBefore applies the 0.5 start value at once.
     */
    private void pulseView(final View view) {
        AlphaAnimation invisible = new AlphaAnimation(0.5f, 1.0f);
        invisible.setDuration(500);
        invisible.setFillBefore(true);
        invisible.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation invisible = new AlphaAnimation(1.0f, 0.5f);
                invisible.setDuration(500);
                invisible.setFillAfter(true);
                view.startAnimation(invisible);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(invisible);
    }
}
