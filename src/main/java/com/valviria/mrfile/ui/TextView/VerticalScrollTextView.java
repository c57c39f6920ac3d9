/*
 * Scrolls its text upward through the view in a loop, from just below the visible area until every
 * line has passed the top. A linear Scroller handed to the TextView drives the scroll position,
 * and run re-posts itself each frame until the Scroller finishes, then starts the next pass.
 */
package com.valviria.mrfile.ui.TextView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class VerticalScrollTextView extends TextView implements Runnable
{
    /**
     * Milliseconds per pixel travelled, so a larger value scrolls slower.
     */
    private static final float DEFAULT_SPEED = 15.0f;
    private Scroller scroller;
    private float speed = DEFAULT_SPEED;
    private boolean continuousScrolling = true;

    public VerticalScrollTextView(Context context)
    {
        super(context);
        setup(context);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup(context);
    }

    private void restartScroll()
    {
        final int height = getHeight() - getPaddingBottom() - getPaddingTop();
        final int lineHeight = getLineHeight();
        final int lines = getLineCount();
        final int pos = height;
        final int dist = (height + lines * lineHeight);
        // Example: content height 200, 10 lines of 20px gives start -200, distance 400, end 200,
        // and 6000ms at speed 15.
        final int dur = (int) (dist * speed);

        scroller.startScroll(0, pos * -1, 0, dist, dur);
        if (continuousScrolling)
        {
            // When continuous scrolling is off no polling loop starts, so the text passes once; a
            // later layout can still start a pass if the previous one has finished.
            post(this);
        }
    }

    private void setup(Context context)
    {
        scroller = new Scroller(context, new LinearInterpolator());
        setScroller(scroller);
    }

    public boolean isContinuousScrolling()
    {
        return continuousScrolling;
    }

    public float getSpeed()
    {
        return speed;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Restarting only after a finished pass keeps repeated layouts from jumping the text back
        // to the start.
        if(scroller.isFinished())
            restartScroll();
    }

    @Override
    public void run()
    {
        if (scroller.isFinished())
        {
            restartScroll();
        }
        else
        {
            post(this);
        }
    }

    public void setContinuousScrolling(boolean continuousScrolling)
    {
        this.continuousScrolling = continuousScrolling;
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }
}
