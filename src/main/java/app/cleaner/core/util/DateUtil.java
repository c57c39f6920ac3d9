package app.cleaner.core.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

/**
 * The view animations of the cleaning screens' result step.
 */
public class DateUtil {

    public static final long DURATION = 300;

    /** Fades the first view out and the second in, in its place. */
    public static void switchViews(final View from, final View to) {
        ObjectAnimator out = ObjectAnimator.ofFloat(from, "alpha", 1f, 0f);
        out.setDuration(DURATION);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                from.setVisibility(View.GONE);
                from.setAlpha(1f);
                to.setAlpha(0f);
                to.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(to, "alpha", 0f, 1f).setDuration(DURATION).start();
            }
        });
        out.start();
    }

    /**
     * Turns the first image away about its vertical axis and the second one in. clockwise picks
     * the direction; the listener hears the whole turn.
     */
    public static void swapImages(final ImageView from, final ImageView to, boolean clockwise,
                                  Animator.AnimatorListener listener) {
        float angle = clockwise ? 90f : -90f;
        ObjectAnimator out = ObjectAnimator.ofFloat(from, "rotationY", 0f, angle);
        out.setDuration(DURATION);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                from.setVisibility(View.INVISIBLE);
                from.setRotationY(0f);
                to.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator in = ObjectAnimator.ofFloat(to, "rotationY", -angle, 0f);
        in.setDuration(DURATION);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(out, in);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
