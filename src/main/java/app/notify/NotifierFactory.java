package app.notify;

import app.config.base.util.DeviceInfo;

public class NotifierFactory {

    public static BaseNotifier create() {
        // Checked in order; devices matching neither check get JunkNotifier.
        if (DeviceInfo.isXiaomi()) {
            return new MiNotifier();
        }

        if (DeviceInfo.isMeizu()) {
            return new MeizuNotifier();
        }

        return new JunkNotifier();
    }

}
