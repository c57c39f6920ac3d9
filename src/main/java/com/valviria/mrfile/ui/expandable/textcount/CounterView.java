package com.valviria.mrfile.ui.expandable.textcount;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import counter.CounterAnimator;
import counter.NumberFormatter;
import counter.format.UsNumberFormatter;

/**
 * A text view that counts from a start value to an end value, one increment every time interval,
 * driven by a CounterAnimator. When the count has ended, message 1009 goes to the handler given.
 */
public class CounterView extends TextView {
    public static final int MSG_FINISHED = 1009;

    public String prefix = "";
    public String suffix = "";
    public float startValue;
    public float endValue;
    public float increment = 1;
    public long timeInterval = 5;
    /** With autoFormat the default formatter is used; without it, the one set by setFormatter. */
    public boolean autoFormat = true;
    public boolean autoStart = true;
    public NumberFormatter formatter;
    public Handler handler;
    public CounterAnimator animator;

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setAutoFormat(boolean autoFormat) {
        this.autoFormat = autoFormat;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setFormatter(NumberFormatter formatter) {
        this.formatter = formatter;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        if (animator != null) {
            animator.running = false;
            removeCallbacks(animator);
        }
        animator = new CounterAnimator(this, startValue, endValue, timeInterval, increment);
        post(animator);
    }

    /** Called by the animator on each tick; the last tick (animator stopped) reports the end. */
    public void setCurrentTextValue(float value) {
        NumberFormatter f = autoFormat || formatter == null ? new UsNumberFormatter() : formatter;
        setText(f.format(prefix, suffix, value));
        if (animator != null && !animator.running && handler != null) {
            handler.sendEmptyMessage(MSG_FINISHED);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            removeCallbacks(animator);
        }
        super.onDetachedFromWindow();
    }
}
