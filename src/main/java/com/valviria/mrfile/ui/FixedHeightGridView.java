/*
 * GridView that, only when its layout height is wrap_content, measures against a very large upper
 * bound so all rows get their full height. measuring is true from the start of onMeasure until the
 * next onLayout, and isMeasuring exposes that window to callers.
 */
package com.valviria.mrfile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度为包裹内容时按完整内容高度测量的GridView。
 * <p>
 * 使用限制：
 * 1.当GridView需要测量的高度为包裹内容（android:layout_height="wrap_content"）时才能生效，如果已匹配父容器或指定了高度值，则不适用
 */
public class FixedHeightGridView extends GridView {

    public boolean measuring;

    public FixedHeightGridView(Context context) {
        super(context);
    }

    public FixedHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isMeasuring() {
        return measuring;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        // Reads the layout params, so this needs them set, as they are once the view sits in a
        // parent.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // The bound is shifted right by 2 so it fits in a MeasureSpec's size bits.
            int customHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, customHeightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
