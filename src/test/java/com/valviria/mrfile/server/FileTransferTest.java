package com.valviria.mrfile.server;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.ConnectListActivity;
import com.valviria.mrfile.activity.FileSelectActivity;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.data.AppDataStore;
import app.transfer.TaskManager;
import app.transfer.TransferServiceLauncher;
import app.transfer.TransferTask;
import app.data.Paths;
import app.data.ServerHelper;
import standin.PcClient;
import standin.StandInServer;
import standin.TransferServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    /** The device's media store: rows inserted, and answered to queries by column name. */
    public static class MediaProvider extends PcLinkTest.TodoProvider {
        @Override
        public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = new Object[cols.length];
                for (int k = 0; k < cols.length; k++) row[k] = cols[k].equals("_id") ? i + 1 : rows.get(i).get(cols[k]);
                c.addRow(row);
            }
            return c;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private MediaProvider media;
    private ServerService server;
    private PcClient pc = new PcClient();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        TransferServer.pushed.clear();
        media = Robolectric.buildContentProvider(MediaProvider.class).create("media").get();
        StandInServer.start();
        TransferServer.register();
        AppDataStore.setMdppDeviceId(app, "PHONE-1");
        AppDataStore.setConnectAskSend(app, false);
        TaskManager.instance = null;
        server = Robolectric.setupService(ServerService.class);
    }

    @After
    public void tearDown() throws Exception {
        pc.close();
        server.onDestroy();
        TaskManager tasks = TaskManager.getInstance();
        tasks.exit = false;
        for (TransferTask t : new ArrayList<>(tasks.uploading)) t.cancel(true);
        for (TransferTask t : new ArrayList<>(tasks.downloading)) t.cancel(true);
    }

    @Test
    public void photoPickedAndSentToThePairedPcArrivesWhole() throws Exception {
        byte[] photo = bytes(10000);
        File file = write(new File(Environment.getExternalStorageDirectory(), "DCIM/cat.jpg"), photo);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.SIZE, (long) photo.length);
        row.put(MediaStore.Images.Media.BUCKET_ID, "image/jpeg");
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        AppDataStore.saveConnectedDevice(app, "PC-1", "127.0.0.1:" + pc.udpPort(), "MY-PC", 1, 1, null);

        FileSelectActivity select = Robolectric.setupActivity(FileSelectActivity.class);
        GridView photos = await(() -> {
            GridView g = select.findViewById(R.id.gridPhoto);
            return g != null && g.getChildCount() > 0 ? g : null;
        });
        photos.getChildAt(0).performClick();
        select.findViewById(R.id.btnSelect).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        ConnectListActivity list = Robolectric.buildActivity(ConnectListActivity.class, next).setup().get();
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(0);
        startServices();

        assertArrayEquals(photo, pc.receiveFile("PC-1", ServerHelper.listenPort));
    }

    @Test
    public void fileOfferedByThePcIsStoredAndAddedToTheMediaStore() throws Exception {
        byte[] data = bytes(9000);
        TransferServiceLauncher.startServiceType16(app); // a network link came up
        startServices();
        assertEquals(1, pc.sendFile("PC-1", "PHONE-1", ServerHelper.listenPort, "/pc-notes.txt", data));
        File stored = new File(Paths.ROOT + "/pc-notes.txt");
        await(() -> media.rows.isEmpty() ? null : true);
        assertArrayEquals(data, Files.readAllBytes(stored.toPath()));
        assertEquals(stored.getPath(), media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
    }

    @Test
    public void withNoPeerTheFileGoesToCloudStorageAndAPushMessageFollows() throws Exception {
        byte[] data = bytes(5000);
        File file = write(new File(Environment.getExternalStorageDirectory(), "Documents/plan.txt"), data);
        AppDataStore.saveConnectedDevice(app, "PHONE-2", "127.0.0.1:9", "Other phone", 2, 1, null);
        TransferServiceLauncher.startUpload(app, new String[]{file.getPath()}, "127.0.0.1:9", "PHONE-2");
        startServices();

        await(() -> TransferServer.pushed.isEmpty() ? null : true);
        JSONObject push = TransferServer.pushed.get(TransferServer.pushed.size() - 1);
        assertEquals("PHONE-2", push.getString("target_device_id"));
        String url = push.getJSONArray("contents").getJSONObject(0).getString("content");
        assertArrayEquals(data, TransferServer.objects.get(Uri.parse(url).getPath()));
    }

    @Test
    public void oversizeFileReportsItsError() throws Exception {
        File file = write(new File(Environment.getExternalStorageDirectory(), "Movies/big.mp4"), bytes(11 * 1024 * 1024));
        AppDataStore.saveConnectedDevice(app, "PHONE-2", "127.0.0.1:9", "Other phone", 2, 1, null);
        TransferServiceLauncher.startUpload(app, new String[]{file.getPath()}, "127.0.0.1:9", "PHONE-2");
        startServices();

        String text = await(this::errorText);
        assertEquals(app.getString(com.valviria.mrfile.conn.R.string.oversize), text);
    }

    @Test
    public void pushMessageDownloadsItsFilesAfterAskingOnMobileData() throws Exception {
        byte[] data = bytes(7000);
        TransferServer.objects.put("/mrfile/song", data);
        File sent = write(new File(app.getCacheDir(), "song.mp3"), data);
        new File(Paths.BASE_DIR).mkdirs();
        assertTrue(ServerHelper.sendPushMessage(app, "PHONE-2", "PHONE-1", new String[]{sent.getPath()},
                new String[]{"http://bos.example/mrfile/song"}));
        ServerHelper.fetchMessages(app);
        startServices();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification prompt = await(() -> shadowOf(nm).getNotification(daemon.net.task.ShowNotificationHelper.ID_PROMPT));
        prompt.contentIntent.send();
        startServices();
        File stored = new File(Paths.BASE_DIR + "song.mp3");
        await(() -> media.rows.isEmpty() ? null : true);
        assertArrayEquals(data, Files.readAllBytes(stored.toPath()));
    }

    private String errorText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (n.icon == android.R.drawable.stat_notify_error && t != null) return t.toString();
        }
        return null;
    }

    /** Delivers the service starts the app asked for, as Android would. */
    private void startServices() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (MdppService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(MdppService.class, i).create().startCommand(0, 1);
            }
        }
    }

    private <T> T await(Callable<T> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = done.call();
            if (v != null) return v;
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + 7);
        return b;
    }

    private static File write(File f, byte[] data) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }
}
