/*
 * GridView that measures its height with a very large upper bound so every row is laid out at full
 * height.
 */
package com.valviria.mrfile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按内容完整高度测量的GridView
 */
public class ExpandGridView extends GridView {
    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bound is shifted right by 2 so it fits within the size bits of a MeasureSpec.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
