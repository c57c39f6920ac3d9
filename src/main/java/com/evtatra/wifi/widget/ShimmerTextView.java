/*
 * A TextView sweeps a bright band back and forth across its text by translating a gradient shader
 * set on its own paint. The shader is built once, on the first size change that yields a nonzero
 * width. After that, each onDraw shifts it by step pixels and schedules another draw 30 ms later,
 * so the view keeps animating until animating turns false.
 */
package com.evtatra.wifi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShimmerTextView extends TextView {
    public int viewWidth = 0;
    public int translateX = 0;
    public Paint paint;
    public LinearGradient shader;
    public Matrix shaderMatrix;
    public boolean animating = true;
    /**
     * Pixels moved per frame. Its sign flips whenever the band reaches either end of the text.
     */
    public int step = 8;

    public ShimmerTextView(Context context) {
        this(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onSpanChanged(int w, int h, int oldw) {

    }

    public void stopAnimating(){
        animating = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // shaderMatrix stays null until the first sizing with a nonzero width, so nothing animates
        // before that.
        if (animating && shaderMatrix != null) {
            float textwidth = getPaint().measureText(getText().toString());
            translateX += step;
            // 扫光到达文字两端时反向
            if (translateX > textwidth + 1 || translateX < 1) {
                step = -step;
            }
            shaderMatrix.setTranslate(translateX, 0);
            shader.setLocalMatrix(shaderMatrix);
            // Once animating is false no redraw is posted and the loop stops. Setting it true
            // again only resumes at the next draw.
            postInvalidateDelayed(30);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The guard builds the shader only once, so later size changes keep the first band width.
        if (viewWidth == 0) {
            viewWidth = this.getMeasuredWidth();
            if (viewWidth > 0) {
                paint = this.getPaint();

                String text = getText().toString();
                // The band width is twice the view width divided by the character count. For
                // example, 300 px and 10 characters give 60 px. Empty text uses the full width.
                int wid = text.length()>0?viewWidth*2/text.length():viewWidth;
                // The gradient spans from -wid to 0, with translucent white at both edges and
                // opaque white in the middle. CLAMP keeps the text outside the band in the
                // translucent edge colour.
                shader = new LinearGradient(-wid, 0, 0, 0,new int[]{0x33ffffff, 0xffffffff, 0x33ffffff},new float[]{0, 0.5f, 1},Shader.TileMode.CLAMP);
                paint.setShader(shader);
                shaderMatrix = new Matrix();
            }
        }
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }
}
