package com.valviria.mrfile.ui.TextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A View that displays a single line of text, which starts or stops scrolling
 * when clicked.
 */
public class AutoScrollTextViewEx extends TextView implements View.OnClickListener {

	private static final String TAG = AutoScrollTextView.class.getSimpleName();
	private float textWidth = 0;
	private float viewWidth = 0;
	private float scrollX = 0;
	private float baseY = 0;
	private float resetX = 0;
	private float endX = 0;

	private boolean scrolling = false;
	private Paint paint = null;
	private String text = "";

	public AutoScrollTextViewEx(Context context) {
		super(context);
		registerClickListener();
	}

	public AutoScrollTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerClickListener();
	}

	public AutoScrollTextViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerClickListener();
	}

	private void registerClickListener() {
		this.setOnClickListener(this);
	}

	/**
	 * Needs to be called every time the text content or the layout changes
	 *
	 * @param wm
	 */
	public void prepareScroll(WindowManager wm) {
		paint = this.getPaint(); // get the paint object
		text = this.getText().toString(); // get the text to draw
		textWidth = paint.measureText(text); // get the real length of this text
		viewWidth = this.getWidth();

		// get the textView's length on the screen (it could be not known at
		// this moment)
		if (viewWidth == 0 && wm != null) {
			// The view may not be laid out yet, so the display width stands in for its width.
			viewWidth = wm.getDefaultDisplay().getWidth();
		}

		// Text is drawn at x = resetX - scrollX. With textWidth 200 and viewWidth 400, resetX is
		// 600 and endX is 800. x starts at 400, just past the right edge, and ends at -200, fully
		// off the left. At 0.5 per frame that takes 1200 frames.
		scrollX = textWidth; // scrollX will be the current scroll of the text
		resetX = textWidth + viewWidth; // when scrollX reachs this value, will
										// be reset to textWidth (that way the
										// text
		// will scroll continuously
		endX = viewWidth + textWidth * 2; // scrollX will reach this
													// value, so that the text
													// will
		// entirely scroll out of the viewable
		// area
		// be aligned with the view rectangle on the text baseline
		baseY = this.getTextSize() + this.getPaddingTop(); // bottom of text
	}

	public void stopScrolling() {
		scrolling = false;
		this.invalidate();
	}

	// Click listener
	@Override
	public void onClick(View v) {
		if (scrolling) {
			stopScrolling();
		} else {
			startScrolling();
		}
	}

	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so only this manually placed text is drawn. It is drawn even
		// when stopped, so the text stays at its current offset.
		canvas.drawText(text, resetX - scrollX, baseY, paint != null ? paint : this.getPaint());

		// if not scrolling, we don't do anything
		if (scrolling == false)
			return;

		// Speed depends on frame rate: 0.5 pixel per drawn frame.
		scrollX += 0.5;

		// when the text is entirely out of the viewable area, we reset the
		// scrollX, so that the text
		// scroll continuously
		if (scrollX > endX) {
			// Going back to textWidth puts the text at the right edge again for a continuous loop.
			scrollX = textWidth;
		}
		// On next drawing, the new frame will be shown. We need to force a
		// redraw, so the animation can continue
		invalidate();
	}

	public void startScrolling() {
		scrolling = true;
		this.invalidate();
	}

	/**
	 * SavedState - a static class that is used to store information needed to
	 * save the state.
	 */
	public static class SavedState extends BaseSavedState {

		boolean scrolling = false;
		float offset = 0;

		/**
		 * Constructor used to create SavedState from a Parcel (Use this for
		 * implementing Parcelable)
		 *
		 * @param in
		 */
		public SavedState(Parcel in) {
			super(in);

			// The boolean travels as a one-element array. Reads must follow the write order: the
			// array first, then the float.
			boolean b[] = new boolean[1];

			in.readBooleanArray(b);
			scrolling = b[0];
			offset = in.readFloat();
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);

			boolean b[] = { scrolling };

			dest.writeBooleanArray(b);
			dest.writeFloat(offset);

		}

		public static final Parcelable.Creator<AutoScrollTextViewEx.SavedState> CREATOR = new Parcelable.Creator<AutoScrollTextViewEx.SavedState>() {

			//从Parcel中创建SavedState这个自定义对象
			@Override
			public AutoScrollTextViewEx.SavedState createFromParcel(Parcel in) {
				return new AutoScrollTextViewEx.SavedState(in);
			}

			//创建一个空的SavedState数组
			@Override
			public AutoScrollTextViewEx.SavedState[] newArray(int size) {
				return new AutoScrollTextViewEx.SavedState[size];
			}

		};
	}// end of static class SavedState

	/**
	 * onRestoreInstanceState
	 *
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {

		// Any other state type goes straight to the superclass.
		if (!(state instanceof AutoScrollTextViewEx.SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		AutoScrollTextViewEx.SavedState ss = (AutoScrollTextViewEx.SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// prepareScroll sets scrollX back to textWidth, so a restored offset lasts only until it
		// is next called.
		scrollX = ss.offset; // restore saved values to our internal variables
		scrolling = ss.scrolling;
	} // end of onRestoreInstanceState()

	@Override
	/**
	 * onSaveInstanceState
	 *
	 * @see android.view.View#onSaveInstanceState()
	 */
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		AutoScrollTextViewEx.SavedState ss = new AutoScrollTextViewEx.SavedState(superState);
		ss.offset = scrollX; // put our values in SavedState object
		ss.scrolling = scrolling;

		return ss;
	} // end of onSaveInstanceState()

}
