/*
 * Shows a small floating view with a usage arc and moves it with the finger through the
 * WindowManager. A DOWN records the finger's offset inside the view and the start point. MOVE
 * events past a 20-pixel box set isDrag and write rawX - offsetX, rawY - offsetY into params. UP
 * either snaps the view back, or sends it to the nearest side and tests for a tap; a tap or a
 * finished snap-back swaps it for the big window.
 */
package com.valviria.mrfile.floatwnd;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.progress.ArcProgress_float;

import java.lang.reflect.Field;

import common.lib.base.floating.FloatWindowManager;

public class FloatWindowSmallView extends LinearLayout {

    public LinearLayout smallWindowLayout;

    public WindowManager.LayoutParams params;

    public Context context = null;

    public WindowManager windowManager;

    /**
     * Static, so all instances share them; each constructor overwrites both with the sizes
     * declared on the inflated small_window_layout.
     */
    public static int smallWidth;
    public static int smallHeight;

    /**
     * Cached across instances by getStatusBarHeight; 0 means not yet resolved, so a failed lookup
     * is tried again on the next call.
     */
    public static int statusBarHeight;

    public float rawX;
    public float rawY;

    public final int messageWhat = 111;

    /**
     * A DOWN within 1000 ms of the last accepted DOWN is refused, and each accepted DOWN sets
     * lastUpTime to 0 so the UP that follows is never taken as a repeat.
     */
    public long lastDownTime = 0;
    public long lastUpTime = 0;
    public boolean isDrag = false;
    public float offsetX;
    public float offsetY;

    /**
     * Start of the gesture, with the status bar height taken off y; used by the 20-pixel drag and
     * tap box and by the snap-back.
     */
    public float downRawX;
    public float downRawY;

    /**
     * Built without a Looper argument, so it runs on the thread that built the view; only
     * messageWhat is acted on, doing the same swap as onTap.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageWhat) {

                FloatWindowManager.createBigWindow(context);
                FloatWindowManager.removeSmallWindow(context);


            }
        }
    };

    public FloatWindowSmallView(Context context) {
        super(context);

        this.context = context;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        smallWindowLayout = (LinearLayout) findViewById(R.id.small_window_layout);
        smallWidth = smallWindowLayout.getLayoutParams().width;
        smallHeight = smallWindowLayout.getLayoutParams().height;

        ArcProgress_float arcView = (ArcProgress_float) findViewById(R.id.percent);
        arcView.setProgress(FloatWindowManager.getUsedPercent(context));


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long currentTime = System.currentTimeMillis();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a DOWN means Android delivers none of the rest of that
                // gesture to this view.
                if (isDrag) {
                    return false;
                }
                if (currentTime - lastDownTime < 1000) {
                    return false;
                }

                lastUpTime = 0;
                lastDownTime = currentTime;

                // Example: getX 30 with getRawX 500 gives offsetX 30, so a later move to rawX 620
                // sets params.x to 590, keeping the same point of the view under the finger.
                offsetX = event.getX();
                offsetY = event.getY();

                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();

                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();


                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                // Moves are ignored until the finger leaves the box around the DOWN point.
                // Example: from downRawX 100, rawX 115 stays inside (100 > 95 and 100 < 135),
                // while rawX 125 fails 100 > 105 and starts the drag; once isDrag is set the box
                // no longer applies.
                if (!isDrag && (downRawX > rawX - 20 && downRawX < rawX + 20) && (downRawY > rawY - 20 && downRawY < rawY + 20)) {
                    return true;
                }
                isDrag = true;
                onTouchReset();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                currentTime = System.currentTimeMillis();
                // Since each accepted DOWN zeroes lastUpTime, this branch runs only for a second
                // UP within 1000 ms with no accepted DOWN between.
                if (currentTime - lastUpTime < 1000) {
                    snapToEdge();
                    return false;
                }
                lastUpTime = currentTime;

                isDrag = false;

                //回弹
                if (FloatWindowManager.isSnapBackEnabled()) {
                    // No tap test here: the task puts the view back at its start and then always
                    // posts messageWhat, so any accepted release opens the big window.
                    snapBackAsync();
                } else {
                    onTouchReset();
                    //贴边
                    snapToEdge();
                    // A press that never left the 20-pixel box, judged by the last rawX/rawY seen,
                    // counts as a tap.
                    if ((downRawX > rawX - 20 && downRawX < rawX + 20) && (downRawY > rawY - 20 && downRawY < rawY + 20)) {
                        onTap();
                    }
                }

                break;
            default:
                break;
        }

        return true;

    }

    private void onTap() {
        FloatWindowManager.createBigWindow(getContext());
        FloatWindowManager.removeSmallWindow(getContext());
    }

    /***
     * 异步回弹
     */
    private void snapBackAsync() {
        FloatWindowManager.beginSnapBack(getContext());
        // doInBackground does nothing, so the real work is in onPostExecute, which AsyncTask runs
        // on the main thread.
        new SnapBackTask().execute();
    }

    /**
     * 回弹Task
     */
    public class SnapBackTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                onTouchReset();

                // Same formula as updatePosition but from the DOWN point, so the view returns to
                // where it was when the finger went down.
                params.x = (int) (downRawX - offsetX);
                params.y = (int) (downRawY - offsetY);
                windowManager.updateViewLayout(FloatWindowSmallView.this, params);
                FloatWindowManager.savePosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Back at its start, the ball is swapped for the big window, which cleans at once.
            handler.sendEmptyMessage(messageWhat);
        }

        @Override
        public void onProgressUpdate(Void... param) {

        }
    }

    /**
     * Every position change writes into this object and hands it to updateViewLayout.
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    /**
     * 根据手指的移动一起移动当前view
     */
    private void updatePosition() {
        try {
            params.x = (int) (rawX - offsetX);
            params.y = (int) (rawY - offsetY);
            windowManager.updateViewLayout(this, params);
            //保存当前位置
            FloatWindowManager.savePosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTouchReset() {
    }


    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // Reads the internal status_bar_height resource id by reflection and converts it
                // to pixels; on any exception the value stays 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 贴边
     */
    private void snapToEdge() {
        try {
            int x = (int) rawX;
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                int screenWidth = display.getWidth();

                // The side is chosen by the finger's x. Example: on a 1080-wide display, rawX 600
                // passes 540, so params.x becomes 1080 minus the view width; rawX 400 gives 0.
                if (x > screenWidth / 2) {
                    params.x = screenWidth - getWidth();
                } else {
                    params.x = 0;
                }
            } else {
                params.x = (int) (rawX - offsetX);
            }

            params.y = (int) (rawY - offsetY);
            windowManager.updateViewLayout(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
