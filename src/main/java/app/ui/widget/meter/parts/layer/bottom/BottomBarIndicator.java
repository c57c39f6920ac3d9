package app.ui.widget.meter.parts.layer.bottom;

import app.wifi.core.ui.arc.indicator.ArcIndicator;

/**
 * The bar closing the opening at the bottom of the velocimeter.
 */
public interface BottomBarIndicator extends ArcIndicator {
}
