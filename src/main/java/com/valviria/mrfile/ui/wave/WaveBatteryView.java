package com.valviria.mrfile.ui.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The charge screen's battery: the waves at the charge level inside a border of the given width
 * and colour.
 */
public class WaveBatteryView extends WaveView {
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveBatteryView(Context context) {
        super(context);
    }

    public WaveBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorder(int width, int color) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = borderPaint.getStrokeWidth();
        if (width > 0) {
            canvas.drawPath(shapePath(width / 2f), borderPaint);
        }
    }
}
