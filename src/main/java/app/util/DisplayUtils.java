package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes. dp to px is app.net.AppUtils.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    /** The width in dp of an ad card: the screen less 12 dp on each side. */
    public static int getAdWidth(Context context) {
        return getScreenWidthDp(context) - 24;
    }

    public static float spToPx(Resources resources, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    /** The thin face the charge screen draws its clock and level in. */
    public static Typeface getTypeface(Context context) {
        return Typeface.create("sans-serif-thin", Typeface.NORMAL);
    }
}
