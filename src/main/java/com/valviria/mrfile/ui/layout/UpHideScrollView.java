/*
 * Vertical container whose first child is a header that can be scrolled off the top and whose
 * second child is content that fills the space left behind. A scroll offset of 0 means expanded,
 * and an offset equal to the header height means collapsed. animateScrollTo moves between these
 * with a Scroller driven by computeScroll and updates isExpanded and the listener.
 * onInterceptTouchEvent decides when an upward drag belongs to this view, onTouchEvent then
 * scrolls the header away and snaps on release, and a tap on the trigger view expands it again.
 */
package com.valviria.mrfile.ui.layout;

import app.net.AppUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.valviria.mrfile.R;


public class UpHideScrollView extends LinearLayout {
    public int headerHeight = 0;
    /**
     * Pixel distance read from the first styleable attribute; 0 means use the header height, which
     * is filled in on first measure.
     */
    public int scrollThreshold = 0;
    /**
     * Guards the one-time child lookup in onMeasure, so the header height comes from the first
     * measure only.
     */
    public boolean measured = false;
    public boolean showGuide = false;
    /**
     * True while the header is shown (offset 0); only animateScrollTo and animateToTop change it.
     */
    public boolean isExpanded = true;

    public View headerView;
    public View contentView;
    public View triggerView;
    public float touchY;
    public Scroller scroller;

    public float downTouchY;
    public float lastY;

    public float downY;

    public HeaderScrollListener listener;


    /* X轴坐标 */
    public int lastX;
    /**
     * Previous event coordinates, used by onInterceptTouchEvent to find the direction of each
     * move.
     */
    public int lastIntY;
    public int touchSlop;

    public UpHideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollBarStyle(LinearLayout.SCROLLBARS_INSIDE_OVERLAY);
        scroller = new Scroller(context);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.UpHideScrollView);
        // Reads index 0 of the styleable, which must be the threshold attribute; the array is
        // recycled right after.
        scrollThreshold = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }


    public boolean isExpanded() {
        return isExpanded;
    }


    @Override
    public void computeScroll() {
        // Called during each redraw; while the Scroller runs, applies its current position and
        // requests another frame until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void peekGuide() {
        // Scrolls the header up by 120 dp as a hint; this target is neither 0 nor the header
        // height unless they happen to match, so isExpanded stays as it was.
        animateScrollTo(0, AppUtils.dpToPx(getContext(), 120));
    }


    /**
     * 用户触摸滑动
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true regardless of the children claims the whole gesture, so later move and up
        // events keep arriving here.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void scrollToTop() {
        animateScrollTo(0, 0);
    }

    public void scrollToBottom() {
        animateScrollTo(0, headerHeight);
    }


    /**
     * 处理滑动逻辑
     *
     * @param ev
     */
    public void handleTouchEvent(MotionEvent ev) {
        // Handles pulling the header back down while collapsed; deltaY is the distance from the
        // press point, and dy is the step since the last event.
        int deltaY = (int) (ev.getY() - downY);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isExpanded) {
                    break;
                }
                int dy = (int) (ev.getY() - lastY);
                // Only downward steps scroll, and the negative scrollBy moves the view back toward
                // offset 0.
                if (dy > 0 && deltaY < headerHeight && dy < headerHeight) {
                    if (listener != null) {
                        listener.onScroll(-dy, headerHeight);
                    }
                    scrollBy(0, -dy);
                }

                break;
            case MotionEvent.ACTION_UP:
                // Example with a 300 px header: a 100 px pull is under half, so it returns to
                // collapsed at 300; a 200 px pull expands to 0.
                if (deltaY > 0) {
                    if (Math.abs(deltaY) < headerHeight / 2) {
                        animateScrollTo(0, headerHeight);
                    } else {
                        animateScrollTo(0, 0);
                    }
                }
                break;
        }


        lastY = ev.getY();
    }


    public void animateToTop() {
        int dy = 0 - getScrollY();
        // Uses a 2000 ms duration and sets isExpanded without notifying the listener, unlike
        // animateScrollTo.
        scroller.startScroll(getScrollX(), getScrollY(), 0, dy, 2000);
        invalidate();
        isExpanded = true;
    }

    public void setUpView(View triggerView) {
        this.triggerView = triggerView;
        if (this.triggerView != null) {
            this.triggerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToTop();
                    hideTriggerView();
                }
            });

        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays out with the bottom extended by the header height, so once the header is scrolled
        // off, the content still reaches the bottom edge.
        super.onLayout(changed, l, t, r, b + headerHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!measured) {
            measured = true;
            // Assumes at least two children: the header at index 0 and the content at index 1.
            headerView = getChildAt(0);
            contentView = getChildAt(1);
            headerHeight = headerView.getMeasuredHeight();
            if (scrollThreshold == 0) {
                scrollThreshold = headerHeight;
            }
            if (isGuideShown()) {
                peekGuide();
            }
        }

        // Measures the content with this view's own specs, so it can be as tall as the whole view
        // rather than only the space below the header.
        contentView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int scrolledY = getScrollY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTouchY = ev.getY();
                touchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Negative when the finger moves up. Example: moving from y 500 to 480 gives -20,
                // and scrollBy(0, 20) lifts the header by 20 px.
                int touchIntY = (int) (ev.getY() - touchY);
                // The check uses the offset from before this step, so the header moves up only
                // while it is not yet fully hidden.
                if (touchIntY < 0 && scrolledY < headerHeight) {
                    if (listener != null) {
                        listener.onScroll(-touchIntY, headerHeight);
                    }

                    scrollBy(0, -touchIntY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Snaps on release: with a 300 px header and threshold, an offset of 100 is under
                // 150 and expands back to 0, while an offset of 200 collapses to 300.
                if (scrolledY > 0) {
                    if (Math.abs(scrolledY) < scrollThreshold / 2) {
                        animateScrollTo(0, 0);
                    } else {
                        animateScrollTo(0, headerHeight);
                    }
                }


                break;
        }

        // Saved after every event so that the next move measures only its own step.
        touchY = ev.getY();


        return true;
    }

    private void animateScrollTo(int dx, int dy) {
        // Starts from the current offset with the Scroller's default duration; computeScroll then
        // drives the motion.
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy - getScrollY());
        invalidate();

        // Only the two end positions change the state; any other target, such as the guide peek,
        // leaves isExpanded and the listener untouched.
        if (dy == 0) {
            isExpanded = true;
            if (listener != null) {
                listener.onExpandChanged(true);
            }
        } else if (dy == headerHeight) {
            if (listener != null) {
                listener.onExpandChanged(false);
            }
            isExpanded = false;
        }
    }

    /**
     * onExpandChanged fires when an animation toward 0 or the header height starts; onScroll fires
     * on each drag step with that step's offset change and the header height.
     */
    public interface HeaderScrollListener {
        void onExpandChanged(boolean newState);

        void onScroll(int deltaY, int maxY);
    }

    public void setOnHeaderScrollLiesten(HeaderScrollListener listener) {
        this.listener = listener;

    }

    private boolean isGuideShown() {
        return showGuide;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press during a running animation stops it where it is and takes the gesture.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    isIntercept = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = ev.getX() - lastX;
                float deltaY = ev.getY() - lastIntY;
                // Moves that are mostly horizontal are left to the children.
                if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                } else if (!isExpanded) {
                    if (deltaY > 0) {
                        showTriggerView();
                    } else {
                        hideTriggerView();
                    }

                    isIntercept = false;
                } else if (deltaY < 0) {
                    isIntercept = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        lastX = x;
        lastIntY = y;
        // Also sets touchY, so the first move that reaches onTouchEvent after interception is
        // measured from the last intercepted point.
        touchY = ev.getY();

        return isIntercept;
    }

    private void showTriggerView() {
        if (triggerView != null) {
            triggerView.setVisibility(View.VISIBLE);
        }
    }

    private void hideTriggerView() {
        if (triggerView != null) {
            triggerView.setVisibility(View.GONE);
        }
    }
}
