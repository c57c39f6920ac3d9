package lib.appstore.download;

import android.content.Context;

import com.lornerex.bean.AppInfo;
import com.lornerex.manager.DownloadManagerAidl;

import app.core.base.util.AppInfo2;
import lib.store.download.InstallManager;

/**
 * What a download button does for its app's state: start or go on, pause while queued or
 * running, and open or install once finished.
 */
public class DownloadStarter {

    public static void start(Context context, AppInfo app) {
        if (app == null) {
            return;
        }
        switch (app.getState()) {
            case WAIT:
            case START:
            case DOWN:
                DownloadManagerAidl.getInstance().pauseTask(app);
                break;
            case FINISH:
                if (AppInfo2.isInstalled(context, app)) {
                    AppInfo2.launchApp(context, app.getPackName());
                } else {
                    InstallManager.getInstance().install(app);
                }
                break;
            default:
                DownloadManagerAidl.getInstance().startDownload(app);
        }
    }
}
