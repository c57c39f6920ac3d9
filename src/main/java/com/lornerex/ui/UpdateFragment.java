/*
 * Shows the app store's update list: once the view exists it connects a RecyclerView to an
 * AppAdapter in upgrade mode and asks DetailRequester for data, passing itself as the
 * LoadListener. Results come back through onAppsLoaded or onLoadFailed, which fill the shared
 * appList or change a status text. Tapping that text after a failure starts the request again.
 * showList and showStatus each make one of the two views visible and the other invisible.
 */
package com.lornerex.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornerex.adapter.AppAdapter;
import com.lornerex.bean.AppInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedLinearLayoutManager;

import lib.appstore.request.DetailRequester;
import lib.appstore.request.LoadListener;

import java.util.ArrayList;
import java.util.List;

public class UpdateFragment extends Fragment implements LoadListener {
    public View rootView;
    public RecyclerView recyclerView;
    public AppAdapter adapter;
    /**
     * 除列表外的其他状态文案
     */
    public TextView statusView;

    /**
     * 数据列表
     * 为避免列表重新设置给adapter，一直用这一个对象
     */
    public List<AppInfo> appList = new ArrayList<>();
    /**
     * 是否加载数据失败
     */
    public boolean loadFailed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_appstore_update, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Relies on adapter having been created in initViews, which runs from onViewCreated.
        adapter.unregisterListeners();
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run first because loadData notifies adapter and writes to statusView,
        // and both are set up there.
        initViews();
        loadData();
    }

    private void initViews() {
        recyclerView = ((RecyclerView) rootView.findViewById(R.id.recycler_view));
        recyclerView.setLayoutManager(new CatchedLinearLayoutManager(getContext()));
        // The adapter is given appList itself, so later loads change this list in place and then
        // only call notifyDataSetChanged.
        adapter = new AppAdapter(getContext(), recyclerView, appList, AppAdapter.AppListMode.UPGRADE);
        recyclerView.setAdapter(adapter);

        statusView = (TextView) rootView.findViewById(R.id.status);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while loading or after a successful load do nothing; only a failed load can
                // be retried from here.
                if (loadFailed) {
                    loadData();
                }
            }
        });
    }

    private void loadData() {
        // Clearing first matters because onAppsLoaded appends with addAll, so rows from an earlier
        // load would otherwise stay in front of the new ones.
        loadFailed = false;
        appList.clear();
        adapter.notifyDataSetChanged();
        DetailRequester.request(getContext(), this);
        showStatus(R.string.appstore_status_loading);
    }

    private void showList() {
        statusView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showStatus(int strResId) {
        statusView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        statusView.setText(strResId);
    }

    @Override
    public void onAppsLoaded(List<AppInfo> apps) {
        // The incoming list is passed to DownloadManagerAidl's reorderByResId before it is
        // appended, so appList keeps whatever order that call leaves.
        DownloadManagerAidl.getInstance().reorderByResId(apps);
        appList.addAll(apps);
        adapter.notifyDataSetChanged();
        // An empty result still counts as success: it shows the no-update text and leaves
        // loadFailed false, so tapping the text does not reload.
        if (appList.size() > 0) {
            showList();
        } else {
            showStatus(R.string.appstore_status_no_update);
        }
    }

    @Override
    public void onLoadFailed() {
        // Setting the flag is what lets the status text's click handler start a retry.
        loadFailed = true;
        showStatus(R.string.appstore_status_fail);
    }
}
