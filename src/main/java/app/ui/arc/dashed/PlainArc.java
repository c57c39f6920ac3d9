/*
 * Draws a thin, solid 280-degree arc, one dp wide, on an oval set well inside the view. The
 * constructor converts sizes and sets up the paint, and setSize rebuilds the bounds. draw uses
 * whatever bounds and colour are stored at that moment.
 */
package app.ui.arc.dashed;

import app.net.AppUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;


/**
 *  Plain Arc indicator.
 *
 */
public class PlainArc implements PlainArcIndicator {

    public Paint paint;
    public Context context;
    public int color;

    public int viewWidth;
    public int viewHeight;
    public RectF arcBounds;
    public int strokeWidth;
    public int padding;
    public int inset;
    public int gap;
    public float startAngle = 130.0F;
    public float sweepAngle = 280.0F;

    public PlainArc(int color, Context context) {
        this.context = context;
        this.color = color;
        initDimens();
        initPaint();
    }

    private void initDimens() {
        inset = AppUtils.dpToPx(context, 15.0F);
        padding = AppUtils.dpToPx(context, 15.0F);
        strokeWidth = AppUtils.dpToPx(context, 1.0F);
        gap = AppUtils.dpToPx(context, 9.0F);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void updateBounds() {
        // The offset leaves out half the stroke width. With 15, 15 and 9 dp the oval sits 39 dp in
        // from each edge, and the 1 dp stroke straddles that line.
        int offset = inset + padding + gap;
        arcBounds = new RectF();
        arcBounds.set(offset, offset, viewWidth - offset, viewHeight - offset);
    }

    @Override
    public void draw(Canvas canvas) {
        // The 130-degree start and 280-degree sweep leave an 80-degree gap centred at the bottom,
        // matching the dashed arc.
        canvas.drawArc(arcBounds, startAngle - 0f, sweepAngle, false, paint);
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
        this.viewWidth = width;
        this.viewHeight = height;
        updateBounds();
    }

}
