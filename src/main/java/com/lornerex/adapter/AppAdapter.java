/*
 * Shows a list of AppInfo entries in a RecyclerView, with an optional loading row at the top and
 * at the bottom, and keeps each row's button, progress bar and speed text in step with download
 * and install events. The constructor registers two listeners with the InstallManager and
 * DownloadManagerAidl singletons, and unregisterListeners removes them again. Binding a row stores
 * its holder in holderMap under the app's resource id. Download callbacks copy the new DownInfo
 * into the matching list entry and, if a holder still shows that id, redraw it through applyStatus
 * or updateProgress. Both the button's label and its action follow the entry's DownloadState and
 * the AppListMode fixed at construction.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lornerex.bean.AppInfo;
import com.lornerex.download.DownInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.lornerex.ui.AppDetailActivity;
import com.valviria.mrfile.R;

import app.core.base.util.EventLogger;
import app.util.SizeFormatter;
import com.bumptech.glide.Glide;
import app.util.Analytics;
import lib.appstore.request.DetailRequester;
import app.store.download.DownloadListener2;
import lib.appstore.download.DownloadStarter;
import lib.store.download.InstallManager;
import app.store.state.DownloadState;
import app.core.base.util.AppInfo2;

import java.util.HashMap;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;

    /**
     * Used only to scroll to a header or footer row that has just been shown.
     */
    public RecyclerView recyclerView;

    /**
     * Backs every item row. While the header is shown, an adapter position maps to the list index
     * one lower. The download-complete callback can remove entries from this list in DOWN_CENTER
     * mode.
     */
    public List<AppInfo> appList;

    /**
     * Header and footer rows both use StatusHolder, and item rows use AppStoreHolder.
     */
    public final int TYPE_HEADER = 1;
    public final int TYPE_ITEM = 2;//普通Item View
    public final int TYPE_FOOTER = 3;//底部View

    /**
     * Chooses the button labels, whether the delete button and the detail screen are offered, and
     * whether a finished download leaves the list.
     */
    public final AppListMode mode;
    /**
     * Maps a resource id to the holder last bound for it, and entries are never removed. Holders
     * are recycled, so an entry can point at a holder that now shows another app; findHolder
     * checks the holder's tag before using it.
     */
    public HashMap<String, AppStoreHolder> holderMap = new HashMap<>();
    /**
     * Each flag adds one row to getItemCount. Change them only through the show and hide methods,
     * so the notify calls match the count.
     */
    public boolean hasHeader = false;
    public boolean hasFooter = false;

    public AppAdapter(Context context, RecyclerView recyclerView, List<AppInfo> appList, AppListMode mode) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.appList = appList;
        this.mode = mode;

        // Field initializers run before the constructor body, so both listener fields are already
        // non-null when they are registered here.
        InstallManager.getInstance().addListener(downloadListener);
        DownloadManagerAidl.getInstance().addListener(downListener);
    }

    public enum AppListMode {
        RECOMMEND,
        UPGRADE,
        DOWN_CENTER,
        SEARCH
    }

    @Override
    public int getItemCount() {
        // With 5 apps and both extra rows shown, the count is 7: the header is at 0, the apps are
        // at 1 to 5 and the footer is at 6.
        int count = 0;
        count = appList.size();
        if (hasHeader) {
            count++;
        }
        if (hasFooter) {
            count++;
        }
        return count;
    }

    public void showHeader() {
        if (!hasHeader) {
            // The flag is set before notifying, so getItemCount already includes the new row at
            // position 0.
            hasHeader = true;
            notifyItemInserted(0);
            recyclerView.scrollToPosition(0);
        }
    }

    public void hideHeader() {
        if (hasHeader) {
            hasHeader = false;
            notifyItemRemoved(0);
        }
    }

    public void showFooter() {
        if (!hasFooter) {
            hasFooter = true;
            // hasFooter is set first, so getItemCount() - 1 is the footer's new position. With 5
            // apps and no header, that position is 5.
            notifyItemInserted(getItemCount() - 1);
            recyclerView.scrollToPosition(getItemCount() - 1);

        }
    }

    public void hideFooter() {
        if (hasFooter) {
            // Notifies before the flag is cleared, so getItemCount() - 1 still points at the
            // footer row being removed.
            notifyItemRemoved(getItemCount() - 1);
            hasFooter = false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first. With an empty list and both rows shown, position 0 is the
        // header and position 1 is the footer.
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        } else if (hasFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_ITEM: {
                final AppStoreHolder appHolder = (AppStoreHolder) holder;
                // Shifts by one when a header occupies position 0. For example, position 3 with a
                // header reads list index 2.
                final AppInfo appInfo = appList.get(hasHeader ? position - 1 : position);
                // The tag is set before the detail request so that the callback below can tell
                // whether this holder was rebound to another app before the summary arrived.
                appHolder.tag = appInfo.getResId();
                if (TextUtils.isEmpty(appInfo.getAppSummary())) {
                    DetailRequester.requestDetail(appInfo, new DetailRequester.Callback() {
                        @Override
                        public void onLoaded(AppInfo appInfo) {
                            if (appHolder.tag != null && appHolder.tag.equals(appInfo.getResId())) {
                                appHolder.detailView.setText(appInfo.getAppSummary());
                            }
                        }
                    });
                } else {
                    appHolder.detailView.setText(appInfo.getAppSummary());
                }
                // The listeners are replaced on every bind, so each one acts on the app bound most
                // recently and not on an earlier occupant of the recycled holder.
                appHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAction(appInfo);
                    }
                });

                appHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadManagerAidl.getInstance().removeTask(appInfo);
                    }
                });

                // Deletion is offered only in the download center list.
                if (mode == AppListMode.DOWN_CENTER) {
                    appHolder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    appHolder.deleteButton.setVisibility(View.INVISIBLE);
                }

                // With no icon URL, the row uses the installed app's icon found by package name,
                // or the APK placeholder if there is none. Glide also falls back to the
                // placeholder when a load fails.
                if (TextUtils.isEmpty(appInfo.getAppIcon())) {
                    if (AppInfo2.getAppIcon(context, appInfo.getPackName()) != null) {
                        appHolder.iconView.setImageDrawable(AppInfo2.getAppIcon(context, appInfo.getPackName()));
                    } else {
                        appHolder.iconView.setImageResource(R.mipmap.file_apk);
                    }
                } else {
                    Glide.with(context).load(appInfo.getAppIcon())
                            .error(R.mipmap.file_apk)
                            .into(appHolder.iconView);

                }

                appHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Download center rows do not open the detail screen. SEARCH and UPGRADE
                        // add a "from" extra, and the other modes send none.
                        if (mode == AppListMode.DOWN_CENTER) {
                            return;
                        }
                        Intent intent = new Intent(context, AppDetailActivity.class);
                        intent.putExtra("app_info", appInfo);
                        if (mode == AppListMode.SEARCH) {
                            intent.putExtra("from", context.getString(R.string.ga_detail_from_search));
                        } else if (mode == AppListMode.UPGRADE) {
                            intent.putExtra("from", context.getString(R.string.ga_detail_from_update));
                        }
                        context.startActivity(intent);
                    }
                });

                appHolder.titleView.setText(appInfo.getName());
                // Fills the format string with the formatted size first and the version name
                // second.
                String info = String.format(context.getResources().getString(R.string.appstore_info),
                        SizeFormatter.formatSize(appInfo.getAppSize()), appInfo.getAppVerName());
                appHolder.infoView.setText(info);
                appHolder.tag = appInfo.getResId();
                // Registers this holder for its id so that download callbacks can reach it.
                // applyStatus then sets the button, progress and visibility for the current state.
                holderMap.put(appInfo.getResId(), appHolder);
                applyStatus(appInfo, appHolder);
                break;
            }
            case TYPE_FOOTER: {
                StatusHolder viewHolder = (StatusHolder) holder;
                // Header and footer rows both show the same loading text.
                viewHolder.status.setText(R.string.appstore_status_loading);
                break;
            }
            case TYPE_HEADER: {
                StatusHolder viewHolder = (StatusHolder) holder;
                viewHolder.status.setText(R.string.appstore_status_loading);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // Inflating with no parent means the root layout parameters of the item layout are not
            // applied.
            View view = ViewGroup.inflate(context, R.layout.listview_appstoreitem, null);
            AppStoreHolder holder = new AppStoreHolder(view);
            return holder;
        } else {
            // Any type other than TYPE_ITEM, which means a header or a footer, gets the
            // load-status layout.
            View view = ViewGroup.inflate(context, R.layout.listview_appstore_loadstatus, null);
            StatusHolder holder = new StatusHolder(view);
            return holder;
        }
    }

    /**
     * Copies the incoming download fields into the list's own entry with the same type and
     * resource id. Events for apps that are not in the list are ignored.
     */
    private void updateDownInfo(DownInfo info) {
        DownInfo downInfo = findAppInfo(info);
        if (downInfo != null) {
            downInfo.copyDownInfo(info);
        }
    }

    /**
     * Returns a holder only when the event is an AppInfo and the stored holder's tag still equals
     * that id. Otherwise it returns null, and callers skip the view update.
     */
    private AppStoreHolder findHolder(DownInfo info) {
        if (info instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) info;
            AppStoreHolder holder = holderMap.get(appInfo.getResId());
            if (holder != null && holder.tag != null && holder.tag.equals(appInfo.getResId())) {
                return holder;
            }
        }
        return null;
    }

    /**
     * A null holder is ignored. Progress is a whole percent: 512 of 2048 bytes gives (512 / 2048)
     * * 100 = 25. It stays 0 when the total is 0 or less, or when the current size exceeds the
     * total.
     */
    private void updateProgress(AppStoreHolder holder, long speed, long currentSize, long allSize) {
        if (holder != null) {
            holder.downloadSizeView.setText(AppInfo2.formatProgress(currentSize, allSize));
            holder.rateView.setText(SizeFormatter.formatSize(speed) + "/s");// 下载速度
            int progress = 0;
            if (currentSize <= allSize && allSize > 0) {
                progress = (int) ((((float) currentSize) / allSize) * 100);
            }
            holder.progressBar.setProgress(progress);
        }
    }

    /**
     * First redraws progress from the entry's stored speed and lengths, then sets the button
     * label, background and progress visibility by state. WAIT, START/DOWN and PAUSE/ERROR/STOP
     * then overwrite the speed text.
     */
    private void applyStatus(AppInfo appInfo, AppStoreHolder holder) {
        showSpeed(holder, appInfo);
        switch (appInfo.getState()) {
            case NONE:
                toggleProgressView(false, holder);
                holder.downloadButton.setBackgroundResource(R.drawable.app_btn_start);
                // In the NONE state, UPGRADE always offers an update, while SEARCH asks the
                // package manager whether the app is already installed or outdated.
                if (mode == AppListMode.UPGRADE) {
                    holder.downloadButton.setText(R.string.appstore_aciton_update);
                } else if (mode == AppListMode.SEARCH) {
                    checkInstalled(appInfo, holder);
                } else {
                    holder.downloadButton.setText(R.string.appstore_aciton_download);
                }
                break;
            case WAIT:
                toggleProgressView(true, holder);
                holder.downloadButton.setText(R.string.appstore_aciton_pause);
                holder.rateView.setText(R.string.appstore_aciton_wait);
                holder.downloadButton.setBackgroundResource(R.drawable.app_btn_pause);
                break;
            case START:
            case DOWN:
                toggleProgressView(true, holder);
                holder.downloadButton.setText(R.string.appstore_aciton_pause);
                // The speed shows zero until the next onProgress call fills it in.
                holder.rateView.setText("0KB/s");
                holder.downloadButton.setBackgroundResource(R.drawable.app_btn_pause);
                break;
            case PAUSE:
            case ERROR:
            case STOP:
                toggleProgressView(true, holder);
                holder.downloadButton.setText(R.string.appstore_aciton_restart);
                holder.downloadButton.setBackgroundResource(R.drawable.app_btn_start);
                // Redraws the progress with zero speed from the stored lengths, then replaces the
                // speed text with the paused label.
                updateProgress(holder, 0L, appInfo.getReadLength(), appInfo.getCountLength());
                holder.rateView.setText(R.string.appstore_status_pause);
                break;
            case FINISH:
                toggleProgressView(false, holder);
                // A finished download offers Open when the package is installed and Install
                // otherwise.
                if (AppInfo2.isInstalled(context, appInfo)) {
                    holder.downloadButton.setText(R.string.appstore_aciton_open);
                    holder.downloadButton.setBackgroundResource(R.drawable.app_btn_pause);
                } else {
                    holder.downloadButton.setText(R.string.appstore_aciton_install);
                    holder.downloadButton.setBackgroundResource(R.drawable.app_btn_pause);
                }
                break;
        }
    }

    private void showSpeed(AppStoreHolder holder, AppInfo appInfo) {
        updateProgress(holder, appInfo.getSpeed(), appInfo.getReadLength(), appInfo.getCountLength());
    }

    /**
     * 检查apk是否安装
     */
    private void checkInstalled(AppInfo appInfo, AppStoreHolder holder) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws when the package is not installed, which ends in the catch and
            // shows Download. An installed version code lower than the entry's shows Update, and
            // an equal or higher one shows Open.
            PackageInfo info = pm.getPackageInfo(appInfo.getPackName(), 0);
            if (info != null) {
                if (info.versionCode < appInfo.getAppVerCode()) {
                    holder.downloadButton.setText(R.string.appstore_aciton_update);
                } else {
                    holder.downloadButton.setText(R.string.appstore_aciton_open);
                }
            } else {
                holder.downloadButton.setText(R.string.appstore_aciton_download);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.downloadButton.setText(R.string.appstore_aciton_download);
        }
    }

    /**
     * Passing true hides the info and summary lines and shows the progress layout, and false does
     * the reverse. INVISIBLE keeps the row the same height either way.
     */
    private void toggleProgressView(boolean isStart, AppStoreHolder holder) {
        if (isStart) {
            holder.infoView.setVisibility(View.INVISIBLE);
            holder.detailView.setVisibility(View.INVISIBLE);
            holder.processLayout.setVisibility(View.VISIBLE);
        } else {
            holder.infoView.setVisibility(View.VISIBLE);
            holder.detailView.setVisibility(View.VISIBLE);
            holder.processLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Matches the labels set by applyStatus. NONE starts a download after an analytics event,
     * except that in SEARCH mode an installed app is launched instead. WAIT, START and DOWN pause.
     * PAUSE, ERROR and STOP restart through DownloadStarter. FINISH launches the app or installs
     * it.
     */
    private void handleAction(AppInfo appInfo) {
        switch (appInfo.getState()) {
            case NONE:
                if (mode == AppListMode.SEARCH) {
                    if (AppInfo2.isInstalled(context, appInfo)) {
                        AppInfo2.launchApp(context, appInfo.getPackName());
                    } else {
                        Analytics.getInstance().trackEventWithLabel(context, 300004, appInfo.getPackName());
                        EventLogger.logEvent(context, "appstore_search_down", "app_name", appInfo.getName());
                        DownloadStarter.start(context, appInfo);
                    }
                } else {
                    // Only upgrade and search downloads also log a named event. The other modes
                    // record just the analytics label.
                    if (mode == AppListMode.UPGRADE) {
                        Analytics.getInstance().trackEventWithLabel(context, 300005, appInfo.getPackName());
                        EventLogger.logEvent(context, "appstore_update_down", "app_name", appInfo.getName());
                    } else {
                        Analytics.getInstance().trackEventWithLabel(context, 300004, appInfo.getPackName());
                    }
                    DownloadStarter.start(context, appInfo);
                }
                break;
            case WAIT:
            case START:
            case DOWN:
                DownloadManagerAidl.getInstance().pauseTask(appInfo);
                break;
            case PAUSE:
            case ERROR:
            case STOP:
                DownloadStarter.start(context, appInfo);
                break;
            case FINISH:
                if (AppInfo2.isInstalled(context, appInfo)) {
                    AppInfo2.launchApp(context, appInfo.getPackName());
                } else {
                    InstallManager.getInstance().install(appInfo);
                }
                break;
        }
    }

    // 安装完成后移除对应的下载任务并刷新条目
    public InstallManager.OnInstalledListener downloadListener = new InstallManager.OnInstalledListener() {
        @Override
        public void onInstalled(String pkgName) {
            // Only the first finished entry with this package name is handled. Its list index is
            // shifted past the header before the row is notified.
            for (int i = 0; i < appList.size(); i++) {
                AppInfo appInfo = appList.get(i);
                if (appInfo.getState() == DownloadState.FINISH && appInfo.getPackName().equals(pkgName)) {
                    DownloadManagerAidl.getInstance().removeTask(appInfo);
                    int position = i;
                    if (hasHeader) {
                        position++;
                    }
                    notifyItemChanged(position);
                    break;
                }
            }
        }

    };

    /**
     * The pause, remove and add events are ignored here. Stop, start, state, progress, error and
     * completion events keep the list entries and the visible rows current.
     */
    public DownloadListener2 downListener = new DownloadListener2() {
        @Override
        public void onPause(DownInfo downInfo) {
        }

        @Override
        public void onStop(DownInfo downInfo) {
            updateDownInfo(downInfo);
        }

        @Override
        public void onStart(DownInfo downInfo) {
            updateDownInfo(downInfo);
        }

        @Override
        public void onRemoved(DownInfo downInfo) {
        }

        @Override
        public void onStateChanged(DownInfo downInfo, DownloadState state) {
            updateDownInfo(downInfo);
            AppStoreHolder holder = findHolder(downInfo);
            if (holder != null) {
                applyStatus((AppInfo) downInfo, holder);
            }
        }

        @Override
        public void onProgress(DownInfo downInfo, long speed, long currentSize, long allSize) {
            updateDownInfo(downInfo);
            AppStoreHolder holder = findHolder(downInfo);
            if (holder != null) {
                updateProgress(holder, speed, currentSize, allSize);
            }
        }

        @Override
        public void onError(DownInfo downInfo, String error) {
            updateDownInfo(downInfo);
            AppStoreHolder holder = findHolder(downInfo);
            if (holder != null) {
                holder.rateView.setText("#下载失败：" + error);
            }
        }

        @Override
        public void onAdded(DownInfo downInfo) {
        }

        @Override
        public void onComplete(DownInfo downInfo) {
            DownInfo info = findAppInfo(downInfo);
            int index = -1;
            if (info != null) {
                info.copyDownInfo(downInfo);
                index = appList.indexOf(info);
                if (hasHeader) {
                    index++;
                }
                // 下载列表特殊处理
                if (mode == AppListMode.DOWN_CENTER) {
                    appList.remove(info);
                    notifyItemRemoved(index);
                } else {
                    notifyItemChanged(index);
                }
            }
        }

    };

    /**
     * A linear search that matches both type and resource id, so equal ids of different types do
     * not match. TextUtils.equals treats two null ids as equal.
     */
    private AppInfo findAppInfo(DownInfo downInfo) {
        for (AppInfo info : appList) {
            if (info.getType() == downInfo.getType() && TextUtils.equals(info.getResId(), downInfo.getResId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Undoes both registrations made in the constructor. Until this is called, install and
     * download events keep reaching this adapter.
     */
    public void unregisterListeners() {
        InstallManager.getInstance().removeListener(downloadListener);
        DownloadManagerAidl.getInstance().removeListener(downListener);
    }
}
