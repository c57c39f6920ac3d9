package app.ui.widget.meter.parts.layer.bottom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A straight line of the given stroke across the bottom opening of the arcs (which span 130 to
 * 410 degrees), between the arc ends.
 */
public class BottomBar implements BottomBarIndicator {

    public Paint paint;
    public Context context;
    public int color;
    public int stroke;
    public int viewWidth;
    public int viewHeight;

    public BottomBar(int color, int stroke, Context context) {
        this.color = color;
        this.stroke = stroke;
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        float r = Math.min(viewWidth, viewHeight) / 2f - stroke;
        float cx = viewWidth / 2f;
        float y = viewHeight / 2f + (float) (r * Math.sin(Math.toRadians(50)));
        float dx = (float) (r * Math.cos(Math.toRadians(50)));
        canvas.drawLine(cx - dx, y, cx + dx, y, paint);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setSize(int height, int width) {
        this.viewHeight = height;
        this.viewWidth = width;
    }
}
