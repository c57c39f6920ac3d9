/*
 * Draws a straight needle from just below the view centre outward, at an angle set by progress.
 * setSize stores the size and centre, and setProgress maps a value onto sweepRange degrees. draw
 * turns that angle plus angleOffset into an end point each time it runs.
 */
package app.ui.needle.blur;

import app.net.AppUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;


/**
 *  Needle indicating current progress.
 *
 */
public class Needle implements NeedleProgress {

    public Paint paint;
    public Context context;
    public int color;
    public int angleOffset;
    /**
     * Maximum progress
     */
    public float maxProgress;
    public float sweepRange = 222.0F;
    public float progressAngle = 0;
    public int centerX;
    public int centerY;
    public int tailLength;
    public int radius;

    public int viewWidth;
    public int viewHeight;

    public int strokeWidth;


    public Needle(int color, float maxProgress, Context context) {
        // The defaults put progress 0 at 160 degrees and let a full value turn the needle through
        // 222 degrees.
        this(color, maxProgress, context, 160, 222);
    }

    public Needle(int color, float maxProgress, Context context, int angleOffset, int sweepRange) {
        this.color = color;
        this.maxProgress = maxProgress;
        this.context = context;
        this.angleOffset = angleOffset;
        this.sweepRange = sweepRange;
        init();
    }

    private void init() {
        initDimens();
        initPaint();
    }

    private void initDimens() {
        radius = AppUtils.dpToPx(context, 40.0F);
        tailLength = AppUtils.dpToPx(context, 15.0F);
        strokeWidth = AppUtils.dpToPx(context, 2.0F);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        // Each draw replaces the radius from initDimens with two ninths of the width, worked out
        // in integer steps: a 900 px width gives 900 / 3 = 300, then 300 / 3 = 100, then 100 * 2 =
        // 200 px.
        radius = (viewWidth / 3) / 3 * 2;
        // In Canvas angles 0 degrees points right and angles grow clockwise. With the defaults,
        // progress 0 points at 160 degrees, left and slightly down, and full progress at 382,
        // which is 22 degrees.
        float endX = viewWidth / 2 + radius * (float) Math.cos(Math.toRadians(progressAngle + angleOffset));
        float endY = centerY + radius * (float) Math.sin(Math.toRadians(progressAngle + angleOffset));
        // The line starts tailLength below the centre, not at it, so it begins under the point the
        // end angle is measured from.
        canvas.drawLine(centerX, centerY + tailLength, endX, endY, paint);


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
    public void setProgress(float progress) {
        // With maxProgress 100 and sweepRange 222, progress 25 gives 25 * 222 / 100 = 55.5
        // degrees; values are not clamped.
        this.progressAngle = progress * sweepRange / maxProgress;
    }

    @Override
    public void setSize(int height, int width) {
        this.viewHeight = height;
        this.viewWidth = width;
        centerX = width / 2;
        centerY = height / 2;
    }

}
