package com.valviria.mrfile.ui.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while something loads. start and stop may be called from any thread.
 */
public class ArcLoadingView extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();
    public float angle = 0;
    public boolean loading = false;

    public Runnable spin = new Runnable() {
        @Override
        public void run() {
            if (loading) {
                angle = (angle + 10) % 360;
                invalidate();
                postDelayed(this, 16);
            }
        }
    };

    public ArcLoadingView(Context context) {
        this(context, null);
    }

    public ArcLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    loading = true;
                    setVisibility(VISIBLE);
                    post(spin);
                }
            }
        });
    }

    public void stop() {
        post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                removeCallbacks(spin);
                setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(rect, angle, 270, false, paint);
    }
}
