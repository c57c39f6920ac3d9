package app.cleaner.core.util;

import android.graphics.Color;

/**
 * Colours along a gradient.
 */
public class ColorUtil {

    /**
     * The colour at fraction along the gradient whose colors stand at positions (ascending, 0 to
     * 1): before the first position the first colour, after the last the last one, between two
     * a blend of both.
     */
    public static int interpolateColor(float fraction, int[] colors, float[] positions) {
        if (fraction <= positions[0]) {
            return colors[0];
        }
        for (int i = 1; i < positions.length; i++) {
            if (fraction <= positions[i]) {
                float f = (fraction - positions[i - 1]) / (positions[i] - positions[i - 1]);
                int from = colors[i - 1];
                int to = colors[i];
                return Color.argb(
                        (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                        (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                        (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                        (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
            }
        }
        return colors[colors.length - 1];
    }
}
