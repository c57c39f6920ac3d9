/*
 * Draws the same needle as Needle, with its line softened by a 25-pixel normal blur.
 */
package app.ui.needle.blur;

import android.content.Context;
import android.graphics.BlurMaskFilter;

/**
 * Needle with blur.
 *
 */
public class BlurNeedle extends Needle {

    public BlurNeedle(int color, float maxProgress, Context context) {
        super(color, maxProgress, context);
        paint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL));
    }
}
