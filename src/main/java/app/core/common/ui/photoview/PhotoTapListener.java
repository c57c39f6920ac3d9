package app.core.common.ui.photoview;

import android.widget.ImageView;

/**
 * A tap on the photo itself, at x and y as fractions (0..1) of the shown photo's width and height.
 */
public interface PhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
