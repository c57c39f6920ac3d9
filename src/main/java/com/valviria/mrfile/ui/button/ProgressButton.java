package com.valviria.mrfile.ui.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A download button. In the downloading state it fills from the left with the progress (0..100)
 * and shows the text given with it; in the other states it shows its current text.
 */
public class ProgressButton extends TextView {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;

    public int state = STATE_NORMAL;
    public float progress;
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(Color.argb(80, 255, 255, 255));
        setGravity(android.view.Gravity.CENTER);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    /** text, then the percentage, e.g. ("", 25f) shows "25%". */
    public void setProgress(String text, float progress) {
        this.progress = progress;
        setText(text + (int) progress + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_DOWNLOADING || state == STATE_PAUSED) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
