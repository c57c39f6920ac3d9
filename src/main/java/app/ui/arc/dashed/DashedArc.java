/*
 * Draws a fixed 280-degree arc as a row of short dashes, like tick marks around a dial. Sizes are
 * converted from dp once in the constructor and the dash pattern is set on the paint. setSize
 * recomputes the oval the arc sits on, so it has to run before draw.
 */
package app.ui.arc.dashed;

import app.net.AppUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;


/**
 * Dashed Arc indicator.
 *
 */
public class DashedArc implements DashedArcIndicator {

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
    /**
     * Starting at 130 degrees and sweeping 280 ends the arc at 410, which is 50 degrees, leaving
     * an 80-degree opening centred at the bottom.
     */
    public float sweepAngle = 280.0F;
    public int dashOn;
    public int dashOff;

    public DashedArc(int color, Context context) {
        this.context = context;
        this.color = color;
        initDimens();
        initPaint();
    }

    private void initDimens() {
        padding = AppUtils.dpToPx(context, 15.0F);
        inset = AppUtils.dpToPx(context, 15.0F);
        strokeWidth = AppUtils.dpToPx(context, 9.0F);
        gap = AppUtils.dpToPx(context, 9.0F);
        dashOff = AppUtils.dpToPx(context, 30.0F);
        dashOn = AppUtils.dpToPx(context, 2.0F);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The pattern alternates 2 dp drawn and 30 dp skipped along the path from phase 0, so a
        // tick repeats every 32 dp of arc length.
        paint.setPathEffect(new DashPathEffect(new float[]{dashOn, dashOff}, 0));
    }

    private void updateBounds() {
        // Pulls the arc in by padding, inset, half the stroke and the gap. Where dpToPx gives 30,
        // 30, 18 and 18, the offset is 30 + 30 + 9 + 18 = 87 pixels from each edge.
        int offset = padding + inset + strokeWidth / 2 + gap;
        arcBounds = new RectF();
        arcBounds.set(offset, offset, viewWidth - offset, viewHeight - offset);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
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
