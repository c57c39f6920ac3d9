/*
 * Shows installed apps for uninstalling along with their count and total size. The list can arrive
 * through newInstance arguments; otherwise it is loaded through UninstallUtil from onResume, and
 * from Android O on, loading waits for usage-stats permission or for the user to close the guide
 * dialog with Back. Loader and adapter callbacks only update fields and send messages to
 * UninstallHandler, whose handleMessage does the view work. apps and totalSize are shared by the
 * loader, the adapter callbacks and the handler.
 */
package com.lornerex.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornerex.adapter.UninstallAdapter;
import com.lornerex.util.UninstallUtil;
import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedLinearLayoutManager;

import app.core.base.handler.WeakHandler;
import app.store.model.UninstallAppInfo;
import app.ui.dialog.PermissionGuideDialog;
import app.util.AndroidVersion;
import app.core.base.util.AppInfo2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UninstallFragment extends Fragment {
    /**
     * Message codes handled by UninstallHandler: a finished load, a row added by the adapter, and
     * a new total size.
     */
    public static final int MSG_DATA_LOADED = 1;
    public static final int MSG_ITEM_INSERTED = 2;
    public static final int MSG_TOTAL_UPDATED = 3;

    public View rootView;
    public Context context;
    public TextView statusView;
    public TextView appCountView;
    public TextView appSizeView;

    public RelativeLayout installedInfoLayout;
    public RecyclerView recyclerView;
    public UninstallAdapter adapter;

    /**
     * Filled from the arguments or by the loader; a non-empty list makes loadApps skip loading.
     */
    public List<UninstallAppInfo> apps = new ArrayList<>();
    public UninstallHandler handler = new UninstallHandler(this);
    public long totalSize = 0;

    /**
     * The list must be Serializable at run time, since the cast throws ClassCastException
     * otherwise; the total size travels with it so showResult can show it without a reload.
     */
    public static UninstallFragment newInstance(List<UninstallAppInfo> appList, long totalSize) {
        UninstallFragment fragment = new UninstallFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("uninstallList", (Serializable) appList);
        bundle.putLong("uninstallTotalSize", totalSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_appstore_uninstall, container, false);
        context = getContext();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // totalSize is read only when a list was passed, so a missing list leaves both at their
        // defaults and loadApps will load.
        if (getArguments() != null) {
            @SuppressWarnings("unchecked")
            List<UninstallAppInfo> appList = (List<UninstallAppInfo>) getArguments().getSerializable("uninstallList");
            if (appList != null){
                apps.clear();
                apps.addAll(appList);
                totalSize = getArguments().getLong("uninstallTotalSize");
            }
        }
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the usage-access settings screen checks the
        // permission again.
        if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.O){
            checkUsagePermission();
        }
        else {
            loadApps();
        }
    }

    @Override
    public void onDestroy() {
        // adapter is created in initViews, which runs from onViewCreated.
        adapter.unregisterStatusReceiver();
        super.onDestroy();
    }

    private void checkUsagePermission(){
        if (AppInfo2.hasUsageStatsPermission(context)){
            loadApps();
        } else {
            // Without usage-stats permission a guide dialog is shown; its button and any cancel
            // open the usage-access settings, while Back closes it and loads the apps anyway.
            final PermissionGuideDialog dialog = new PermissionGuideDialog(context);
            dialog.show();
            dialog.setTitle(getString(R.string.deep_clean_uninstall));
            dialog.setGuideText(getString(R.string.appreset_permission_guide_step), "#666666");
            dialog.setGuideImage(R.mipmap.appreset_permission_guide);
            dialog.setButtonText(getString(R.string.appreset_permission_guide_open));

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Returning true consumes Back, so the cancel listener below does not also
                    // open the settings.
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        dialog.dismiss();
                        loadApps();
                        return true;
                    }else {
                        return false;
                    }
                }
            });

            dialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUsageSettings();
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog2) {
                    openUsageSettings();
                    dialog.cancel();
                }
            });
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new CatchedLinearLayoutManager(context));
        statusView = (TextView) rootView.findViewById(R.id.status);
        appCountView = (TextView) rootView.findViewById(R.id.app_count);
        appSizeView = (TextView) rootView.findViewById(R.id.app_size);
        installedInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_installed_info);
        adapter = new UninstallAdapter(context, apps);
        recyclerView.setAdapter(adapter);
        // Both callbacks only store state and send a message; the handler updates the views.
        adapter.setListener(new UninstallAdapter.UninstallListener() {
            @Override
            public void onDataChanged() {
                handler.sendEmptyMessage(MSG_ITEM_INSERTED);
            }

            @Override
            public void onTotalSizeChanged(long size) {
                totalSize = size;
                handler.sendEmptyMessage(MSG_TOTAL_UPDATED);
            }
        });
    }

    /**
     * With apps already present, from the arguments or an earlier load, the totals are shown at
     * once and nothing is loaded.
     */
    private void loadApps() {
        if (!apps.isEmpty()) {
            showResult();
            return;
        }

        UninstallUtil.getInstance().loadAppInfos(context, new UninstallUtil.ProgressCallback() {
            @Override
            public void onProgress(int percent, long totalSize) {
                // Only stored here; the value reaches the screen when MSG_DATA_LOADED calls
                // showResult.
                UninstallFragment.this.totalSize = totalSize;
            }

            @Override
            public void onComplete(List<UninstallAppInfo> apps) {
                // apps is refilled in place, keeping the same list object that was handed to the
                // adapter.
                UninstallFragment.this.apps.clear();
                UninstallFragment.this.apps.addAll(apps);
                handler.sendEmptyMessage(MSG_DATA_LOADED);
            }
        });
    }

    private void showResult() {
        // Count and size are put into the string resources' format patterns; formatFileSize turns
        // the byte total into a readable size.
        appCountView.setText(String.format(getString(R.string.appstore_uninstall_app_count), String.valueOf(apps.size())));
        appSizeView.setText(String.format(getString(R.string.appstore_uninstall_app_size), Formatter.formatFileSize(context, totalSize)));
        adapter.setTotalSize(totalSize);
        installedInfoLayout.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showStatus(int resId) {
        statusView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        statusView.setText(resId);
    }

    /**
     * NO_HISTORY keeps the settings screen out of the back stack once the user leaves it; onResume
     * then rechecks the permission.
     */
    private void openUsageSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    public static class UninstallHandler extends WeakHandler<UninstallFragment> {

        public UninstallHandler(UninstallFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(UninstallFragment owner, Message msg) {
            switch (msg.what) {
                case MSG_ITEM_INSERTED:

                    // Each adapter data change is taken as one row inserted at the top, and the
                    // list scrolls there to show it.
                    owner.adapter.notifyItemInserted(0);
                    owner.recyclerView.scrollToPosition(0);
                    break;
                case MSG_DATA_LOADED:
                    // A load finishing after the fragment was detached is dropped, since
                    // showResult calls getString, which needs an attached fragment.
                    if (!owner.isAdded()) {
                        return;
                    }

                    if (owner.apps.size() > 0) {
                        owner.adapter.notifyDataSetChanged();
                        owner.showResult();
                    } else {
                        owner.showStatus(R.string.appstore_status_no_uninstall);
                    }
                    break;
                case MSG_TOTAL_UPDATED:
                    if (owner.context != null) {
                        owner.appCountView.setText(String.format(owner.context.getString(R.string.appstore_uninstall_app_count), String.valueOf(owner.apps.size())));
                        // A negative total leaves the previous size text in place.
                        if (owner.totalSize >= 0)
                            owner.appSizeView.setText(String.format(owner.context.getString(R.string.appstore_uninstall_app_size), Formatter.formatFileSize(owner.context, owner.totalSize)));
                    }
                    // Shows the empty status once no apps are left.
                    if (owner.apps.isEmpty()){
                        owner.showStatus(R.string.appstore_status_no_uninstall);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
