/*
 * Lazily created singleton that starts a background update check and offers to install a
 * downloaded update. Both the check and the prompt are limited to once per day by comparing
 * today's DateUtil-formatted string with a date stored in AppDataStore. isUpdateAvailable links
 * the two: it needs a newer stored version code and an existing file at the stored path, which the
 * started service is expected to fill in.
 */
package app.plugin.cache;

import com.valviria.mrfile.util.NetStatusManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.valviria.mrfile.service.ServerUpdate;

import app.util.Analytics;
import app.util.ApkInstaller;
import app.core.base.util.AppInfo2;
import app.plugin.base.util.DateUtil;
import app.core.base.util.EventLogger;
import app.data.AppDataStore;
import app.data.FileUtils;
import app.ui.dialog.UpdateDialog;

import java.util.Date;

public class UpdateChecker {
    public static UpdateChecker instance;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * True only when the stored version code is above the installed one and the file at the stored
     * path exists; an older or equal code fails even with a file present.
     */
    public boolean isUpdateAvailable(final Context context) {
        if (AppDataStore.getUpdateVersionCode(context) > AppInfo2.getVersionCode(context) && FileUtils
                .fileExists(AppDataStore.getUpdateFilePath(context))) {
            return true;
        }
        return false;
    }

    public void checkUpdateInBackground(final Context context) {
        String updateCheckDate = AppDataStore.getUpdateCheckDate(context);
        String currs = DateUtil.format(new Date());
        // Equal strings mean a check already ran today, so nothing more is done.
        if (updateCheckDate.equals(currs)) {
            return;
        }
        // 网络
        if (!NetStatusManager.isNetworkAvailable(context)) {
            return;
        }
        // The service is started only while external storage is mounted, since the update file is
        // kept there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(context, ServerUpdate.class);
            intent.putExtra("supply_4g", false);
            try {
                context.startService(intent);
                // The date is stored only after startService returns; if it throws, the exception
                // is swallowed and the next call tries again the same day.
                AppDataStore.setUpdateCheckDate(context, DateUtil.format(new Date()));
            } catch (Exception e) {

            }
        }
    }

    public void openUpdateLink(final Context context, final String path) {
        try {
            ApkInstaller.install(context, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean showUpdateNotification(final Context context) {
        // The prompt appears at most once per day, gated by the stored tip date.
        if (AppDataStore.getUpdateTipDate(context).equals(DateUtil.format(new Date()))) {
            return false;
        }
        if (!isUpdateAvailable(context)) {
            // Drops the stored path whenever the update is not newer or its file is missing.
            AppDataStore.setUpdateFilePath(context, "");
            return false;
        }
        String updateFilePath = AppDataStore.getUpdateFilePath(context);
        // 获取升级更新内容
        String updateContents = AppDataStore.getUpdateContents(context);
        // The tip date is saved before showing, so the prompt counts as shown for today even if
        // the user dismisses it.
        AppDataStore.setUpdateTipDate(context, DateUtil.format(new Date()));
        UpdateDialog dialog = new UpdateDialog(context, updateContents, true);
        dialog.setUpdateListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking install logs two events, passes the saved path to ApkInstaller and
                // closes the dialog.
                EventLogger.logEvent(context, "update_main_click");
                Analytics.getInstance().trackEvent(context, 100046);
                openUpdateLink(context, updateFilePath);
                dialog.cancel();
            }
        });
        dialog.show();
        EventLogger.logEvent(context, "update_notify_click");
        // True means the dialog was shown; false covers both today's prompt already shown and no
        // usable update.
        return true;
    }
}
