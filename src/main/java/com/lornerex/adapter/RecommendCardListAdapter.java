/*
 * Backs one horizontal list of apps taken from a ListCard and nested inside a list card of
 * RecommendAdapter. Each AppInfo binds to a row with an icon, a name, a download count and a
 * download button. The constructor registers install and download listeners that update these same
 * AppInfo objects and refresh rows found through holdersById, so release() must be called to
 * unregister them.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lornerex.bean.AppInfo;
import com.lornerex.download.DownInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.lornerex.ui.AppDetailActivity;
import com.valviria.mrfile.R;

import app.store.model.ListCard;
import app.store.state.DownloadState;
import lib.store.download.InstallManager;
import app.store.download.DownloadListener2;
import lib.appstore.download.DownloadStarter;
import app.core.base.util.AppInfo2;
import lib.appstore.view.DownloadViewUpdater;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

public class RecommendCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * This is the list returned by cardData.getApps(), so state changes made here are made on the
     * card's own AppInfo objects.
     */
    public List<AppInfo> appInfos;
    public ListCard cardData;
    /**
     * Maps a resource id string to the last holder bound for it. findHolder rechecks the tag
     * because rows are recycled.
     */
    public HashMap<String, RecommendCardListHolder> holdersById = new HashMap<>();

    public RecommendCardListAdapter(Context context, ListCard listData) {
        this.context = context;
        this.cardData = listData;
        this.appInfos = cardData.getApps();
        InstallManager.getInstance().addListener(packageListener);
        DownloadManagerAidl.getInstance().addListener(downloadListener);
    }

    @Override public int getItemCount() {
        return appInfos.size();
    }

    @Override public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is enough.
        return 0;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecommendCardListHolder viewHolder = (RecommendCardListHolder) holder;
        final AppInfo appInfo = appInfos.get(position);
        viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadStarter.start(context, appInfo);
            }
        });
        // Rows with no icon URL show the installed package's icon, or file_apk when the package
        // has none.
        if (TextUtils.isEmpty(appInfo.getAppIcon())) {
            Drawable drawable = AppInfo2.getAppIcon(context, appInfo.getPackName());
            if (drawable != null) {
                viewHolder.icon.setImageDrawable(drawable);
            } else {
                viewHolder.icon.setImageResource(R.mipmap.file_apk);
            }
        } else {
            Glide.with(context)
                    .load(appInfo.getAppIcon())
                    .placeholder(R.mipmap.file_apk)
                    .into(viewHolder.icon);
        }
        viewHolder.detailAffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AppDetailActivity.class);
                intent.putExtra("app_info", appInfo);
                context.startActivity(intent);
            }
        });
        viewHolder.name.setText(appInfo.getName());
        viewHolder.downNum.setText(String.format(context.getString(R.string.appstore_app_downnum_info), AppInfo2.formatDownloadCount(appInfo.getAppDownload())));
        // The tag and the map entry let download events reach this row by resource id until the
        // holder is rebound to another app.
        viewHolder.tag = String.valueOf(appInfo.getResId());
        holdersById.put(viewHolder.tag, viewHolder);
        DownloadViewUpdater.updateView(context, viewHolder.downloadButton, appInfo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = ViewGroup.inflate(context, R.layout.listview_appstoreitem_list_item, null);
        return new RecommendCardListHolder(view);
    }

    /**
     * Resets only the first finished download whose package name matches the installed package,
     * and rebinds just that row rather than the whole list.
     */
    public InstallManager.OnInstalledListener packageListener = new InstallManager.OnInstalledListener() {
        @Override
        public void onInstalled(String pkgName) {
            for (int i = 0; i < appInfos.size(); i ++) {
                AppInfo appInfo = appInfos.get(i);
                if (appInfo.getState() == DownloadState.FINISH && appInfo.getPackName() != null
                        && appInfo.getPackName().equals(pkgName)) {
                    DownloadManagerAidl.getInstance().removeTask(appInfo);
                    appInfo.setState(DownloadState.NONE);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    };

    /**
     * Events are matched to an app by type and resource id and copied into its AppInfo. Rows are
     * refreshed through holdersById where possible instead of rebinding them.
     */
    public DownloadListener2 downloadListener = new DownloadListener2() {
        @Override public void onAdded(DownInfo downInfo) {
            applyDownInfo(downInfo);
        }

        @Override public void onStart(DownInfo downInfo) {

        }

        @Override public void onPause(DownInfo downInfo) {

        }

        @Override public void onStop(DownInfo downInfo) {

        }

        @Override public void onStateChanged(DownInfo downInfo, DownloadState state) {
            AppInfo appInfo = findAppInfoFor(downInfo);
            if (appInfo == null) {
                return;
            }
            appInfo.copyDownInfo(downInfo);
            RecommendCardListHolder holder = findHolder(String.valueOf(appInfo.getResId()));
            if (holder != null) {
                DownloadViewUpdater.updateView(context, holder.downloadButton, appInfo);
            }
        }

        @Override public void onProgress(DownInfo downInfo, long byteSec, long readLength, long countLength) {
            AppInfo appInfo = findAppInfoFor(downInfo);
            if (appInfo == null) {
                return;
            }

            appInfo.copyDownInfo(downInfo);
            RecommendCardListHolder holder = findHolder(String.valueOf(appInfo.getResId()));
            if (holder != null) {
                // Only the progress display is updated here; the button state itself changes
                // through onStateChanged.
                DownloadViewUpdater
                        .updateProgress(holder.downloadButton, appInfo.getSpeed(),
                                appInfo.getReadLength(), appInfo.getCountLength());

            }
        }

        @Override public void onComplete(DownInfo downInfo) {
            AppInfo appInfo = findAppInfoFor(downInfo);
            if (appInfo == null) {
                return;
            }
            appInfo.copyDownInfo(downInfo);
            // The AppInfo was taken from appInfos, so this finds its position and only that row
            // rebinds.
            int i = appInfos.indexOf(appInfo);
            notifyItemChanged(i);
        }

        @Override public void onError(DownInfo downInfo, String msg) {
            AppInfo appInfo = findAppInfoFor(downInfo);
            if (appInfo == null) {
                return;
            }
            appInfo.copyDownInfo(downInfo);
            RecommendCardListHolder holder = findHolder(String.valueOf(appInfo.getResId()));
            if (holder != null) {
                // The failure toast is shown only while a row for this app is bound.
                String resFormat = context.getString(R.string.appstore_download_failed);
                String formatStr = String.format(resFormat, msg);
                Toast.makeText(context, formatStr, Toast.LENGTH_SHORT).show();
            }

        }

        @Override public void onRemoved(DownInfo downInfo) {
            applyDownInfo(downInfo);
        }
    };

    /**
     * Returns the first app matching both type and resource id, or null when none matches.
     * TextUtils.equals treats two null ids as equal.
     */
    private AppInfo findAppInfoFor(DownInfo downInfo) {
        for (AppInfo appInfo : appInfos) {
            if (appInfo.getType() == downInfo.getType()
                    && TextUtils.equals(appInfo.getResId(), downInfo.getResId())) {
                return appInfo;
            }
        }

        return null;
    }

    private RecommendCardListHolder findHolder(String resId) {
        RecommendCardListHolder cardListHolder = holdersById.get(resId);
        if (cardListHolder != null) {
            // holders are recycled, so the tag must still point at this resource
            if (cardListHolder.tag != null
                    && cardListHolder.tag.equals(resId)) {
                return cardListHolder;
            }
        }
        return null;
    }

    /**
     * Updates the app's state without touching the view; the row reflects it on its next bind.
     */
    private void applyDownInfo(DownInfo downInfo) {
        AppInfo appInfo = findAppInfoFor(downInfo);
        if (appInfo == null) {
            return;
        }
        appInfo.copyDownInfo(downInfo);
    }

    /**
     * Called from RecommendAdapter.release() for every adapter it created.
     */
    public void release() {
        InstallManager.getInstance().removeListener(packageListener);
        DownloadManagerAidl.getInstance().removeListener(downloadListener);
    }
}
