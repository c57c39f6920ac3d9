package com.valviria.mrfile.ui.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout of a header (first child) over content (second child). Dragging up shrinks
 * the header down to nothing; dragging down grows it back to its height once the content, as the
 * listener reports, gives up the touch. When sticky, a released header snaps fully open or shut.
 */
public class StickyLayout extends LinearLayout {

    public interface OnGiveUpTouchEventListener {
        boolean onGiveUpTouchEvent(MotionEvent event);
    }

    public OnGiveUpTouchEventListener giveUpTouchEventListener;
    public boolean sticky = true;
    public int originalHeaderHeight = -1;
    public int headerHeight;
    public float lastY;
    public int touchSlop;

    public StickyLayout(Context context) {
        this(context, null);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        giveUpTouchEventListener = listener;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public View header() {
        return getChildAt(0);
    }

    /** Sets the header's full height, the one dragging down restores. */
    public void setHeaderHeight(int height) {
        originalHeaderHeight = height;
        resizeHeader(height);
    }

    public void resizeHeader(int height) {
        View header = header();
        if (header == null) {
            return;
        }
        headerHeight = Math.max(0, Math.min(height, originalHeaderHeight));
        header.getLayoutParams().height = headerHeight;
        header.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (originalHeaderHeight < 0 && header() != null) {
            originalHeaderHeight = header().getMeasuredHeight();
            headerHeight = originalHeaderHeight;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                if (dy < -touchSlop && headerHeight > 0) {
                    return true;
                }
                if (dy > touchSlop && headerHeight < originalHeaderHeight && giveUpTouchEventListener != null
                        && giveUpTouchEventListener.onGiveUpTouchEvent(event)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                resizeHeader(headerHeight + (int) (y - lastY));
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sticky) {
                    resizeHeader(headerHeight > originalHeaderHeight / 2 ? originalHeaderHeight : 0);
                }
                return true;
        }
        return true;
    }
}
