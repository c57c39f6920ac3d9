package app.ui.arc.blur;

import app.wifi.core.ui.arc.indicator.ArcIndicator;

/**
 * Interface of sweep progress.
 *
 */
public interface SweepProgress extends ArcIndicator {

    /**
     * Progress is in the arc's maxProgress units and is mapped to a sweep angle.
     */
    void setProgress(float progress);

}
