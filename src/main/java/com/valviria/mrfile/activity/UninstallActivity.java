/*
 * Lists installed apps for uninstalling, under a header showing the app count and their combined
 * size. The list comes either from the launching intent or from UninstallUtil's callbacks. Those
 * callbacks and the adapter's listener only record data and post a message; UninstallHandler then
 * does every view update. uninstallList is the same object the adapter displays, so it is filled
 * in place rather than replaced. On Android O and later, each resume first checks the usage-stats
 * permission and shows a guide dialog when it is missing.
 */
package com.valviria.mrfile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornerex.adapter.UninstallAdapter;
import com.lornerex.util.UninstallUtil;
import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedLinearLayoutManager;

import app.core.base.handler.WeakHandler;
import app.ui.dialog.PermissionGuideDialog;
import app.core.base.util.AppInfo2;
import app.store.model.UninstallAppInfo;
import app.util.AndroidVersion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用卸载页
 * 
 *
 */
public class UninstallActivity extends BaseActivity{
    
    public RecyclerView recyclerView;
    public UninstallAdapter adapter;
    /**
     * Passed by reference to the adapter, so it must be cleared and refilled, not reassigned, or
     * the adapter would keep showing the old list.
     */
    public List<UninstallAppInfo> uninstallList = new ArrayList<>();
    /**
     * Combined size in bytes, written from the intent, the loader's progress callback or the
     * adapter's listener, and read whenever the header is drawn.
     */
    public long totalSize = 0;
    public TextView statusText;
    public TextView appCountText;
    public TextView appSizeText;
    public RelativeLayout installedInfoLayout;
    /**
     * Kept so that a resume while the dialog is still visible does not open a second one.
     */
    private PermissionGuideDialog guideDialog;
    
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new CatchedLinearLayoutManager(context));
        
        statusText = (TextView) findViewById(R.id.status);
        appCountText = (TextView) findViewById(R.id.app_count);
        appSizeText = (TextView) findViewById(R.id.app_size);
        installedInfoLayout = (RelativeLayout) findViewById(R.id.rl_installed_info);
        
        // initViews runs after onCreate has filled uninstallList from the intent, so the adapter
        // starts with those entries.
        adapter = new UninstallAdapter(context, uninstallList);
        recyclerView.setAdapter(adapter);
        // Both callbacks post a message instead of touching views, leaving the redraw to the
        // handler.
        adapter.setListener(new UninstallAdapter.UninstallListener() {
            @Override
            public void onDataChanged() {
                handler.sendEmptyMessage(MSG_ITEM_INSERTED);
            }

            @Override
            public void onTotalSizeChanged(long size) {
                totalSize = size;
                handler.sendEmptyMessage(MSG_SIZE_CHANGED);
            }
        });
    }
    
    public static final int MSG_LOAD_COMPLETE = 1;
    public static final int MSG_ITEM_INSERTED = 2;
    public static final int MSG_SIZE_CHANGED = 3;
    
    public UninstallHandler handler = new UninstallHandler(this);

    public static class UninstallHandler extends WeakHandler<UninstallActivity> {

        public UninstallHandler(UninstallActivity reference) {
            super(reference);
        }

        @Override
        public void handleMessage(UninstallActivity reference, Message msg) {
            switch (msg.what) {
                // An empty result shows the "no apps" status in place of the list; otherwise the
                // whole list is redrawn and the header filled.
                case MSG_LOAD_COMPLETE:
                    // 应用列表加载完毕
                    if (reference.uninstallList.size() > 0) {
                        reference.adapter.notifyDataSetChanged();
                        reference.updateHeader();
                    } else {
                        reference.showStatusText(R.string.appstore_status_no_uninstall);
                    }
                    break;
                // The adapter reports its new entry at position 0, and the list scrolls there so
                // that entry is visible.
                case MSG_ITEM_INSERTED:
                    // 应用列表更新
                    reference.adapter.notifyItemInserted(0);
                    reference.recyclerView.scrollToPosition(0);
                    break;
                // Redraws the header from the current list and total. For example, three entries
                // give the count text "3". The size text is skipped for a negative total, and an
                // emptied list switches to the status text.
                case MSG_SIZE_CHANGED:
                    if (reference.context != null) {
                        reference.appCountText.setText(String.format(
                                reference.context.getString(R.string.appstore_uninstall_app_count),
                                String.valueOf(
                                        reference.uninstallList.size())));
                        if (reference.totalSize >= 0) {
                            reference.appSizeText.setText(String.format(
                                    reference.context.getString(R.string.appstore_uninstall_app_size),
                                    android.text.format.Formatter.formatFileSize(
                                            reference.context,
                                            reference.totalSize)));
                        }
                    }
                    if (reference.uninstallList.isEmpty()) {
                        reference.showStatusText(R.string.appstore_status_no_uninstall);
                    }
                    break;
            }
        }
    }
    
    private void loadInstalledApps() {
        // A list already filled, from the intent or an earlier load, skips loading and only
        // redraws the header, so repeated resumes do not reload.
        if (!uninstallList.isEmpty()) {
            updateHeader();
            return;
        }
        UninstallUtil.getInstance().loadAppInfos(context, new UninstallUtil.ProgressCallback() {
            @Override
            public void onProgress(int progress, long totalSize) {
                // Only records the running total; the header is not redrawn until loading
                // completes.
                UninstallActivity.this.totalSize = totalSize;
            }

            @Override
            public void onComplete(List<UninstallAppInfo> list) {
                // Replaces the contents in place, then leaves the adapter refresh to the handler.
                uninstallList.clear();
                uninstallList.addAll(list);
                handler.sendEmptyMessage(MSG_LOAD_COMPLETE);
            }
        });
    }
    
    /**
     * INVISIBLE rather than GONE keeps the list's space in the layout.
     */
    private void showStatusText(int resId) {
        statusText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        statusText.setText(resId);
    }
    
    /**
     * Also hands totalSize to the adapter and swaps the status text for the list.
     */
    private void updateHeader() {
        appCountText.setText(String.format(
                getString(R.string.appstore_uninstall_app_count), String.valueOf(uninstallList.size())));
        appSizeText.setText(String.format(
                getString(R.string.appstore_uninstall_app_size),
                Formatter.formatFileSize(context, totalSize)));
        adapter.setTotalSize(totalSize);
        installedInfoLayout.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }
    
    private void checkUsagePermission() {
        // With the permission, the list loads at once. Without it a guide dialog is shown unless
        // one is already visible, and the list loads only if the user backs out of the dialog.
        if (AppInfo2.hasUsageStatsPermission(context)) {
            loadInstalledApps();
        } else {
            if (guideDialog != null && guideDialog.isShowing()) {
                return;
            }
            final PermissionGuideDialog permissionDialog = new PermissionGuideDialog(
                    context);
            guideDialog = permissionDialog;
            permissionDialog.show();
            permissionDialog.setTitle(getString(R.string.deep_clean_uninstall));
            permissionDialog.setGuideText(getString(R.string.appreset_permission_guide_step),
                    "#666666");
            permissionDialog.setGuideImage(R.mipmap.appreset_permission_guide);
            permissionDialog.setButtonText(getString(R.string.appreset_permission_guide_open));
            // Back dismisses the dialog and loads the list without the permission. The
            // repeat-count check makes a held key act only once.
            permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        permissionDialog.dismiss();
                        loadInstalledApps();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // Opens the system usage-access page. The next onResume runs checkUsagePermission
            // again, so the list loads if access was granted and the dialog returns if not.
            permissionDialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchUsageAccessSettings();
                    permissionDialog.dismiss();
                }
            });

            // Cancelling the dialog also sends the user to the usage-access settings page.
            permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    launchUsageAccessSettings();
                    permissionDialog.cancel();
                }
            });
        }
    }

    private void launchUsageAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // NO_HISTORY keeps the settings page out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall);
        // A list passed as "uninstallList" is used as is, and its size is read from
        // "uninstallTotalSize", defaulting to 0. loadInstalledApps then skips loading because the
        // list is not empty.
        Serializable listSerializable = getIntent().getSerializableExtra("uninstallList");
        if(listSerializable != null){
            uninstallList.clear();
            uninstallList.addAll((List<UninstallAppInfo>)listSerializable);
            totalSize = getIntent().getLongExtra("uninstallTotalSize", 0);
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        // Unregisters the adapter's status receiver before the base class tears the activity down.
        adapter.unregisterStatusReceiver();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below Android O there is no permission check and the list loads directly.
        if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.O) {
            checkUsagePermission();
        } else {
            loadInstalledApps();
        }
    }
    
}
