package com.valviria.mrfile.ui.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A layout around a scrolling view (the refreshable view) that can be pulled down from its top:
 * the loading layout above it opens with the pull, and a pull past its height on release starts
 * a refresh, which lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The texts of the loading layout. */
    public static class LoadingLayout extends LinearLayout {
        public TextView labelView;
        public TextView lastUpdatedView;
        public CharSequence pullLabel = "";
        public CharSequence releaseLabel = "";
        public CharSequence refreshingLabel = "";

        public LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            labelView = new TextView(context);
            lastUpdatedView = new TextView(context);
            addView(labelView);
            addView(lastUpdatedView);
        }

        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedView.setText(label);
        }

        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }

        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }
    }

    public T refreshableView;
    public LoadingLayout loadingLayout;
    public Mode mode = Mode.PULL_FROM_START;
    public OnRefreshListener<T> onRefreshListener;
    public boolean refreshing = false;
    public float startY;
    public boolean dragging = false;
    public int touchSlop;
    public int loadingHeight;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
        loadingLayout = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addRefreshableView(refreshableView, loadingLayout);
        setPull(0);
    }

    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so a pull down means refresh. */
    public abstract boolean isReadyForPull();

    /** Places the refreshable view and the loading layout. */
    public void addRefreshableView(T view, LoadingLayout loading) {
        addView(loading, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getLoadingLayoutProxy() {
        return loadingLayout;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        setPull(0);
    }

    /** Opens the loading layout by the pulled distance in pixels. */
    public void setPull(int pixels) {
        loadingLayout.setPadding(0, pixels - loadingHeight, 0, 0);
        loadingLayout.labelView.setText(refreshing ? loadingLayout.refreshingLabel
                : pixels >= loadingHeight ? loadingLayout.releaseLabel : loadingLayout.pullLabel);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - startY > touchSlop && isReadyForPull()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        int pulled = (int) Math.max(0, (ev.getY() - startY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setPull(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pulled >= loadingHeight && onRefreshListener != null) {
                    refreshing = true;
                    setPull(loadingHeight);
                    onRefreshListener.onRefresh(this);
                } else {
                    setPull(0);
                }
                return true;
        }
        return true;
    }
}
