package lib.appstore.view;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lornerex.bean.AppInfo;
import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.button.ProgressButton;

import app.core.base.util.AppInfo2;

/**
 * Shows an app's download state on its ProgressButton.
 */
public class DownloadViewUpdater {

    public static void updateView(Context context, ProgressButton button, AppInfo app) {
        if (app == null) {
            button.setState(ProgressButton.STATE_NORMAL);
            button.setCurrentText(context.getString(R.string.appstore_aciton_download));
            return;
        }
        switch (app.getState()) {
            case WAIT:
                button.setState(ProgressButton.STATE_DOWNLOADING);
                button.setCurrentText(context.getString(R.string.appstore_aciton_wait));
                break;
            case START:
            case DOWN:
                updateProgress(button, app.getSpeed(), app.getReadLength(), app.getCountLength());
                break;
            case PAUSE:
            case STOP:
            case ERROR:
                button.setState(ProgressButton.STATE_PAUSED);
                button.setCurrentText(context.getString(R.string.appstore_aciton_restart));
                break;
            case FINISH:
                button.setState(ProgressButton.STATE_FINISHED);
                button.setCurrentText(context.getString(AppInfo2.isInstalled(context, app)
                        ? R.string.appstore_aciton_open : R.string.appstore_aciton_install));
                break;
            default:
                button.setState(ProgressButton.STATE_NORMAL);
                button.setCurrentText(context.getString(idleAction(context, app)));
        }
    }

    /** Download when not installed, update when the installed version code is lower, else open. */
    private static int idleAction(Context context, AppInfo app) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(app.getPackName(), 0);
            return info.versionCode < app.getAppVerCode() ? R.string.appstore_aciton_update : R.string.appstore_aciton_open;
        } catch (Exception e) {
            return R.string.appstore_aciton_download;
        }
    }

    public static void updateProgress(ProgressButton button, long speed, long read, long total) {
        float percent = total > 0 ? read * 100f / total : 0;
        button.setState(ProgressButton.STATE_DOWNLOADING);
        button.setProgress("", percent);
    }
}
