package app.ui.arc.dashed;

import app.wifi.core.ui.arc.indicator.ArcIndicator;

/**
 * Plain Arc indicator.
 *
 */
public interface PlainArcIndicator extends ArcIndicator {
}
