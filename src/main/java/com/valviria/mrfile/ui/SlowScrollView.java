package com.valviria.mrfile.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that can scroll to a point over a given time, and keeps a flag the screen sets
 * while the user touches it.
 */
public class SlowScrollView extends ScrollView {
    public boolean onTouch = false;

    public SlowScrollView(Context context) {
        super(context);
    }

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getOnTouch() {
        return onTouch;
    }

    public void setOnTouch(boolean onTouch) {
        this.onTouch = onTouch;
    }

    public void smoothScrollToSlowly(int x, int y, int duration) {
        ObjectAnimator xAnim = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x);
        ObjectAnimator yAnim = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y);
        xAnim.setDuration(duration);
        yAnim.setDuration(duration);
        xAnim.start();
        yAnim.start();
    }
}
