package app.ui.needle.blur;

import app.wifi.core.ui.arc.indicator.ArcIndicator;

/**
 * Interface needle indicating current progress.
 *
 */
public interface NeedleProgress extends ArcIndicator {

    /**
     * Progress is in the needle's maxProgress units and is mapped to an angle.
     */
    void setProgress(float progress);

}
