/*
 * Lists residual files found by JunkDeepHelper, lets the user check them and deletes the checked
 * ones. onCreate builds the helper, registers the scan callback and calls init, then onNewIntent
 * creates an empty junkList. When the helper reports onScanReady, setupAdapter copies the residual
 * files into junkList sorted by size and binds the adapter. Check changes flow through
 * onItemChecked and toggleAllChecked into updateBottomBar, which recomputes totalSize and the
 * button label. Deletion goes through showDeleteConfirm, DeleteClickListener and DeleteCallback,
 * which reach back in through the static methods at the end.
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
import com.valviria.mrfile.adapter.ResidualFileAdapter;
import com.valviria.mrfile.base.BaseCheckActivity;
import com.valviria.mrfile.helper.junkhelper.JunkDeepHelper;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;

import app.util.SizeFormatter;
import app.ui.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResidualFileActivity extends BaseCheckActivity implements ResidualFileAdapter.OnItemCheckListener {

    @Bind(R.id.recyclerView)
    public RecyclerView mRecycleView;

    @Bind(R.id.btnClean)
    public Button mBtnClean;

    @Bind(R.id.txtNone)
    public TextView mTxtNone;


    public JunkDeepHelper junkHelper;

    /**
     * Used as the activity type when the intent carries no EXTRA_ACTIVITY_TYPE extra.
     */
    public static final int DEFAULT_ACTIVITY_TYPE = 1;
    public static final String EXTRA_ACTIVITY_TYPE = "activity_type";
    public int activityType;

    public Menu menu;
    public ResidualFileAdapter adapter;
    public List<JunkListInfo> junkList;
    /**
     * Sum in bytes of the sizes of the checked items, recomputed by updateTotalSize;
     * DeleteClickListener reads it through getTotalSize for its log event.
     */
    public long totalSize = 0l;
    /**
     * Check-all state that toggleAllChecked flips; isAllChecked overwrites it only when the list
     * is non-empty, so an empty list keeps the previous value.
     */
    public boolean allChecked;
    public String sessionId = "" + System.currentTimeMillis();

    /**
     * Of these scan events, onScanReady is the one with code: it fills the list, and the rest have
     * empty bodies.
     */
    public JunkDeepHelper.ScanCallback helperListener = new JunkDeepHelper.ScanCallback() {

        @Override
        public void onScanCacheProgress(String name, long cache) {

        }

        @Override
        public void onScanCacheCompleted(long totalCache, long count) {

        }

        @Override
        public void onClearCacheCompleted(long cache, long count) {

        }

        @Override
        public void onRefreshSizeCompleted(long allSize, long junkSize, long cacheCount,
                                           long logCount, long adCount, long residual, int downloadCount,
                                           long rubbishSize, long rubbishFSize, long rubbishCount, long goneSize) {

        }

        @Override
        public void onScanFileProgress(JunkFileInfo info, int downloadCount, int count) {

        }

        @Override
        public void onScanDeepCompleted(long allSize, long e, long log, long apk, int fileCount,
                                        long rubbishSize, long rubbishFSize) {
        }

        @Override
        public void onScanReady() {
            setupAdapter();
        }

        @Override
        public void onScanDownloadProgress(JunkFileInfo info, int downloadCount, int count) {

        }

        @Override
        public void onScanResidualProgress(JunkFileInfo info, int residualCount, int count) {

        }

        @Override
        public void onScanDownloadComplete(long apk) {

        }

        @Override
        public void onScanResidualCompleted(long residualSize) {
        }
    };

    @OnClick(R.id.btnClean)
    public void onClick(Button b) {
        switch (b.getId()) {
            case R.id.btnClean:
                showDeleteConfirm();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_file);
        // Helper setup order: listener first, then init, so scan events can reach helperListener.
        junkHelper = new JunkDeepHelper(this);
        junkHelper.setListener(helperListener);
        junkHelper.init();
        // The launch intent takes the same path as later intents, which is where junkList is first
        // created; setupAdapter and onPrepareOptionsMenu both need it to exist.
        onNewIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        junkHelper.release();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        activityType = intent.getIntExtra(EXTRA_ACTIVITY_TYPE, DEFAULT_ACTIVITY_TYPE);
        initData();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The check-all menu item is shown only when there are residual files to check.
        if (junkList.size() == 0) {
            menu.findItem(R.id.check).setVisible(false);
        } else {
            menu.findItem(R.id.check).setVisible(true);
        }
        // Kept so that updateEmptyView can hide the check item after a delete empties the list.
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void setupAdapter() {
        setTitle(getString(R.string.deep_clean_residual));
        List<JunkListInfo> list = junkHelper.getResidualFiles();
        // Button and empty-text visibility are chosen from the scan result before sorting, e.g.
        // zero residual files hides the clean button and shows the empty text.
        if (list.size() == 0) {
            mBtnClean.setVisibility(View.GONE);
            mTxtNone.setVisibility(View.VISIBLE);
        } else {
            mBtnClean.setVisibility(View.VISIBLE);
            mTxtNone.setVisibility(View.GONE);
        }
        // Ascending by size, so the smallest file comes first: sizes 300, 10 and 2000 end up
        // ordered 10, 300, 2000.
        Collections.sort(list, new Comparator<JunkListInfo>() {
            @Override
            public int compare(JunkListInfo o1, JunkListInfo o2) {
                return Long.compare(o1.size, o2.size);
            }
        });

        junkList.clear();
        junkList.addAll(list);
        // The helper's returned list is emptied once its entries are copied; junkList keeps
        // references to the same JunkListInfo objects.
        list.clear();
        // onPrepareOptionsMenu hid the check-all item while the list was still empty.
        invalidateOptionsMenu();
        // The adapter shares junkList by reference, so the later removeAll in DeleteCallback plus
        // notifyDataSetChanged keep the screen in step.
        adapter = new ResidualFileAdapter(this, junkList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void initData() {
        junkList = new ArrayList<>();
        updateBottomBar(false);
    }

    /**
     * An empty list returns true because the loop finds no unchecked item, so updateBottomBar
     * shows the checked icon on an empty screen.
     */
    private boolean isAllChecked() {
        boolean checkAll = true;
        for (JunkListInfo info : junkList) {
            if (!info.checked) {
                checkAll = false;
                break;
            }
        }
        if (junkList.size() > 0) {
            allChecked = checkAll;
        }
        return checkAll;
    }

    @Override
    public void toggleAllChecked() {
        // updateBottomBar recomputes totalSize from the new flags, so this reset is overwritten
        // straight away.
        totalSize = 0l;
        // The stored flag is flipped instead of being read from the items; this relies on
        // isAllChecked having synced allChecked after each single-item change, e.g. all three
        // items checked gives true, so a toggle unchecks them all.
        allChecked = !allChecked;
        for (JunkListInfo info : junkList) {
            info.checked = allChecked;
        }

        // 更新列表
        adapter.notifyDataSetChanged();
        // Passing true skips the icon refresh in updateBottomBar, while the label and button state
        // are still recomputed.
        updateBottomBar(true);
    }

    @Override
    public void onItemChecked(boolean checked, JunkListInfo info) {
        // The adapter has already set the item's checked flag, so the bar recomputes from junkList
        // and the arguments aren't needed.
        updateBottomBar(false);
    }


    public ProgressDialog progressDialog;

    private void createDeleteProgress() {
        // Each delete builds a new dialog in this field; because it can't be cancelled, it stays
        // up until DeleteCallback dismisses it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle(getString(R.string.deep_clean_delete_ing));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * This method and getCheckedItems walk junkList in the same order, so the path at index i
     * belongs to the item at index i.
     */
    private List<String> getCheckedPaths() {
        List<String> paths = new ArrayList<>();
        for (JunkListInfo info : junkList) {
            if (info.checked) {
                paths.add(info.path);
            }
        }
        return paths;
    }

    private List<JunkListInfo> getCheckedItems() {
        List<JunkListInfo> items = new ArrayList<>();
        for (JunkListInfo info : junkList) {
            if (info.checked) {
                items.add(info);
            }
        }
        return items;
    }

    /**
     * The checked paths and items are captured when the dialog opens, so checks changed while the
     * dialog is showing are not part of the delete.
     */
    private void showDeleteConfirm() {
        List<String> paths = getCheckedPaths();
        List<JunkListInfo> items = getCheckedItems();
        final TipDialog tipDialog = new TipDialog(mContext, R.style.style_common_dialog, getString(R.string.deep_clean_delete_residual));
        tipDialog.setConfirmListener(new DeleteClickListener(this, paths, items, tipDialog));
        tipDialog.show();
    }


    private void setProgressTitle(String title) {
        if (progressDialog != null) {
            progressDialog.setTitle(title);
        }
    }

    /**
     * Returns early before junkList exists; otherwise it sums checked sizes, e.g. checked 100 and
     * 250 with an unchecked 40 gives 350.
     */
    private void updateTotalSize() {
        if (junkList == null) {
            return;
        }
        totalSize = 0;
        for (JunkListInfo info : junkList) {
            if (info.checked) {
                totalSize += info.size;
            }
        }
    }

    private void updateBottomBar(boolean fromToggle) {
        updateTotalSize();
        String size = SizeFormatter.formatSize(totalSize);
        mBtnClean.setText(String.format(getString(R.string.deep_clean_big_file_delete),
                size));

        if (!fromToggle) {
            if (isAllChecked()) {
                setCheckIcon(R.mipmap.btn_check);
            } else {
                setCheckIcon(R.mipmap.btn_uncheck);
            }
        }

        // The button is enabled only for a positive checked total, so if every checked file has
        // size 0 the button stays disabled.
        if (totalSize > 0) {
            mBtnClean.setEnabled(true);
        } else {
            mBtnClean.setEnabled(false);
        }
    }

    /**
     * Runs after a delete: it refreshes the bar and, when nothing is left, shows the empty text
     * and hides both the menu's check item and the base class's check control.
     */
    private void updateEmptyView() {
        updateBottomBar(false);
        if (junkList.size() == 0) {
            mTxtNone.setVisibility(View.VISIBLE);
            if (menu != null) {
                menu.findItem(R.id.check).setVisible(false);
            }
            setCheckVisibility(View.GONE);
        }
    }

    // Entry points for the delete dialog listener and its callback
    public static void showDeleteProgress(ResidualFileActivity activity) {
        activity.createDeleteProgress();
    }

    public static long getTotalSize(ResidualFileActivity activity) {
        return activity.totalSize;
    }

    public static void dismissDeleteProgress(ResidualFileActivity activity) {
        activity.dismissProgress();
    }

    public static void updateEmptyState(ResidualFileActivity activity) {
        activity.updateEmptyView();
    }

    public static JunkDeepHelper getJunkHelper(ResidualFileActivity activity) {
        return activity.junkHelper;
    }

    public static void updateProgressTitle(ResidualFileActivity activity, String title) {
        activity.setProgressTitle(title);
    }

}
