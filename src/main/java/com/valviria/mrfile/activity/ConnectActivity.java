/*
 * Lists saved PC connections so the user can open, disconnect or delete them, and starts new
 * connections from scanned QR codes. On creation it loads the saved sessions, marks the target
 * that ConnectHelper reports as online, and asks ConnectHelper to probe each device. The probe
 * answers come back on updateHandler, keyed by list index, and refresh the row icons. Connection
 * state changes reach a listener registered with ConnectHelper and are forwarded to
 * notificationHandler, which either stops the service and clears notifications or posts an ongoing
 * notification. The adapter, the probes and the item handlers all index the shared connections
 * list, so their indexes must stay in step with it.
 */
package com.valviria.mrfile.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valviria.mrfile.util.NetStatusManager;
import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.browser.BrowserActivity;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.ui.PullToRefresh.PullToRefreshBase;
import com.valviria.mrfile.ui.PullToRefresh.PullToRefreshListView;
import com.valviria.mrfile.util.ConnectHelper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import app.util.Analytics;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DeleteConfirmDialog;
import app.data.AppDataStore;
import app.data.ConnectSession;
import app.data.ServerHelper;

import java.util.List;

public class ConnectActivity extends BaseActivity {

    public DeviceListAdapter adapter;
    /**
     * Saved sessions, loaded in setupListView. Adapter rows, updateHandler message codes and click
     * positions all index into this list, so it stays null until onCreate has run setupListView.
     */
    public List<ConnectSession> connections = null;
    /**
     * Set to false in onCreate, then replaced in onResume by whether ConnectHelper reports a
     * connection in progress.
     */
    public boolean wifiOn;
    public PullToRefreshListView listView;
    /**
     * The row highlighted while the action dialog is open; its background is restored when the
     * dialog is dismissed.
     */
    public View selectedView;
    public Dialog waitingDialog;
    public String logTag = ConnectActivity.class.getName();
    public DeleteConfirmDialog actionDialog;

    /**
     * Filled by findActiveConnection, and passed to the adapter only when that method reports an
     * online target.
     */
    public String connectedAddress = "";
    public ConnectHelper.ConnectionListener connectionListener;
    public String connectedId = "";

    private void showEmptyList() {
        findViewById(R.id.layoutQuickConnect).setVisibility(View.GONE);
        findViewById(R.id.layoutListEmpty).setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any existing notifications with one ongoing entry that reopens this screen.
     * FLAG_ACTIVITY_SINGLE_TOP reuses the instance already on top instead of stacking a second
     * one, and FLAG_NO_CLEAR keeps the entry when the user clears notifications. Posting again
     * under id 1 updates that same entry.
     */
    private void showNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        Intent intent = new Intent(this, ConnectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 1, intent, 0);
        String title = getString(R.string.app_name);
        String text = getString(R.string.notify_conn_text);
        Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        Notification mNotification = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.floatwnd_icon)
                .setLargeIcon(b)
                .setContentIntent(pi).build();
        mNotification.flags = Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(1, mNotification);

    }

    /**
     * Starts one reachability probe per saved session and passes the index i as the key, so
     * updateHandler can update the matching entry. Results arrive asynchronously, one message per
     * device.
     */
    private void checkDevices() {
        for (int i = 0; i < connections.size(); i++) {
            ConnectHelper.getInstance().checkOnline(i, connections.get(i).getIp(),
                    connections.get(i).getPort() + "", updateHandler);
        }
    }

    /**
     * Posts the notification only when the setting stored in AppDataStore allows it.
     */
    private void showNotificationIfNeeded() {
        if (AppDataStore.isWifiShowNotification(this)) {
            showNotification();
        }
    }

    /**
     * Turns the ConnectHelper service off and removes every notification this app has posted.
     */
    private void stopConnection() {
        ConnectHelper.getInstance().setServiceEnabled(false);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    /**
     * Walks ConnectHelper's targets, copying each one's name and IP into connectedId and
     * connectedAddress, and stops at the first target that is online. When none is online it
     * returns false, but the fields keep the last target's values; setupListView then builds the
     * adapter with empty strings instead. An empty target list returns false and leaves both
     * fields untouched.
     */
    private Boolean findActiveConnection() {
        List<ConnectSession> connections = ConnectHelper.getInstance().getConnectTargets(this);
        if (connections.size() > 0) {
            for (ConnectSession connection : connections) {
                connectedId = connection.getName();
                connectedAddress = connection.getIp();
                if (connection.isOnline()) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private void showConnectList() {
        findViewById(R.id.layoutQuickConnect).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutListEmpty).setVisibility(View.GONE);
    }

    /**
     * Codes 0 and 2 stop the connection service, and codes 1 and 3 post the notification if the
     * setting allows it; any other code is ignored.
     */
    public Handler notificationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 2:
                    stopConnection();
                    break;
                case 1:
                case 3:
                    showNotificationIfNeeded();
                    break;
            }
        }
    };

    /**
     * The handler responsible for updating connected / reachable status for
     * every configured device.
     */
    public Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what carries the device index set by checkDevices, and arg1 is 1 for reachable; -1
            // messages are ignored. A reply for an index that no longer exists is dropped: with
            // three sessions left, an answer for index 3 returns early, which can happen after
            // deleteDevice shrinks the list while probes are pending.
            if (msg.what != -1) {
                // Check if what is in the permitted range
                if (msg.what > connections.size() - 1)
                    return;
                boolean reachable = (msg.arg1 == 1);
                connections.get(msg.what).setOnline(reachable);
                // adapter is null until setupListView assigns it; the redraw re-reads isOnline for
                // every row.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void finish() {
        // Dismisses the waiting dialog before finishing, so its window is not left attached to a
        // finished activity.
        if (waitingDialog != null && waitingDialog.isShowing())
            waitingDialog.dismiss();
        super.finish();
    }

    /**
     * Handling any activity result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // parseActivityResult returns null for results that did not come from the barcode
            // scanner, and those go to the superclass. A scan result with null contents means no
            // code was read, and it is ignored.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null) {
            if (scanResult.getContents() != null) {
                handleScanResult(scanResult.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi);
        wifiOn = false;

        // The listener is kept in connectionListener so onDestroy can tell whether ConnectHelper
        // still holds this screen's instance. State 1 is forwarded as code 0, which stops the
        // service. Any other state clears notifications at once and sends code 1, which may post
        // the ongoing one again. Forwarding through notificationHandler runs that work on the main
        // thread, whichever thread calls back.
        ConnectHelper.getInstance().setConnectionListener(
                connectionListener = new ConnectHelper.ConnectionListener() {
                    @Override
                    public void connectionChanged(String ip, int type,
                                                  int state, String connId) {
                        if (state == 1) {
                            notificationHandler.sendEmptyMessage(0);
                        } else {
                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.cancelAll();
                            notificationHandler.sendEmptyMessage(1);

                        }
                    }

                });
        // setupListView must run after setContentView, because it looks up views in the wifi
        // layout.
        AppDataStore.setWifiOn(this, true);
        setupListView();

    }

    @Override
    public void onDestroy() {
        // Cleared only while it is still this screen's: MainActivity sets its own when this screen
        // hands it a device, before this screen is destroyed.
        if (ConnectHelper.getInstance().connectionListener == connectionListener) {
            ConnectHelper.getInstance().setConnectionListener(null);
        }
        // Drops pending messages, so none reach stopConnection or showNotificationIfNeeded after
        // the activity is gone.
        notificationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the connection state each time the screen returns. The service is enabled only
        // when no connection is in progress, and getDefaultInfo is requested either way.
        wifiOn = ConnectHelper.getInstance().isConnecting();
        if (!wifiOn) {
            ConnectHelper.getInstance().setServiceEnabled(true);
        }
        ConnectHelper.getInstance().getDefaultInfo();
    }

    /**
     * Disconnects the current wifi connection and clears the connected entry.
     */

    public void disconnectWifi() {
        // Disconnects only when ConnectHelper reports a live connection, but always clears the
        // adapter's connected pair. Afterwards isConnectedAt is false for every row, and the whole
        // list is redrawn.
        if (ConnectHelper.getInstance().isWifiConnected()) {
            ConnectHelper.getInstance().disconnectWifi();
        }
        Log.e(logTag, "disconnect Wifi");
        adapter.setConnection("", "");
    }

    /**
     * Order matters here: isConnectedAt reads connections.get(pos), so the connected check and the
     * stored delete, keyed by the row's IP, must run before the entry is removed. Removing the
     * last session switches to the empty layout; the analytics event is tracked in every case.
     */
    private void deleteDevice(int pos) {
        Log.e(logTag, "delete devices");
        if (adapter.isConnectedAt(pos)) {
            disconnectWifi();
        }
        AppDataStore.deleteConnectedPc(this, connections.get(pos).getIp());
        connections.remove(pos);
        adapter.notifyDataSetChanged();
        if (connections.size() == 0) {
            showEmptyList();
        }
        Analytics.getInstance().trackEvent(getApplicationContext(), 200015);
    }

    /**
     * Shows a cancelable spinner dialog and vibrates for one second, then lets ConnectHelper
     * classify and parse the scanned text. A nonzero status means the text is not a connect code,
     * so it is handed to handleQrResult. Otherwise, an address containing the encr| marker starts
     * connectToPc with notificationHandler, and any other address shows the old-version toast. The
     * dialog is dismissed on every path.
     */
    public void handleScanResult(String result) {
        waitingDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wifidialog, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 0, 30, 0);
        waitingDialog.addContentView(view, params);
        waitingDialog.show();
        waitingDialog.setCancelable(true);
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {

            }
        });
        ImageView loadingbg = (ImageView) view.findViewById(R.id.zxing_loading);

        LinearInterpolator interpolator = new LinearInterpolator();
        // Spins the loading image one full turn every 1500 ms around its own centre, at constant
        // speed, repeating without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(interpolator);
        loadingbg.setAnimation(rotateAnimation);

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(1000);

        int connType = ConnectHelper.getInstance().getConnectType(result);
        String decodeInfo = "handleDecode " + connType;
        ConnectHelper.ConnectTarget target = ConnectHelper.getInstance().parseConnectTarget(
                result, connType);
        final String addr = target.address;
        int status = target.status;
        if (status != 0) {
            waitingDialog.dismiss();
            handleQrResult(result);
            return;
        } else if (addr.contains("encr|")) {
            ConnectHelper.getInstance().connectToPc(addr, target.label,
                    notificationHandler);
        } else {
            Toast.makeText(this, R.string.wifi_fail_old_version,
                    Toast.LENGTH_LONG).show();
        }
        waitingDialog.dismiss();
    }

    /**
     * A connected row gets the two-action layout, wired to disconnect or delete; any other row
     * gets the single-action layout, whose click deletes. pos is already an adapter index. The
     * window is stretched to full width, with its decor padding removed.
     */
    public void showActionDialog(final int pos, View parent) {
        if (adapter.isConnectedAt(pos)) {
            actionDialog.updateLayout(true);
            final DeleteConfirmDialog.ActionListener listener = new DeleteConfirmDialog.ActionListener() {

                @Override
                public void onDisconnect() {
                    disconnectWifi();
                }

                @Override
                public void onDelete() {
                    deleteDevice(pos);
                }
            };
            actionDialog.setActionListener(listener);
        } else {
            actionDialog.updateLayout(false);
            actionDialog.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteDevice(pos);
                }
            });
        }
        actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (selectedView != null) {
                    selectedView.setBackgroundResource(R.drawable.settings_item_bg);
                }
            }
        });
        // selectedView is replaced before the dialog shows, so the dismiss listener resets
        // whichever row was opened last.
        selectedView = parent;
        selectedView.setBackgroundColor(getResources()
                .getColor(R.color.settings_item_choesd));
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        Window dialogWindow = actionDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        actionDialog.setCanceledOnTouchOutside(true);
        actionDialog.show();

    }

    /**
     * Pull-to-refresh work: ServerHelper.fetchMessages runs off the main thread, then
     * onPostExecute, back on the main thread, hides the refresh indicator. The null result is not
     * used.
     */
    public class RefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        public String[] doInBackground(Void... params) {
            ServerHelper.fetchMessages(getApplicationContext());
            return null;
        }

        @Override
        public void onPostExecute(String[] result) {
            listView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Renders connections and decides which row is the connected one from its own connectedIp and
     * connectedId. These are separate from the activity's connectedAddress and connectedId.
     */
    public class DeviceListAdapter extends BaseAdapter {

        public String connectedIp;
        public String connectedId;

        public class ViewHolder {
            public TextView titleView;
            public ImageView wifiIcon;

            /**
             * Stores itself as the row's tag, so recycled rows reuse the views already looked up.
             */
            public ViewHolder(View row) {
                titleView = (TextView) row.findViewById(R.id.txtTitle);

                wifiIcon = (ImageView) row.findViewById(R.id.imgWifi);
                row.setTag(this);
            }
        }

        public DeviceListAdapter(String connip, String connid) {
            connectedIp = connip;
            connectedId = connid;
        }

        /**
         * notifyDataSetInvalidated makes the list rebuild every row so the icons follow the new
         * pair. Passing two empty strings marks no row as connected.
         */
        public void setConnection(String connip, String connid) {
            connectedIp = connip;
            connectedId = connid;
            notifyDataSetInvalidated();
        }

        /**
         * True only when both stored values are non-empty and the row matches on both IP and name.
         * A row with the right IP but a different name is not connected.
         */
        public boolean isConnectedAt(int pos) {
            ConnectSession connection = connections.get(pos);
            return (connectedIp != null) && !"".equals(connectedIp)
                    && (connectedId != null) && !"".equals(connectedId)
                    && connection.getIp().equals(connectedIp)
                    && connectedId.equals(connection.getName());
        }

        @Override
        public int getCount() {
            return connections.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered. In both cases the
            // holder is then read back from the tag set by ViewHolder.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.connected_pc_list_item, null);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            holder.wifiIcon.setVisibility(View.INVISIBLE);
            ConnectSession connection = connections.get(position);
            // Connected rows show wifi_on, rows that are online but not connected show wifi_off,
            // and offline rows hide the icon.
            if (isConnectedAt(position)) {
                holder.wifiIcon.setVisibility(View.VISIBLE);
                holder.wifiIcon.setBackgroundResource(R.drawable.wifi_on);
            } else if (connection.isOnline()) {
                holder.wifiIcon.setBackgroundResource(R.drawable.wifi_off);
                holder.wifiIcon.setVisibility(View.VISIBLE);
            } else {
                holder.wifiIcon.setVisibility(View.INVISIBLE);
            }
            ConnectSession item = getItem(position);
            // The title is the session name followed by a localized suffix string.
            holder.titleView.setText(item.getName() + getString(R.string.connect_list_pc));
            return convertView;
        }

        @Override
        public ConnectSession getItem(int position) {
            return connections.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they shift when entries are deleted.
            return position;
        }

    }

    /**
     * Wires the list's listeners first, then loads the saved sessions, chooses the connected pair
     * and attaches the adapter. Probes start only when there is at least one session.
     */
    private void setupListView() {
        actionDialog = new DeleteConfirmDialog(this, R.style.AlertDialogDelete);
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Shows the refreshing label, then starts a RefreshTask, which ends the
                        // refresh when it finishes.
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                context.getString(R.string.pull_to_refresh_refreshing_label));
                        new RefreshTask().execute();
                    }
                });

                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos,
                                                   long arg3) {
                        // List positions run one ahead of adapter indexes, so long-pressing
                        // position 3 opens the actions for connections index 2.
                        showActionDialog(pos - 1, arg1);
                        return true;
                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Shifts the position to an adapter index the same way. A connected row
                        // opens the action dialog; any other row is a request to connect.
                        position -= 1;
                        if (adapter.isConnectedAt(position)) {
                            showActionDialog(position, arg1);
                        } else {
                            Analytics.getInstance().trackEvent(getApplicationContext(), 200017);
                            boolean isNetwork = NetStatusManager
                                    .isNetworkAvailable(ConnectActivity.this);
                            // Without a network, the Wi-Fi settings screen is offered instead. A
                            // failure to open it is printed, and the dialog closes either way.
                            if (!isNetwork) {
                                ConfirmDialog dialog = new ConfirmDialog(ConnectActivity.this);
                                dialog.setTitleText(context.getString(R.string.dialog_title_note));
                                dialog.setMessageText(context
                                        .getString(R.string.connect_open_wifi));
                                dialog.setPositiveButtonText(context
                                        .getString(R.string.dialog_button_yes));
                                dialog.setNegativeButtonText(context
                                        .getString(R.string.dialog_button_cancel));
                                dialog.setOnPositiveClickListener(new ConfirmDialog.ConfirmListener() {

                                    @Override
                                    public void onConfirm(final ConfirmDialog dlg) {
                                        try {
                                            startActivity(new Intent(
                                                    android.provider.Settings.ACTION_WIFI_SETTINGS));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        dlg.dismiss();
                                    }
                                });
                                dialog.show();
                                return;
                            }
                            // Hands the chosen session's IP and port to MainActivity as strings,
                            // with action inner_connected_list, then closes this screen.
                            ConnectSession connection = connections.get(position);
                            Intent intent = new Intent(ConnectActivity.this, MainActivity.class);
                            intent.putExtra("action", "inner_connected_list");
                            intent.putExtra("ip", connection.getIp());
                            intent.putExtra("port", String.valueOf(connection.getPort()));
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                connections = AppDataStore.getConnectedPcs(this);
                Log.e(logTag, "连接信息有：" + connections.size());
                // The adapter starts with the active target's name and IP only when
                // findActiveConnection found one online; otherwise no row is marked connected.
                if (findActiveConnection()) {
                    adapter = new DeviceListAdapter(connectedAddress, connectedId);
                } else {
                    adapter = new DeviceListAdapter("", "");
                }
                listView.setAdapter(adapter);
                Log.e(logTag, "连接信息的个数是："+connections.size());
                // An empty store shows the empty layout and skips probing. Otherwise each device
                // is probed, and rows update as replies arrive.
                if (connections.size() == 0) {
                    showEmptyList();
                } else {
                    checkDevices();
                }
    }

    /**
     * Web links get a confirm dialog that opens the in-app browser. If that throws, it falls back
     * to a system ACTION_VIEW intent, and if that also throws, to a toast; the dialog closes
     * afterwards. Any other text is shown in QRcodeResultActivity under the data extra.
     */
    private void handleQrResult(final String result) {
        if (result.startsWith("http:") || result.startsWith("https:")) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitleText(getString(R.string.qrcode_dialog_title_note));
            dialog.setMessageText(result);
            dialog.setPositiveButtonText(getString(R.string.qrcode_msg_visert));
            dialog.setNegativeButtonText(getString(R.string.dialog_button_cancel));
            dialog.setOnPositiveClickListener(new ConfirmDialog.ConfirmListener() {

                @Override
                public void onConfirm(final ConfirmDialog dlg) {
                    try {
                        BrowserActivity.start(context, result, "");
                    } catch (Exception e) {
                        try {
                            Uri u = Uri.parse(result);
                            Intent intent = new Intent(Intent.ACTION_VIEW, u);
                            startActivity(intent);
                        } catch (Exception e2) {
                            Toast.makeText(context, R.string.browser_conn_text,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    dlg.dismiss();
                }
            });
            dialog.show();
            return;
        }
        Intent intent = new Intent(ConnectActivity.this, QRcodeResultActivity.class);
        intent.putExtra("data", result);
        startActivity(intent);
    }
}
