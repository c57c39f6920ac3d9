package daemon.net.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.data.FileUtils;
import app.transfer.TaskManager;
import app.transfer.TransferTask;
import app.util.SizeFormatter;
import com.valviria.mrfile.server.MdppService;

import java.io.File;

/**
 * The transfer notifications: one progress notification per direction (prepare, then progress),
 * a result or error notification per task, and the prompt that asks before a download on mobile
 * data. Posted with the transfer manager's context.
 */
public class ShowNotificationHelper {
    public static final int ID_UPLOAD = 0x7100;
    public static final int ID_DOWNLOAD = 0x7101;
    public static final int ID_PROMPT = 0x7102;
    public static ShowNotificationHelper instance;

    public static synchronized ShowNotificationHelper getInstance() {
        if (instance == null) instance = new ShowNotificationHelper();
        return instance;
    }

    private Context context() {
        return TaskManager.getInstance().context;
    }

    private NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static int progressId(boolean isDownload) {
        return isDownload ? ID_DOWNLOAD : ID_UPLOAD;
    }

    private Notification.Builder builder(Context context, boolean isDownload, String title, String text) {
        return new Notification.Builder(context)
                .setSmallIcon(isDownload ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_upload)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis());
    }

    /** "Preparing" for the file at path; an indeterminate bar when progress is -1. */
    public void showPrepare(String path, String text, int progress, boolean ongoing, boolean isDownload, int taskId) {
        Context context = context();
        Notification.Builder b = builder(context, isDownload, new File(path).getName(), text)
                .setOngoing(ongoing).setProgress(100, Math.max(progress, 0), progress < 0);
        manager(context).notify(progressId(isDownload), b.build());
    }

    /** Bytes done of total and the rate in bytes per second. */
    public void updateProgress(boolean isDownload, String path, long done, long total, int taskId, long rate) {
        Context context = context();
        int percent = total > 0 ? (int) (done * 100 / total) : 0;
        String text = percent + "%  " + SizeFormatter.formatSize(rate) + "/s";
        Notification.Builder b = builder(context, isDownload, new File(String.valueOf(path)).getName(), text)
                .setOngoing(true).setProgress(100, percent, total <= 0);
        manager(context).notify(progressId(isDownload), b.build());
    }

    public void clearProgress(boolean isDownload) {
        manager(context()).cancel(progressId(isDownload));
    }

    /** The end of a task; a received file opens on a tap. */
    public void showResult(String text, boolean isDownload, String path, boolean success, int taskId) {
        Context context = context();
        Notification.Builder b = builder(context, isDownload, text, new File(String.valueOf(path)).getName())
                .setSmallIcon(isDownload ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_upload_done)
                .setAutoCancel(true);
        if (success && isDownload && path != null) {
            b.setContentIntent(PendingIntent.getActivity(context, taskId,
                    FileUtils.getOpenFileIntent(path, context), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        manager(context).notify(taskId, b.build());
    }

    public void showError(String path, String text, int code, int taskId, String detail) {
        Context context = context();
        Notification.Builder b = builder(context, false, new File(path).getName(), text)
                .setSmallIcon(android.R.drawable.stat_notify_error).setAutoCancel(true);
        manager(context).notify(taskId, b.build());
    }

    /** Asks before downloading on mobile data; a tap starts the download regardless of the network. */
    public void showPrompt(Context context, String path, String request) {
        Intent intent = new Intent(context, MdppService.class);
        intent.setAction("com.valviria.mrfile.server.IMdppService");
        intent.putExtra("type", 8);
        intent.putExtra("download_info", request);
        intent.putExtra("noneed_wifi", true);
        Notification.Builder b = builder(context, true, new File(path).getName(),
                context.getString(com.valviria.mrfile.conn.R.string.download_on_mobile))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, ID_PROMPT, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager(context).notify(ID_PROMPT, b.build());
    }

    /** Shows the running task again after the queue was rebuilt. */
    public void updateTask(TransferTask task) {
        updateProgress(task.download, task.getCurrentFile(), task.getTransferredBytes(), task.getTotalBytes(),
                task.getTaskId(), task.getSpeed());
    }

    public void clearAll() {
        clearProgress(true);
        clearProgress(false);
    }
}
