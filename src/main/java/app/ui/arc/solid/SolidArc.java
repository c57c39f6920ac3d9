/*
 * Draws a fixed 280-degree solid arc with a 15 dp stroke, placed by an inset the caller supplies.
 * The constructor stores the inset and colour, converts sizes to pixels and builds the paint.
 * setSize then creates the bounds that draw relies on, so it must be called before the first draw.
 */
package app.ui.arc.solid;

import app.net.AppUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;


/**
 *  solid arc indicator.
 *
 */
public class SolidArc implements SolidArcIndicator {

    public Paint paint;
    public Context context;
    public int color;

    public int viewWidth;
    public int viewHeight;
    public RectF arcBounds;
    public int strokeWidth;
    public int padding;
    public int margin;
    public int inset;
    public float startAngle = 130.0F;
    public float sweepAngle = 280.0F;

    /**
     * inset is taken as pixels and used as given, with no dp conversion.
     */
    public SolidArc(int color, int inset, Context context) {
        this.inset = inset;
        this.context = context;
        this.color = color;
        initDimens();
        initPaint();
    }


    private void initDimens() {
        padding = AppUtils.dpToPx(context, 6.0F);
        margin = AppUtils.dpToPx(context, 2.0F);
        strokeWidth = AppUtils.dpToPx(context, 15.0F);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
    }

    private void updateBounds() {
        // The oval moves in by half the stroke plus the inset so the whole stroke stays inside the
        // view. With a 45 px stroke and inset 0, a 300 by 200 view gives the bounds 22, 22, 278,
        // 178.
        int offset = strokeWidth / 2 + inset;
        arcBounds = new RectF();
        arcBounds.set(offset, offset, viewWidth - offset, viewHeight - offset);
    }

    @Override
    public void draw(Canvas canvas) {
        // From 130 degrees the arc sweeps clockwise round to 50 degrees, so it is open at the
        // bottom.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    @Override
    public void setSize(int height, int width) {
        this.viewWidth = width;
        this.viewHeight = height;
        updateBounds();
    }

    @Override
    public int getColor() {
        return 0;
    }

}
