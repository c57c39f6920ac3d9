package app.ui.widget.meter.parts.layer.digital;

import app.wifi.core.ui.arc.indicator.ArcIndicator;

/**
 * The number in the middle of the velocimeter, showing the current value.
 */
public interface DigitalNumberIndicator extends ArcIndicator {

    void setProgress(float progress);
}
