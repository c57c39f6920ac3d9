package com.valviria.mrfile.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener when scrolling starts and stops, in the
 * AbsListView.OnScrollListener SCROLL_STATE_ constants.
 */
public class NewsScrollView extends ScrollView {

    public interface ScrollStateListener {
        void onScrollStateChanged(int state);
    }

    public ScrollStateListener listener;
    public boolean scrolling;
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
            if (listener != null) {
                listener.onScrollStateChanged(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    };

    public NewsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrolling && listener != null) {
            listener.onScrollStateChanged(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        }
        scrolling = true;
        removeCallbacks(idleCheck);
        postDelayed(idleCheck, 100);
    }
}
