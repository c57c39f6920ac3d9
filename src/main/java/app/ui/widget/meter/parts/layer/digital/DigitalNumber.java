package app.ui.widget.meter.parts.layer.digital;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the value in the centre of the view (the large size while it has fewer than four digits,
 * the smaller size beyond) with the units below it.
 */
public class DigitalNumber implements DigitalNumberIndicator {

    public Paint paint;
    public Paint unitsPaint;
    public Context context;
    public int color;
    public int textSize;
    public int smallTextSize;
    public String units;
    public int viewWidth;
    public int viewHeight;
    public float progress;

    public DigitalNumber(int color, Context context, int textSize, int smallTextSize, String units, int unitsSize) {
        this.color = color;
        this.context = context;
        this.textSize = textSize;
        this.smallTextSize = smallTextSize;
        this.units = units;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        unitsPaint = new Paint(paint);
        unitsPaint.setTextSize(unitsSize);
    }

    public String text() {
        return String.valueOf((int) progress);
    }

    @Override
    public void draw(Canvas canvas) {
        String text = text();
        paint.setTextSize(text.length() > 3 ? smallTextSize : textSize);
        float cx = viewWidth / 2f;
        float cy = viewHeight / 2f;
        canvas.drawText(text, cx, cy, paint);
        if (units != null) {
            canvas.drawText(units, cx, cy + unitsPaint.getTextSize() * 1.5f, unitsPaint);
        }
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        unitsPaint.setColor(color);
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
