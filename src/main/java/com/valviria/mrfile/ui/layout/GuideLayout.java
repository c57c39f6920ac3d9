/*
 * Frame layout that, while the guide flag is set, intercepts every touch event, so its children
 * receive none of them.
 */
package com.valviria.mrfile.ui.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GuideLayout extends FrameLayout {

    public boolean isGuide;

    public GuideLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isGuide;
    }

    public void setIsGuide(boolean isGuide) {
        this.isGuide = isGuide;
    }
}
