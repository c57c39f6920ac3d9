/*
 * Lists either large files or APK files found by a deep-scan helper, lets the user check rows, and
 * deletes the checked files. onCreate creates the helper, registers the scan callback and routes
 * the launch intent through onNewIntent, which reads the list type and resets the rows. When the
 * helper reports onScanReady, loadFiles copies each found file into an AdDetail row and attaches
 * the adapter. Each check change recomputes the total checked size, which drives the clean
 * button's label and enabled state. Deleting runs through a confirm dialog, an event log, a
 * blocking progress dialog and the helper's remove callback, which drops rows one by one by path.
 */
package com.valviria.mrfile.activity.deepclean;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valviria.mrfile.R;
import com.valviria.mrfile.adapter.CommonFileAdapter;
import com.valviria.mrfile.base.BaseCheckActivity;
import com.valviria.mrfile.helper.junkhelper.JunkDeepHelper;
import com.valviria.mrfile.model.JunkFileInfo;

import ad.model.AdDetail;
import app.plugin.cache.WeChatCacheCleaner;
import app.ui.dialog.TipDialog;
import app.util.SizeFormatter;
import app.core.base.util.EventLogger;
import app.data.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonFileActivity  extends BaseCheckActivity implements CommonFileAdapter.OnFileCheckChangeListener {

    /**
     * Intent extra holding TYPE_BIG_FILE or TYPE_APK; a missing extra reads as 0, which is
     * TYPE_BIG_FILE.
     */
    public static final String ACTIVITY_TYPE_KEY="activity_type";

    public static final int TYPE_BIG_FILE=0;
    public static final int TYPE_APK=1;


    @Bind(R.id.recyclerView)
    public RecyclerView mRecycleView;

    @Bind(R.id.btnClean)
    public Button mBtnClean;

    @Bind(R.id.txtNone)
    public TextView mTxtNone;

    public CommonFileAdapter adapter;
    /**
     * Rows reuse AdDetail fields: slotId holds the file name, placement the full path, startTime
     * the byte size and endTime the last-modified time.
     */
    public List<AdDetail> fileItems;

    public JunkDeepHelper junkHelper;
    public Menu optionsMenu;

    public int activityType;
    /**
     * Flipped by toggleAllChecked and resynced from the rows by isAllSelected.
     */
    public boolean allSelected;

    /**
     * Sum of byte sizes of checked rows, rebuilt by computeSelectedSize before each button update.
     */
    public long selectedSize=0;
    public ProgressDialog progressDialog;

    public String sessionTimestamp = ""+System.currentTimeMillis();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_file);

        junkHelper = new JunkDeepHelper(this);
        // The listener is registered before init; loadFiles runs only from its onScanReady
        // callback.
        junkHelper.setListener(helperListener);
        junkHelper.init();

        // The first intent goes through onNewIntent, so type and row setup happen in one place for
        // both launch and relaunch.
        onNewIntent(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        junkHelper.release();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        activityType = intent.getIntExtra(ACTIVITY_TYPE_KEY,0);
        // Starts with no rows, so the button shows a zero size and is disabled until loadFiles
        // fills the list.
        initItems();
    }

    private void initItems(){
        fileItems=new ArrayList<AdDetail>();
        updateCleanState(false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is kept in optionsMenu so loadFiles can show the check item later, once rows
        // exist after a scan.
        if(fileItems.size()==0){
            MenuItem item=menu.findItem(R.id.check);
            item.setVisible(false);
        }else{
            MenuItem item=menu.findItem(R.id.check);
            item.setVisible(true);
        }
        optionsMenu=menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void toggleAllChecked() {
        selectedSize=0;
        // With an empty list this only flips the flag; no row changes.
        allSelected=!allSelected;
        for(AdDetail item:fileItems){
            item.checked = allSelected;
        }
        adapter.notifyDataSetChanged();
        // true skips the check-icon refresh in updateCleanState, so isAllSelected does not run
        // here.
        updateCleanState(true);
    }

    @Override
    public void onCheckChanged(boolean check, AdDetail item) {
        // Arguments are ignored; size and icon are recomputed from every row.
        updateCleanState(false);
    }

    /**
     * Only onScanReady acts; the other scan and progress callbacks are left empty.
     */
    public JunkDeepHelper.ScanCallback helperListener=new JunkDeepHelper.ScanCallback(){
        @Override
        public void onScanCacheProgress(String message, long foundSize) {

        }

        @Override
        public void onScanCacheCompleted(long totalCount, long totalSize) {

        }

        @Override
        public void onScanDeepCompleted(long totalCount, long totalSize, long systemTrashTotalSize,
                                        long systemTrashCount, int residualJunkSize, long residualJunkCount, long apkTotalSize) {

        }

        @Override
        public void onScanResidualCompleted(long foundSize) {

        }

        @Override
        public void onClearCacheCompleted(long clearedSize, long totalSize) {

        }

        @Override
        public void onScanFileProgress(JunkFileInfo jFileInfo, int index, int total) {

        }

        @Override
        public void onScanDownloadProgress(JunkFileInfo jFileInfo, int index, int total) {

        }

        @Override
        public void onScanDownloadComplete(long found) {

        }

        @Override
        public void onScanResidualProgress(JunkFileInfo residualInfo, int index, int total) {

        }

        @Override
        public void onRefreshSizeCompleted(long cleanCacheSize, long cleanAppSize, long cleanUnneedApk,
                                           long cleanUnneedDownload, long cleanSystemTrash, long cleanResidualJunk, int residualApps, long residualTotal,
                                           long maxMemory, long threadMemory, long availMemory) {

        }

        @Override
        public void onScanReady() {
            //扫描完成后处理
            loadFiles();
        }

    };


    private void loadFiles(){
        List<JunkFileInfo> items=null;
        // Any type other than TYPE_BIG_FILE loads the APK list.
        if(activityType==TYPE_BIG_FILE){
            this.setTitle(R.string.deep_clean_big_file);
            items=junkHelper.getBigFiles();
        }else{
            this.setTitle(R.string.deep_clean_apk);
            items=junkHelper.getApkFiles();
        }

        if(items.size()==0){
            mBtnClean.setVisibility(View.GONE);
            mTxtNone.setVisibility(View.VISIBLE);
        }else{
            mBtnClean.setVisibility(View.VISIBLE);
            mTxtNone.setVisibility(View.GONE);
        }

        // Example: a file at /sdcard/a.mp4 of 2048 bytes becomes a row with placement
        // "/sdcard/a.mp4", startTime 2048, and type and age bucket derived from its path and
        // last-modified time.
        for (JunkFileInfo jFileInfo:items) {
            AdDetail item=new AdDetail();
            item.setSlotId(jFileInfo.name);
            item.setPlacement(jFileInfo.path);
            item.setStartTime(jFileInfo.size);
            item.setType(WeChatCacheCleaner.FileType.fromFileName(jFileInfo.path));
            item.setTitle(FileUtils.getFileName(jFileInfo.path));
            item.setEndTime(jFileInfo.lastModified);
            item.setFormat(WeChatCacheCleaner.AgeBucket.fromTimestamp(jFileInfo.lastModified));

            fileItems.add(item);
        }
        // The returned list is emptied once its entries are copied into rows.
        items.clear();
        // A new adapter is built for each load and shares the fileItems list, so removals in the
        // callback update it directly.
        adapter = new CommonFileAdapter(CommonFileActivity.this, fileItems);
        LinearLayoutManager managress = new LinearLayoutManager(context);
        managress.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(managress);
        mRecycleView.setAdapter(adapter);

        // onPrepareOptionsMenu may already have hidden the check item while the list was empty; it
        // is shown again here.
        if(fileItems.size()>0 && optionsMenu!=null){
            MenuItem menuItem=optionsMenu.findItem(R.id.check);
            if(menuItem!=null){
                menuItem.setVisible(true);
            }
        }
        adapter.setListener(this);
        updateCleanState(false);
    }




    @OnClick({R.id.btnClean})
    public void onClick(Button view) {
        switch (view.getId()) {
            case R.id.btnClean:
                showDeleteConfirm();
                break;
        }
    }

    private void showDeleteConfirm(){
        // Paths are captured when the dialog opens; checks changed while it is open are not
        // deleted.
        final List<String> paths=getSelectedPaths();
        final TipDialog dialog = new TipDialog(context,R.style.style_common_dialog, getString(R.string.deep_clean_junk_delete));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs before deletion starts, while selectedSize still holds the checked total.
                reportDeleteSize();
                showDeleteProgress();
                // removeCallback receives per-file progress and the completion signal for this
                // request.
                junkHelper.removeFilesOfMode(paths, removeCallback, 0);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void reportDeleteSize(){
        switch(activityType){
            case TYPE_BIG_FILE:
                // Size is logged in whole kilobytes by integer division: 1536000 bytes logs
                // "1500".
                EventLogger.logEvent(this, "deep_clean_big_file_del", "size", ""+selectedSize/1024);
                break;
            case TYPE_APK:
                EventLogger.logEvent(this,"deep_clean_apk_del","size",""+selectedSize/1024);
                break;
        }
    }

    private void showDeleteProgress(){
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(getString(R.string.deep_clean_delete_ing));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither touch nor back closes the dialog; only dismissDeleteProgress does, on
        // completion.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissDeleteProgress(){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    private JunkDeepHelper.RemoveCallback removeCallback=new JunkDeepHelper.RemoveCallback(){

        @Override
        public void onRemoveComplete() {
            dismissDeleteProgress();
            showEmptyState();
        }

        @Override
        public void onRemoveProgress2(int totalProgress, int currentProgress,
                                      String fileName) {
            // Matches the removed file against row paths; only the first matching row is removed,
            // and an unmatched name leaves the list alone.
            for (int i = 0; i < fileItems.size(); i ++) {
                if (fileItems.get(i).getPlacement().equals(fileName)) {
                    // slotId holds the file name, so the title reads as the deleting text followed
                    // by that name.
                    setProgressTitle(getString(R.string.deep_clean_delete_ing)+fileItems.get(i).getSlotId());
                    fileItems.remove(i);
                    // The removed index is passed on so the adapter updates only that row.
                    adapter.notifyItemRemoved(i);
                    break;
                }
            }
        }
    };

    private void showEmptyState(){
        // Recomputes size and label after removals, usually disabling the button since deleted
        // rows were the checked ones.
        updateCleanState(false);

        // The empty text, check item and check control are hidden or shown only when every row is
        // gone; otherwise just the button state changes.
        if(fileItems.size()==0){
            mTxtNone.setVisibility(View.VISIBLE);
            if(optionsMenu!=null){
                MenuItem menuItem=optionsMenu.findItem(R.id.check);
                menuItem.setVisible(false);
            }

            setCheckVisibility(View.GONE);
        }
    }

    private void setProgressTitle(String title){
        if(progressDialog!=null){
            progressDialog.setTitle(title);
        }
    }

    private List<String> getSelectedPaths(){
        List<String> paths=new ArrayList<String>();
        for (AdDetail item:fileItems) {
            if(item.checked){
                paths.add(item.getPlacement());
            }
        }
        return paths;
    }

    private void updateCleanState(boolean updateOption){
        computeSelectedSize();

        String cleanSizeText = SizeFormatter.formatSize(selectedSize);
        // Example: 1048576 checked bytes are formatted by SizeFormatter and inserted into the
        // localized delete label.
        String cleanText = String.format(getString(R.string.deep_clean_big_file_delete), cleanSizeText);
        mBtnClean.setText(cleanText);

        // Only calls with false refresh the check icon, and only those calls run isAllSelected,
        // which resyncs allSelected.
        if(!updateOption){
            if(isAllSelected()){
                setCheckIcon(R.mipmap.btn_check);
            }else{
                setCheckIcon(R.mipmap.btn_uncheck);
            }
        }

        // Disabled when nothing is checked or every checked row has zero size.
        if(selectedSize>0){
            mBtnClean.setEnabled(true);
        }else{
            mBtnClean.setEnabled(false);
        }

    }

    private void computeSelectedSize(){
        // Without a list, selectedSize keeps its last value.
        if (fileItems==null) {
            return;
        }

        selectedSize=0;
        for(AdDetail item:fileItems){
            if(item.checked){
                // startTime holds the file's byte size, as set in loadFiles.
                selectedSize+=item.getStartTime();
            }
        }
    }

    /**
     * Also syncs allSelected so the next toggleAllChecked toggles from the real state. An empty list
     * returns true and leaves allSelected unchanged.
     */
    private boolean isAllSelected(){
        boolean flag=true;
        for (AdDetail item:fileItems) {
            if(!item.checked){
                flag=false;
                break;
            }
        }

        if(fileItems.size()>0){
            allSelected=flag;
        }

        return flag;
    }




}
