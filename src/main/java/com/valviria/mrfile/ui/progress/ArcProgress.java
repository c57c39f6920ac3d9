package com.valviria.mrfile.ui.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valviria.mrfile.R;

/**
 * An arc open at the bottom that fills with the progress (of max), with the percentage in the
 * middle. Reads the same ArcProgress attributes as ArcProgress_float. With a solid colour the
 * inside of the arc is filled with the unfinished colour.
 */
public class ArcProgress extends View {
    public Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF arcRect = new RectF();
    public int progress;
    public int max;
    public float arcAngle;
    public float strokeWidth;
    public int finishedStrokeColor;
    public int unfinishedStrokeColor;
    public String suffixText;
    public boolean solidColor = false;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcProgress, defStyleAttr, 0);
        finishedStrokeColor = a.getColor(R.styleable.ArcProgress_arc_finished_color, Color.WHITE);
        unfinishedStrokeColor = a.getColor(R.styleable.ArcProgress_arc_unfinished_color, Color.rgb(72, 106, 176));
        arcAngle = a.getFloat(R.styleable.ArcProgress_arc_angle, 270);
        max = a.getInt(R.styleable.ArcProgress_arc_max, 100);
        progress = a.getInt(R.styleable.ArcProgress_arc_progress, 0);
        strokeWidth = a.getDimension(R.styleable.ArcProgress_arc_stroke_width, 4 * density);
        textPaint.setColor(a.getColor(R.styleable.ArcProgress_arc_text_color, Color.WHITE));
        textPaint.setTextSize(a.getDimension(R.styleable.ArcProgress_arc_text_size, 18 * density));
        suffixText = a.getString(R.styleable.ArcProgress_arc_suffix_text);
        a.recycle();
        if (suffixText == null) {
            suffixText = "%";
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setSolidColor(boolean solidColor) {
        this.solidColor = solidColor;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        this.unfinishedStrokeColor = color;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        this.finishedStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = strokeWidth / 2f;
        arcRect.set(inset, inset, w - inset, h - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = 270 - arcAngle / 2f;
        if (solidColor) {
            arcPaint.setStyle(Paint.Style.FILL);
            arcPaint.setColor(unfinishedStrokeColor);
            canvas.drawArc(arcRect, start, arcAngle, false, arcPaint);
        }
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(unfinishedStrokeColor);
        canvas.drawArc(arcRect, start, arcAngle, false, arcPaint);
        arcPaint.setColor(finishedStrokeColor);
        canvas.drawArc(arcRect, start, progress / (float) max * arcAngle, false, arcPaint);
        float y = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2f;
        canvas.drawText(progress + suffixText, getWidth() / 2f, y, textPaint);
    }
}
