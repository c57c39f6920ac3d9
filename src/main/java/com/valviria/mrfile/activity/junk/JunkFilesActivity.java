/*
 * Runs the junk scan screen: JunkSimpleHelper scans while scanListener adds sizes into junkTotal
 * and forwards percent progress to progressListener. When the scan has finished and the scan
 * button has been pressed, in either order, or as soon as the scan is canceled, buildJunkList
 * turns the helper's lists into a flat list of group and child ProcessNode items. It hands that
 * list to progressListener, or shows the complete page when the total is zero. Alongside, a reward
 * video ad is loaded from one of two ad SDKs chosen by the stored junk_reward_ad_type, which
 * onDestroy flips so that visits alternate between them, and a RewardVideoAD error falls back to
 * the other SDK. A launch marked as a PC-triggered clean also sends a message back through
 * ConnectHelper.
 */
package com.valviria.mrfile.activity.junk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.ut.device.UTDevice;
import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivityNoToolBar;
import com.valviria.mrfile.helper.junkhelper.JunkSimpleHelper;
import com.valviria.mrfile.model.AppProcessInfo;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;
import com.valviria.mrfile.util.ConnectHelper;

import app.settings.SettingsStore;
import app.plugin.cache.AdManager;
import app.adconfig.AdConfig;
import ad.model.ProcessNode;
import app.junk.ui.JunkCleanController;
import app.junk.ui.JunkCompleteView;
import app.junk.ui.JunkScanController;
import app.util.AndroidVersion;
import app.core.base.util.EventLogger;
import app.notify.NotificationHelper;
import app.protocol.PacketWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 垃圾文件检测页面，显示垃圾文件扫描进度和结果
 */

public class JunkFilesActivity extends BaseActivityNoToolBar  implements RewardVideoADListener {

    /**
     * Runs the scan and, once it finishes, supplies the per-category lists that buildJunkList
     * turns into nodes; it is created in onCreate and released in onDestroy.
     */
    public JunkSimpleHelper junkScanHelper;

    // 各类垃圾大小、总垃圾大小等回调数据处理成节点
    public long junkTotal = 0L;
    public long junkAccumulated = 0L;
    /**
     * Flat list of group and child nodes handed to progressListener.onResult; it is allocated on
     * the first build and cleared, not replaced, on later builds.
     */
    public List<ProcessNode> junkItems = null;

    /**
     * 扫描进度监听器
     */
    public ScanCallback progressListener = null;

    /**
     * 扫描结果监听器
     */
    public ResultCallback resultListener = null;

    /**
     * 来自PC端一键加速消息
     */
    public boolean hasReceivedCleanByPcMessage = false;
    /**
     * Presenter
     */
    public JunkScanController rewardVideoAd;
    /**
     * Shows the result panel, but only after a build whose total is not zero.
     */
    public JunkCleanController cleanPanelPresenter;
    /**
     * Handles back-key events in onKeyDown, shows the complete page from restartScan and releases
     * its ads in onDestroy.
     */
    public JunkCompleteView backKeyHandler;

    // 扫描完成后保存的垃圾大小
    public long systemCacheSize;
    /**
     * Sizes saved from the final scan callback, so that a later scan-button press can build the
     * list without scanning again.
     */
    public long gallerySize;
    public long totalJunkSize;

    /**
     * These three flags decide who builds the list: whichever of scan completion and scan-button
     * press comes second calls buildJunkList, while a cancel builds it at once.
     */
    public boolean scanCanceled = false;
    public boolean isPressedScanButton = false;
    public boolean scanFinished = false;

    public TTAdNative mTTAdNative;

    public TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set true on the first download-progress callback for the ad's app download, and reset when
     * the download reports idle.
     */
    public boolean mHasShowDownloadActive = false;

    /**
     * The field is cleared right after showing, so a loaded ad is shown at most once.
     */
    private void showRewardVideoAd() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd((Activity) mContext);
            mttRewardVideoAd = null;
        }
    }

    /**
     * Uses rewardVideoAd, so it may only run after initPresenters has created it.
     */
    private void startCleanPanel() {
        rewardVideoAd.startWave();
    }

    public RewardVideoAD rewardVideoAD;

    /**
     * Reset when the page is opened for a PC-triggered clean, so that it holds the start of that
     * clean.
     */
    public long startTime = System.currentTimeMillis();

    public String ttCodeId = "YOUR_TT_CODE_ID";
    /**
     * Set by onADLoad; tryShowAd shows the ad only once this is true.
     */
    public boolean loaded;
    public boolean videoCached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置你的布局文件
        setContentView(R.layout.activity_junkfiles);

       // Presenters come first because startCleanPanel and the scan callbacks call into them.
       initPresenters();
       bindBackButton();
       handleIntent(getIntent());
       startCleanPanel();



        // A launch whose extra "from" equals from_pc_clean is answered by sending message 20 with
        // payload 3 through ConnectHelper and by logging a begin event.
        if(getIntent() != null && "from_pc_clean".equals(getIntent().getStringExtra("from"))) {
            hasReceivedCleanByPcMessage = true;
            startTime = System.currentTimeMillis();
            PacketWriter msg = new PacketWriter();
            msg.write(3);
            ConnectHelper.getInstance().sendMessage(20, msg);
            EventLogger.logEvent(this, "junk_clean_from_pc_begin");
        }



        junkScanHelper = new JunkSimpleHelper(this);
        // The callback is set before startScan, so no scan event arrives while no listener is
        // attached.
        junkScanHelper.setCallback(scanListener);
        junkScanHelper.startScan();

        // The stored type picks the SDK: 0 uses the TTAdNative path, 1 uses the RewardVideoAD
        // path, and any other value loads nothing; onDestroy flips the value so the next visit
        // uses the other path.
        if (AdConfig.isRewardVideoShown(mContext)) {

            if(SettingsStore.getLong(mContext,"junk_reward_ad_type",0L)==0L){
                initAdNative();
            }else if(SettingsStore.getLong(mContext,"junk_reward_ad_type",0L)==1L){
                loadRewardVideo();
            }
        }


        // The caller receives RESULT_OK with an empty intent whether or not any junk gets cleaned.
        setResult(RESULT_OK,new Intent());



    }
    private void initPresenters() {
        rewardVideoAd = new JunkScanController(this);
        cleanPanelPresenter = new JunkCleanController(this);
        backKeyHandler = new JunkCompleteView(this);
    }

    private void loadRewardVideo() {

        // This activity is the listener, so the load result arrives in onADLoad or in onError.
        rewardVideoAD = new RewardVideoAD(this, "YOUR_GDT_POS_ID", this);

        rewardVideoAD.loadAD();
    }
    private void bindBackButton() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Also reached from onError, so a failed RewardVideoAD load falls back to this SDK;
     * loadRewardVideoAd needs the mTTAdNative created here.
     */
    private void initAdNative() {
        TTAdManager adManager = AdManager.get();
        AdManager.get().requestPermissionIfNecessary(mContext);

        mTTAdNative = adManager.createAdNative(mContext);

        loadRewardVideoAd();
    }
    /**
     * 加载广告
     */
    private void loadRewardVideoAd() {
        // The slot asks for a 1080x1920 image size and deep-link support, sets an empty reward
        // name with amount 0, and ties the request to the device UTDID as the user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") //奖励的名称
                .setRewardAmount(0)  //奖励的数量
                .setUserID(UTDevice.getUtdid(this))
                .setOrientation(1)
                .build();
        // Only a successful load leads to an ad; the error callback neither retries nor shows
        // anything.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

                String s = "加载错误"+code+" message"+message;

            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Kept in the field so that showRewardVideoAd can show it; the listeners below are
                // attached before that call.
                mttRewardVideoAd = ad;

                // 设置广告的交互回调
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {

                    }

                    //视频播放出错回调
                    @Override
                    public void onVideoError() {

                        Log.e("TTAD", "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.e("TTAD", "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("TTAD", "rewardVideoAd error");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                 String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                 String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                 String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });


                // The ad is shown as soon as it loads, with no wait for onRewardVideoCached.
                showRewardVideoAd();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the scan helper and the complete page's ads before the activity goes away.
        junkScanHelper.release();
        backKeyHandler.destroyAds();
        // Flips the stored type: 0 becomes 1 and any other value becomes 0, so a value of 0
        // returns to 0 after two visits.
        if (AdConfig.isRewardVideoShown(mContext)) {

            if(SettingsStore.getLong(mContext,"junk_reward_ad_type",0L)==0L){
                SettingsStore.putLong(mContext,"junk_reward_ad_type",1L);
            }else{
                SettingsStore.putLong(mContext,"junk_reward_ad_type",0L);
            }
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public JunkSimpleHelper.JunkCleanCallback scanListener = new JunkSimpleHelper.JunkCleanCallback() {
        @Override
        public void onScanStarted() {

        }

        @Override
        public void onClearCacheCompleted(long c, long clearAppSysCacheViaAs) {

        }

        @Override
        public void onScanButtonPressed(long arg0) {

            isPressedScanButton = true;
            // If the scan has already finished, the saved sizes are used; otherwise
            // onScanSimpleCompleted builds the list once it sees isPressedScanButton.
            if (scanFinished) {

                buildJunkList(systemCacheSize, gallerySize, totalJunkSize);
            }


        }

        @Override
        public void onScanAppJunkProgress(JunkListInfo info, int arg1, int arg2) {
            if (progressListener != null && info != null) {
                // The size is already in junkTotal: the helper reports it through
                // onScanCacheProgress as well.
                int progress = arg1 * 100 / arg2;
                // Progress is the share of apps scanned in percent, using integer division: 3 of
                // 12 gives 25. arg2 must not be zero.
                progressListener.onProgressUpdate(progress, junkTotal, info.name);

            }
        }
        @Override
        public void onScanAppMemProgress(AppProcessInfo appProcessInfo, int scannedCount, int totalCount) {
            // Each app's memory size grows the running total shown during the scan, but
            // buildJunkList later replaces junkTotal with a total of the six scan categories only.
            junkTotal += appProcessInfo.memorySize;
            int progress = scannedCount * 100 / totalCount;

            if (progressListener != null) {
                progressListener.onProgressUpdate(progress, junkTotal, appProcessInfo.appName);
            }
        }

        @Override
        public void onScanAppMemCompleted(List<AppProcessInfo> arg0, long arg1) {
        }

        @Override
        public void onScanCacheCompleted(long arg0, long arg1) {

        }

        @Override
        public void onScanCacheProgress(String arg0, long arg1) {
            junkTotal += arg1;
            if (progressListener != null) {
                // Cache progress carries no count, so progress is sent as 0 while the total still
                // grows.
                progressListener.onProgressUpdate(0, junkTotal, arg0);
            }

        }

        @Override
        public void onScanFileProgress(JunkFileInfo info, int arg1, int arg2) {
            // For example, 5 of 20 files gives 25; arg2 must not be zero.
            int progress = arg1 * 100 / arg2;
            // Files of type 4 or 0 are still reported by name, but their size is not added to the
            // running total.
            if(info.type==4||info.type==0){

            }else {
                junkTotal += info.size;
            }
            if (progressListener != null) {
                progressListener.onProgressUpdate(progress, junkTotal, info.name);
            }
        }

        @Override
        public void onScanSimpleCompleted(long systemCacheSize, long gallerySize, long downloadSize, long logSize, long tmpSize, long apkSize) {
            scanFinished = true;

            JunkFilesActivity.this.gallerySize = gallerySize;
            JunkFilesActivity.this.systemCacheSize = systemCacheSize;
            // For example, sizes of 100, 50, 0, 10, 5 and 35 give a total of 200.
            JunkFilesActivity.this.totalJunkSize = systemCacheSize + gallerySize + downloadSize + logSize + tmpSize + apkSize;
            // A cancel has already built the list, and without a button press the build waits for
            // onScanButtonPressed.
            if (!scanCanceled && isPressedScanButton) {
                long totalSize = totalJunkSize;
                buildJunkList(systemCacheSize, gallerySize, totalSize);
            }
        }

        @Override
        public void onScanSimpleUserCanceled(long systemCacheSize, long gallerySize, long downloadSize, long logSize, long tmpSize, long apkSize) {
            // A cancel builds the list at once from the partial sizes, whether or not the scan
            // button was pressed.
            scanCanceled = true;
            scanFinished = true;
            long totalSize = systemCacheSize + gallerySize + downloadSize + logSize + tmpSize + apkSize;
            JunkFilesActivity.this.gallerySize = gallerySize;
            JunkFilesActivity.this.systemCacheSize = systemCacheSize;
            JunkFilesActivity.this.totalJunkSize = totalSize;
            buildJunkList(systemCacheSize, gallerySize, totalSize);
        }
    };

    /**
     * 返回按钮的处理
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no handler, every key is consumed; otherwise a false from the handler lets the
        // activity's default handling run.
        boolean b = backKeyHandler != null ? backKeyHandler.handleKeyBack(keyCode, event) : true;
        if (!b) {

            return super.onKeyDown(keyCode, event);
        }
        return b;
    }

    private void handleIntent(Intent intent) {
        NotificationHelper.onNotifyClick(this, intent, 2);
    }

    @Override
    public View getContentView() {
        // Returns the root of the layout set in onCreate, which is the first child of the platform
        // content frame.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void onADLoad() {

        this.loaded = true;

        tryShowAd();

    }

    private void tryShowAd() {
        // Shows only an ad that is loaded, not yet shown and more than one second from expiry:
        // with expiry at 10000 ms of elapsed time, a call at 8500 shows it and a call at 9500 does
        // not.
        if (loaded && !rewardVideoAD.hasShown()) {
            long delta = 1000;
            // 距离过期不足1秒时不再展示
            if (SystemClock.elapsedRealtime() < (rewardVideoAD
                    .getExpireTimestamp() - delta)) {
                rewardVideoAD.showAD();
            }
        }
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward() {

    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onADClose() {

    }

    @Override
    public void onError(AdError error) {
        String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg());
        // A RewardVideoAD error falls back to the TTAdNative path, which loads and shows its own
        // ad.
        initAdNative();

    }

    /**
     * Adds one child per app-junk entry, titled with the entry name plus the junk_clean_text
     * string and described by its path, and adds each child's size to the parent group, which the
     * caller has already placed in termList.
     */
    private void appendListJunk(List<ProcessNode> termList, int depth, List<JunkListInfo> sortedList, ProcessNode parent) {
        for (JunkListInfo list : sortedList) {
            ProcessNode item = new ProcessNode(list.name+getString(R.string.junk_clean_text));

            item.setDuration(list.size);
            item.setDepth(depth);
            item.setVisible(true);
            item.setDescription(list.path);

            parent.setDuration(parent.getDuration() + item.getDuration());

            termList.add(item);
        }
    }

    /**
     * Adds one node per running app at depth 19 with its memory size and grows the parent by that
     * size; the return value tells whether any node was added, so the caller can drop an empty
     * group.
     */
    private boolean appendProcessJunk(ProcessNode parent, List<AppProcessInfo> sortedList, List<ProcessNode> termList) {
        boolean hasNode = false;
        for (AppProcessInfo appInfo : sortedList) {
            ProcessNode item = new ProcessNode(appInfo.appName);
            item.setProcessInfo(appInfo);
            item.setDepth(19);
            item.setDuration(appInfo.memorySize);

            // Apps on the whitelist are collapsed and their checked flag is cleared; this happens
            // before the size filter below.
            if (AdConfig.isInAdbKillWhiteList(this, appInfo.packageName)) {
                item.setExpanded(false);
                appInfo.checked = false;
            }

            // An app with zero memory is kept only on API 26 or later; below that level, zero-size
            // apps are skipped.
            if (item.getDuration() > 0||AndroidVersion.getSdkInt()>=26) {
                hasNode = true;
                parent.setDuration(parent.getDuration() + item.getDuration());

                termList.add(item);
            }
        }
        return hasNode;
    }

    /**
     * 将文件型垃圾处理成节点
     */
    private void appendFileJunk(List<ProcessNode> termList, int depth, List<JunkFileInfo> tmpjunkA, ProcessNode parent) {
        // Children keep the depth passed by the caller, and each child's size is added to the
        // parent, so the group grows by the sum of its files' sizes.
        for (JunkFileInfo info : tmpjunkA) {
            ProcessNode item = new ProcessNode(info.name);
            item.setDuration(info.size);
            item.setDescription(info.path);
            item.setDepth(depth);
            parent.setDuration(parent.getDuration() + item.getDuration());
            termList.add(item);
        }
    }

    /**
     * Loads a fresh ad by the same type rule as onCreate, then shows the complete page; the type-0
     * branch calls loadRewardVideoAd directly, so it relies on the mTTAdNative that initAdNative
     * created earlier.
     */
    public void restartScan() {


        if (AdConfig.isRewardVideoShown(mContext)) {

            if(SettingsStore.getLong(mContext,"junk_reward_ad_type",0L)==0L){
                loadRewardVideoAd();


            }else if(SettingsStore.getLong(mContext,"junk_reward_ad_type",0L)==1L){
                loadRewardVideo();


            }
        }
        backKeyHandler.showCompletePage();
    }

    /**
     * Build a list of the junk file
     */
    private void buildJunkList(long systemCacheSize, long gallerySize, long totalSize) {
        List<JunkFileInfo> logJunkList = junkScanHelper.getLogJunkList();
        List<JunkFileInfo> tmpJunkList = junkScanHelper.getTmpJunkList();
        List<JunkFileInfo> apkJunkList = junkScanHelper.getApkJunkList();
        List<AppProcessInfo> processJunkList = junkScanHelper.getProcessList();
        List<JunkListInfo> listJunk = junkScanHelper.getAppJunkList();

        // The running total built by the progress callbacks is replaced by the final total passed
        // in.
        this.junkTotal = totalSize;

        // Clearing and reusing the list keeps repeated builds, such as a second button press, from
        // stacking duplicate nodes.
        if (junkItems == null) {
            junkItems = new ArrayList<>();
        } else {
            junkItems.clear();
        }

        // System cache size and gallery size is helped by simplehelper
        if (systemCacheSize > 0 || gallerySize > 0||listJunk.size()>0) {
            ProcessNode totalTrashItem = new ProcessNode(getString(R.string.cache_junk));
            totalTrashItem.setDuration(systemCacheSize + gallerySize);
            junkItems.add(totalTrashItem);
            // The system-cache and gallery children are linked to the group through the
            // constructor; their sizes are not added to it again, because the group's starting
            // size already counts them.
            if (systemCacheSize > 0) {
                ProcessNode simpleItem = new ProcessNode(getString(R.string.cache_junk_system_cache),
                        R.string.cache_junk_system_cache, 1, 0L, totalTrashItem);
                simpleItem.setDepth(17);
                simpleItem.setDuration(systemCacheSize);
                junkItems.add(simpleItem);
            }
            if (gallerySize > 0) {
                ProcessNode simpleItem = new ProcessNode(getString(R.string.cache_junk_gallery),
                        R.string.cache_junk_gallery, 1, 0L, totalTrashItem);
                simpleItem.setDepth(18);
                simpleItem.setDuration(gallerySize);
                junkItems.add(simpleItem);
            }
            if (listJunk.size() > 0) {
                appendListJunk(junkItems, 29, listJunk, totalTrashItem);
            }
        }

        // Each file group is added before its children, so it comes before them in the flat list.
        if (logJunkList.size() > 0) {
            ProcessNode logItem = new ProcessNode(getString(R.string.sdcard_log_junk));
            junkItems.add(logItem);
            appendFileJunk(junkItems, 12, logJunkList, logItem);
        }

        if (tmpJunkList.size() > 0) {
            ProcessNode tmpItem = new ProcessNode(getString(R.string.sdcard_tmp_junk));
            junkItems.add(tmpItem);
            appendFileJunk(junkItems, 11, tmpJunkList, tmpItem);
        }

        if (processJunkList.size() > 0) {
            ProcessNode processItem = new ProcessNode(getString(R.string.mem_clean_title));
            junkItems.add(processItem);
            // The memory group is removed again when every app was filtered out.
            if (!appendProcessJunk(processItem, processJunkList, junkItems)) {
                junkItems.remove(processItem);
            }
        }
        if (apkJunkList.size() > 0) {
            ProcessNode apkItem = new ProcessNode(getString(R.string.sdcard_apk_junk));
            junkItems.add(apkItem);
            appendFileJunk(junkItems, 15, apkJunkList, apkItem);
        }


        // Nothing is shown unless a progress listener is set; a total of zero, which counts only
        // the six scan categories, skips the result and goes to the complete page through
        // restartScan.
        if (progressListener != null) {
            if (junkTotal == 0) {
                rewardVideoAd.hideScanViews();
                restartScan();
            }else {
                progressListener.onResult(junkTotal, junkItems);

                rewardVideoAd.resetScanView();
                cleanPanelPresenter.showResult();
            }
        }
    }


    public interface ResultCallback {
        void onProgress(int progress, long totalJunkSize);

        void onComplete(long totalSavedMemory);
    }

    /**
     * onProgressUpdate receives a percent from 0 to 100 (or 0 for cache progress), the running
     * total and the name of the item just scanned; onResult receives the final total and the flat
     * node list.
     */
    public interface ScanCallback {
        void onProgressUpdate(int arg1, long totalSize, String name);
        /**
         * 扫描结果
         *
         * @param size  垃圾总大小
         * @param items 各类别的列表
         */
        void onResult(long size, List<ProcessNode> items);
    }
}
