package app.files.core.widget.wave;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.valviria.mrfile.ui.wave.WaveView;

/**
 * Rolls a WaveView's waves without end, one wave length a second, until stopped.
 */
public class WaveAnimHelper {
    public WaveView waveView;
    public ObjectAnimator shiftAnimator;

    public WaveAnimHelper(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        stop();
        shiftAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shiftAnimator.setDuration(1000);
        shiftAnimator.setInterpolator(new LinearInterpolator());
        shiftAnimator.start();
    }

    public void stop() {
        if (shiftAnimator != null) {
            shiftAnimator.cancel();
            shiftAnimator = null;
        }
    }
}
