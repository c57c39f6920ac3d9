/*
 * Draws a circular progress indicator. It has a faint full circle near the edge, a track arc of
 * arcAngle degrees, and a second arc over the same track that covers progress/max of it, with the
 * progress number and a percent sign centred inside. The three-argument constructor reads the
 * ArcProgress styleable attributes into fields and then builds the paints. Each setter stores its
 * value and calls the overridden invalidate(), which rebuilds all paints before asking for a
 * redraw. onMeasure sizes the view and computes arcRect, which onDraw uses for both arcs. State
 * round-trips through a Bundle that wraps the superclass state.
 */
package com.valviria.mrfile.ui.progress;

import app.net.AppUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valviria.mrfile.R;

import app.util.DisplayUtils;

public class ArcProgress_float extends View {

    /**
     * Default for the circle colour attribute and the colour arcPaint starts with; onDraw
     * recolours arcPaint before each arc, so this start colour never shows in the arcs.
     */
    public final int blackColor = Color.BLACK;
    /**
     * 圆环矩阵
     */
    public RectF circleRect = new RectF();
    /**
     * 角度360
     */
    public final float fullAngle = 360F;

    /**
     * 圆环
     */
    public Paint circlePaint;

    /**
     * 当前进度的画笔
     */
    public Paint arcPaint;

    /**
     * 进度文本
     */
    public Paint textPaint;

    public final int defaultColor = Color.BLACK;
    public final int defaultFinishedStrokeColor = Color.rgb(93, 149, 217);

    /**
     * 当前进度值矩阵
     */
    public RectF arcRect = new RectF();
    /**
     * 进度文本颜色
     */
    public final int defaultTextColor = Color.rgb(66, 145, 241);
    /**
     * Replaced in applyAttributes by the suffix attribute, or by defaultSuffixText when that
     * attribute is missing or empty.
     */
    public String suffixText = "%";
    /**
     * Starting max when the attribute is absent; setMax ignores any value that is not above zero.
     */
    public final int defaultMax = 100;

    /**
     * 进度值
     */
    public int progress = 0;
    /**
     * 圆环厚度
     */
    public final float defaultCircleStrokeWidth = AppUtils.dpToPxFloat(getResources(), 1f);
    /**
     * getResources() works in these field initializers because Java runs them after the View
     * superclass constructor has returned, before the rest of this class's constructor body.
     */
    public final float defaultProgressStrokeWidth = AppUtils.dpToPxFloat(getResources(), 4f);
    /**
     * Extra inset of the arc rectangle on each side, beyond half the progress stroke; see
     * onMeasure.
     */
    public final float defaultArcPadding = AppUtils.dpToPxFloat(getResources(), 3);


    public float circleStrokeWidth;
    public float progressStrokeWidth;
    public float arcPadding;
    /**
     * Subtracted from the circle's radius in onDraw so the circle's stroke stays inside the view
     * edge.
     */
    public final float circleInset = AppUtils.dpToPxFloat(getResources(), 1);
    public int finishedStrokeColor;
    public int textColor;
    public float defaultTextSize = DisplayUtils.spToPx(getResources(), 10);
    public float textSize;
    /**
     * Stays 0 until applyAttributes calls setMax with a positive value; onDraw divides by it.
     */
    public int max;
    public int circleStrokeColor;
    /**
     * 后缀文本大小
     */
    public final float defaultSuffixTextSize = DisplayUtils.spToPx(getResources(), 15);
    public float suffixTextSize;
    public final float defaultSuffixTextPadding = AppUtils.dpToPxFloat(getResources(), 10);
    public float suffixTextPadding;

    /**
     * 后缀
     */
    public final String defaultSuffixText = "%";
    public int unfinishedStrokeColor;
    /**
     * Length of the track in degrees; onDraw centres it on the top of the view so its gap faces
     * the bottom.
     */
    public float arcAngle;

    /**
     * Returned as both suggested minimum sizes. onMeasure passes it to resolveSize, which returns
     * it unchanged under an UNSPECIFIED spec and caps it at the spec size under AT_MOST.
     */
    public final int minSize = (int) AppUtils.dpToPxFloat(getResources(), 100);

    public ArcProgress_float(Context context) {
        this(context, null);
    }

    public ArcProgress_float(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress_float(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray attributes = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.ArcProgress, defStyleAttr, 0);
        applyAttributes(attributes);
        // Recycled at once because applyAttributes has already copied what it needs into fields.
        attributes.recycle();
        // Needed after applyAttributes. The invalidate() calls inside setMax and setProgress built
        // paints while the text, colour and width fields were still unassigned.
        initPaints();
    }

    private void applyAttributes(TypedArray attributes) {
        circleStrokeColor = attributes.getColor(R.styleable.ArcProgress_arc_circle_color, blackColor);
        finishedStrokeColor = attributes.getColor(R.styleable.ArcProgress_arc_finished_color,
                defaultFinishedStrokeColor);

        unfinishedStrokeColor = attributes.getColor(R.styleable.ArcProgress_arc_unfinished_color,
                Color.BLACK);
        // With the default 360, onDraw's start angle is 270 - 180 = 90, so the track starts and
        // ends at the bottom.
        arcAngle = attributes.getFloat(R.styleable.ArcProgress_arc_angle, fullAngle);
        arcPadding = attributes.getDimension(R.styleable.ArcProgress_arc_padding, defaultArcPadding);
        // setMax must run before setProgress, because setProgress wraps against getMax(). With max
        // 100, a progress attribute of 130 becomes 30.
        setMax(attributes.getInt(R.styleable.ArcProgress_arc_max, defaultMax));
        setProgress(attributes.getInt(R.styleable.ArcProgress_arc_progress, 0));
        textColor = attributes.getColor(R.styleable.ArcProgress_arc_text_color, defaultTextColor);
        textSize = attributes.getDimension(R.styleable.ArcProgress_arc_text_size, defaultTextSize);
        circleStrokeWidth = attributes.getDimension(R.styleable.ArcProgress_arc_circle_stroke_width, defaultCircleStrokeWidth);
        progressStrokeWidth = attributes.getDimension(R.styleable.ArcProgress_arc_stroke_width, defaultProgressStrokeWidth);
        suffixTextSize = attributes.getDimension(R.styleable.ArcProgress_arc_suffix_text_size,
                defaultSuffixTextSize);
        // A null or empty suffix attribute falls back to defaultSuffixText; the attribute is read
        // once for the test and again for the value.
        suffixText = TextUtils.isEmpty(attributes.getString(R.styleable.ArcProgress_arc_suffix_text)) ? defaultSuffixText
                : attributes.getString(R.styleable.ArcProgress_arc_suffix_text);
        suffixTextPadding = attributes.getDimension(R.styleable.ArcProgress_arc_suffix_text_padding,
                defaultSuffixTextPadding);
    }


    public float getArcAngle() {
        return arcAngle;
    }

    public int getCircleStrokeColor() {
        return circleStrokeColor;
    }

    public float getCircleStrokeWidth() {
        return circleStrokeWidth;
    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public float getProgressStrokeWidth() {
        return progressStrokeWidth;
    }

    public String getSuffixText() {
        return suffixText;
    }

    public float getSuffixTextPadding() {
        return suffixTextPadding;
    }

    public float getSuffixTextSize() {
        return suffixTextSize;
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return minSize;
    }

    @Override
    public int getSuggestedMinimumWidth() {
        return minSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getUnfinishedStrokeColor() {
        return unfinishedStrokeColor;
    }

    /**
     * Rebuilds the paints from the current attributes before redrawing.
     */
    @Override
    public void invalidate() {
        // Each setter ends here, so the paints always reflect the latest colours and widths; new
        // Paint objects are allocated on every call.
        initPaints();
        super.invalidate();
    }

    /**
     * Creates the three paints from the current fields. arcPaint's colour is only a start value,
     * because onDraw sets the unfinished and finished colours before each arc.
     */
    public void initPaints() {
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleStrokeColor);
        // setAlpha must follow setColor, because setColor replaces the alpha along with the RGB.
        // 100 of 255 leaves the circle at about 39% opacity.
        circlePaint.setAlpha(100);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(circleStrokeWidth);

        arcPaint = new Paint();
        arcPaint.setColor(blackColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(progressStrokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        // Round caps extend each arc end by half the stroke width past its swept angle.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Android angles run clockwise from 3 o'clock, so 270 is the top and the track spans 270 -
        // arcAngle/2 to 270 + arcAngle/2. For an arcAngle of 270, that is 135 to 405, leaving a
        // 90-degree gap at the bottom.
        final float startAngle = 270 - arcAngle / 2f;
        // The float cast avoids integer division. Progress 25 with max 100 and arcAngle 360 sweeps
        // 90 degrees.
        final float finishedSweepAngle = progress / (float) getMax() * arcAngle;
        //画圆环
        canvas.drawCircle(getWidth() / 2f, getWidth() / 2f, getWidth() / 2f - circleInset,circlePaint);

        //画底圆
        arcPaint.setColor(unfinishedStrokeColor);
        // The full track is drawn in the unfinished colour first, so the finished arc drawn next
        // covers it.
        canvas.drawArc(arcRect, startAngle, arcAngle, false,
                arcPaint);

        //画弧
        arcPaint.setColor(finishedStrokeColor);
        // Starts from the same angle as the track, so progress grows clockwise from the track's
        // start.
        canvas.drawArc(arcRect, startAngle, finishedSweepAngle,
                false, arcPaint);

        // The text is the progress number followed by a literal percent sign, for example 42%.
        String text = String.valueOf(getProgress()) ;
        if (!TextUtils.isEmpty(text)) {

            //画中间文字
            text += "%";
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            // ascent is negative, so this sum is usually negative; subtracting it lowers the
            // baseline so the glyphs sit centred. With ascent -10 and descent 3, the baseline
            // lands 3.5 px below the middle.
            float textHeight = textPaint.descent() + textPaint.ascent();
            // Centres horizontally by subtracting the measured text width from the view width.
            canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2f,
                    (getHeight() - textHeight) / 2f, textPaint);
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to minSize when the parent leaves the size open.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        circleRect.set(circleStrokeWidth / 2f, circleStrokeWidth / 2f, width - circleStrokeWidth / 2f, height - circleStrokeWidth / 2f);
        // Both rects use the resolved sizes, because getWidth() only reflects the previous layout
        // during measurement. A 4dp stroke with 3dp padding puts the rect edge 5dp in, so the
        // stroke's outer edge is 3dp inside the bounds.
        arcRect.set(progressStrokeWidth / 2f + arcPadding, progressStrokeWidth / 2f + arcPadding, width - progressStrokeWidth / 2f - arcPadding, height - progressStrokeWidth / 2f - arcPadding);
        getWidth();
        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked here; any other state goes straight to the superclass.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            circleStrokeWidth = bundle.getFloat(CIRCLE_STROKE_WIDTH_KEY);
            progressStrokeWidth = bundle.getFloat(PROGRESS_STROKE_WIDTH_KEY);
            suffixTextSize = bundle.getFloat(SUFFIX_TEXT_SIZE_KEY);
            suffixTextPadding = bundle.getFloat(SUFFIX_TEXT_PADDING_KEY);
            textSize = bundle.getFloat(TEXT_SIZE_KEY);
            textColor = bundle.getInt(TEXT_COLOR_KEY);
            // Max is restored before progress so the wrap in setProgress compares against the
            // saved max.
            setMax(bundle.getInt(MAX_KEY));
            setProgress(bundle.getInt(PROGRESS_KEY));
            finishedStrokeColor = bundle.getInt(FINISHED_STROKE_COLOR_KEY);
            unfinishedStrokeColor = bundle.getInt(UNFINISHED_STROKE_COLOR_KEY);
            suffixText = bundle.getString(SUFFIX_KEY);
            // Rebuilt after every field is set, since the invalidate() calls in setMax and
            // setProgress ran with partly restored values.
            initPaints();
            // Hands the superclass back the state it produced, nested under SAVED_INSTANCE_KEY.
            super.onRestoreInstanceState(bundle.getParcelable(SAVED_INSTANCE_KEY));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // View's own state is nested first so onRestoreInstanceState can pass it back to super.
        bundle.putParcelable(SAVED_INSTANCE_KEY, super.onSaveInstanceState());
        bundle.putFloat(CIRCLE_STROKE_WIDTH_KEY, getCircleStrokeWidth());
        bundle.putFloat(PROGRESS_STROKE_WIDTH_KEY, getProgressStrokeWidth());
        bundle.putFloat(SUFFIX_TEXT_SIZE_KEY, getSuffixTextSize());
        bundle.putFloat(SUFFIX_TEXT_PADDING_KEY, getSuffixTextPadding());
        bundle.putFloat(TEXT_SIZE_KEY, getTextSize());
        bundle.putInt(TEXT_COLOR_KEY, getTextColor());
        bundle.putInt(PROGRESS_KEY, getProgress());
        bundle.putInt(MAX_KEY, getMax());
        bundle.putInt(FINISHED_STROKE_COLOR_KEY, getFinishedStrokeColor());
        bundle.putInt(UNFINISHED_STROKE_COLOR_KEY, getUnfinishedStrokeColor());
        bundle.putFloat(ARC_ANGLE_KEY, getArcAngle());
        bundle.putString(SUFFIX_KEY, getSuffixText());
        return bundle;
    }

    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
        invalidate();
    }

    public void setCircleStrokeColor(int circleStrokeColor) {
        this.circleStrokeColor = circleStrokeColor;
        invalidate();
    }

    public void setCircleStrokeWidth(float circleStrokeWidth) {
        this.circleStrokeWidth = circleStrokeWidth;
        invalidate();
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    /**
     * A value of zero or below is ignored and causes no redraw, so max stays positive once it has
     * been set.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // A value above max wraps by modulo: progress 150 with max 100 becomes 50, while 100
        // itself stays and draws a full arc. Other values are stored as given.
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        invalidate();
    }

    public void setProgressStrokeWidth(float progressStrokeWidth) {
        this.progressStrokeWidth = progressStrokeWidth;
        invalidate();
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    public void setSuffixTextPadding(float suffixTextPadding) {
        this.suffixTextPadding = suffixTextPadding;
        invalidate();
    }

    public void setSuffixTextSize(float suffixTextSize) {
        this.suffixTextSize = suffixTextSize;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        invalidate();
    }

    /**
     * Keys for the Bundle written by onSaveInstanceState and read by onRestoreInstanceState.
     */
    public static final String SAVED_INSTANCE_KEY = "saved_instance";
    public static final String CIRCLE_STROKE_WIDTH_KEY = "circle_stroke_width";
    public static final String PROGRESS_STROKE_WIDTH_KEY = "progress_stroke_width";
    public static final String SUFFIX_TEXT_SIZE_KEY = "suffix_text_size";
    public static final String SUFFIX_TEXT_PADDING_KEY = "suffix_text_padding";
    public static final String BOTTOM_TEXT_SIZE_KEY = "bottom_text_size";
    public static final String BOTTOM_TEXT_KEY = "bottom_text";
    public static final String TEXT_SIZE_KEY = "text_size";
    public static final String TEXT_COLOR_KEY = "text_color";
    public static final String PROGRESS_KEY = "progress";
    public static final String MAX_KEY = "max";
    public static final String FINISHED_STROKE_COLOR_KEY = "finished_stroke_color";
    public static final String UNFINISHED_STROKE_COLOR_KEY = "unfinished_stroke_color";
    public static final String ARC_ANGLE_KEY = "arc_angle";
    public static final String SUFFIX_KEY = "suffix";
}
