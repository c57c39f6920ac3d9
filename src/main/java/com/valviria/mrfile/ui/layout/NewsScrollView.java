package com.valviria.mrfile.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports when it starts being dragged and when the user lets go.
 */
public class NewsScrollView extends ScrollView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

    public interface ScrollStateListener {
        void onScrollStateChanged(int state);
    }

    public ScrollStateListener scrollStateListener;

    private boolean touchScrollReported;

    public NewsScrollView(Context context) {
        super(context);
    }

    public NewsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        scrollStateListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollStateListener != null) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN
                    || (action == MotionEvent.ACTION_MOVE && !touchScrollReported)) {
                touchScrollReported = true;
                scrollStateListener.onScrollStateChanged(SCROLL_STATE_TOUCH_SCROLL);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchScrollReported = false;
                scrollStateListener.onScrollStateChanged(SCROLL_STATE_IDLE);
            }
        }
        return super.onTouchEvent(ev);
    }
}
