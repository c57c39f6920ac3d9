package app.core.common.ui.photoview;

import android.view.View;

/**
 * A tap anywhere on the view, at x and y in pixels.
 */
public interface ViewTapListener {
    void onViewTap(View view, float x, float y);
}
