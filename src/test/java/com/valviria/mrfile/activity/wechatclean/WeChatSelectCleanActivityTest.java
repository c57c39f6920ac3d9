package com.valviria.mrfile.activity.wechatclean;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ad.model.AdDetail;
import app.config.ui.list.expandable.ExpandableItem;
import app.plugin.cache.ScanManager;
import app.plugin.cache.WeChatCacheCleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatSelectCleanActivityTest {

    private static File plant(String path, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/" + path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    /** Starts a scan through a listener, as the WeChat screen does, and waits for it to end. */
    private static ScanManager awaitScan() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ScanManager scan = ScanManager.getInstance();
        scan.addListener(new ScanManager.ScanListener() {
            public void onItemFound(WeChatCacheCleaner.CacheItem item, String path, Long size) { }
            public void onScanStarted() { }
            public void onJunkTempDone() { }
            public void onChatImgDone() { }
            public void onVoiceDone() { }
            public void onVideoDone() { }
            public void onSaveFilesDone() { }
            public void onScanCompleted() { done.countDown(); }
            public void onScanFailed() { }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return scan;
    }

    @Test
    public void scanSizesEachCategoryAndTheSelectionDeletesTheTickedFile() throws Exception {
        String account = "0123456789abcdef0123456789abcdef/";
        plant("xlog/a.xlog", 600);
        plant(account + "sns/s1", 700);
        plant(account + "avatar/ab/user.png", 400);
        plant(account + "image2/ab/cd/4f1e", 1000);
        plant(account + "image2/ab/cd/th_4f1e", 100);
        plant(account + "video/v1.mp4", 5000);
        plant(account + "video/v1.jpg", 200);
        plant(account + "voice2/x/msg.amr", 300);
        plant("WeiXin/saved.jpg", 800);
        plant("WeiXin/saved.mp4", 900);
        File ticked = plant("Download/report.pdf", 1200);
        File kept = plant("Download/notes.txt", 50);

        ScanManager scan = awaitScan();
        assertEquals(1300L, (long) scan.getJunkSize());
        assertEquals(400L, (long) scan.getTempSize());
        assertEquals(1100L, (long) scan.getChatImgSum());
        assertEquals(5200L, (long) scan.getVideoSum());
        assertEquals(800L, (long) scan.getDocumentSum());
        assertEquals(900L, (long) scan.getOtherSum());
        assertEquals(300L, (long) scan.getVoiceSum());
        assertEquals(1250L, (long) scan.getDownloadSum());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeChatSelectCleanActivity.class)
                .putExtra("scanType", ScanManager.ScanType.SCAN_DOWNLOAD.getCode());
        WeChatSelectCleanActivity activity = Robolectric.buildActivity(WeChatSelectCleanActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Row 0 is the "today" group, rows 1 and 2 its files.
        for (int row = 1; row <= 2; row++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
            if (((AdDetail) ((WeChatSelectFragment) activity.pagerAdapter.getItem(0)).getAdapter().visibleItems.get(row)).getPlacement().equals(ticked.getPath())) {
                holder.itemView.findViewById(R.id.check_effect).performClick();
            }
        }
        activity.mBtnDel.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();

        long deadline = System.currentTimeMillis() + 5000;
        while (scan.getDownloadSum() != 50L && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ticked.exists());
        assertTrue(kept.exists());
        assertEquals(50L, (long) scan.getDownloadSum());
        assertEquals(1, scan.getDownloadFiles().size());
    }

    @Test
    public void deletionLeavesThePageListsToTheUiThread() throws Exception {
        File ticked = plant("Download/old.zip", 700);
        plant("Download/keep.doc", 30);
        ScanManager scan = awaitScan();
        long before = scan.getDownloadSum();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeChatSelectCleanActivity.class)
                .putExtra("scanType", ScanManager.ScanType.SCAN_DOWNLOAD.getCode());
        WeChatSelectCleanActivity activity = Robolectric.buildActivity(WeChatSelectCleanActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<ExpandableItem> files = activity.pages.get(0).getItems().get(0).getChildren();
        int shown = files.size();
        for (int row = 1; row <= shown; row++) {
            if (((AdDetail) files.get(row - 1)).getPlacement().equals(ticked.getPath())) {
                list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.check_effect).performClick();
            }
        }
        activity.mBtnDel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();

        // The worker is done once the totals drop; the page the user still sees is left as it was.
        long deadline = System.currentTimeMillis() + 5000;
        while (scan.getDownloadSum() != before - 700 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(ticked.exists());
        assertEquals(shown, files.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown - 1, files.size());
        for (ExpandableItem file : files) {
            assertFalse(((AdDetail) file).getPlacement().equals(ticked.getPath()));
        }
    }
}
