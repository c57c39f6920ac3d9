/*
 * Draws one bitmap that grows, rotates and drifts as a progress value rises, using a Camera for
 * the rotation and a Matrix for scale and placement. The constructors build the paint, matrix,
 * camera and a list of eight target points. Callers drive the view through setDurationTime, which
 * stores the progress and invalidates. onDraw then reads that value and the first target point to
 * place the bitmap. Nothing is drawn while the progress is zero or below.
 */
package com.valviria.mrfile.ui;

import app.net.AppUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valviria.mrfile.R;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlipView extends View{
    public Camera camera;
    public Matrix matrix;
    public static final String POS_X_KEY = "Xpos";
    public static final String POS_Y_KEY = "Ypos";
    public int[] imageResIds = {R.mipmap.clear_ok};
    public int[] coinValues = {100,200,100,110,150};
    /**
     * Each map holds one pixel position under POS_X_KEY and POS_Y_KEY; onDraw reads only the entry
     * at index 0.
     */
    public List<Map<String,Integer>> coinsPointList = new ArrayList<>();

    /**
     * Progress read by onDraw, where 100 means full scale (0.5 of the bitmap) and the full offset
     * to the first target point.
     */
    public int durationTime = 0;
    public int coinsCount = 1;
    public int offsetX = 0;
    public int offsetY = 0;
    public Paint paint;
    /**
     * Reference point the drift is measured from: the offset is the first target point minus this
     * pivot, scaled by progress.
     */
    public int pivotX = 650;
    public int pivotY = 700;

    public FlipView(Context context) {
        super(context);
        initTransforms();
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTransforms();
    }

    public FlipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTransforms();
    }

    private void initTransforms() {
        paint = new Paint();
        matrix = new Matrix();
        camera = new Camera();
        initCoinsPoints();
    }

    private void initCoinsPoints(){
        Map<String,Integer> startMap = new HashMap<>();
        // Only this first point is converted from dp, and it is the one onDraw uses; the remaining
        // points are raw pixel values.
        startMap.put(POS_X_KEY, (int) AppUtils.dpToPx(getContext(),150));
        startMap.put(POS_Y_KEY,(int) AppUtils.dpToPx(getContext(),180));
        coinsPointList.add(startMap);
        Map<String,Integer> startMap1 = new HashMap<>();
        startMap1.put(POS_X_KEY, 180);
        startMap1.put(POS_Y_KEY,300);
        coinsPointList.add(startMap1);
        Map<String,Integer> startMap2 = new HashMap<>();
        startMap2.put(POS_X_KEY, 100);
        startMap2.put(POS_Y_KEY,1200);
        coinsPointList.add(startMap2);
        Map<String,Integer> startMap3 = new HashMap<>();
        startMap3.put(POS_X_KEY, 400);
        startMap3.put(POS_Y_KEY,400);
        coinsPointList.add(startMap3);
        Map<String,Integer> startMap4 = new HashMap<>();
        startMap4.put(POS_X_KEY, 800);
        startMap4.put(POS_Y_KEY,200);
        coinsPointList.add(startMap4);
        Map<String,Integer> startMap5 = new HashMap<>();
        startMap5.put(POS_X_KEY, 800);
        startMap5.put(POS_Y_KEY,1200);
        coinsPointList.add(startMap5);
        Map<String,Integer> startMap6 = new HashMap<>();
        startMap6.put(POS_X_KEY, 500);
        startMap6.put(POS_Y_KEY,220);
        coinsPointList.add(startMap6);
        Map<String,Integer> startMap7 = new HashMap<>();
        startMap7.put(POS_X_KEY, 150);
        startMap7.put(POS_Y_KEY,350);
        coinsPointList.add(startMap7);

        // Passes the list already held, so the only effect is coinsCount becoming 8.
        setCoinsPointList(coinsPointList);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.YELLOW);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Runs on every draw before the progress check, so all bitmap coordinates below are
        // relative to (500, 600).
        canvas.translate(500,600);
        if (durationTime>0){
            // The bitmap is decoded from resources on every frame with a positive progress.
            Bitmap originBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.clear_ok);
            int transOffsetX = (coinsPointList.get(0).get(POS_X_KEY) - pivotX);
            // Integer math truncates toward zero: if the first point's x were 450 px, transOffsetX
            // is 450 - 650 = -200, and at durationTime 50 offsetX is -200*50/100 = -100.
            offsetX = transOffsetX*durationTime/100;
            int transOffsetY =  coinsPointList.get(0).get(POS_Y_KEY) - pivotY;
            offsetY = transOffsetY*durationTime/100;
            float scale = durationTime/100f;
            String tag = "onDraw: "+scale;
            camera.save();
            // The Z angle uses integer division, so durationTime 50 gives 50*360/100 = 180
            // degrees.
            camera.rotate(durationTime*360,durationTime*2*360,durationTime*360/100);
            // getMatrix overwrites the matrix, so scale and translate calls from the previous
            // frame do not pile up; save and restore keep the camera's rotation from accumulating
            // across frames.
            camera.getMatrix(matrix);
            camera.restore();

            matrix.postScale(0.5f*scale,0.5f*scale);
            // Moving the bitmap's center to the origin first, then back afterwards, makes the
            // rotation and scale act about the bitmap's center rather than its top-left corner.
            matrix.preTranslate(-originBitmap.getWidth()/2,-originBitmap.getHeight()/2);
            matrix.postTranslate(originBitmap.getWidth()/2, originBitmap.getHeight()/2);
            matrix.postTranslate(offsetX,offsetY);
            canvas.drawBitmap(originBitmap,matrix,paint);
        }
    }

    public void setCoinsPointList(List<Map<String,Integer>> coinsPointList){
        // An empty list is ignored and the previous points and count stay; a null list throws on
        // size().
        if (coinsPointList.size()>0){
            this.coinsPointList = coinsPointList;
            coinsCount = coinsPointList.size();
        }
    }

    public void setDurationTime(int durationTime){
        this.durationTime = durationTime;
        // Forces a redraw so onDraw picks up the new progress.
        invalidate();
    }
}
