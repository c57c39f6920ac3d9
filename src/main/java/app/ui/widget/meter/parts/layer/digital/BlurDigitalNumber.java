package app.ui.widget.meter.parts.layer.digital;

import android.content.Context;
import android.graphics.BlurMaskFilter;

/**
 * The glow under the digital number: the same value, blurred, without units.
 */
public class BlurDigitalNumber extends DigitalNumber {

    public BlurDigitalNumber(int color, Context context, int textSize, int smallTextSize, String units) {
        super(color, context, textSize, smallTextSize, null, 0);
        paint.setMaskFilter(new BlurMaskFilter(textSize / 6f, BlurMaskFilter.Blur.NORMAL));
    }
}
