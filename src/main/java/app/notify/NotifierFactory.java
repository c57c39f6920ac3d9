/*
 * Picks the notifier on each call: MIUI is checked first, then Meizu, and the generic layout
 * otherwise.
 */
package app.notify;

import app.base.config.device.DensityUtil;

public class NotifierFactory {

    public static BaseNotifier create() {
        if (DensityUtil.isMiui()) {
            return new MiNotifier();
        }

        if (DensityUtil.isMeizu()) {
            return new MeizuNotifier();
        }

        return new JunkNotifier();
    }

}
