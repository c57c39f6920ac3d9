package com.evtatra.wifi.widget.switchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb, on the right and coloured when checked.
 * A tap toggles it.
 */
public class SwitchButton extends CompoundButton {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF track = new RectF();
    public int onColor = Color.parseColor("#1E88E5");
    public int offColor = Color.parseColor("#CCCCCC");

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        track.set(0, 0, w, h);
        paint.setColor(isChecked() ? onColor : offColor);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float r = h / 2 - 2;
        canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
