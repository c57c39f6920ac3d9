/*
 * Scans cached files in several categories on a pool of worker threads, keeps each category's
 * found items and running totals in one shared instance, and reports progress to registered
 * listeners. Adding a listener when no scan is in progress clears the results and, after half a
 * second, runs five scan tasks in parallel. Each task streams its finds through onItemFound and
 * fills its own list and sum. Each task sends its own done callback from a finally block, and most
 * also set a flag. runAllScans waits for every task, then sends onScanCompleted or onScanFailed,
 * while callers read lists, sums and flags through getters, drop deleted items with
 * recalculateSums, and clear junk and avatar files.
 */
package app.plugin.cache;

import ad.model.AdDetail;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 微信缓存扫描管理器
 */
public class ScanManager {
    private static ScanManager instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * scan, getter and listener works on one shared set of results.
     */
    public static ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    // 清理类型
    public enum ScanType {
        SCAN_UNKNOW(0),
        SCAN_JUNK(1),
        SCAN_TEMP(2),
        SCAN_MINAPP(3),
        SCAN_IMG(4),
        SCAN_VIDEO(5),
        SCAN_VOICE(6),
        SCAN_DOWNLOAD(7);

        private Integer code;

        ScanType(int code) {
            this.code = code;
        }

        public Integer getCode() {
            return code;
        }

        /**
         * fromCode switches on literal numbers, not on this field, so changing a code here does
         * not change what fromCode returns for it.
         */
        public void setCode(Integer code) {
            this.code = code;
        }

        // 根据整数值获取ScanType
        public static ScanType fromCode(int code) {
            // Any code outside 0 to 7, for example -1 or 8, falls to default and yields
            // SCAN_UNKNOW, so the result is never null.
            switch (code) {
                case 0:
                    return SCAN_UNKNOW;
                case 1:
                    return SCAN_JUNK;
                case 2:
                    return SCAN_TEMP;
                case 3:
                    return SCAN_MINAPP;
                case 4:
                    return SCAN_IMG;
                case 5:
                    return SCAN_VIDEO;
                case 6:
                    return SCAN_VOICE;
                case 7:
                    return SCAN_DOWNLOAD;
                default:
                    return SCAN_UNKNOW;
            }
        }
    }

    // 扫描结果
    private Long junkSize = 0L;
    /**
     * junkSize and tempSize come from the cleaner's whole-cache and avatar totals rather than from
     * an item list; junkTempDone turns true when JunkTempScanTask ends, even if it threw.
     */
    private Long tempSize = 0L;
    private volatile boolean junkTempDone = false;

    private volatile boolean chatImgDone = false;
    /**
     * volatile so a thread reading these flags sees values written by the scan threads;
     * videoScanning is false while VideoScanTask runs and true once it has ended.
     */
    public volatile boolean videoScanning = false;

    private volatile boolean voiceDone = false;
    public volatile boolean voiceScanning = false;

    private List<AdDetail> junkFiles = new ArrayList<>();
    /**
     * Filled by JunkTempScanTask with mini-program cache items; recalculateSums leaves this pair
     * alone and getTotalSize does not add junkSum.
     */
    private Long junkSum = 0L;

    private List<AdDetail> voiceFiles = new ArrayList<>();
    private Long voiceSum = 0L;

    private List<AdDetail> downloadFiles = new ArrayList<>();
    private Long downloadSum = 0L;

    private List<AdDetail> documentFiles = new ArrayList<>();
    private Long documentSum = 0L;

    private List<AdDetail> videoFiles = new ArrayList<>();
    private Long videoSum = 0L;

    private List<AdDetail> otherFiles = new ArrayList<>();
    private Long otherSum = 0L;

    private List<AdDetail> chatImgFiles = new ArrayList<>();
    private Long chatImgSum = 0L;

    /**
     * Wrapped as a synchronized list because scan threads read it while callers add and remove
     * listeners.
     */
    private List<ScanListener> listeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * Single-thread executor that runs the delayed start; addListener treats null or terminated as
     * no scan running.
     */
    private ExecutorService worker = null;

    private ScanManager() {
    }

    // 清空扫描结果
    private void resetResults() {
        // Lists are emptied in place, so a list reference handed out earlier by a getter sees the
        // clearing; flags go back to false so every is-method reports its pass as not finished.
        junkSize = 0L;
        tempSize = 0L;
        junkFiles.clear();
        junkSum = 0L;

        voiceFiles.clear();
        voiceSum = 0L;

        downloadFiles.clear();
        downloadSum = 0L;

        documentFiles.clear();
        documentSum = 0L;

        videoFiles.clear();
        videoSum = 0L;

        otherFiles.clear();
        otherSum = 0L;

        chatImgFiles.clear();
        chatImgSum = 0L;

        junkTempDone = false;
        videoScanning = false;
        voiceDone = false;
        chatImgDone = false;
        voiceScanning = false;
    }

    /**
     * Reads the two totals straight from the cleaner without walking item folders; if the second
     * call throws, junkSize keeps its new value and tempSize its old one.
     */
    public void loadEngineSizes() {
        try {
            junkSize = WeChatCacheCleaner.getInstance().getTotalSize();
            tempSize = WeChatCacheCleaner.getInstance().getAvatarSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 从列表中移除已删除的项，更新总大小
    public void recalculateSums() {
        // For each of six lists, drops items whose isClosed is true and rebuilds the sum from the
        // rest. Example: voice items of 100, 200 and 50 with the 200 one closed leave two items
        // and voiceSum 150. Removing through the iterator avoids ConcurrentModificationException;
        // junkFiles is not included.
        voiceSum = 0L;
        Iterator<AdDetail> it1 = voiceFiles.iterator();
        while (it1.hasNext()) {
            AdDetail item = it1.next();
            if (item.isClosed()) {
                // 已删除，从列表移除
                it1.remove();
            } else {
                voiceSum += item.getStartTime();
            }
        }

        downloadSum = 0L;
        Iterator<AdDetail> it2 = downloadFiles.iterator();
        while (it2.hasNext()) {
            AdDetail item = it2.next();
            if (item.isClosed()) {
                it2.remove();
            } else {
                downloadSum += item.getStartTime();
            }
        }

        documentSum = 0L;
        Iterator<AdDetail> it3 = documentFiles.iterator();
        while (it3.hasNext()) {
            AdDetail item = it3.next();
            if (item.isClosed()) {
                it3.remove();
            } else {
                documentSum += item.getStartTime();
            }
        }

        videoSum = 0L;
        Iterator<AdDetail> it4 = videoFiles.iterator();
        while (it4.hasNext()) {
            AdDetail item = it4.next();
            if (item.isClosed()) {
                it4.remove();
            } else {
                videoSum += item.getStartTime();
            }
        }

        otherSum = 0L;
        Iterator<AdDetail> it5 = otherFiles.iterator();
        while (it5.hasNext()) {
            AdDetail item = it5.next();
            if (item.isClosed()) {
                it5.remove();
            } else {
                otherSum += item.getStartTime();
            }
        }

        chatImgSum = 0L;
        Iterator<AdDetail> it6 = chatImgFiles.iterator();
        while (it6.hasNext()) {
            AdDetail item = it6.next();
            if (item.isClosed()) {
                it6.remove();
            } else {
                chatImgSum += item.getStartTime();
            }
        }
    }

    // 启动扫描任务
    public void runScanAsync() {
        // Builds a new five-thread pool per call and blocks the caller until all five tasks end.
        // Unlike runAllScans it sends no onScanStarted, onScanCompleted or onScanFailed. Results
        // are reset first so items of this run are not added to those of the previous one.
        ExecutorService executor = Executors.newFixedThreadPool(5);
        try {
            resetResults();
            // 提交扫描任务
            executor.submit(new JunkTempScanTask());
            executor.submit(new ChatImgScanTask());
            executor.submit(new VideoScanTask());
            executor.submit(new SaveFilesScanTask());
            executor.submit(new VoiceDownloadScanTask());
            // 关闭线程池，不再接受新任务
            executor.shutdown();
            // 等待所有任务完成
            while (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
            }
        } catch (Exception e) {
            // Reached if the wait is interrupted or a submit is rejected; tasks already submitted
            // keep running after shutdown.
            e.printStackTrace();
        }
    }

    // 添加扫描监听器
    public void addListener(ScanListener listener) {
        // Only a listener added while no worker exists, or after the previous worker has finished,
        // starts a new scan, and it discards all earlier listeners. Listeners added during a scan
        // are appended and receive only events sent from then on.
        if (worker == null || worker.isTerminated()) {
            listeners.clear();
            listeners.add(listener);

            resetResults();

            // 延迟0.5秒后开始扫描
            worker = Executors.newSingleThreadExecutor();
            // The executor calls DelayedScanThread's run on its own thread rather than starting it
            // as a separate Thread; shutdown lets this one task finish, after which isTerminated
            // turns true and the next addListener can start a scan.
            worker.execute(new DelayedScanThread());
            worker.shutdown();
        } else {
            listeners.add(listener);
        }
    }

    // 移除扫描监听器
    public void removeListener(ScanListener listener) {
        // A null or unregistered listener is ignored; remove deletes only the first match, so a
        // listener added twice stays registered once.
        if (null != listener && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    // 执行所有扫描任务
    private void runAllScans() {
        // Runs on the worker thread after the delay; onScanStarted is sent before any task is
        // submitted, so it comes before every onItemFound.
        ExecutorService executor = Executors.newFixedThreadPool(5);
        notifyScanStarted();
        try {
            // 提交扫描任务
            List<Future<?>> futures = new ArrayList<>();
            futures.add(executor.submit(new JunkTempScanTask()));
            futures.add(executor.submit(new ChatImgScanTask()));
            futures.add(executor.submit(new VideoScanTask()));
            futures.add(executor.submit(new SaveFilesScanTask()));
            futures.add(executor.submit(new VoiceDownloadScanTask()));
            // 关闭线程池，不再接受新任务
            executor.shutdown();
            // 等待所有任务完成
            while (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
            }
            // Reached only after every task has ended. An exception thrown inside a task is kept
            // in the Future returned by submit, and get rethrows it so that it reaches
            // notifyScanFailed.
            for (Future<?> future : futures) {
                future.get();
            }
            // Comes after every per-category done callback, since each task sends its own inside
            // its finally before it ends.
            notifyScanCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            // Called when submitting or waiting fails, for example when the waiting thread is
            // interrupted, or when a task has thrown.
            notifyScanFailed();
        }
    }

    // 扫描监听器接口
    public interface ScanListener {
        /**
         * Called on scan pool threads, several at once, so implementations receive calls from
         * multiple threads. For the junk and temp totals, path is empty and size is the whole
         * total.
         */
        void onItemFound(WeChatCacheCleaner.CacheItem item, String path, Long size);

        void onScanStarted();

        void onJunkTempDone();

        void onChatImgDone();

        void onVoiceDone();  // 语音文件扫描完成

        void onVideoDone();

        void onSaveFilesDone();

        void onScanCompleted();

        void onScanFailed();
    }

    public boolean isVoiceScanning() {
        return voiceScanning;
    }

    // 通知语音文件扫描完成
    private void notifyVoiceDone() {
        // Iterates over a copy taken under the list's lock, so a listener may remove itself during
        // the callback and changes made during delivery do not affect this round.
        for (ScanListener listener : new ArrayList<>(listeners)) {
            listener.onVoiceDone();
        }
    }


    // 通知保存的文件扫描完成
    private void notifySaveFilesDone() {
        for (ScanListener listener : new ArrayList<>(listeners)) {
            listener.onSaveFilesDone();
        }
    }

    // 通知扫描开始
    private void notifyScanStarted() {
        for (ScanListener listener : new ArrayList<>(listeners)) {
            listener.onScanStarted();
        }
    }

    // 通知单个项目找到
    private void notifyItemFound(WeChatCacheCleaner.CacheItem item, String path, Long size) {
        for (ScanListener listener : new ArrayList<>(listeners)) {
            listener.onItemFound(item, path, size);
        }
    }

    // 通知垃圾文件扫描完成
    private void notifyJunkTempDone() {
        for (ScanListener listener : new ArrayList<>(listeners)) {
            listener.onJunkTempDone();
        }
    }

    // 通知图片扫描完成
    private void notifyChatImgDone() {
        for (ScanListener listener : new ArrayList<>(listeners)) {
            listener.onChatImgDone();
        }
    }

    /**
     * Sent from VideoScanTask's finally after videoScanning has turned true.
     */
    private void notifyVideoDone() {
        for (ScanListener listener : new ArrayList<>(listeners)) {
            listener.onVideoDone();
        }
    }

    // 通知扫描完全完成
    private void notifyScanCompleted() {
        for (ScanListener listener : new ArrayList<>(listeners)) {
            listener.onScanCompleted();
        }
    }

    // 通知扫描失败
    private void notifyScanFailed() {
        for (ScanListener listener : new ArrayList<>(listeners)) {
            listener.onScanFailed();
        }
    }

    public boolean isJunkTempDone() {
        return junkTempDone;
    }

    public boolean isVideoScanning() {
        return videoScanning;
    }

    public boolean isVoiceDone() {
        return voiceDone;
    }

    public boolean isChatImgDone() {
        return chatImgDone;
    }

    /**
     * Adds the two cleaner totals and six per-category sums; junkSum is not part of it. Example:
     * junkSize 1000, tempSize 200 and voiceSum 50 with the rest zero give 1250. Unboxing throws
     * NullPointerException if a setter stored null in any of these.
     */
    public long getTotalSize(){
        return junkSize + tempSize + voiceSum + chatImgSum + downloadSum + documentSum + videoSum + otherSum;
    }

    public Long getJunkSize() {
        return junkSize;
    }

    public void setJunkSize(Long junkSize) {
        this.junkSize = junkSize;
    }

    public Long getTempSize() {
        return tempSize;
    }

    public void setTempSize(Long tempSize) {
        this.tempSize = tempSize;
    }

    public List<AdDetail> getJunkFiles() {
        return junkFiles;
    }

    /**
     * Replaces the list object; later tasks and resetResults work on the new one, and a list
     * obtained earlier from getJunkFiles is no longer updated.
     */
    public void setJunkFiles(List<AdDetail> junkFiles) {
        this.junkFiles = junkFiles;
    }

    public Long getJunkSum() {
        return junkSum;
    }

    public void setJunkSum(Long junkSum) {
        this.junkSum = junkSum;
    }

    public List<AdDetail> getVoiceFiles() {
        return voiceFiles;
    }

    public void setVoiceFiles(List<AdDetail> voiceFiles) {
        this.voiceFiles = voiceFiles;
    }

    public Long getVoiceSum() {
        return voiceSum;
    }

    public void setVoiceSum(Long voiceSum) {
        this.voiceSum = voiceSum;
    }

    public List<AdDetail> getDownloadFiles() {
        return downloadFiles;
    }

    public void setDownloadFiles(List<AdDetail> downloadFiles) {
        this.downloadFiles = downloadFiles;
    }

    public Long getDownloadSum() {
        return downloadSum;
    }

    public void setDownloadSum(Long downloadSum) {
        this.downloadSum = downloadSum;
    }

    public List<AdDetail> getDocumentFiles() {
        return documentFiles;
    }

    public void setDocumentFiles(List<AdDetail> documentFiles) {
        this.documentFiles = documentFiles;
    }

    public Long getDocumentSum() {
        return documentSum;
    }

    public void setDocumentSum(Long documentSum) {
        this.documentSum = documentSum;
    }

    public List<AdDetail> getVideoFiles() {
        return videoFiles;
    }

    public void setVideoFiles(List<AdDetail> videoFiles) {
        this.videoFiles = videoFiles;
    }

    public Long getVideoSum() {
        return videoSum;
    }

    public void setVideoSum(Long videoSum) {
        this.videoSum = videoSum;
    }

    public List<AdDetail> getOtherFiles() {
        return otherFiles;
    }

    public void setOtherFiles(List<AdDetail> otherFiles) {
        this.otherFiles = otherFiles;
    }

    public Long getOtherSum() {
        return otherSum;
    }

    public void setOtherSum(Long otherSum) {
        this.otherSum = otherSum;
    }

    public List<AdDetail> getChatImgFiles() {
        return chatImgFiles;
    }

    public void setChatImgFiles(List<AdDetail> chatImgFiles) {
        this.chatImgFiles = chatImgFiles;
    }

    public Long getChatImgSum() {
        return chatImgSum;
    }

    public void setChatImgSum(Long chatImgSum) {
        this.chatImgSum = chatImgSum;
    }

    // 清理垃圾
    public void cleanJunk() {
        // junkSize drops to 0 only when clearCommonCache returns normally; on an exception the
        // previous total is kept.
        try {
            WeChatCacheCleaner.getInstance().clearCommonCache();
            setJunkSize(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 清理临时内容（删除头像文件）
    public void cleanTemp() {
        // tempSize drops to 0 only when clearAvatars returns normally.
        try {
            WeChatCacheCleaner.getInstance().clearAvatars();
            setTempSize(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 聊天图片扫描任务
    public class ChatImgScanTask implements Runnable {
        @Override
        public void run() {
            // Cleared at start so readers see the pass as running; the finally sets it and sends
            // onChatImgDone even when the scan throws, and the exception then leaves run and fails
            // the whole scan in runAllScans.
            chatImgDone = false;
            try {
                // 扫描聊天图片
                WeChatCacheCleaner.getInstance().scanChatImages(new WeChatCacheCleaner.CleanListener() {
                    // Called once per image found: the item is stored, announced with its source,
                    // placement and getStartTime value as size, and that same value is added to
                    // chatImgSum.
                    @Override
                    public void onFileFound(AdDetail ad) {
                        chatImgFiles.add(ad);
                        notifyItemFound(ad.getSource(), ad.getPlacement(), ad.getStartTime());
                        chatImgSum += ad.getStartTime();
                    }
                });

                System.out.println("-----------------ScanChatImgTask-------------------");
            } finally {
                // Set before the callback so a listener checking isChatImgDone inside
                // onChatImgDone reads true.
                chatImgDone = true;
                notifyChatImgDone();
            }
        }
    }

    // 垃圾和临时文件扫描任务
    public class JunkTempScanTask implements Runnable {
        /**
         * Unlike the other tasks this one catches every exception, so a failure here does not
         * reach runAllScans as a failed Future; the flag and onJunkTempDone follow in the finally
         * either way.
         */
        @Override
        public void run() {
            try {
                // 扫描垃圾文件
                junkSize = WeChatCacheCleaner.getInstance().getTotalSize();
                // The whole-cache total is reported as one item with an empty path rather than
                // file by file.
                notifyItemFound(WeChatCacheCleaner.CacheItem.ITEM_JUNK, "", junkSize);

                // 扫描临时文件
                tempSize = WeChatCacheCleaner.getInstance().getAvatarSize();
                notifyItemFound(WeChatCacheCleaner.CacheItem.ITEM_TEMP, "", tempSize);

                // 扫描小程序缓存
                WeChatCacheCleaner.getInstance().scanMiniApp(new WeChatCacheCleaner.CleanListener() {
                    // Mini-program cache files go to junkFiles and junkSum, reported with the same
                    // three fields as other items.
                    @Override
                    public void onFileFound(AdDetail ad) {
                        junkFiles.add(ad);
                        notifyItemFound(ad.getSource(), ad.getPlacement(), ad.getStartTime());
                        junkSum += ad.getStartTime();
                    }
                });
                System.out.println("-----------------ScanJunkTempTask-------------------");

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                junkTempDone = true;
                notifyJunkTempDone();
            }
        }
    }

    // 延迟0.5秒开始扫描
    public class DelayedScanThread extends Thread {
        @Override
        public void run() {
            try {
                // 延迟0.5秒
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // If the sleep is interrupted the trace is printed and the scan starts at once
                // without the rest of the delay.
                e.printStackTrace();
            }
            runAllScans();
        }
    }

    /**
     * Collects video files into videoFiles and videoSum, then sends onVideoDone whether the scan
     * returned or threw.
     */
    public class VideoScanTask implements Runnable {
        @Override
        public void run() {
            videoScanning = false;
            try {
                // 扫描视频
                WeChatCacheCleaner.getInstance().scanVideo(new WeChatCacheCleaner.CleanListener() {
                    @Override
                    public void onFileFound(AdDetail ad) {
                        videoFiles.add(ad);
                        notifyItemFound(ad.getSource(), ad.getPlacement(), ad.getStartTime());
                        videoSum += ad.getStartTime();
                    }
                });
            } finally {
                // Set before notifyVideoDone so a listener calling isVideoScanning inside
                // onVideoDone reads true.
                videoScanning = true;

                notifyVideoDone();
            }
            // Printed only when the scan returns normally; a thrown exception leaves run right
            // after the finally.
            System.out.println("-----------------ScanVideoTask-------------------");
        }
    }

    /**
     * Saved images go to documentFiles and saved videos to otherFiles. This task sets no
     * completion flag; onSaveFilesDone tells when it has ended.
     */
    public class SaveFilesScanTask implements Runnable {
        @Override
        public void run() {
            try {
                // 保存的图片，保存的视频
                WeChatCacheCleaner.getInstance().scanSavedImages(new WeChatCacheCleaner.CleanListener() {
                    @Override
                    public void onFileFound(AdDetail ad) {
                        documentFiles.add(ad);
                        notifyItemFound(ad.getSource(), ad.getPlacement(), ad.getStartTime());
                        documentSum += ad.getStartTime();
                    }
                });

                WeChatCacheCleaner.getInstance().scanSavedVideos(new WeChatCacheCleaner.CleanListener() {
                    @Override
                    public void onFileFound(AdDetail ad) {
                        otherFiles.add(ad);
                        notifyItemFound(ad.getSource(), ad.getPlacement(), ad.getStartTime());
                        otherSum += ad.getStartTime();
                    }
                });
            } finally {
                notifySaveFilesDone();
            }
            System.out.println("-----------------ScanSaveFilesTask-------------------");
        }
    }

    /**
     * Scans voice files and then download files one after the other on the same thread.
     */
    public class VoiceDownloadScanTask implements Runnable {
        @Override
        public void run() {
            // voiceScanning turns true after the voice pass only. voiceDone turns true only after
            // both the voice and download passes, and onVoiceDone is sent then.
            voiceScanning = false;
            voiceDone = false;
            try {
                // 扫描语音文件
                WeChatCacheCleaner.getInstance().scanVoice(new WeChatCacheCleaner.CleanListener() {
                    @Override
                    public void onFileFound(AdDetail ad) {
                        voiceFiles.add(ad);
                        notifyItemFound(ad.getSource(), ad.getPlacement(), ad.getStartTime());
                        voiceSum += ad.getStartTime();
                    }
                });
                // Reached only if scanVoice returns normally; if it throws, download scanning is
                // skipped, voiceScanning stays false, and voiceDone still turns true in the
                // finally.
                voiceScanning = true;
                WeChatCacheCleaner.getInstance().scanDownload(new WeChatCacheCleaner.CleanListener() {
                    @Override
                    public void onFileFound(AdDetail ad) {
                        downloadFiles.add(ad);
                        notifyItemFound(ad.getSource(), ad.getPlacement(), ad.getStartTime());
                        downloadSum += ad.getStartTime();
                    }
                });
            } finally {
                // Set before notifyVoiceDone so a listener checking isVoiceDone inside onVoiceDone
                // reads true.
                voiceDone = true;
                notifyVoiceDone();
            }
            System.out.println("-----------------ScanVoiceDownloadFilesTask-------------------");
        }
    }
}
