/*
 * Lists one app's cleanable items and deletes the ones the user selects. The `pkg` extra from the
 * intent selects a `ProcessNode` through `AppPackageQuery`, and the node's children fill a
 * `RecyclerView`. Children whose `isExpanded` is true count as selected, and the sum of their
 * `getDuration` values sets the delete button's label and enabled state. The header shows the
 * parent's own `getDuration`, formatted by `formatSize`. Confirming the dialog deletes each
 * selected child's tag paths as files, subtracts the child's size from the parent, drops the child
 * from the list and then refreshes the summary.
 */
package com.valviria.mrfile.activity.deepclean;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.valviria.mrfile.R;
import com.valviria.mrfile.adapter.AppSpecialCleanAdapter;
import com.valviria.mrfile.base.BaseActivity;

import app.cleaner.core.cache.query.AppPackageQuery;
import app.core.base.util.EventLogger;
import app.util.SizeFormatter;
import app.data.FileUtils;
import app.ui.dialog.TipDialog;
import ad.model.ProcessNode;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AppSpecialCleanActivity extends BaseActivity implements AppSpecialCleanAdapter.OnCheckChangeListener {

    @Bind(R.id.recyclerView)
    public RecyclerView mRecycleView;

    @Bind(R.id.btnClean)
    public Button mBtnClean;

    @Bind(R.id.txtNone)
    public TextView mTxtNone;

    @Bind(R.id.imageIcon)
    public ImageView imageIcon;

    @Bind(R.id.cleanSize)
    public TextView cleanSize;

    @Bind(R.id.sizeUnit)
    public TextView sizeUnit;

    public AppSpecialCleanAdapter adapter;

    public ProcessNode cleanItem = null;
    public List<ProcessNode> items = null;

    public String pkgName;

    public ProgressDialog progressDialog;

    @OnClick(R.id.btnClean)
    public void onClick(Button btn) {
        switch (btn.getId()) {
            case R.id.btnClean:
                showDeleteConfirm();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_special_clean);
        // Passes the launch intent to `onNewIntent`, so a first launch and a delivery to an
        // existing instance go through the same setup.
        onNewIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pkgName = intent.getStringExtra("pkg");
        // If no node is found for the package, the user gets a toast and the activity closes
        // without setting up the list.
        cleanItem = AppPackageQuery.queryNode(mContext, pkgName);
        if (cleanItem == null) {
            Toast.makeText(mContext, mContext.getString(R.string.deep_clean_finish), Toast.LENGTH_LONG).show();
            finish();
        } else {
            setupList();
            setupHeader();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckChanged(boolean isChecked, ProcessNode node) {
        // Only logs when an item becomes checked, but refreshes the summary in both directions.
        if (isChecked) {
            String event = cleanItem.getName() + "_" + node.getName();
            EventLogger.logEvent(mContext, "deep_clean_special_manual", "app_item", event);
        }
        refreshSummary();
    }

    private void setupList() {
        setTitle(String.format(getString(R.string.deep_clean_app), cleanItem.getName()));
        items = cleanItem.getChildren();
        // A null or empty child list hides the button and shows the empty text, but the adapter is
        // still attached with that list.
        if (items == null || items.size() == 0) {
            mBtnClean.setVisibility(View.GONE);
            mTxtNone.setVisibility(View.VISIBLE);
        } else {
            mBtnClean.setVisibility(View.VISIBLE);
            mTxtNone.setVisibility(View.GONE);
        }

        adapter = new AppSpecialCleanAdapter(this, items);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void setupHeader() {
        refreshSummary();
        getToolbar().setBackgroundColor(getResources().getColor(R.color.app_clean_special_color));
        imageIcon.setImageDrawable(cleanItem.getIcon());
    }


    /**
     * The button reflects the selected children while the header reflects the parent's whole
     * total. The empty text is shown when that total reaches 0 or less, but it is never hidden
     * again here.
     */
    private void refreshSummary() {
        long size = getSelectedSize();
        String sizeFormat = SizeFormatter.formatSize(size);
        mBtnClean.setText(String.format(getString(R.string.deep_clean_big_file_delete), sizeFormat));
        if (size > 0) {
            mBtnClean.setEnabled(true);
        } else {
            mBtnClean.setEnabled(false);
        }

        if (cleanItem.getDuration() <= 0) {
            mTxtNone.setVisibility(View.VISIBLE);
        }

        // One-element array used as an out parameter, through which `formatSize` returns the unit
        // label.
        String result[] = new String[1];
        String s = formatSize(cleanItem.getDuration(), result);
        cleanSize.setText(s);
        sizeUnit.setText(result[0]);
    }


    private long getSelectedSize() {
        if (items == null) {
            return 0;
        }
        long size = 0;
        for (ProcessNode item : items) {
            if (item.isExpanded()) {
                size += item.getDuration();
            }
        }
        return size;
    }

    private void showDeleteConfirm() {
        String msg = getString(R.string.deep_clean_delete_tip);
        final TipDialog dialog = new TipDialog(mContext, R.style.style_common_dialog, msg);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown, then the deletion runs inside this click callback
                // and the dialog is dismissed once the loop and refresh finish.
                showProgressDialog();
                dialog.cancel();
                // Removal goes through the iterator, because removing from `items` directly while
                // iterating would throw `ConcurrentModificationException`.
                Iterator<ProcessNode> it = items.iterator();
                while (it.hasNext()) {
                    ProcessNode next = it.next();
                    // A selected child is only deleted and removed when it has at least one tag
                    // path; selected children without tags stay in the list.
                    if (next.isExpanded() && next.getTags() != null && next.getTags().size() > 0) {
                        for (String s : next.getTags()) {
                            FileUtils.deleteFile(s);
                        }

                        String group;
                        if (next.getParent() != null) {
                            group = next.getParent().getName();
                        } else {
                            group = next.getName();
                        }

                        String event;
                        if (next.isVisible()) {
                            event = String.format(getString(R.string.ga_deep_clean_auto), group);
                        } else {
                            event = String.format(getString(R.string.ga_deep_clean_manual), group);
                        }

                        // Keeps the header total in step with the list by subtracting the removed
                        // child's size from the parent.
                        cleanItem.setDuration(cleanItem.getDuration() - next.getDuration());

                        it.remove();
                        adapter.notifyDataSetChanged();
                    }
                }

                EventLogger.logEvent(mContext, "deep_clean_special_do_clean");

                refreshSummary();
                dismissProgress();
            }
        });

        dialog.show();
    }


    private void showProgressDialog() {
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

    private void setProgressTitle(String title) {
        if (progressDialog != null) {
            progressDialog.setTitle(title);
        }
    }

    /**
     * Picks the largest binary unit the size reaches, writes its label into `result[0]` (which
     * must have at least one element) and returns the number. MB and KB values above 100 drop the
     * decimal: 5,242,880 gives "5.0" MB and 157,286,400 gives "150" MB. The default locale decides
     * the decimal separator.
     */
    public static String formatSize(long size, String[] result) {
        if (size >= 1073741824) {
            result[0] = "GB";
            return String.format("%.1f", size / (float) 1073741824);
        }

        if (size >= 1048576) {
            float ret = (float) size / 1048576;
            result[0] = "MB";
            return String.format(ret > 100 ? "%.0f" : "%.1f", ret);
        }

        if (size >= 1024) {
            float ret = (float) size / 1024;
            result[0] = "KB";
            return String.format(ret > 100 ? "%.0f" : "%.1f", ret);
        }

        result[0] = "B";
        return String.format("%d", size);
    }
}
