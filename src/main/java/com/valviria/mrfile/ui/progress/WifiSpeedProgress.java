/*
 * Draws a speed gauge: a 270-degree dial that opens at the bottom. It has a thin two-tone inner
 * arc, a gradient progress arc whose length follows value, eight speed labels from 0K to 10M, end
 * ticks, a needle from the dial edge to the centre, a filled centre disc, the speed with its unit,
 * and a network name. value is read as KB/s and mapped to degrees by valueToAngle, whose bands
 * line up with the label angles in drawTickLabels. The constructor sets sizes and colours,
 * onMeasure derives radius, centre and arc rectangles, and onDraw rebuilds all six paints each
 * frame before drawing back to front.
 */
package com.valviria.mrfile.ui.progress;

import app.net.AppUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.util.DisplayUtils;

import java.math.BigDecimal;

public class WifiSpeedProgress extends View {

    /**
     * The sweep and linear pairs are parsed once in initDefaults; the other colour strings are
     * parsed again on every draw.
     */
    public String sweepStartColorHex="#498fca";
    public String sweepEndColorHex="#1dffed";
    public String baseArcColorHex="#407bce";
    public String highlightColorHex="#07ffeb";
    public String tickColorHex="#a7b6dc";
    public String centerColorHex="#12499a";
    public String linearStartColorHex="#e6c3d6f2";
    public String linearEndColorHex="#00c3d6f2";

    /**
     * Set in onMeasure to 2 * padding + arcInset inside the view; the thin two-tone arc is drawn
     * in it.
     */
    public RectF   innerArcRect=new RectF();
    /**
     * Set in onMeasure to 2 * padding inside the view; both progress arcs, stroked padding wide,
     * are drawn in it.
     */
    public RectF   arcRect=new RectF();
    public Paint   arcPaint;//大圆圈底线
    public int     arcColor;//画笔颜色
    public float   strokeWidth;//大圆圈底线宽度
    public Paint   tickPaint;//大圆圈上文字
    public Paint   progressPaint;//弧形进度条
    public float   startAngle = 135f;//开始角度
    /**
     * valueToAngle also returns this for speeds past its last band, pinning the needle at the
     * dial's end.
     */
    public float   sweepAngle = 270f;//度数
    public float   padding;//内圆与外圆之间的间隔宽度
    public float   arcInset; //弧线向内部的收缩量
    /**
     * Set in onMeasure by integer halving of the smaller side, so 301 px gives 150; the ring,
     * label, tick and needle positions are all offsets from it.
     */
    public float   radius = 0f;//外圆半径
    public Paint   centerPaint; //中间实心背景画笔
    public Paint   textPaint;//文字画笔
    public float   centerX;
    public float   centerY;
    public float   textSize;//网速文字大小
    /**
     * drawSpeedValue switches its unit from KB/s to MB/s at 1024.
     */
    public long    value = 0L;//网速大小
    /**
     * Round-capped stroke; its shader is replaced each frame by a gradient running along the
     * needle.
     */
    public Paint   needlePaint;
    public float   needleWidth;//指针宽度
    public int minDimension;
    public int measuredWidth;
    public int measuredHeight;
    public String wifiName = "N/A";
    /**
     * The default 0 equals Color.TRANSPARENT, so the full-length base progress arc draws nothing
     * visible unless this changes.
     */
    public int progressBaseColor;//进度默认颜色
    public int[] sweepColors;
    public int[] linearColors;

    public WifiSpeedProgress(Context context) {
        this(context,null);
    }

    public WifiSpeedProgress(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WifiSpeedProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only sizes and colours are set here; paints are built inside onDraw, after onMeasure has
        // run.
        initDefaults();
    }

    /**
     * Runs at the start of every onDraw, so the paints follow any field change and start each
     * frame without last frame's shaders, alignment or label colour.
     */
    public void initPaints() {
        //底部圆弧画笔
        arcPaint=new Paint();
        arcPaint.setColor(arcColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        //底部圆弧刻度画笔
        tickPaint = new TextPaint();
        tickPaint.setColor(Color.parseColor(tickColorHex));
        tickPaint.setTextSize(DisplayUtils.spToPx(getResources(), 10));
        tickPaint.setAntiAlias(true);
        //进度条画笔
        progressPaint=new Paint();
        progressPaint.setColor(progressBaseColor);
        progressPaint.setAntiAlias(true);
        // The progress ring is padding thick, centred on the edge of arcRect.
        progressPaint.setStrokeWidth(padding);
        progressPaint.setStyle(Paint.Style.STROKE);
        //中心点画笔
        centerPaint =new Paint();
        centerPaint.setColor(Color.parseColor(centerColorHex));
        centerPaint.setAntiAlias(true);
        //文字画笔
        textPaint =new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        //指针画笔
        needlePaint =new Paint();
        needlePaint.setColor(Color.WHITE);
        needlePaint.setAntiAlias(true);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        needlePaint.setStrokeWidth(needleWidth);
    }

    public void initDefaults() {
        strokeWidth= AppUtils.dpToPxFloat(getResources(), 1);
        arcColor= Color.parseColor(baseArcColorHex);
        textSize = DisplayUtils.spToPx(getResources(), 32);

        padding =AppUtils.dpToPxFloat(getResources(), 10);
        arcInset=AppUtils.dpToPxFloat(getResources(), 8);

        progressBaseColor =0;

        needleWidth = AppUtils.dpToPxFloat(getResources(), 3);

        // Parsed once here, so later changes to the hex strings do not reach the gradients.
        sweepColors=new int[]{Color.parseColor(sweepStartColorHex),Color.parseColor(sweepEndColorHex)};
        linearColors=new int[]{Color.parseColor(linearStartColorHex),Color.parseColor(linearEndColorHex)};

    }

    private void drawTickLabels(Canvas canvas) {
        // The label angles follow the band edges in valueToAngle: 0K to 512K every 45 degrees from
        // 135, then 1M at 360, 5M at 383 and 10M at 405.
        String[] sp = new String[]{"0K","64K","128K","256K","512K","1M","5M","10M"};
        float angle=135;
        for (int i = 0; i < sp.length; i++) {
            // The top label is centred, labels right of it are right-aligned and labels left of it
            // are left-aligned, so each label's text runs toward the dial centre.
            if (angle==270){
                tickPaint.setTextAlign(Paint.Align.CENTER);
            }else if(angle>270){
                tickPaint.setTextAlign(Paint.Align.RIGHT);
            }else {
                tickPaint.setTextAlign(Paint.Align.LEFT);
            }
            // From the 1M label at 360 onward the highlight colour stays on, since nothing resets
            // tickPaint until initPaints runs next frame.
            if (angle>=360){
                tickPaint.setColor(Color.parseColor(highlightColorHex));
            }
            // Labels sit 3.5 * padding inside the radius, inside the progress ring;
            // polarToLabelPoint also lowers each one by 5 dp.
            float[] point = polarToLabelPoint(angle, radius - padding * 3.5f);
            canvas.drawText(sp[i], point[0], point[1], tickPaint);
            // After 1M the step is 23, and after 5M it is 22; together these make 45, so the last
            // label lands at 405, the end of the 270-degree sweep.
            angle+=sp[i].equals("1M")?23:sp[i].equals("5M")?22:45;
        }
    }

    /**
     * Each tick is a radial line from radius - padding - arcInset / 2 inward to radius - 2 *
     * padding - arcInset. The start tick uses arcPaint's current colour, which onDraw has just set
     * to the base arc colour; the end tick is switched to the highlight colour.
     */
    private void drawEndTicks(float startAngle, float sweepAngle, Canvas canvas) {
        // 画起始刻度
        float[] sp1 = polarToPoint(startAngle, radius - padding - arcInset / 2);
        float[] sp2 = polarToPoint(startAngle, radius - padding * 2 - arcInset);
        canvas.drawLine(sp1[0], sp1[1], sp2[0], sp2[1], arcPaint);
        // 画结束刻度
        float[] ep1 = polarToPoint(startAngle + sweepAngle, radius - padding - arcInset / 2);
        float[] ep2 = polarToPoint(startAngle + sweepAngle, radius - padding * 2 - arcInset);
        arcPaint.setColor(Color.parseColor(highlightColorHex));
        canvas.drawLine(ep1[0], ep1[1], ep2[0], ep2[1],arcPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaints();
        // The full 270-degree inner arc is drawn in the highlight colour, and then its first 225
        // degrees are overdrawn in the base colour. Only 360 to 405, the 1M to 10M range, stays
        // highlighted.
        arcPaint.setColor(Color.parseColor(highlightColorHex));
        canvas.drawArc(innerArcRect,startAngle,sweepAngle,false,arcPaint);
        arcPaint.setColor(Color.parseColor(baseArcColorHex));
        canvas.drawArc(innerArcRect,startAngle,225,false,arcPaint);

        progressPaint.setColor(progressBaseColor);//默认进度颜色
        // A full-length base track first, then the gradient arc over only valueToAngle() degrees.
        canvas.drawArc(arcRect,startAngle,sweepAngle,false,progressPaint);
        //设置当前进度颜色
        SweepGradient sweepGradient = createSweepGradient();
        progressPaint.setShader(sweepGradient);
        // Paint alpha scales shader output, and progressBaseColor 0 left alpha at zero, so an
        // opaque colour is set to make the gradient visible.
        progressPaint.setColor(Color.WHITE);
        canvas.drawArc(arcRect,startAngle,valueToAngle(),false,progressPaint);
        // draw tick and label
        drawTickLabels(canvas);
        //draw start and end point
        drawEndTicks(startAngle, sweepAngle, canvas);
        //draw needle line
        float mAngle = valueToAngle();
        // The tip lies on radius - padding at the angle where the progress arc ends; value 100
        // gives 135 + 70.3 = 205.3 degrees, upper left of centre.
        float[] points = getPointAtAngle(radius - padding, startAngle + mAngle);
        LinearGradient linearGradient = createLinearGradient(points);//需要根据不同点的坐标来生成这个LinearGradient
        needlePaint.setShader(linearGradient);
        canvas.drawLine(points[0],points[1],centerX,centerY,needlePaint);
        //draw center point
        canvas.drawCircle(centerX,centerY,radius/2.2f, centerPaint);
        // 画内部速度
        drawSpeedValue(value, canvas);
        // drawSpeedValue has left textPaint at 12 sp, but drawWifiName sets its own 18 sp size
        // first.
        drawWifiName(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置view参数
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        minDimension = measuredWidth > measuredHeight ? measuredHeight : measuredWidth;
        // Integer division happens before widening to float, so an odd side loses half a pixel.
        radius=minDimension/2;
        // The inner arc is arcInset further in than arcRect; both rects take the parent's spec
        // sizes rather than the measured sizes.
        innerArcRect.set(padding*2+arcInset,padding*2+arcInset,MeasureSpec.getSize(widthMeasureSpec)-padding*2-arcInset,MeasureSpec.getSize(heightMeasureSpec)-padding*2-arcInset);
        arcRect.set(padding*2,padding*2,MeasureSpec.getSize(widthMeasureSpec)-padding*2,MeasureSpec.getSize(heightMeasureSpec)-padding*2);
        // Both centre coordinates come from half the measured width.
        centerY=centerX=getMeasuredWidth()/2f;
    }


    private void drawWifiName(Canvas canvas) {
        // A null or empty name is replaced from a string resource and kept in the field, so
        // getWifiName returns the replacement after the next draw.
        if (TextUtils.isEmpty(wifiName)) {
            wifiName = getContext().getString(com.valviria.mrfile.R.string.wifipassword_testspeed_unknown_wifi);
        }
        textPaint.setTextSize(DisplayUtils.spToPx(getResources(), 18));
        float textWidth = measureTextWidth(textPaint, wifiName);
        // calculate top x, y
        float x = (getWidth() - textWidth) / 2f;
        // The baseline sits padding above the lowest point of the radius, inside the dial's open
        // bottom gap.
        float y = centerY + radius - padding;
        canvas.drawText(wifiName, x, y, textPaint);
    }

    private void drawSpeedValue( long speed, Canvas canvas) {
        String value = "";
        String unit = "MB/s";
        // 1536 gives 1536 / 1024 = 1.5, scaled to 1.50 and printed from a float as 1.5 MB/s; 1000
        // stays 1000 KB/s.
        if (speed >= 1024) {
            value = String.valueOf(new BigDecimal(speed / 1024f).setScale(2, BigDecimal.ROUND_HALF_UP).
                    floatValue());
        } else {
            value = String.valueOf(speed);
            unit = "KB/s";
        }
        // calculate text height,width
        float textHeight = textPaint.descent() + textPaint.ascent();
        float textWidth = measureTextWidth(textPaint, value);
        // calculate top x, y
        float x = (getWidth() - textWidth) / 2f;
        float y = (getHeight() - textHeight) / 2f;
        // Raised 10 dp above true vertical centring, leaving room for the unit line below.
        canvas.drawText(value, x, y - AppUtils.dpToPxFloat(getResources(), 10), textPaint);
        // unit KB/s or MB/s
        textPaint.setTextSize(DisplayUtils.spToPx(getResources(), 12));
        textWidth = measureTextWidth(textPaint, unit);
        x = (getWidth() - textWidth) / 2f;
        // textHeight is negative, so this places the unit baseline below centre by the number's
        // ascent plus descent.
        canvas.drawText(unit, x, centerY - textHeight, textPaint);
    }

    /**
     * Sums each character's width rounded up, so widths 5.2 and 6.1 give 6 + 7 = 13; null or empty
     * text gives 0.
     */
    public int measureTextWidth(Paint paint, String value) {
        float[] widths;
        int width = 0;
        if (value != null && value.length() > 0) {
            int len = value.length();
            widths = new float[len];
            paint.getTextWidths(value, widths);
            for (int i = 0; i < len; i++) {
                width += (int) Math.ceil(widths[i]);
            }
        }
        return width;
    }

    private LinearGradient createLinearGradient(float[] points) {
        // Runs from the needle tip to the centre through the linearColors pair, clamped at both
        // ends.
        LinearGradient linearGradient=new LinearGradient(points[0],points[1],centerX,centerY,linearColors,null, Shader.TileMode.CLAMP);
        return linearGradient;
    }

    private SweepGradient createSweepGradient() {
        // Positions 0 and sweepAngle / 360 = 0.75 reach the end colour three quarters of the way
        // round. Rotating by 90 moves the ramp's start from 3 o'clock to 6 o'clock, so it runs
        // from 90 to 360 degrees.
        SweepGradient sweepGradient=new SweepGradient(centerX,centerY,sweepColors,new float[]{0,sweepAngle/360});
        Matrix matrix=new Matrix();
        matrix.setRotate(90,centerX,centerY);
        sweepGradient.setLocalMatrix(matrix);
        return sweepGradient;
    }

    /**
     * Maps KB/s to degrees past startAngle. Bands are 45 degrees each up to 1M, then 23 for 1M to
     * 5M and 22 for 5M to 10M. Anything above 10 * 1024 pins to the full 270. For example, 100
     * gives (100 - 64) / 64 * 45 + 45, about 70.3.
     */
    private float valueToAngle() {
        float targetValue=value;
        float targetSpeedAngle;
        if (targetValue <= 64) {
            targetSpeedAngle = targetValue / 64f * 45f;
        } else if (targetValue > 64 && targetValue <= 128) {
            targetSpeedAngle = (targetValue - 64f) / 64f * 45f + 45f;
        } else if (targetValue > 128 && targetValue <= 256) {
            targetSpeedAngle = (targetValue - 128f) / 128f * 45f + 90f;
        } else if (targetValue > 256 && targetValue <= 512) {
            targetSpeedAngle = (targetValue - 256f) / 256f * 45f + 135f;
        } else if (targetValue > 512 && targetValue <= 1024) {
            targetSpeedAngle = (targetValue - 512f) / 512f * 45f + 180f;
        } else if (targetValue > 1024 && targetValue <= 5*1024) {
            // 3072 KB/s gives (3072 - 1024) / 4096 * 23 + 225 = 236.5 degrees.
            targetSpeedAngle = (targetValue - 1024f) / (4*1024f) * 23f + 225f;
        } else if (targetValue > 5*1024 && targetValue <= 10*1024) {
            targetSpeedAngle = (targetValue - 5*1024f) / (5*1024f) * 22f + 248f;
        } else {
            targetSpeedAngle = sweepAngle;
        }
        return targetSpeedAngle;
    }

    //角度转一个点的坐标
    public float[] getPointAtAngle(float radius,float angle){
        // Each branch gives centerX + r·cos(angle) and centerY + r·sin(angle) with y growing
        // downward. Angles past 360, such as 405 for a full dial, fall into the last branch and
        // still land right, because cos(360 - a) = cos a and -sin(360 - a) = sin a.
        float[] ps = new float[2];
        double radian = Math.toRadians(angle);
        if (angle<90){ //第一象限
            ps[0] = (float) (centerX+radius*Math.cos(radian));
            ps[1] = (float) (centerY+radius*Math.sin(radian));
        }else if (angle==90){ //默认的下坐标值
            ps[0] = centerX;
            ps[1] = centerY+radius;
        }else if (angle>90&&angle<180){ //第二象限
            ps[0] = (float) (centerX-radius*Math.cos((180-angle)*Math.PI/180));
            ps[1] = (float) (centerY+radius*Math.sin((180-angle)*Math.PI/180));
        }else if (angle==180){ //默认左坐标值
            ps[0] = centerX-radius;
            ps[1] = centerY;
        }else if (angle>180&&angle<270){ //第三象限
            ps[0] = (float) (centerX-radius*Math.cos((angle-180)*Math.PI/180));
            ps[1] = (float) (centerY-radius*Math.sin((angle-180)*Math.PI/180));
        }else if (angle==270){//默认上坐标值
            ps[0] = centerX;
            ps[1] = centerY-radius;
        }else {  //第四象限
            ps[0] = (float) (centerX+radius*Math.cos((360-angle)*Math.PI/180));
            ps[1] = (float) (centerY-radius*Math.sin((360-angle)*Math.PI/180));
        }
        return  ps;
    }

    /**
     * Same point as polarToPoint, then shifted 5 dp down for every label.
     */
    private float[] polarToLabelPoint(float angle, float radius) {
        double radian = angle * Math.PI / 180;
        float x = (float) (centerX + radius * Math.cos(radian));
        float y = (float) (centerY + radius * Math.sin(radian) + AppUtils.dpToPxFloat(getResources(), 5));
        return new float[]{x, y};
    }

    private float[] polarToPoint(float angle, float radius) {
        double radian = angle * Math.PI / 180;
        float x = (float) (centerX + radius * Math.cos(radian));
        float y = (float) (centerY + radius * Math.sin(radian));
        return new float[]{x, y};
    }

    public void setValue(long value){
        this.value=value;
        // postInvalidate lets callers update from a background thread; the redraw runs on the UI
        // thread.
        postInvalidate();
    }

    public long getValue(){
        return value;
    }

    public void setWifiName(final String wifiName) {
        this.wifiName = wifiName;
        // Like setValue, this schedules the redraw through postInvalidate, so it can be called off
        // the UI thread.
        postInvalidate();
    }

    public String getWifiName() {
        return wifiName;
    }


}
