package app.wifi.core.ui.arc.indicator;

import android.graphics.Canvas;

/**
 * One layer of the velocimeter: drawn on the view's canvas at the view's size.
 */
public interface ArcIndicator {

    void draw(Canvas canvas);

    void setColor(int color);

    int getColor();

    void setSize(int height, int width);
}
