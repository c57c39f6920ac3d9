/*
 * A TextView repeatedly slides a three-colour horizontal gradient across its text. The colours
 * come from the ShinyTextView styleable attributes, with black, white and black as defaults.
 * onMeasure rebuilds the gradient at the measured width and installs it on the paint. Each onDraw
 * then moves it by a tenth of the width and posts the next frame after animationDelay
 * milliseconds, for as long as animating stays true.
 */
package com.evtatra.wifi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtatra.wifi.R;

public class ShinyTextView extends TextView {
    public static final String TAG = "ShinyTextView";
    public int viewWidth = 0;
    public int translateX = 0;
    public Paint paint;
    public LinearGradient shader;
    public Matrix shaderMatrix;
    public boolean animating = true;

    /**
     * Milliseconds between animation frames.
     */
    public int animationDelay = 100;

    public int startColor = Color.BLACK;
    public int middleColor = Color.WHITE;
    public int endColor = Color.BLACK;

    public ShinyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = getPaint();
        shaderMatrix = new Matrix();
        // The attribute values are read into the colour fields before any gradient exists. The
        // TypedArray must be recycled after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShinyTextView);
        startColor = typedArray.getColor(R.styleable.ShinyTextView_startColor, startColor);
        middleColor = typedArray.getColor(R.styleable.ShinyTextView_middleColor, middleColor);
        endColor = typedArray.getColor(R.styleable.ShinyTextView_endColor, endColor);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && shaderMatrix != null) {
            // The step is an integer tenth of the width. At 200 px it advances 20 per frame, and
            // past 400 it wraps to -200, so the shine leaves on the right and re-enters from the
            // left. Widths under 10 give a step of 0, which leaves the shine still.
            translateX += (viewWidth / 10);
            if (translateX > 2 * viewWidth) {
                translateX = -viewWidth;
            }
            shaderMatrix.setTranslate(translateX, 0);
            // In the normal view cycle, measure runs before draw, so by this point onMeasure has
            // already created shader.
            shader.setLocalMatrix(shaderMatrix);
            postInvalidateDelayed(animationDelay);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        // Null positions space the three colours evenly. A fresh gradient is built on every
        // measure, so width changes apply, while translateX keeps its current offset.
        shader = new LinearGradient(0, 0, viewWidth, 0, new int[]{startColor, middleColor, endColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
