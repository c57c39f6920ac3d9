package com.valviria.wulinews.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pull-to-refresh for the news list. A pull down from the top of the list first asks the listener
 * to show the app bar again (the news flow hides it once collapsed), then refreshes as usual.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        void showAppBarLayout();
    }

    public OnRefreshListener listener;
    public float downY;
    public boolean appBarAsked;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                appBarAsked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!appBarAsked && listener != null && ev.getY() > downY && !canChildScrollUp()) {
                    appBarAsked = true;
                    listener.showAppBarLayout();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
