/*
 * Draws a square speed gauge by stacking separately built layer objects (arcs, needle, digital
 * readout, bottom bar) and moving them toward a target value with two ValueAnimators. Construction
 * reads XML attributes first and then builds every layer from the resulting colors, max and stroke
 * width. setValue or setValueAnimated checks the target against minValue..max and starts both
 * animators. The primary animator feeds the sweep-arc layers and the secondary feeds the needle
 * and digital-number layers. Each frame records its value, so the next animation resumes where the
 * last one stopped.
 */
package com.evtatra.wifi.widget.velocimeter;

import app.net.AppUtils;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.evtatra.wifi.R;

import app.ui.widget.meter.parts.layer.bottom.BottomBar;
import app.ui.widget.meter.parts.layer.bottom.BottomBarIndicator;
import app.ui.widget.meter.parts.layer.digital.BlurDigitalNumber;
import app.ui.widget.meter.parts.layer.digital.DigitalNumber;
import app.ui.widget.meter.parts.layer.digital.DigitalNumberIndicator;
import app.ui.arc.solid.SolidArc;
import app.ui.arc.solid.SolidArcIndicator;
import app.ui.arc.dashed.DashedArc;
import app.ui.arc.dashed.DashedArcIndicator;
import app.ui.arc.dashed.PlainArc;
import app.ui.needle.blur.BlurNeedle;
import app.ui.needle.blur.Needle;
import app.ui.needle.blur.NeedleProgress;
import app.ui.arc.blur.BlurSweepArc;
import app.ui.arc.blur.SweepArc;
import app.ui.arc.blur.SweepProgress;

public class VelocimeterView
extends View {
	/**
	 * Duration in milliseconds of the needle and number animation; the arc animation runs for this
	 * plus animationDelay.
	 */
	public int animationDuration = 500;
	/**
	 * This is not a start delay: it is added to the primary animator's duration, so with the
	 * defaults the arcs take 500 + 350 = 850 ms while the needle takes 500 ms.
	 */
	public long animationDelay = 350;
	public DigitalNumberIndicator digitalNumberBlurLayer;
	public DigitalNumberIndicator digitalNumberLayer;
	public int externalProgressColor = Color.parseColor((String)"#9cfa1d");
	public SweepProgress externalProgressLayer;
	public int insideProgressColor = Color.parseColor((String)"#094e35");
	public SolidArcIndicator insideProgressLayer;
	public Interpolator interpolator = new AccelerateDecelerateInterpolator();
	public SweepProgress progressBlurLayer;
	public int progressBlurColor = Color.parseColor((String)"#44ff2b");
	public PlainArc internalVelocimeterLayer;
	public DashedArcIndicator internalVelocimeterBlurLayer;
	public int minValue = 0;
	public BottomBarIndicator bottomBarLayer;
	public int bottomBarColor = Color.parseColor((String)"#1E1E1E");
	public ValueAnimator primaryAnimator;
	/**
	 * Last value the primary animator reached, and the start point of the next arc animation; it
	 * starts at minValue, which only reads 0 because minValue is declared above it.
	 */
	public float primaryValue = (float)this.minValue;
	public ValueAnimator secondaryAnimator;
	/**
	 * Same role for the secondary animator, which moves the needle and the digital number.
	 */
	public float secondaryValue = (float)this.minValue;
	public int max = 100;
	/**
	 * Width in dp; initLayers converts it to pixels before handing it to the arc and bottom-bar
	 * layers.
	 */
	public int strokeWidth = 15;
	public boolean showBottomBar = true;
	public int internalVelocimeterColor = -1;
	public NeedleProgress needleLayer;
	public int needleColor = -65536;
	public NeedleProgress needleBlurLayer;
	public int needleBlurColor = -65536;
	public int digitalNumberColor = -16711936;
	public int digitalNumberBlurColor = -16711936;
	public String units = "Kb/s";
	/**
	 * Latest requested target, stored even when it lies outside minValue..max and no animation is
	 * started.
	 */
	public float value;

	public VelocimeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initLayers(context, attrs);
	}

	public VelocimeterView(Context context, AttributeSet attrs, 
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initLayers(context, attrs);
	}

	/**
	 * Static bridges called from the inner listener classes; this one forwards an animated value
	 * to the two sweep-arc layers.
	 */
	public static void applyProgress(VelocimeterView velocimeterView, 
			float value) {
		velocimeterView.updateProgressLayers(value);
	}

	/**
	 * Returns the value it stored; the listeners ignore the result.
	 */
	public static float storePrimaryValue(VelocimeterView velocimeterView, 
			float primaryValue) {
		velocimeterView.primaryValue = primaryValue;
		return primaryValue;
	}

	public static void applyNeedleProgress(VelocimeterView velocimeterView, 
			float value) {
		velocimeterView.updateNeedleLayers(value);
	}

	public static float storeSecondaryValue(VelocimeterView velocimeterView, 
			float secondaryValue) {
		velocimeterView.secondaryValue = secondaryValue;
		return secondaryValue;
	}

	/**
	 * Only the primary animator takes the configurable interpolator; the secondary always uses
	 * accelerate-decelerate.
	 */
	private void createAnimators() {
		this.primaryAnimator = new ValueAnimator();
		this.primaryAnimator.setInterpolator(this.interpolator);
		this.primaryAnimator.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new PrimaryUpdateListener());
		this.secondaryAnimator = new ValueAnimator();
		this.secondaryAnimator.setInterpolator((Interpolator)new AccelerateDecelerateInterpolator());
		this.secondaryAnimator.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new SecondaryUpdateListener());
	}

	public float getMax() {
		return this.max;
	}

	private void initLayers(Context context, AttributeSet attrs) {
		// Attributes must be read before any layer is built, because each constructor below
		// receives the colors, max and units as they stand at that moment.
		this.readStyleable(context.obtainStyledAttributes(attrs, R.styleable.VelocimeterView));
		int stroke = AppUtils.dpToPx(this.getContext(), this.strokeWidth);
		// software rendering layer
		this.setLayerType(1, null);
		this.needleLayer = new Needle(this.needleColor, this.max,
				this.getContext());
		this.needleBlurLayer = new BlurNeedle(this.needleBlurColor, this.max,
				this.getContext());
		this.insideProgressLayer = new SolidArc(this.insideProgressColor,
				stroke, this.getContext());
		this.externalProgressLayer = new SweepArc(this.externalProgressColor,
				this.max, stroke, this.getContext());
		this.internalVelocimeterLayer = new PlainArc(
				this.internalVelocimeterColor, this.getContext());
		this.internalVelocimeterBlurLayer = new DashedArc(
				this.internalVelocimeterColor, this.getContext());
		this.progressBlurLayer = new BlurSweepArc(this.progressBlurColor,
				this.max, stroke, this.getContext());
		// The animators are created once here; startAnimations does nothing while primaryAnimator
		// is still null.
		this.createAnimators();
		// The 45, 33 and 14 dp sizes are converted to pixels; the blur copy receives the same
		// first two sizes but no third one.
		this.digitalNumberLayer = new DigitalNumber(this.digitalNumberColor,
				this.getContext(), AppUtils.dpToPx((Context) context, (float) 45.0f),
				AppUtils.dpToPx((Context) context, (float) 33.0f),
				this.units,
				AppUtils.dpToPx((Context) context, (float) 14.0f));
		this.digitalNumberBlurLayer = new BlurDigitalNumber(this.digitalNumberBlurColor, this.getContext(), AppUtils.dpToPx((Context) context, (float) 45.0f),
				AppUtils.dpToPx((Context) context, (float) 33.0f),
				this.units);
		this.bottomBarLayer = new BottomBar(this.bottomBarColor, stroke,
				this.getContext());
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Layers are painted in this order, each one over the ones before it.
		this.digitalNumberLayer.draw(canvas);
		this.insideProgressLayer.draw(canvas);
		this.externalProgressLayer.draw(canvas);
		this.internalVelocimeterLayer.draw(canvas);
		this.internalVelocimeterBlurLayer.draw(canvas);
		if (this.showBottomBar) {
			this.bottomBarLayer.draw(canvas);
		}
		// Invalidating at the end of every draw schedules the next one, so the view redraws
		// continuously; the update listeners shown here never call invalidate themselves.
		this.invalidate();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, 
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();
		// Forces a square from the smaller measured side, e.g. 400 x 300 becomes 300 x 300.
		int finalValue = width > height ? height : width;
		this.setMeasuredDimension(finalValue, finalValue);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, 
			int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Every layer is given height first, then width; because onMeasure makes the view square,
		// the two normally match.
		this.insideProgressLayer.setSize(h, w);
		this.externalProgressLayer.setSize(h, w);
		this.internalVelocimeterLayer.setSize(h, w);
		this.internalVelocimeterBlurLayer.setSize(h, w);
		this.progressBlurLayer.setSize(h, w);
		this.digitalNumberLayer.setSize(h, w);
		this.digitalNumberBlurLayer.setSize(h, w);
		this.needleLayer.setSize(h, w);
		this.needleBlurLayer.setSize(h, w);
		this.bottomBarLayer.setSize(h, w);
	}

	private void readStyleable(TypedArray attributes) {
		// Each lookup falls back to the field's current value, so the defaults declared above
		// apply when an attribute is absent.
		this.insideProgressColor = attributes.getColor(R.styleable.VelocimeterView_inside_progress_color, this.insideProgressColor);
		this.externalProgressColor = attributes.getColor(R.styleable.VelocimeterView_external_progress_color, this.externalProgressColor);
		this.progressBlurColor = attributes.getColor(R.styleable.VelocimeterView_progress_blur_color, this.progressBlurColor);
		this.bottomBarColor = attributes.getColor(R.styleable.VelocimeterView_bottom_velocimeter_color, this.bottomBarColor);
		this.showBottomBar = attributes.getBoolean(R.styleable.VelocimeterView_show_bottom_bar, this.showBottomBar);
		this.internalVelocimeterColor = attributes.getColor(R.styleable.VelocimeterView_internal_velocimeter_color, this.internalVelocimeterColor);
		this.needleColor = attributes.getColor(R.styleable.VelocimeterView_needle_color, this.needleColor);
		this.needleBlurColor = attributes.getColor(R.styleable.VelocimeterView_needle_blur_color, this.needleBlurColor);
		this.digitalNumberColor = attributes.getColor(R.styleable.VelocimeterView_digital_number_color, this.digitalNumberColor);
		this.digitalNumberBlurColor = attributes.getColor(R.styleable.VelocimeterView_digital_number_blur_color, this.digitalNumberBlurColor);
		this.max = attributes.getInt(R.styleable.VelocimeterView_process_max, this.max);
		// getString takes no default, so a missing units attribute returns null and is reset just
		// below.
		this.units = attributes.getString(R.styleable.VelocimeterView_units);
		if (this.units == null) {
			this.units = "Kb/s";
		}
		// Recycled only after every value has been copied out; the TypedArray must not be read
		// after this.
		attributes.recycle();
	}

	/**
	 * Only changes the bound used by the range checks; the layers were given max when they were
	 * constructed and are not updated here.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * Despite its name, this swaps the interpolator, and only the primary animator picks it up.
	 */
	public void setProgress(Interpolator interpolator) {
		this.interpolator = interpolator;
		if (this.primaryAnimator != null) {
			this.primaryAnimator.setInterpolator(interpolator);
		}
	}

	/**
	 * Out-of-range targets are stored but not shown; with max 100, setValue(120) records 120 and
	 * leaves the gauge where it was.
	 */
	public void setValue(float value) {
		this.value = value;
		if (value <= this.max && value >= this.minValue) {
			this.startAnimations();
		}
	}

	public void setValueAnimated(float value, boolean animated) {
		this.value = value;
		if (value <= this.max && value >= this.minValue) {
			// The immediate path pushes the value straight to every layer but leaves primaryValue
			// and secondaryValue untouched, so a later animation still starts from the last
			// animated positions.
			if (!animated) {
				this.updateProgressLayers(value);
				this.updateNeedleLayers(value);
			} else {
				this.startAnimations();
			}
		}
	}

	private void startAnimations() {
		if (this.primaryAnimator != null) {
			// Each animation runs from the last recorded value to the target, so a new value
			// arriving mid-animation restarts it from the current position rather than from
			// minValue.
			this.primaryAnimator.setFloatValues(this.primaryValue, 
					this.value);
			// With the defaults the arcs animate for 850 ms against 500 ms for the needle, so the
			// needle arrives first.
			this.primaryAnimator.setDuration(this.animationDuration + this.animationDelay);
			this.primaryAnimator.start();
			this.secondaryAnimator.
			setFloatValues(this.secondaryValue, 
					this.value);
			this.secondaryAnimator.setDuration(this.animationDuration);
			this.secondaryAnimator.start();
		}
	}

	/**
	 * The needle and both digital-number layers follow the secondary animator, while
	 * updateProgressLayers serves the two sweep arcs driven by the primary one.
	 */
	private void updateNeedleLayers(float value) {
		this.needleLayer.setProgress(value);
		this.needleBlurLayer.setProgress(value);
		this.digitalNumberLayer.setProgress(value);
		this.digitalNumberBlurLayer.setProgress(value);
	}

	private void updateProgressLayers(float value) {
		this.externalProgressLayer.setProgress(value);
		this.progressBlurLayer.setProgress(value);
	}

	/**
	 * On each frame it pushes the animated value to the arcs and then saves it in primaryValue for
	 * the next startAnimations.
	 */
	public class PrimaryUpdateListener
	implements ValueAnimator.AnimatorUpdateListener {
		public PrimaryUpdateListener() {
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// The cast holds because setFloatValues makes the animator produce Float values.
			Float animatedValue =
					(Float)animation.getAnimatedValue();
			VelocimeterView.applyProgress(VelocimeterView.this,
					animatedValue.floatValue());
			VelocimeterView.storePrimaryValue(VelocimeterView.this, 
					animatedValue.floatValue());
		}
	}

	/**
	 * Same pattern for the needle and the digital readout, saving into secondaryValue; the Float
	 * is unboxed automatically when passed on.
	 */
	public class SecondaryUpdateListener
	implements ValueAnimator.AnimatorUpdateListener {
		public SecondaryUpdateListener() {
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			Float animatedValue = 
					(Float)animation.getAnimatedValue();
			VelocimeterView.applyNeedleProgress(VelocimeterView.this,
					animatedValue);
			VelocimeterView.storeSecondaryValue(VelocimeterView.this, 
					animatedValue);
		}
	}

}
