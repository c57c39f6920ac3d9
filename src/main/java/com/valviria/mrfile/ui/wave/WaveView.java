package com.valviria.mrfile.ui.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves (a paler one behind) filling the view, in a circle or a square, up to the water
 * level. waveShiftRatio (0..1) moves the waves along by that part of a wave length; an animator
 * on "waveShiftRatio" makes them roll.
 */
public class WaveView extends View {
    public enum WaveShape {
        CIRCLE, SQUARE
    }

    public WaveShape shapeType = WaveShape.CIRCLE;
    public int behindWaveColor = Color.parseColor("#28FFFFFF");
    public int frontWaveColor = Color.parseColor("#3CFFFFFF");
    public float waterLevelRatio = 0.5f;
    public float waveLengthRatio = 1f;
    public float amplitudeRatio = 0.05f;
    public float waveShiftRatio = 0f;
    public boolean showWave = true;

    public Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path wavePath = new Path();
    public Path clipPath = new Path();

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(WaveShape shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setColors(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setWaveLengthRatio(float waveLengthRatio) {
        this.waveLengthRatio = waveLengthRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    /** The outline the waves are clipped to. */
    public Path shapePath(float inset) {
        clipPath.reset();
        RectF r = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        if (shapeType == WaveShape.CIRCLE) {
            clipPath.addOval(r, Path.Direction.CW);
        } else {
            clipPath.addRect(r, Path.Direction.CW);
        }
        return clipPath;
    }

    public void drawWave(Canvas canvas, int color, float shift) {
        int w = getWidth();
        int h = getHeight();
        float level = h * (1 - waterLevelRatio);
        float amplitude = h * amplitudeRatio;
        float length = w * waveLengthRatio;
        wavePath.reset();
        wavePath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            double angle = 2 * Math.PI * (x / length + shift);
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        wavePaint.setColor(color);
        canvas.drawPath(wavePath, wavePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showWave || getWidth() == 0) {
            return;
        }
        canvas.save();
        canvas.clipPath(shapePath(0));
        drawWave(canvas, behindWaveColor, waveShiftRatio + 0.25f);
        drawWave(canvas, frontWaveColor, waveShiftRatio);
        canvas.restore();
    }
}
