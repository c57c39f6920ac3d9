/*
 * Draws a stroked arc that starts at 130 degrees and whose length follows a progress value. The
 * constructor converts fixed dp sizes to pixels and builds the paint. setSize stores the view size
 * and rebuilds arcBounds, and setProgress turns a value into sweepAngle. draw only reads the
 * stored bounds, angle and paint, so setSize must run before the first draw, and any change shows
 * on the next draw.
 */
package app.ui.arc.blur;

import app.net.AppUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;


/**
 * Sweep progress arc, without shadow!
 *
 */
public class SweepArc implements SweepProgress {

    /**
     * Each draw uses this one instance; setColor and subclasses change it in place rather than
     * replacing it.
     */
    public Paint paint;
    public Context context;
    public int color;

    /**
     * Padding of sweep area.
     */
    public int inset = 0;
    /**
     * Max value
     */
    public float maxProgress;

    public int viewWidth;
    public int viewHeight;

    public RectF arcBounds;

    public int strokeWidth;
    /**
     * Angles follow Canvas.drawArc: 0 degrees points right and angles grow clockwise, so 130
     * starts the arc below and to the left of the centre.
     */
    public int startAngle = 130;
    public float sweepAngle = 0;

    public int margin;
    public int gap;

    public SweepArc(int color, float maxProgress, int inset, Context context) {
        this.color = color;
        this.maxProgress = maxProgress;
        this.inset = inset;
        this.context = context;
        initDimens();
        init();
    }

    private void initDimens() {
        margin = AppUtils.dpToPx(context, 6.0F);
        gap = AppUtils.dpToPx(context, 2.0F);
        strokeWidth = AppUtils.dpToPx(context, 15.0F);
    }

    private void init() {
        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        //Enable anti-aliasing
        paint.setAntiAlias(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        //Set Style to Stroke
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
    }

    private void updateBounds() {
        // The stroke is centred on the arc path, so the oval moves in by half the stroke plus the
        // inset to keep the whole stroke inside the view. With a 45 px stroke and inset 10 the
        // offset is 22 + 10 = 32, which gives a 600 by 600 view the bounds 32, 32, 568, 568.
        int offset = strokeWidth / 2 + inset;
        arcBounds = new RectF();
        arcBounds.set(offset, offset, viewWidth - offset, viewHeight - offset);
    }

    @Override
    public void draw(Canvas canvas) {
        // useCenter is false, so only the curved stroke is drawn, with no lines back to the
        // centre.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    /**
     * @param color - color value
     */
    @Override
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    /**
     * Set the Max Progress
     *
     * @param maxProgress - maximum
     */
    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setSize(int height, int width) {
        // The parameters come height first, then width.
        this.viewWidth = width;
        this.viewHeight = height;
        updateBounds();
    }

    @Override
    public void setProgress(float progress) {
        // A full maxProgress maps to 222 degrees: with maxProgress 100 and progress 50 the sweep
        // is 50 * 222 / 100 = 111 degrees. Values are not clamped, so progress above maxProgress
        // sweeps past 222, and a maxProgress of zero gives an infinite or NaN angle.
        sweepAngle = progress * 222.0F / maxProgress;
    }


}
