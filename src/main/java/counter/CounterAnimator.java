package counter;

import com.valviria.mrfile.ui.expandable.textcount.CounterView;

/** Animates the numerical value of the CounterView. */

public class CounterAnimator implements Runnable
{
	public final CounterView counterView;

	/** The initial numerical value. */
	public final float startValue;

	/** The final numerical value. */
	public final float endValue;

	/** The delay between animation steps in milliseconds. */
	public final long delayMillis;

	/**
	 * Added to the current value on every tick, and its sign sets the direction. If it points away
	 * from endValue, the first tick jumps straight to endValue. A zero step that starts at or
	 * below endValue never finishes.
	 */
	public final float step;

	public float currentValue;

	public boolean running;

	public CounterAnimator(CounterView counterView, float startValue, float endValue, long delayMillis, float step)
	{
		this.counterView = counterView;
		this.startValue = startValue;
		this.endValue = endValue;
		this.delayMillis = delayMillis;
		this.step = step;
		this.currentValue = startValue;
		this.running = true;
	}

	/**
	 * Example: start 0, end 10, step 4 shows 0, 4, 8, then 12 is past the end, so 10 is shown and
	 * running stops.
	 */
	@Override
	public void run()
	{
		if (running)
		{
			float value = currentValue;
			// Stop at the end value once the current value has passed it in the step direction
			if (!((currentValue <= endValue && step >= 0) || (currentValue >= endValue && step < 0)))
			{
				running = false;
				value = endValue;
			}
			counterView.setCurrentTextValue(value);
			currentValue += step;
			// Drops any pending post, so a call from outside doesn't queue a second loop.
			counterView.removeCallbacks(this);
			// Re-posted even on the final tick. That later run does nothing because running is
			// false.
			counterView.postDelayed(this, delayMillis);
		}
	}
}
