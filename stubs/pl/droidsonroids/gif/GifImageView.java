// Stands in for android-gif-drawable's GifImageView, whose native GIF decoder can't load on the
// host: a plain ImageView that shows the image it is given (the first frame of a GIF), unanimated.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
