/*
 * Lazily created singleton that runs a connection to a PC from a scanned string. connectWith
 * parses the string through ConnectHelper, shows a spinning progress dialog, starts a 10-second
 * watchdog thread and calls connectToPc, which reports back through messageHandler. The handler
 * maps result codes to actions: 0 and 2 disconnect, 1 records a success and notifies, 3 reports a
 * timeout. setContext and setHandler must be called first; the external handler receives 1 when
 * the user asks to retry and 3 five seconds after a success. messageHandler is built with the
 * no-argument Handler constructor, so the first getInstance call must happen on a thread with a
 * Looper.
 */
package app.plugin.cache;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.MainActivity;
import com.valviria.mrfile.util.ConnectHelper;

import app.util.Analytics;
import app.data.AppDataStore;

public class WifiConnectManager {
    public static WifiConnectManager instance;
    /**
     * Monitor the watchdog thread waits on; a notify on it ends the wait before the 10-second
     * mark.
     */
    public Object lock = new Object();
    /**
     * Holds whichever dialog was stored last, the progress dialog, so dismissDialog can close it
     * from any path.
     */
    public Dialog dialog;
    /**
     * Handler supplied from outside through setHandler; retry buttons and the success delay post
     * to it, so it must be set before a dialog shows.
     */
    public Handler handler;
    public Context context;

    /**
     * Runs on the Looper of the thread that created the instance, so the dialog and notification
     * calls inside it stay on that thread.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 2:
                    disconnect();
                    break;
                case 1:
                    handleMessage2(msg);
                    break;
                // Timeout path: clears notifications, resets connection info via getDefaultInfo,
                // logs an event and replaces the progress dialog with the timeout prompt.
                case 3: {
                    NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    ConnectHelper.getInstance().getDefaultInfo();
                    Analytics.getInstance().trackEvent(context, 200010);
                    dismissDialog();
                    showTimeoutDialog();
                }
                break;
            }
        }
    };

    public static WifiConnectManager getInstance() {
        if (instance == null) {
            instance = new WifiConnectManager();
        }
        return instance;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void disconnect() {
        // Turns the connection service off before clearing notifications and the dialog.
        ConnectHelper.getInstance().setServiceEnabled(false);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        dismissDialog();
    }

    private void showConnectedNotification() {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Any earlier notifications are cleared even when the preference below suppresses the new
        // one.
        notificationManager.cancelAll();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification returns to MainActivity; SINGLE_TOP reuses an instance already
        // on top instead of stacking another.
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent, 0);
        if (AppDataStore.isConnectNotification(context)) {
            String title = context.getString(com.qq.e.R.string.app_name);
            String content = context.getString(R.string.notify_conn_text);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Notification notification = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.floatwnd_icon)
                    .setLargeIcon(largeIcon)
                    .setContentIntent(pi)
                    .build();
            // Assigning replaces any flags the builder set, leaving only NO_CLEAR so the user
            // can't swipe it away; id 1 lets a later notify replace it.
            notification.flags = Notification.FLAG_NO_CLEAR;
            notificationManager.notify(1, notification);
        }
    }

    private void waitForConnection() {
        new Thread(new Runnable() {
            public void run() {
                synchronized (lock) {
                    // Wait up to 10000 ms; if the full time passed and Wi-Fi is still not
                    // connected, code 3 goes to messageHandler. A wake before 10 s, or a
                    // connection at the deadline, logs the other event instead.
                    long startTime = System.currentTimeMillis();
                    try {
                        //默认10s等待时间
                        lock.wait(10000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    long endTime = System.currentTimeMillis();
                    if (endTime - startTime >= 10000) {
                        if (!ConnectHelper.getInstance().isWifiConnected()) {
                            messageHandler.sendEmptyMessage(3);
                            Analytics.getInstance().trackEvent(context, 200009);
                        } else {
                            Analytics.getInstance().trackEvent(context, 200008);
                        }
                    } else {
                        Analytics.getInstance().trackEvent(context, 200008);
                    }
                }
            }
        }).start();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private void showErrorDialog(int errorcode) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The error code is placed into the localized message format; connectWith passes 1 for a
        // null scan result.
        builder.setMessage(String.format(context.getString(R.string.wifi_errorinfo), errorcode));
        builder.setTitle(context.getString(R.string.dialog_title_info));
        builder.setPositiveButton(context.getString(R.string.dialog_title_retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry and back-key cancel both send 1 to the external handler, while
                        // Close only dismisses.
                        handler.sendEmptyMessage(1);
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.sendEmptyMessage(1);
            }
        });
        builder.setNegativeButton(
                context.getString(R.string.dialog_title_close),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void sendMessage(int msg) {
        if (handler != null) {
            handler.sendEmptyMessage(msg);
        }
    }

    public void connectWith(String str) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 1000 ms as feedback before any checking, so even a null string vibrates.
        vibrator.vibrate(1000);
        if (str == null) {
            showErrorDialog(1);
            return;
        }
        int connectType = ConnectHelper.getInstance().getConnectType(str);
        ConnectHelper.ConnectTarget target = ConnectHelper.getInstance().parseConnectTarget(str, connectType);

        // A non-zero parse status stops silently with no dialog or toast.
        if (target.status != 0) {
            return;
        }
        // Only addresses containing "encr|" proceed; others get a toast telling the user the peer
        // version is too old.
        if (!target.address.contains("encr|")) {
            Toast.makeText(context, R.string.wifi_fail_old_version, Toast.LENGTH_LONG).show();
        } else {
            showConnectDialog(target.address, target.label);
        }
    }

    private void showConnectDialog(String url, String label) {
        dialog = new Dialog(context, R.style.dialog);
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.wifidialog, null);
        // -2 is WRAP_CONTENT for both sides, with 30 px margins left and right.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(30, 0, 30, 0);
        dialog.addContentView(view, layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Touching outside can't close the dialog, but the back key can; the empty cancel listener
        // leaves the watchdog and connection running.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        ImageView imageView = (ImageView) view.findViewById(R.id.zxing_loading);
        LinearInterpolator interpolator = new LinearInterpolator();
        // Spins the loading image a full turn around its centre every 1500 ms; a repeat count of
        // -1 repeats without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(interpolator);
        imageView.setAnimation(rotateAnimation);

        // The watchdog starts before connectToPc so its 10-second window covers the whole attempt.
        waitForConnection();

        ConnectHelper.getInstance().getDefaultInfo();
        ConnectHelper.getInstance().connectToPc(url, label, this.messageHandler);
    }

    private void handleMessage2(Message msg) {
        if (AppDataStore.isWifiShowNotification(context)) {
            showConnectedNotification();
        }
        // A success message may carry the network name in obj and a color in arg1; both are saved
        // together when obj is present.
        if (msg != null && msg.obj != null) {
            String ssid = msg.obj.toString();
            int color = msg.arg1;
            AppDataStore.saveConnectedPc(context, ssid, color);
        }
        // Keeps the success dialog up for 5000 ms, then closes it and tells the external handler
        // with code 3.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismissDialog();
                handler.sendEmptyMessage(3);
            }
        }, 5000);
    }

    private void showTimeoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.main_connect_time_out));
        builder.setTitle(context.getString(R.string.dialog_title_info));
        builder.setPositiveButton(context.getString(R.string.dialog_title_retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(1);
                    }
                });
        builder.setNegativeButton(context.getString(R.string.dialog_title_close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // Any exception from creating or showing the timeout dialog is ignored, so the handler
        // keeps running.
        try {
            builder.create().show();
        } catch (Exception e) {
        }
    }
}
