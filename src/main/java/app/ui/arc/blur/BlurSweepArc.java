/*
 * Draws the same proportional progress arc as SweepArc, but with a soft, blurred edge on its
 * stroke.
 */
package app.ui.arc.blur;

import android.content.Context;
import android.graphics.BlurMaskFilter;

/**
 * Sweep Progress Arc with blur!
 *
 */
public class BlurSweepArc extends SweepArc {

    public BlurSweepArc(int color, float maxProgress, int inset, Context context) {
        super(color, maxProgress, inset, context);
        // The paint exists once the super constructor returns, so the 45-pixel normal blur is
        // added on top of its stroke settings.
        paint.setMaskFilter(new BlurMaskFilter(45, BlurMaskFilter.Blur.NORMAL));
    }
}
