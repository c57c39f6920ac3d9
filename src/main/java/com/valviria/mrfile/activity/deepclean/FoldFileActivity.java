/*
 * Shows one category of deep-clean files (downloads, audio or video, chosen by an intent extra) as
 * expandable groups, lets the user check files and deletes the checked ones. onCreate starts the
 * deep helper, whose onScanReady callback calls loadFiles; that reads the category's list, buckets
 * it into fileGroups and hands that same list to a FoldFileAdapter. An empty download list
 * triggers a second scan whose result is appended in onDownloadComplete. Check changes recompute
 * the selected byte total shown on the clean button, and a confirmed delete removes files through
 * the helper, pruning fileGroups as each path is reported.
 */
package com.valviria.mrfile.activity.deepclean;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valviria.mrfile.R;
import com.valviria.mrfile.adapter.CommonFileAdapter;
import com.valviria.mrfile.adapter.FoldFileAdapter;
import com.valviria.mrfile.base.BaseCheckActivity;
import com.valviria.mrfile.helper.junkhelper.JunkDeepHelper;
import com.valviria.mrfile.helper.junkhelper.JunkDownloadHelper;
import com.valviria.mrfile.model.JunkFileInfo;

import app.util.TimeUtils;
import app.plugin.cache.WeChatCacheCleaner;
import ad.model.AdDetail;
import ad.model.DrawableItem;
import app.ui.dialog.PlayTipDialog;
import app.ui.dialog.TipDialog;
import app.config.ui.list.expandable.BaseItem;
import app.config.ui.list.expandable.ExpandableItem;
import app.config.ui.list.expandable.ItemCheckListener;
import app.core.base.util.EventLogger;
import app.util.SizeFormatter;
import wifi.util.ToastUtil;

import app.data.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FoldFileActivity extends BaseCheckActivity implements CommonFileAdapter.OnFileCheckChangeListener {

    /**
     * Intent extra key read in onNewIntent; a missing extra gives TYPE_DEFAULT, for which
     * loadFiles builds no groups.
     */
    public final static String ACTIVITY_TYPE_EXTRA = "activity_type";

    public final static int TYPE_DEFAULT = 0;

    public final static int TYPE_AUDIO = 1;

    public final static int TYPE_VIDEO = 2;

    /**
     * The download type is the only one with date-based groups and a fallback scan, and it selects
     * removal mode 1 in showDeleteConfirm.
     */
    public final static int TYPE_DOWNLOAD = 3;

    public JunkDeepHelper deepHelper;

    public JunkDownloadHelper downloadHelper;

    /**
     * The adapter holds this very list, so adds and removals here show up after
     * rebuildVisibleItems and a notify.
     */
    public List<BaseItem> fileGroups;

    @Bind(R.id.recyclerView)
    public RecyclerView mRecycleView;

    @Bind(R.id.btnClean)
    public Button mBtnClean;

    @Bind(R.id.txtNone)
    public TextView mTxtNone;

    @Bind(R.id.txtLoading)
    public TextView mTxtLoading;


    /**
     * Byte total of checked files, rebuilt from the adapter by computeSelectedSize;
     * reportDeleteSize logs it in kilobytes.
     */
    public long selectedSize = 0;

    public FoldFileAdapter fileAdapter;

    /**
     * Select-all state; toggleAllChecked flips it and isAllChecked overwrites it from the groups'
     * flags.
     */
    public boolean allChecked;

    /**
     * Kept from onPrepareOptionsMenu so updateEmptyView can hide the check item later; null until
     * the menu is first prepared.
     */
    public Menu menu;

    public int activityType;

    /**
     * Creation time in milliseconds as text, fixed when the activity object is constructed.
     */
    public String sessionId = "" + System.currentTimeMillis();

    public ProgressDialog progressDialog;

    @OnClick(R.id.btnClean)
    public void onClick(Button button) {
        if (button.getId() == R.id.btnClean) {
            showDeleteConfirm();
        }
    }


    /**
     * Order matters: both helpers get their listeners before anything can call back, and
     * fileAdapter is created only later in loadFiles, once the deep helper reports ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fold);
        deepHelper = new JunkDeepHelper(this);
        deepHelper.setListener(deepListener);
        deepHelper.init();

        downloadHelper = new JunkDownloadHelper(this);
        downloadHelper.setListener(downloadListener);
        // Routes the launching intent through the same path as a later one, so the type and the
        // empty group list are set in one place.
        onNewIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deepHelper.release();
        downloadHelper.release();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Sets the type and clears fileGroups; the groups are filled only by loadFiles, which runs
        // from onScanReady.
        activityType = intent.getIntExtra(ACTIVITY_TYPE_EXTRA, TYPE_DEFAULT);
        resetGroups();
    }

    /**
     * An empty list means computeSelectedSize loops over nothing and never reaches the still-null
     * adapter, leaving the button showing a zero size and disabled.
     */
    private void resetGroups() {
        fileGroups = new ArrayList<>();
        refreshBottomBar(false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the check-all item while there are no groups; fileGroups is not null here because
        // onNewIntent sets it during onCreate.
        if (fileGroups.size() == 0) {
            menu.findItem(R.id.check).setVisible(false);
        } else {
            menu.findItem(R.id.check).setVisible(true);
        }
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activityType == TYPE_DEFAULT) {

        }
    }

    @Override
    public void toggleAllChecked() {
        selectedSize = 0;
        allChecked = !allChecked;
        for (BaseItem group : fileGroups) {
            group.checked = allChecked;
        }
        fileAdapter.notifyDataSetChanged();
        refreshBottomBar(true);
    }

    /**
     * Returns true on an empty list, so with no groups the checked icon is shown.
     */
    private boolean isAllChecked() {
        allChecked = true;
        for (BaseItem group : fileGroups) {
            if (!group.checked) {
                allChecked = false;
                break;
            }
        }
        return allChecked;
    }


    public JunkDownloadHelper.DownloadCallback downloadListener = new JunkDownloadHelper.DownloadCallback() {

        @Override
        public void onReady() {
        }

        // Appends into the fileGroups list that loadFiles already handed to the adapter, then
        // shows the new groups.
        @Override
        public void onDownloadComplete(long yunSize) {
            buildDownloadGroups(downloadHelper.getDownloadFiles());
            // The adapter's visible rows are rebuilt before notifying, so the appended groups and
            // their expanded children appear.
            fileAdapter.rebuildVisibleItems();
            fileAdapter.notifyDataSetChanged();
            mBtnClean.setVisibility(fileGroups.size() == 0 ? View.GONE : View.VISIBLE);
            mTxtNone.setVisibility(fileGroups.size() == 0 ? View.VISIBLE : View.GONE);
        }
    };


    /**
     * Only onScanReady acts; the other scan callbacks are left empty.
     */
    public JunkDeepHelper.ScanCallback deepListener = new JunkDeepHelper.ScanCallback() {
        @Override
        public void onScanCacheProgress(String packageName, long cacheSize) {

        }

        @Override
        public void onScanCacheCompleted(long deviceSize, long externalSize) {

        }

        @Override
        public void onScanDownloadProgress(JunkFileInfo file, int result, int progress) {

        }

        @Override
        public void onScanDownloadComplete(long yunSize) {

        }

        @Override
        public void onScanReady() {
            // The deep helper's file lists are read only after it signals readiness following init
            // in onCreate.
            loadFiles();
        }

        @Override
        public void onScanFileProgress(JunkFileInfo file, int result, int progress) {

        }

        @Override
        public void onScanDeepCompleted(long doc, long video, long audio, long apk, int deleted, long gallerySize, long screenSize) {

        }

        @Override
        public void onScanResidualProgress(JunkFileInfo info, int result, int progress) {

        }

        @Override
        public void onScanResidualCompleted(long residualCacheSize) {

        }

        @Override
        public void onRefreshSizeCompleted(long fileSize, long downloadWxSize, long downloadMobileSize, long downloadUcSize, long downloadChuomeSize, long downloadMeituSize, int deleted, long toutiaoSize, long gdtFeedSize, long gdtSize, long cacheSize) {

        }

        @Override
        public void onClearCacheCompleted(long clearSize, long gdtClearSize) {

        }


    };

    /**
     * Converts each file into an AdDetail row and buckets it by whole days since last modified:
     * under 1 goes to today, 1 to 7 to week, 8 to 29 to month, and 30 or more to history. The
     * AdDetail setters carry the name, path, size and modification time, and each group's
     * timestamp slot receives the summed byte size of its rows. Only non-empty groups are
     * appended, expanded, in today, week, month, history order. Example: 2 MB modified today and 5
     * MB modified 10 days ago give a 2 MB today group and a 5 MB month group.
     */
    private void buildDownloadGroups(List<JunkFileInfo> fileList) {
        DrawableItem todayGroup = new DrawableItem(getString(R.string.deep_clean_down_today), null, 0L);
        DrawableItem weekGroup = new DrawableItem(getString(R.string.deep_clean_down_week), null, 0L);
        DrawableItem monthGruop = new DrawableItem(getString(R.string.deep_clean_down_month), null, 0L);
        DrawableItem historyGroup = new DrawableItem(getString(R.string.deep_clean_down_history), null, 0L);
        List<ExpandableItem> todaySubList = new ArrayList<>();
        List<ExpandableItem> weekSubList = new ArrayList<>();
        List<ExpandableItem> monthSubList = new ArrayList<>();
        List<ExpandableItem> historySubList = new ArrayList<>();
        long todaySize = 0L;
        long weekSize = 0L;
        long monthSize = 0L;
        long historySize = 0L;


        for (JunkFileInfo junkInfo : fileList) {
            AdDetail stat = new AdDetail();
            stat.setSlotId(junkInfo.name);
            stat.setPlacement(junkInfo.path);
            stat.setStartTime(junkInfo.size);
            stat.setType(WeChatCacheCleaner.FileType.fromFileName(junkInfo.path));
            stat.setTitle(FileUtils.getFileName(junkInfo.path));
            stat.setEndTime(junkInfo.lastModified);
            stat.setFormat(WeChatCacheCleaner.AgeBucket.fromTimestamp(junkInfo.lastModified));

            String path = junkInfo.path;
            try {
                path.toLowerCase();
            } catch (Exception e) {
            }
            long now = System.currentTimeMillis();
            long days = TimeUtils.daysBetween(junkInfo.lastModified, now);
            if (days < 1) {
                // 今天
                todaySubList.add(stat);
                stat.setGroup(todayGroup);
                todaySize += stat.getStartTime();
            } else if (days < 8) {
                weekSubList.add(stat);
                stat.setGroup(weekGroup);
                weekSize += stat.getStartTime();
            } else if (days < 30) {
                monthSubList.add(stat);
                stat.setGroup(monthGruop);
                monthSize += stat.getStartTime();
            } else {
                historySubList.add(stat);
                stat.setGroup(historyGroup);
                historySize += stat.getStartTime();
            }
        }
        // Empties the passed list once every entry has been converted.
        fileList.clear();
        if (todaySubList.size() > 0) {
            todayGroup.setTimestamp(todaySize);
            todayGroup.setChildren(todaySubList);
            todayGroup.expanded = true;
            fileGroups.add(todayGroup);
        }
        if (weekSubList.size() > 0) {
            weekGroup.setTimestamp(weekSize);
            weekGroup.setChildren(weekSubList);
            weekGroup.expanded = true;
            fileGroups.add(weekGroup);
        }
        if (monthSubList.size() > 0) {
            monthGruop.setTimestamp(monthSize);
            monthGruop.setChildren(monthSubList);
            monthGruop.expanded = true;
            fileGroups.add(monthGruop);
        }
        if (historySubList.size() > 0) {
            historyGroup.setTimestamp(historySize);
            historyGroup.setChildren(historySubList);
            historyGroup.expanded = true;
            fileGroups.add(historyGroup);
        }
        // Hides the loading text, which matters when this runs after the fallback scan started by
        // showLoading.
        mTxtLoading.setVisibility(View.GONE);
    }

    /**
     * Splits audio into recordings and other music by lower-cased path: a path containing
     * /zenos/sounds, /voice recorder, /recordings or /recorder goes to the recording group. For
     * example "/sdcard/Recordings/a.m4a" matches once lower-cased. Sizes are summed into each
     * group's timestamp as in the download grouping, and the recordings group is added first.
     */
    private void buildMusicGroups(List<JunkFileInfo> fileList) {
        DrawableItem voiceGroup = new DrawableItem(getString(R.string.deep_clean_music_record), null, 0L);
        DrawableItem musicGroup = new DrawableItem(getString(R.string.deep_clean_music_down), null, 0L);
        List<ExpandableItem> voiceSubList = new ArrayList<>();
        List<ExpandableItem> musicSubList = new ArrayList<>();
        long voiceSize = 0L;
        long musicSize = 0L;

        for (JunkFileInfo junkInfo : fileList) {
            AdDetail stat = new AdDetail();
            stat.setSlotId(junkInfo.name);
            stat.setPlacement(junkInfo.path);
            stat.setStartTime(junkInfo.size);
            stat.setType(WeChatCacheCleaner.FileType.fromFileName(junkInfo.path));
            stat.setTitle(FileUtils.getFileName(junkInfo.path));
            stat.setEndTime(junkInfo.lastModified);
            stat.setFormat(WeChatCacheCleaner.AgeBucket.fromTimestamp(junkInfo.lastModified));

            String path = junkInfo.path;
            try {
                // Lower-casing makes the folder tests case-insensitive; if it throws, the original
                // path is tested as is.
                path = path.toLowerCase();
            } catch (Exception e) {
            }
            if (path.contains("/zenos/sounds") || path.contains("/voice recorder") ||
                    path.contains("/recordings") || path.contains("/recorder")) {
                // 录音
                voiceSubList.add(stat);
                stat.setGroup(voiceGroup);
                voiceSize += stat.getStartTime();
            } else {
                musicSubList.add(stat);
                stat.setGroup(musicGroup);
                musicSize += stat.getStartTime();
            }

        }
        fileList.clear();
        if (voiceSubList.size() > 0) {
            voiceGroup.setTimestamp(voiceSize);
            voiceGroup.setChildren(voiceSubList);
            voiceGroup.expanded = true;
            fileGroups.add(voiceGroup);
        }
        if (musicSubList.size() > 0) {
            musicGroup.setTimestamp(musicSize);
            musicGroup.setChildren(musicSubList);
            musicGroup.expanded = true;
            fileGroups.add(musicGroup);
        }

    }

    /**
     * Splits video by whether the lower-cased path contains /dcim: "/sdcard/DCIM/Camera/v.mp4"
     * lands in the record group and everything else in the download group, record group first.
     */
    private void buildVideoGroups(List<JunkFileInfo> fileList) {
        DrawableItem recordGroup = new DrawableItem(getString(R.string.deep_clean_video_record), null, 0L);
        DrawableItem downloadGroup = new DrawableItem(getString(R.string.deep_clean_video_down), null, 0L);
        List<ExpandableItem> videoSubList = new ArrayList<>();
        List<ExpandableItem> downloadSubList = new ArrayList<>();
        long videoSize = 0L;
        long downloadSize = 0L;

        for (JunkFileInfo junkInfo : fileList) {
            AdDetail stat = new AdDetail();
            stat.setSlotId(junkInfo.name);
            stat.setPlacement(junkInfo.path);
            stat.setStartTime(junkInfo.size);
            stat.setType(WeChatCacheCleaner.FileType.fromFileName(junkInfo.path));
            stat.setTitle(FileUtils.getFileName(junkInfo.path));
            stat.setEndTime(junkInfo.lastModified);
            stat.setFormat(WeChatCacheCleaner.AgeBucket.fromTimestamp(junkInfo.lastModified));

            String path = junkInfo.path;
            try {
                path = path.toLowerCase();
            } catch (Exception e) {
            }
            if (path.contains("/dcim")) {
                videoSubList.add(stat);
                stat.setGroup(recordGroup);
                videoSize += stat.getStartTime();
            } else {
                downloadSubList.add(stat);
                stat.setGroup(downloadGroup);
                downloadSize += stat.getStartTime();
            }
        }
        fileList.clear();
        if (videoSubList.size() > 0) {
            recordGroup.setTimestamp(videoSize);
            recordGroup.setChildren(videoSubList);
            recordGroup.expanded = true;
            fileGroups.add(recordGroup);
        }
        if (downloadSubList.size() > 0) {
            downloadGroup.setTimestamp(downloadSize);
            downloadGroup.setChildren(downloadSubList);
            downloadGroup.expanded = true;
            fileGroups.add(downloadGroup);
        }
    }

    /**
     * Recomputes the checked byte total, writes it into the clean button's label and enables the
     * button only for a total above zero. With setAll false it also sets the check-all icon from
     * isAllChecked.
     */
    private void refreshBottomBar(boolean setAll) {
        computeSelectedSize();
        String size = SizeFormatter.formatSize(selectedSize);
        mBtnClean.setText(String.format(getString(R.string.deep_clean_big_file_delete), size));
        if (!setAll) {
            if (isAllChecked()) {
                setCheckIcon(R.mipmap.btn_check);
            } else {
                setCheckIcon(R.mipmap.btn_uncheck);
            }
        }
        if (selectedSize > 0L) {
            mBtnClean.setEnabled(true);
        } else {
            mBtnClean.setEnabled(false);
        }
    }

    private void computeSelectedSize() {
        // Covers calls before onNewIntent has set the list.
        if (fileGroups == null)
            return;
        selectedSize = 0L;
        // Each group is treated as a DrawableItem, the type every builder here adds; the adapter
        // reports each group's checked bytes.
        for (DrawableItem group : (List<DrawableItem>) (List<?>) fileGroups) {
            selectedSize += fileAdapter.getSelectedSize((DrawableItem) group);
        }
    }

    /**
     * Divides by 1024 so the event carries whole kilobytes, e.g. 3,145,728 bytes gives "3072". It
     * runs before removal, while selectedSize still reflects the checked files. TYPE_DEFAULT logs
     * nothing.
     */
    private void reportDeleteSize() {
        // 删除文件统计
        String size = "" + (selectedSize / 1024L);
        switch (activityType) {
            case TYPE_AUDIO:
                EventLogger.logEvent(FoldFileActivity.this, "deep_clean_audio_del", "size", size);
                break;
            case TYPE_VIDEO:
                EventLogger.logEvent(FoldFileActivity.this, "deep_clean_video_del", "size", size);
                break;
            case TYPE_DOWNLOAD:
                EventLogger.logEvent(FoldFileActivity.this, "deep_clean_download_del", "size", size);
                break;
        }
    }

    /**
     * A spinner that back and outside touches cannot cancel, so it stays until onRemoveComplete
     * dismisses it.
     */
    private void showDeleteProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(getString(R.string.deep_clean_delete_ing));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Refreshes the button first; only when no groups remain does it show the empty text and hide
     * the check controls, and it never shows them again.
     */
    private void updateEmptyView() {
        refreshBottomBar(false);
        if (fileGroups.size() == 0) {
            mTxtNone.setVisibility(View.VISIBLE);
            if (menu != null) {
                menu.findItem(R.id.check).setVisible(false);
            }
            setCheckVisibility(View.GONE);
        }
    }

    private void dismissProgress() {
        // progressDialog exists only once a delete has been confirmed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void setProgressTitle(String path) {
        if (progressDialog != null) {
            progressDialog.setTitle(path);
        }
    }


    /**
     * Paths are collected when the dialog is built, so the delete uses the selection as it stood
     * when the button was pressed.
     */
    private void showDeleteConfirm() {
        final List<String> paths = collectSelectedPaths();
        final TipDialog dialog = new TipDialog(context, R.style.style_common_dialog, getString(R.string.deep_clean_junk_delete));
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDeleteProgress();
                int mode;
                // Download deletions use mode 1 and the other types mode 0; the value goes
                // unchanged to removeFilesOfMode.
                if (activityType == TYPE_DOWNLOAD) {
                    mode = 1;
                } else {
                    mode = 0;
                }
                reportDeleteSize();
                deepHelper.removeFilesOfMode(paths, new JunkDeepHelper.RemoveCallback() {
                    @Override
                    public void onRemoveProgress2(int type, int position, String path) {
                        if (fileGroups == null)
                            return;
                        for (Iterator<BaseItem> groupIt = fileGroups.iterator(); groupIt.hasNext(); ) {
                            BaseItem group = groupIt.next();
                            List<ExpandableItem> children = group.getChildren();
                            if (children == null)
                                continue;
                            for (Iterator<ExpandableItem> it = children.iterator(); it.hasNext(); ) {
                                AdDetail stat = ((AdDetail) it.next());
                                if (stat.getPlacement().equals(path)) {
                                    setProgressTitle(getString(R.string.deep_clean_delete_ing) + stat.getSlotId());
                                    stat.setClosed(true);
                                    it.remove();
                                    break;
                                }
                            }
                            if (children.size() <= 0) {
                                groupIt.remove();
                            }
                        }
                    }

                    @Override
                    public void onRemoveComplete() {
                        dismissProgress();
                        updateEmptyView();
                        fileAdapter.rebuildVisibleItems();
                        fileAdapter.notifyDataSetChanged();
                    }
                }, mode);
                // Closes the confirm dialog while removal continues under the progress dialog.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Gathers the paths of checked children across all groups; returns an empty list when there
     * are no groups.
     */
    private List<String> collectSelectedPaths() {
        List<String> paths = new ArrayList<>();
        if (fileGroups == null)
            return paths;
        for (BaseItem group : fileGroups) {
            List<ExpandableItem> children = group.getChildren();
            if (children == null)
                continue;
            for (ExpandableItem child : children) {
                if (child.checked) {
                    paths.add(((AdDetail) child).getPlacement());
                }
            }
        }
        return paths;
    }


    /**
     * Builds a fresh fileGroups for the current type and installs a new adapter over it, replacing
     * any earlier one. For downloads, an empty list from the deep helper starts the fallback scan,
     * and the empty text stays hidden meanwhile. Audio and video build their groups at once, and
     * TYPE_DEFAULT builds none.
     */
    private void loadFiles() {
        fileGroups = new ArrayList<>();
        List<JunkFileInfo> fileList = new ArrayList<>();
        boolean scanning = false;
        // 分4组，分别是今日下载，本周下载，本月下载，历史下载
        if (activityType == TYPE_DOWNLOAD) {
            setTitle(R.string.deep_clean_download);
            fileList = deepHelper.getDownloadFiles();
            if (fileList.size() == 0) {
                scanning = true;
                showLoading();
            } else {
                buildDownloadGroups(fileList);
            }
        } else if (activityType == TYPE_AUDIO) {
            setTitle(getString(R.string.deep_clean_music));
            fileList = deepHelper.getMusicFiles();
            buildMusicGroups(fileList);
        } else if (activityType == TYPE_VIDEO) {
            setTitle(getString(R.string.deep_clean_video));
            fileList = deepHelper.getVideoFiles();
            buildVideoGroups(fileList);
        }
        // The button and empty text reflect the groups known now; a download scan that finishes
        // later updates them in onDownloadComplete.
        if (fileGroups.size() == 0) {
            mBtnClean.setVisibility(View.GONE);
            mTxtNone.setVisibility(scanning ? View.GONE : View.VISIBLE);
        } else {
            mBtnClean.setVisibility(View.VISIBLE);
            mTxtNone.setVisibility(View.GONE);
        }
        // The adapter is given fileGroups itself, so groups appended later by onDownloadComplete
        // become part of what it displays.
        fileAdapter = new FoldFileAdapter(this, mRecycleView, fileGroups);
        fileAdapter.setMode(activityType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(fileAdapter);

        // Every click or check change refreshes the bottom bar, so the size label and enabled
        // state track the selection.
        fileAdapter.setListener(new ItemCheckListener() {
            @Override
            public void onChildClick(ExpandableItem item) {
                refreshBottomBar(false);
                onItemClicked(item);
            }

            @Override
            public void onChildChecked(ExpandableItem item) {
                refreshBottomBar(false);
            }

            @Override
            public void onAllChecked(boolean selectAll) {
                refreshBottomBar(false);
            }
        });
    }


    /**
     * Disabled rows are ignored. For audio and video types every row opens the play dialog. In the
     * download list only video and voice files do; anything else is opened through a file-open
     * intent, with a toast if starting it throws.
     */
    private void onItemClicked(ExpandableItem item) {
        if (item.isDisabled())
            return;
        AdDetail stat = (AdDetail) item;
        if (stat == null)
            return;
        if (activityType == TYPE_AUDIO || activityType == TYPE_VIDEO) {
            showFileDialog(stat);
        } else {
            if (stat.getType() == WeChatCacheCleaner.FileType.VIDEO || stat.getType() == WeChatCacheCleaner.FileType.VOICE) {
                showFileDialog(stat);
            } else {
                try {
                    startActivity(FileUtils.getOpenFileIntent(stat.getPlacement(), context));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastIn(context, context.getString(R.string.deep_clean_open_fail));
                }

            }
        }
    }


    /**
     * Runs only when the download list is empty; init precedes the scan, and results arrive in
     * downloadListener.onDownloadComplete.
     */
    private void showLoading() {
        mTxtLoading.setVisibility(View.VISIBLE);
        downloadHelper.init();    // 首次打开如果没有下载文件则搜索
        downloadHelper.scanDownload();
    }

    /**
     * 展示音/视频播放对话框
     */
    private void showFileDialog(final AdDetail stat) {
        String size = String.format(getString(R.string.deep_clean_tip_size), SizeFormatter.formatSize(stat.getStartTime()));
        final PlayTipDialog dialog = new PlayTipDialog(context, R.style.style_common_dialog, stat.getSlotId(), size);
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The branches mirror onItemClicked: in the download list only voice and video
                // files reach this dialog, so one of the two player intents is started.
                if (activityType == TYPE_AUDIO || (activityType == TYPE_DOWNLOAD && stat.getType() == WeChatCacheCleaner.FileType.VOICE)) {
                    Intent intent = FileUtils.getAudioIntent(stat.getPlacement(), FoldFileActivity.this.context);
                    startActivity(intent);
                } else if (activityType == TYPE_VIDEO || (activityType == TYPE_DOWNLOAD && stat.getType() == WeChatCacheCleaner.FileType.VIDEO)) {
                    Intent intent = FileUtils.getVideoIntent(stat.getPlacement(), FoldFileActivity.this.context);
                    startActivity(intent);
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onCheckChanged(boolean checked, AdDetail stat) {
        refreshBottomBar(false);
    }
}
