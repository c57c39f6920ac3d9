package app.core.base.anim;

import android.view.animation.Interpolator;

/**
 * Ease in and out: slow at both ends, fastest in the middle (a cosine curve).
 */
public class EaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (1 - Math.cos(input * Math.PI)) / 2f;
    }
}
