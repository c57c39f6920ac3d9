/*
 * A ListView whose measured height grows to fit every row instead of being capped by the height
 * its parent offers.
 */
package com.valviria.mrfile.ui.SlideListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SlideListVewEx extends ListView {
    public SlideListVewEx(Context context) {
        super(context);
    }
    public SlideListVewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SlideListVewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //高度按AT_MOST和一个很大的值测量，使ListView展开显示全部条目
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit in the remaining 30 bits.
        int expandSpec= MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
