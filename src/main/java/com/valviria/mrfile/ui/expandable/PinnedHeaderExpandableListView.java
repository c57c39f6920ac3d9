package com.valviria.mrfile.ui.expandable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An expandable list whose top group header stays pinned while its children scroll under it, and
 * is pushed up by the next group. The screen makes the header view and fills it for a group; a tap
 * on the pinned header expands or collapses that group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        View createHeaderView();

        void updateHeaderView(View headerView, int groupPosition);
    }

    public View headerView;
    public int headerWidth;
    public int headerHeight;
    public OnHeaderUpdateListener headerUpdateListener;
    public OnScrollListener scrollListener;
    public boolean downInHeader = false;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        if (listener == null) {
            headerView = null;
            headerWidth = headerHeight = 0;
            return;
        }
        headerView = listener.createHeaderView();
        if (headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refreshHeader();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            int top = headerView.getTop();
            headerView.layout(0, top, headerWidth, top + headerHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null && getCount() > 0) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /** Fills the pinned header for the first visible group and moves it up when the next group arrives. */
    public void refreshHeader() {
        if (headerView == null || getCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int group = getPackedPositionGroup(getExpandableListPosition(first));
        if (group < 0) {
            return;
        }
        headerUpdateListener.updateHeaderView(headerView, group);
        int top = 0;
        int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(group + 1));
        View next = getChildAt(nextGroupPos - first);
        if (next != null && next.getTop() < headerHeight) {
            top = next.getTop() - headerHeight;
        }
        headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        headerView.layout(0, top, getWidth(), top + headerHeight);
        invalidate();
    }

    /** A touch that starts on the pinned header is the header's: lifted on it, it expands or collapses the group. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean inHeader = headerView != null && ev.getY() >= headerView.getTop() && ev.getY() <= headerView.getBottom();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downInHeader = inHeader;
        }
        if (!downInHeader) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && inHeader) {
            int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
            if (group >= 0) {
                if (isGroupExpanded(group)) {
                    collapseGroup(group);
                } else {
                    expandGroup(group);
                }
                setSelectedGroup(group);
                refreshHeader();
            }
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            refreshHeader();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
