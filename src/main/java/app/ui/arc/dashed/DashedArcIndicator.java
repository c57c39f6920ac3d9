package app.ui.arc.dashed;

import app.wifi.core.ui.arc.indicator.ArcIndicator;

/**
 * Dashed Arc indicator.
 *
 */
public interface DashedArcIndicator extends ArcIndicator {
}
