/*
 * Gives text a moving highlight by shading it with a horizontal gradient (start, end, start color)
 * that is shifted across the view on every draw. onSizeChanged builds the gradient and matrix once
 * the width is known; until then onDraw draws plain text and does not schedule further frames.
 */
package com.valviria.mrfile.ui.TextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;

import com.valviria.mrfile.R;

/**
 * 流光溢彩自定义View
 */

public class FlickTextView extends AppCompatTextView {
    private TextPaint paint;
    private LinearGradient gradient;
    private Matrix matrix;
    private int viewWidth;
    private float translateX;
    /**
     * Defaults are white at alpha 0x80 and at full opacity, so the band shows as brighter white.
     */
    private final int defaultStartColor = 0x80FFFFFF;
    private final int defaultEndColor = 0xFFFFFFFF;
    private int startColor;
    private int endColor;

    public FlickTextView(Context context) {
        this(context,null);
    }

    public FlickTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array=context.obtainStyledAttributes(attrs,R.styleable.FlickTextView);
        // Index 1 holds the start color and index 0 the end color.
        startColor=array.getColor(1,defaultStartColor);
        endColor=array.getColor(0,defaultEndColor);
        Log.e("FlickTextView","startColor:"+startColor+" endColor"+endColor);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix!=null){
            // Integer step of a fifth of the width: at width 500 the offset climbs by 100 from 0
            // to 1000, then the next step of 1100 passes 2*500 and wraps to -500.
            translateX=translateX+viewWidth/5;
            if (translateX>2*viewWidth){
                translateX=-viewWidth;
            }
            matrix.setTranslate(translateX,0);
            gradient.setLocalMatrix(matrix);
            // Each draw asks for another one 100ms later, which keeps the animation going.
            postInvalidateDelayed(100);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Built only for the first positive width; later size changes keep the original gradient
        // span.
        if (viewWidth==0){
            viewWidth=getMeasuredWidth();
            if (viewWidth>0){
                paint=getPaint();
                // CLAMP extends the edge color beyond the gradient, so outside the shifted span
                // the text shows the start color.
                gradient=new LinearGradient(0,0,viewWidth,0,new int[]{startColor,endColor,startColor},null, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                matrix=new Matrix();
            }
        }
    }
}
