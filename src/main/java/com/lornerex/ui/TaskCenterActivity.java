/*
 * Lists the apps returned by DownloadManagerAidl's get91AppInfos in a RecyclerView, or an
 * empty-state text when there are none. The list is read once when the activity object is built;
 * afterwards only onRemoved reacts to changes, switching to the empty state once the manager's
 * list is empty. The download listener is added in initViews and removed in onDestroy, and Back
 * leaves through exitToMain.
 */
package com.lornerex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lornerex.adapter.AppAdapter;
import com.lornerex.bean.AppInfo;
import com.lornerex.download.DownInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.MainActivity;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedLinearLayoutManager;

import app.store.download.DownloadListener2;
import app.store.state.DownloadState;
import app.plugin.cache.ActivityStack;

import java.util.List;

public class TaskCenterActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public TextView emptyView;
    public AppAdapter adapter;

    /**
     * Taken when the activity object is constructed, before onCreate, and not refreshed later.
     */
    public List<AppInfo> apps = DownloadManagerAidl.getInstance().get91AppInfos();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        // Seen: the opener's red dot goes off.
        setResult(1);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = (TextView) findViewById(R.id.tv_no_task);
        // The adapter is only created when there are apps, so adapter stays null for an empty list
        // and onDestroy checks for that.
        if (apps.size() > 0){
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new CatchedLinearLayoutManager(this));
            adapter = new AppAdapter(this, recyclerView, apps, AppAdapter.AppListMode.DOWN_CENTER);
            recyclerView.setAdapter(adapter);
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        DownloadManagerAidl.getInstance().addListener(downloadListener);
    }

    /**
     * Of these callbacks only onRemoved does anything; it asks the manager again rather than
     * reading apps, and it only ever switches to the empty state, never back to the list.
     */
    public DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onAdded(DownInfo downInfo) {

        }

        @Override
        public void onStart(DownInfo downInfo) {

        }

        @Override
        public void onPause(DownInfo downInfo) {

        }

        @Override
        public void onStop(DownInfo downInfo) {

        }

        @Override
        public void onComplete(DownInfo downInfo) {

        }

        @Override
        public void onRemoved(DownInfo downInfo) {
            if (DownloadManagerAidl.getInstance().get91AppInfos().size() == 0){
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProgress(DownInfo downInfo, long speed, long readLength, long countLength) {

        }

        @Override
        public void onError(DownInfo downInfo, String info) {

        }

        @Override
        public void onStateChanged(DownInfo downInfo, DownloadState state) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Needed only when initViews created an adapter.
            adapter.unregisterListeners();
        }
        // Pairs with addListener in initViews so the manager stops calling into this finished
        // activity.
        DownloadManagerAidl.getInstance().removeListener(downloadListener);
        super.onDestroy();
    }

    /**
     * When ActivityStack holds no activities, starts MainActivity in a new task before finishing,
     * so closing this screen is followed by the main screen.
     */
    private void exitToMain() {
        if (ActivityStack.getInstance().getActivities().size() == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held Back key leaves; repeats and other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            exitToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
