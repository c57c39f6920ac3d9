package com.valviria.mrfile.server;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.ConnectActivity;
import com.valviria.mrfile.activity.MainActivity;

import com.valviria.mrfile.util.ConnectHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.connection.ConnectionManager;
import app.connection.Owner;
import app.protocol.PacketWriter;
import events.StateEvent;
import events.StateListener;
import standin.PcClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PcLinkTest {
    /** The todo app's provider on the phone, which TodoTaskProvider (command 4) reads and writes. */
    public static class TodoProvider extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String[] cols = {"_id", "title", "state", "alarm", "begin", "over", "priority", "notes", "reminder", "created", "modified"};
            MatrixCursor c = new MatrixCursor(cols);
            for (int i = 0; i < rows.size(); i++) {
                Object[] row = new Object[cols.length];
                row[0] = i + 1;
                for (int k = 1; k < cols.length; k++) row[k] = rows.get(i).get(cols[k]);
                c.addRow(row);
            }
            return c;
        }
    }

    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Message> results = new LinkedBlockingQueue<>();
    private final File markers = new File(Environment.getExternalStorageDirectory(), "nd/connect/socketport");
    private final File usbMarkers = new File(Environment.getExternalStorageDirectory(), "nd/connect/usbtcpsocketport");
    private ServerService service;
    private PcClient pc;

    @Before
    public void startServer() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service = Robolectric.setupService(ServerService.class);
        ConnectionManager.getInstance().addListener(new StateListener() {
            @Override public void onEnter(StateEvent e) { events.add("enter " + e.getOwner().getDeviceName()); }
            @Override public void onExit(StateEvent e) { events.add("exit " + e.getOwner().getDeviceName()); }
        });
    }

    @After
    public void stopServer() throws Exception {
        if (pc != null) pc.close();
        service.onDestroy();
    }

    @Test
    public void pcLinksOverUsbAnswersCommandsAndLeaves() throws Exception {
        Robolectric.buildContentProvider(TodoProvider.class).create("todo");
        pc = new PcClient();
        assertTrue(pc.connect("127.0.0.1", PcClient.serverPort(usbMarkers), "MY-PC", 10));
        assertEquals("enter MY-PC", events.poll(5, TimeUnit.SECONDS));
        Owner owner = ConnectionManager.getInstance().getConnectionWrappers().get(0);
        assertEquals("127.0.0.1", owner.getDeviceAddress());
        assertFalse(owner.isWifi());

        // todo: insert a task, then list the tasks
        ByteBuffer answer = pc.request(4, PcClient.body().i32(2).i32(0).str("Buy milk").i32(0).i32(1).i64(1000).i64(2000)
                .i32(3).str("two litres").i32(0).i64(10).i64(20).bytes());
        assertEquals(2, answer.getInt());
        assertEquals(1, answer.get());
        assertEquals(1, answer.getInt());
        answer = pc.request(4, PcClient.body().i32(1).bytes());
        assertEquals(1, answer.getInt());
        assertEquals(1, answer.getInt());
        assertEquals(1, answer.getInt());
        assertEquals("Buy milk", PcClient.str(answer));

        // playlist: a text command is acknowledged with 1
        answer = pc.request(301, PcClient.body().i32(1).str("list").i32(2).raw(new byte[]{7, 8}).i32(5).str("x").bytes());
        assertEquals(1, answer.getInt());

        pc.close();
        assertEquals("exit MY-PC", events.poll(5, TimeUnit.SECONDS));
        assertTrue(ConnectionManager.getInstance().getConnectionWrappers().isEmpty());
    }

    @Test
    public void qrCodeGivesTheAddressTheHandshakeUses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ServerService.class), service.onBind(null));
        ConnectHelper helper = ConnectHelper.getInstance();
        helper.setContext(RuntimeEnvironment.getApplication());
        helper.getDefaultInfo();
        shadowOf(Looper.getMainLooper()).idle();

        pc = PcClient.listen(markers, "MY-PC");
        String qr = "pcip:127.0.0.1:" + pc.pairingPort() + ":2";
        assertEquals(ConnectHelper.TYPE_PCIP_PORT, helper.getConnectType(qr));
        ConnectHelper.ConnectTarget target = helper.parseConnectTarget(qr, ConnectHelper.TYPE_PCIP_PORT);
        assertEquals("127.0.0.1", target.address);

        Handler handler = new Handler(Looper.getMainLooper(), m -> results.add(Message.obtain(m)));
        helper.connectToPc(target.address, target.label, handler);
        assertEquals("NDPC;22;" + Build.MODEL + ";1;encr;" + helper.getDesKey(), pc.awaitHandshake(5));
        assertEquals("enter MY-PC", events.poll(5, TimeUnit.SECONDS));
        Message done = awaitResult();
        assertEquals(1, done.what);
        assertEquals("127.0.0.1", done.obj);

        // what the app sends reaches the PC; the PC answers the online check
        helper.sendMessage(20, new PacketWriter().writeInt(3));
        PcClient.Packet pushed = pc.next();
        assertEquals(20, pushed.action);
        assertEquals(3, pushed.body.getInt());
        helper.checkOnline(7, "127.0.0.1", String.valueOf(pc.pairingPort()), handler);
        Message online = awaitResult();
        assertEquals(7, online.what);
        assertEquals(1, online.arg1);
        assertEquals(11, helper.getMediaStatus());
    }

    @Test
    public void pcScannedOnTheHomeScreenPairsOverWifiAndIsListedByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServerService.class), service.onBind(null));
        PcClient usb = new PcClient();
        assertTrue(usb.connect("127.0.0.1", PcClient.serverPort(usbMarkers), "USB-PC", 11));
        assertEquals("enter USB-PC", events.poll(5, TimeUnit.SECONDS));

        // the PC shows its QR code on its own (Wi-Fi) address; the home screen's scan button scans it
        pc = PcClient.listen(markers, "MY-PC", "127.0.0.2");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.menuScan).performClick();
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "pcip:127.0.0.2|encr|:" + pc.pairingPort() + ":2"));
        assertEquals("NDPC;22;" + Build.MODEL + ";1;encr;" + service.desKey, pc.awaitHandshake(5));
        assertEquals("enter MY-PC", events.poll(5, TimeUnit.SECONDS));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 250 && shadowOf(nm).getNotification(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.notify_conn_text),
                shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the PC links again while its first link lives: the new link is taken
        assertTrue(pc.connect("127.0.0.1", PcClient.serverPort(markers), "MY-PC", 11));
        assertEquals("enter MY-PC", events.poll(5, TimeUnit.SECONDS));

        // the history lists it by name; disconnecting it there leaves the USB link alone
        ConnectActivity history = Robolectric.setupActivity(ConnectActivity.class);
        ListView rows = history.findViewById(android.R.id.list);
        shadowOf(rows).populateItems();
        View row = rows.getChildAt(1);
        assertEquals("MY-PC" + app.getString(R.string.connect_list_pc), ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.sencond_disconnect).performClick();
        List<Owner> left = ConnectionManager.getInstance().getConnectionWrappers();
        assertEquals(1, left.size());
        assertEquals("USB-PC", left.get(0).getDeviceName());
        assertEquals(1, usb.request(301, PcClient.body().i32(1).str("list").i32(2).raw(new byte[]{7, 8}).i32(5).str("x")
                .bytes()).getInt());
        usb.close();
    }

    @Test
    public void pcDisconnectedInTheHistoryNoLongerKeepsThePhoneAwake() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServerService.class), service.onBind(null));
        pc = PcClient.listen(markers, "MY-PC", "127.0.0.2");
        assertTrue(pc.connect("127.0.0.1", PcClient.serverPort(markers), "MY-PC", 11));
        assertEquals("enter MY-PC", events.poll(5, TimeUnit.SECONDS));
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        WifiManager.WifiLock wifi = ConnectionManager.getInstance().wifiLock;
        assertTrue(wake.isHeld());
        assertTrue(wifi.isHeld());

        // the history's disconnect ends the PC's link; the phone may sleep and drop Wi-Fi again
        ConnectHelper.getInstance().getDefaultInfo();
        shadowOf(Looper.getMainLooper()).idle();
        ConnectActivity history = Robolectric.setupActivity(ConnectActivity.class);
        ListView rows = history.findViewById(android.R.id.list);
        shadowOf(rows).populateItems();
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.sencond_disconnect).performClick();
        assertNull(pc.next());
        assertFalse(wake.isHeld());
        assertFalse(wifi.isHeld());

        // so does stopping the server while the PC is linked
        assertTrue(pc.connect("127.0.0.1", PcClient.serverPort(markers), "MY-PC", 11));
        assertEquals("enter MY-PC", events.poll(5, TimeUnit.SECONDS));
        wake = ShadowPowerManager.getLatestWakeLock();
        wifi = ConnectionManager.getInstance().wifiLock;
        service.onDestroy();
        assertFalse(wake.isHeld());
        assertFalse(wifi.isHeld());
    }

    private Message awaitResult() throws InterruptedException {
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.poll();
    }
}
