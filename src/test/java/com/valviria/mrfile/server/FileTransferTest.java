package com.valviria.mrfile.server;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.ConnectActivity;
import com.valviria.mrfile.activity.ConnectListActivity;
import com.valviria.mrfile.activity.FileSelectActivity;
import com.valviria.mrfile.activity.fileselect.SelectFileFragment;
import com.valviria.mrfile.adapter.FileSelectAdapter;
import com.valviria.mrfile.ui.PullToRefresh.PullToRefreshListView;
import com.valviria.mrfile.util.ConnectHelper;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.AppDataStore;
import app.transfer.TaskManager;
import app.transfer.TransferServiceLauncher;
import app.transfer.TransferTask;
import app.transfer.UdpDownloadTask;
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
    /**
     * The device's media store: rows inserted under a table's URI, and answered to queries on that
     * URI by column name, those of the MIME types a selection names only.
     */
    public static class MediaProvider extends PcLinkTest.TodoProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("uri", uri.toString());
            return super.insert(uri, values);
        }

        @Override
        public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            for (int i = rows.size() - 1; i >= 0; i--) {
                ContentValues r = rows.get(i);
                if (!uri.toString().equals(r.get("uri")) || s != null && !s.contains("'" + r.get("mime_type") + "'")) continue;
                Object[] row = new Object[cols.length];
                for (int k = 0; k < cols.length; k++) row[k] = cols[k].equals("_id") ? i + 1 : r.get(cols[k]);
                c.addRow(row);
            }
            return c;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private MediaProvider media;
    private ServerService server;
    private PcClient pc;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        TransferServer.pushed.clear();
        media = Robolectric.buildContentProvider(MediaProvider.class).create("media").get();
        StandInServer.start();
        TransferServer.register();
        TaskManager.instance = null;
        server = Robolectric.setupService(ServerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServerService.class), server.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        if (pc != null) pc.close();
        server.onDestroy();
        TaskManager tasks = TaskManager.getInstance();
        tasks.exit = false;
        for (TransferTask t : new ArrayList<>(tasks.uploading)) t.cancel(true);
        for (TransferTask t : new ArrayList<>(tasks.downloading)) t.cancel(true);
    }

    @Test
    public void photoAndPdfPickedOnAFreshInstallReachThePcPairedBefore() throws Exception {
        byte[] photo = bytes(10000);
        byte[] pdf = bytes(6000);
        File photoFile = write(new File(Environment.getExternalStorageDirectory(), "DCIM/cat.jpg"), photo);
        File pdfFile = write(new File(Environment.getExternalStorageDirectory(), "Documents/plan.pdf"), pdf);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photoFile.getPath());
        row.put(MediaStore.Images.Media.SIZE, (long) photo.length);
        row.put(MediaStore.Images.Media.BUCKET_ID, "image/jpeg");
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, pdfFile.getPath());
        row.put(MediaStore.Files.FileColumns.SIZE, (long) pdf.length);
        row.put(MediaStore.Files.FileColumns.MIME_TYPE, "application/pdf");
        media.insert(MediaStore.Files.getContentUri("external"), row);
        pair();

        FileSelectActivity select = Robolectric.setupActivity(FileSelectActivity.class);
        GridView photos = await(() -> {
            GridView g = select.findViewById(R.id.gridPhoto);
            return g != null && g.getChildCount() > 0 ? g : null;
        });
        photos.getChildAt(0).performClick();
        select.mIndicator.tabsContainer.getChildAt(2).performClick();
        SelectFileFragment docs = ((FileSelectAdapter) select.mViewPager.getAdapter()).docFragment;
        await(() -> docs.loaded ? true : null);
        docs.adapter.getChildView(0, 0, true, null, docs.expandableList).performClick();
        select.findViewById(R.id.btnSelect).performClick();

        // the list fills from the account server's sync; the user confirms the send
        Intent next = shadowOf(select).getNextStartedActivity();
        ConnectListActivity list = Robolectric.buildActivity(ConnectListActivity.class, next).setup().get();
        ListView devices = list.findViewById(R.id.listView);
        await(() -> devices.getAdapter().getCount() > 0 ? true : null);
        shadowOf(devices).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        startServices();

        List<byte[]> got = pc.receiveFiles(pc.id, ServerHelper.listenPort, 2);
        assertArrayEquals(photo, got.get(0));
        assertArrayEquals(pdf, got.get(1));
    }

    @Test
    public void photoReachesThePcPairedThroughTheLinkOfSendOpenedBefore() throws Exception {
        byte[] photo = bytes(8000);
        File photoFile = write(new File(Environment.getExternalStorageDirectory(), "DCIM/dog.jpg"), photo);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photoFile.getPath());
        Intent send = new Intent(app, ConnectListActivity.class).putStringArrayListExtra("filePaths", paths)
                .putExtra("isInAppSend", true);
        ConnectListActivity list = Robolectric.buildActivity(ConnectListActivity.class, send).setup().get();
        await(() -> AppDataStore.getUpdateDeviceTime(app) > 0 ? true : null);

        // the empty list's link opens the scan; the PC's QR code pairs it, and 5 s on the list reloads
        TextView link = list.findViewById(R.id.noDeviceInfo);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent scan = shadowOf(list).getNextStartedActivityForResult().intent;
        pc = PcClient.listen(new File(Environment.getExternalStorageDirectory(), "nd/connect/socketport"), "MY-PC", "127.0.0.2");
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "pcip:127.0.0.2|encr|:" + pc.pairingPort() + ":2"));
        assertTrue(pc.awaitBound(20));
        ListView devices = list.findViewById(R.id.listView);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return devices.getAdapter().getCount() > 0 ? true : null;
        });
        shadowOf(devices).populateItems();
        assertEquals("MY-PC" + app.getString(R.string.connect_list_pc),
                ((TextView) devices.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        shadowOf(devices).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        startServices();

        assertArrayEquals(photo, pc.receiveFiles(pc.id, ServerHelper.listenPort, 1).get(0));
    }

    @Test
    public void twoFilesOfferedInARowByThePairedPcAreStoredAndAddedToTheMediaStore() throws Exception {
        pair();
        String[] names = {"/pc-notes.txt", "/pc-plan.txt"};
        for (int i = 0; i < names.length; i++) {
            byte[] data = bytes(9000 - 4000 * i);
            assertEquals(1, pc.sendFile(pc.id, pc.phoneId, ServerHelper.listenPort, names[i], data));
            int n = i + 1;
            await(() -> media.rows.size() < n ? null : true);
            File stored = new File(Paths.ROOT + names[i]);
            assertArrayEquals(data, Files.readAllBytes(stored.toPath()));
            assertEquals(stored.getPath(), media.rows.get(i).getAsString(MediaStore.MediaColumns.DATA));
        }
    }

    @Test
    public void oversizeFileReportsItsError() throws Exception {
        File file = write(new File(Environment.getExternalStorageDirectory(), "Movies/big.mp4"), bytes(11 * 1024 * 1024));
        TransferServiceLauncher.startUpload(app, new String[]{file.getPath()}, "127.0.0.1:9", "PHONE-2");
        startServices();

        String text = await(this::errorText);
        assertEquals(app.getString(com.valviria.mrfile.conn.R.string.oversize), text);
    }

    @Test
    public void fileSentToADeviceNotOnTheLanGoesThroughTheCloudAndItsPullDownloadsItAfterAsking() throws Exception {
        // the device sent to is this phone itself, under its account id: no LAN peer answers for it
        String me = await(() -> AppDataStore.getMdppDeviceId(app).isEmpty() ? null : AppDataStore.getMdppDeviceId(app));
        byte[] data = bytes(7000);
        File sent = write(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), data);
        new File(Paths.BASE_DIR).mkdirs();
        TransferServiceLauncher.startUpload(app, new String[]{sent.getPath()}, "127.0.0.1:9", me);
        startServices();
        JSONObject push = await(() -> TransferServer.pushed.isEmpty() ? null : TransferServer.pushed.get(0));
        assertEquals(me, push.getString("target_device_id"));
        String url = push.getJSONArray("contents").getJSONObject(0).getString("content");
        assertArrayEquals(data, TransferServer.objects.get(Uri.parse(url).getPath()));

        // pulling the PC history fetches the message; on mobile data the download waits for a yes
        ConnectActivity history = Robolectric.setupActivity(ConnectActivity.class);
        PullToRefreshListView pull = history.findViewById(R.id.pullToRefresh);
        pull.onRefreshListener.onRefresh(pull);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification prompt = await(() -> {
            startServices();
            return shadowOf(nm).getNotification(daemon.net.task.ShowNotificationHelper.ID_PROMPT);
        });
        prompt.contentIntent.send();
        startServices();
        File stored = new File(Paths.BASE_DIR + "song.mp3");
        await(() -> media.rows.isEmpty() ? null : true);
        assertArrayEquals(data, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void aSharedContentUriWithoutAFilePathTellsTheUserItCannotBeSent() throws Exception {
        PcLinkTest.TodoProvider notes = Robolectric.buildContentProvider(PcLinkTest.TodoProvider.class).create("notes").get();
        Uri shared = notes.insert(Uri.parse("content://notes/items"), new ContentValues());
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, ConnectListActivity.class).putExtra(Intent.EXTRA_STREAM, shared);
        Robolectric.buildActivity(ConnectListActivity.class, send).setup();

        assertEquals(app.getString(R.string.share_read_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelReachesAnUploadWhileAFileWaitsAndAQueuedFileBehindTheFirst() throws Exception {
        TaskManager tasks = TaskManager.getInstance();
        TransferTask waiting = queued(1), second = queued(2), upload = queued(3);
        tasks.taskWaiting.offer(waiting);
        tasks.taskWaiting.offer(second);
        tasks.downloading.add(upload);

        tasks.cancelAndMark(3);
        assertTrue(upload.isTaskCancelled());
        assertTrue(tasks.downloading.isEmpty());

        tasks.cancelAndMark(2);
        assertEquals(1, tasks.taskWaiting.size());
        assertEquals(waiting, tasks.taskWaiting.get(0));
    }

    @Test
    public void aDownloadCancelledWithoutInterruptStopsWaitingForItsStatus() throws Exception {
        UdpDownloadTask task = new UdpDownloadTask(app, new String[]{"/pc-notes.txt"}, null, 7, "MY-PC", null);
        task.setSkipPrep(true);
        task.execute();
        await(() -> task.status == TransferTask.STATUS_RUNNING ? true : null);

        task.cancel(false);
        for (int i = 0; i < 60 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    @Test
    public void aDownloadTellsWhenItStarted() throws Exception {
        UdpDownloadTask task = new UdpDownloadTask(app, new String[]{"/pc-notes.txt"}, null, 8, "MY-PC", null);
        task.setSkipPrep(true);
        long before = System.currentTimeMillis();
        task.execute();
        await(() -> task.status == TransferTask.STATUS_RUNNING ? true : null);

        assertTrue(task.getStartTime() >= before && task.getStartTime() <= System.currentTimeMillis());
        task.cancel(true);
    }

    @Test
    public void cancellingAllRunningTasksEmptiesTheWaitingQueues() throws Exception {
        TaskManager tasks = TaskManager.getInstance();
        for (int id = 1; id <= 3; id++) {
            TransferTask task = queued(id);
            task.setRunning(true);
            tasks.recvWaiting.offer(task);
        }

        tasks.cancelWaiting();
        assertEquals(0, tasks.recvWaiting.size());
    }

    @Test
    public void cancellingByPathsRemovesEveryQueuedDownloadOfThosePathsAndKeepsTheOthers() throws Exception {
        TaskManager tasks = TaskManager.getInstance();
        String[][] paths = {{"/pc-notes.txt"}, {"/pc-notes.txt"}, {"/pc-plan.txt"}};
        for (int i = 0; i < paths.length; i++) {
            tasks.taskWaiting.offer(new UdpDownloadTask(app, paths[i], null, i + 1, "MY-PC", null));
        }

        tasks.cancelByPaths(new String[]{"/pc-notes.txt"});
        assertEquals(1, tasks.taskWaiting.size());
        assertEquals(3, tasks.taskWaiting.get(0).getUploadType());
    }

    @Test
    public void cancellingOneFileOfABatchLeavesTheOtherFilesOfTheBatchQueued() throws Exception {
        TaskManager tasks = TaskManager.getInstance();
        String[] paths = new String[3];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = write(new File(Environment.getExternalStorageDirectory(), "Music/song" + i + ".mp3"), bytes(1000)).getPath();
        }
        tasks.addBatch(3000, paths, "PHONE-2", "127.0.0.1:9");
        await(() -> tasks.downloading.isEmpty() ? null : true);

        tasks.cancelTask(tasks.recvWaiting.get(1).getUploadType());
        List<String> left = new ArrayList<>();
        for (TransferTask t : tasks.downloading) left.add(t.getCurrentFile());
        for (int i = 0; i < tasks.recvWaiting.size(); i++) left.add(tasks.recvWaiting.get(i).getCurrentFile());
        assertEquals(Arrays.asList(paths[0], paths[1]), left);
    }

    private static TransferTask queued(int id) {
        TransferTask task = new TransferTask(null, null);
        task.setUploadType(id);
        return task;
    }

    private String errorText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (n.icon == android.R.drawable.stat_notify_error && t != null) return t.toString();
        }
        return null;
    }

    /** The PC stand-in pairs with the phone, as from a scanned QR code, and binds itself to it. */
    private void pair() throws Exception {
        pc = PcClient.listen(new File(Environment.getExternalStorageDirectory(), "nd/connect/socketport"), "MY-PC", "127.0.0.2");
        ConnectHelper.getInstance().connectToPc("127.0.0.2", String.valueOf(pc.pairingPort()), new Handler(Looper.getMainLooper()));
        assertTrue(pc.awaitBound(20));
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
