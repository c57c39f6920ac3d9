package app.ui.arc.solid;

import app.wifi.core.ui.arc.indicator.ArcIndicator;

/**
 * solid arc indicator.
 *
 */
public interface SolidArcIndicator extends ArcIndicator {
}
