/*
 * Backs a vertical RecyclerView of recommendation cards, with optional loading rows above and
 * below them. Each CardItem pairs a RecommendItem with an AppInfo. App-type items bind as video
 * cards with a download or H5 play button, and every other item binds as a horizontal app list
 * driven by its own RecommendCardListAdapter. The constructor registers install and download
 * listeners that update the AppInfo objects held in items and refresh bound download buttons found
 * through videoHolders, so release() must be called to unregister them and to release every nested
 * adapter. Missing app details are requested while binding and cached by position for the
 * API-level check made when download is tapped.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.lornerex.bean.AppInfo;
import com.lornerex.download.DownInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.lornerex.ui.AppDetailActivity;
import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedLinearLayoutManager;

import cn.jzvd.JZUserAction;

import app.store.model.AppCard;
import app.store.model.AppDetailInfo;
import app.store.model.ListCard;
import app.store.model.RecommendItem;
import app.store.state.DownloadState;
import lib.store.download.InstallManager;
import app.store.download.DownloadListener2;
import lib.appstore.download.DownloadStarter;
import lib.appstore.request.DetailCallback;
import lib.appstore.request.DetailRequester;
import app.core.base.util.AppInfo2;
import lib.appstore.util.OsVersion;
import lib.appstore.util.OsVersionParser;
import lib.appstore.view.DownloadViewUpdater;
import com.bumptech.glide.Glide;
import app.core.base.util.EventLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * View type ids returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    public final int TYPE_LOADING_TOP = 0x01,
                      TYPE_VIDEO = 0x02,
                      TYPE_LIST = 0x03,
                      TYPE_LOADING_BOTTOM = 0x04;
    /**
     * These flags change getItemCount and shift card positions, so each flip is paired with a
     * notifyItemInserted or notifyItemRemoved call in the show and hide methods.
     */
    public boolean headerShown = false, footerShown = false;
    /**
     * A card's adapter position is its index plus 1 while the header is shown. The listeners scan
     * this list, and detail callbacks write new AppInfo values into it.
     */
    public List<CardItem> items;
    public RecyclerView recyclerView;
    /**
     * Keyed by the adapter position at bind time, not by resource id, and read back by the
     * download click listener bound to that same position.
     */
    public Map<Integer, AppDetailInfo> detailCache = new HashMap<>();

    /**
     * The listeners added here keep a reference to this adapter until release() removes them.
     */
    public RecommendAdapter(final Context context, RecyclerView recyclerView, List<CardItem> items) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.items = items;
        InstallManager.getInstance().addListener(packageListener);
        DownloadManagerAidl.getInstance().addListener(downloadListener);
    }

    /**
     * The flag is set before the notify call so getItemCount already includes the footer and
     * getItemCount()-1 is the footer's own position; e.g. 5 cards and no header gives a count of
     * 6, so the footer is inserted at 5.
     */
    public void showFooter() {
        if (footerShown) return;
        footerShown = true;
        // 在最后一项的位置上添加一项
        notifyItemInserted(getItemCount()-1);
        // 将RecyclerView移到最后一项
        recyclerView.scrollToPosition(getItemCount()-1);
    }

    /**
     * The removal is notified before the flag is cleared, while getItemCount()-1 still names the
     * footer's position.
     */
    public void hideFooter() {
        if (footerShown) {
            notifyItemRemoved(getItemCount() - 1);
            footerShown = false;
        }
    }

    /**
     * The header always sits at position 0, so inserting it shifts every card down by one.
     */
    public void showHeader() {
        if (headerShown) return;
        headerShown = true;
        notifyItemInserted(0);
        recyclerView.scrollToPosition(0);
    }

    public void hideHeader() {
        if (headerShown) {
            headerShown = false;
            notifyItemRemoved(0);
        }
    }

    /**
     * e.g. 5 cards with both header and footer shown gives 7.
     */
    @Override public int getItemCount() {
        return items.size() + (headerShown ? 1 : 0) + (footerShown ? 1 : 0);
    }

    /**
     * The footer takes the position one past the last card. Card positions are shifted by one
     * while the header is shown.
     */
    @Override public int getItemViewType(int position) {
        // Example with the header shown and 3 cards: position 0 is the top loader, positions 1 to
        // 3 are cards at indices 0 to 2, and position 4 is the footer.
        int offset = headerShown ? 1 : 0;
        if ((headerShown && position == 0)) {
            return TYPE_LOADING_TOP;
        } else if (footerShown && position == items.size() + offset) {
            return TYPE_LOADING_BOTTOM;
        } else if (items.get(position - offset).getItemType().getType() == RecommendItem.TYPE_APP) {
            return TYPE_VIDEO;
        } else {
            return TYPE_LIST;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_LOADING_BOTTOM:
            case TYPE_LOADING_TOP:
                StatusHolder statusHolder = (StatusHolder) holder;
                statusHolder.status.setText(R.string.appstore_status_loading);
                break;
            case TYPE_VIDEO:
                final RecommendVideoHolder videoHolder = (RecommendVideoHolder) holder;
                // Captured at bind time so the asynchronous detail callback can check that this
                // slot still holds the same card.
                final int index = position - (headerShown ? 1 : 0);
                final CardItem item = items.get(index);
                final AppCard videoData = (AppCard) item.getItemType();
                final AppInfo appInfo = item.getAppInfo();
                // Each text field takes the card's own value first and falls back to the AppInfo
                // value only when the card's value is empty and an AppInfo exists.
                String iconUrl = videoData.getIcon();
                if (appInfo != null && TextUtils.isEmpty(iconUrl)) {
                    iconUrl = appInfo.getAppIcon();
                }
                String name = videoData.getName();
                if (appInfo != null && TextUtils.isEmpty(name)) {
                    name = appInfo.getName();
                }
                String cates = videoData.getCategory();
                if (appInfo != null && TextUtils.isEmpty(cates)) {
                    cates = appInfo.getCateName();
                }
                final String displayName = name;
                videoHolder.recommend.setText(videoData.getTitle());

                // refresh list item after detail finish request
                if (videoData.getResId() != null && videoData.getResId() > 0) {
                    if (appInfo == null || appInfo.getAppVerName() == null) {
                        DetailRequester.requestDetail(String.valueOf(videoData.getResId()), "", new DetailCallback<AppDetailInfo>() {
                            @Override
                            public void onDetailLoaded(final AppDetailInfo data) {
                                if (data == null) return;
                                // The loaded detail is converted together with the card's current
                                // app info, which may be null here.
                                AppInfo info2 = data.toAppInfo(appInfo);

                                // The list may shrink while the request is in flight, so the slot
                                // is written only if it still holds the same card. The rebind from
                                // notifyItemChanged then picks up the new app info.
                                if (items.size() > index && items.get(index) == item) {
                                    items.get(index).setAppInfo(info2);
                                    notifyItemChanged(position);
                                    // Stored under the bind position so the download click
                                    // listener at that position can read the minimum API level.
                                    detailCache.put(position, data);
                                }
                            }

                            @Override
                            public void onDetailFailed() {

                            }
                        });
                    }
                }

                // The tag "-1" is not added to videoHolders, and any earlier map entry for this
                // recycled holder now fails the tag check in findVideoHolder, so download events
                // no longer reach an H5 card.
                if (videoData.getKind() == RecommendItem.KIND_H5) {
                    videoHolder.tag = "-1";
                    videoHolder.downloadButton.setCurrentText(context.getString(R.string.appstore_h5_play));
                    videoHolder.downloadButton.setState(0);
                    videoHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppInfo2.openUrl(context, videoData.getH5Url(), "");
                            if (appInfo != null) {
                                String resInfo = videoData.getTitle() + " - " + displayName;
                                EventLogger.logEvent(context, "appstore_recommend_h5_click", "card_res", resInfo);
                            }

                        }
                    });
                } else {
                    // The tag and the map entry let the download listener find this holder by
                    // resource id; if the holder is later reused for another card, its tag changes
                    // and the old entry stops matching.
                    videoHolder.tag = String.valueOf(videoData.getResId());
                    videoHolders.put(videoHolder.tag, videoHolder);
                    DownloadViewUpdater.updateView(context, videoHolder.downloadButton, appInfo);

                    videoHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When no detail has been cached for this position, or it has no
                            // minimum API level, the version check is skipped and the download
                            // starts.
                            AppDetailInfo downInfo = detailCache.get(position);
                            if (downInfo != null && downInfo.getMinApiLevel() != null) {
                                OsVersion version = OsVersionParser.parse(Build.VERSION.RELEASE);

                                // Download is blocked only when the release string parses to a
                                // concrete version whose API level is below the minimum; e.g. API
                                // 19 against a minimum of 21 shows the toast and returns. The
                                // Android and Unknown results always pass.
                                if (version != OsVersion.Android
                                        && version != OsVersion.Unknown
                                        && version.getApiLevel() < downInfo.getMinApiLevel()) {
                                    Toast.makeText(context, context.getString(R.string.appstore_fw_unsupport), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            DownloadStarter.start(context, appInfo);

                            // The state is read after DownloadStarter.start returns, and the event
                            // is logged only if it is still NONE.
                            if (appInfo != null && appInfo.getState() == DownloadState.NONE) {
                                // 推荐列表 视频卡片的文件下载
                                String resInfo = videoData.getTitle() + " - " + displayName;
                                EventLogger.logEvent(context, "appstore_recommend_down", "card_res", resInfo
                                );
                            }
                        }
                    });
                }

                // The title, name and kind passed as extra objects are what VideoPlayReporter
                // later reads as objects[0], [1] and [2]. The user-action reporter set here is
                // static, so each bind of a video card installs a new one.
                if (videoData.getVideoUrl() != null && !videoData.getVideoUrl().equals("")) {
                    videoHolder.videoPlayer.enablePlay();
                    videoHolder.videoPlayer.setUp(videoData.getVideoUrl(), 0, new Object[]{videoData.getTitle(), displayName, videoData.getKind()});
                    videoHolder.videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    JZVideoPlayer.setJzUserAction(new VideoPlayReporter());
                    Glide.with(context)
                            .load(videoData.getCoverUrl())
                            .thumbnail(0.7f)
                            .into(videoHolder.videoPlayer.thumbImageView);
                } else {
                    // Without a video URL the card shows only its cover image, and playback is
                    // disabled.
                    videoHolder.videoPlayer.disablePlay();
                    videoHolder.videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(context)
                            .load(videoData.getCoverUrl())
                            .thumbnail(0.7f)
                            .into(videoHolder.videoPlayer.thumbImageView);
                }

                // With no icon URL, the icon of the installed package is used, falling back to
                // file_apk when the package has none.
                if (TextUtils.isEmpty(iconUrl) && appInfo != null) {
                    Drawable drawable = AppInfo2.getAppIcon(context, appInfo.getPackName());
                    if (drawable != null) {
                        videoHolder.icon.setImageDrawable(drawable);
                    } else {
                        videoHolder.icon.setImageResource(R.mipmap.file_apk);
                    }
                } else if (iconUrl != null && iconUrl.length() > 0) {
                    Glide.with(context)
                            .load(iconUrl)
                            .thumbnail(0.7f)
                            .placeholder(R.mipmap.file_apk)
                            .into(videoHolder.icon);
                }
                videoHolder.detailAffect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // H5 cards open their URL. App cards open the detail screen only when the
                        // app info has a non-empty resource id.
                        if (videoData.getKind() == RecommendItem.KIND_H5) {
                            AppInfo2.openUrl(context, videoData.getH5Url(), videoData.getTitle());
                            String resInfo = videoData.getTitle() + " - " + displayName;
                            EventLogger.logEvent(context, "appstore_recommend_h5_click", "card_res", resInfo);
                        } else {
                            if (appInfo == null || TextUtils.isEmpty(appInfo.getResId())) return;
                            Intent intent = new Intent(context, AppDetailActivity.class);
                            intent.putExtra("app_info", appInfo);
                            intent.putExtra("from", context.getString(R.string.ga_detail_from_recommend));
                            context.startActivity(intent);
                        }
                    }
                });

                videoHolder.name.setText(displayName);
                videoHolder.category.setText(cates);

                break;
            case TYPE_LIST:
                final RecommendListHolder listHolder = (RecommendListHolder) holder;
                final ListCard listData = (ListCard) items.get(position - (headerShown ? 1 : 0)).getItemType();
                // An empty app list shows the loading text in place of the horizontal list.
                if (listData.getApps().size() > 0) {
                    listHolder.status.setVisibility(View.GONE);
                    // Each bind creates a new layout manager and nested adapter. Every nested
                    // adapter is kept in cardAdapters so release() can unregister its listeners.
                    RecyclerView.LayoutManager layoutManager =
                            new CatchedLinearLayoutManager(context);
                    ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
                    listHolder.appList.setLayoutManager(layoutManager);
                    RecommendCardListAdapter recommendCardListAdapter = new RecommendCardListAdapter(context, listData);
                    cardAdapters.add(recommendCardListAdapter);
                    listHolder.appList.setAdapter(recommendCardListAdapter);
                } else {
                    listHolder.status.setVisibility(View.VISIBLE);
                    listHolder.status.setText(context.getString(R.string.appstore_status_loading));
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_LOADING_TOP:
                view = ViewGroup.inflate(context, R.layout.listview_appstore_loadstatus, null);
                return new StatusHolder(view);
            case TYPE_LOADING_BOTTOM:
                view = ViewGroup.inflate(context, R.layout.listview_appstore_loadstatus, null);
                return new StatusHolder(view);
            case TYPE_VIDEO:
                view = ViewGroup.inflate(context, R.layout.listview_appstoreitem_video, null);
                return new RecommendVideoHolder(view);
            case TYPE_LIST:
                view = ViewGroup.inflate(context, R.layout.listview_appstoreitem_list, null);
                return new RecommendListHolder(view);
        }
        // Any view type not handled above falls back to a status row.
        view = ViewGroup.inflate(context, R.layout.listview_appstore_loadstatus, null);
        return new StatusHolder(view);
    }

    /**
     * On a package install, the first card whose download is FINISH with that package name has its
     * task removed and its state reset to NONE, then the whole list rebinds. The break stops the
     * scan at the first match.
     */
    public InstallManager.OnInstalledListener packageListener = new InstallManager.OnInstalledListener() {
        @Override
        public void onInstalled(String pkgName) {
            for (int i = 0; i < items.size(); i ++) {
                CardItem item = items.get(i);
                if (item == null || item.getAppInfo() == null) {
                    continue;
                }
                AppInfo appInfo = item.getAppInfo();
                if (appInfo.getState() == DownloadState.FINISH && appInfo.getPackName() != null
                         && appInfo.getPackName().equals(pkgName)) {
                    DownloadManagerAidl.getInstance().removeTask(appInfo);
                    appInfo.setState(DownloadState.NONE);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    /**
     * Maps a resource id string to the last video holder bound for it. findVideoHolder rechecks
     * the holder's tag because holders are recycled.
     */
    public HashMap<String, RecommendVideoHolder> videoHolders = new HashMap<>();
    /**
     * Grows by one for every list card bind and is only read by release().
     */
    public List<RecommendCardListAdapter> cardAdapters = new ArrayList<>();
    /**
     * Each event is matched to a card by type and resource id, copied into that card's AppInfo,
     * and shown by updating the bound button directly rather than rebinding the row.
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
            RecommendVideoHolder holder = findVideoHolder(String.valueOf(appInfo.getResId()));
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
            RecommendVideoHolder holder = findVideoHolder(String.valueOf(appInfo.getResId()));
            if (holder != null) {
                DownloadViewUpdater.updateView(context, holder.downloadButton, appInfo);
                DownloadViewUpdater
                        .updateProgress(holder.downloadButton, appInfo.getSpeed(),
                                appInfo.getReadLength(), appInfo.getCountLength());

            }
        }

        // Completion triggers a full rebind so every card shows the finished state.
        @Override public void onComplete(DownInfo downInfo) {
            applyDownInfo(downInfo);
            notifyDataSetChanged();
        }

        @Override public void onError(DownInfo downInfo, String msg) {
            AppInfo appInfo = findAppInfoFor(downInfo);
            if (appInfo == null) {
                return;
            }
            appInfo.copyDownInfo(downInfo);
            // The toast is shown only while a video holder for this resource is bound, so
            // downloads from off-screen cards fail silently.
            RecommendVideoHolder holder = findVideoHolder(String.valueOf(downInfo.getResId()));
            if (holder != null) {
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
     * Returns the first card whose AppInfo matches both type and resource id. TextUtils.equals
     * treats two null ids as equal. Returns null when no card matches.
     */
    private AppInfo findAppInfoFor(DownInfo downInfo) {
        for (CardItem item : items) {
            if (item.getAppInfo() != null
                    && item.getAppInfo().getType() == downInfo.getType()
                    && TextUtils.equals(item.getAppInfo().getResId(), downInfo.getResId())) {
                return item.getAppInfo();
            }
        }

        return null;
    }

    private RecommendVideoHolder findVideoHolder(String resId) {
        RecommendVideoHolder recommendVideoHolder = videoHolders.get(resId);
        if (recommendVideoHolder != null) {
            // holders are recycled, so the tag must still point at this resource
            if (recommendVideoHolder.tag != null
                && recommendVideoHolder.tag.equals(resId)) {
                return recommendVideoHolder;
            }
        }
        return null;
    }

    /**
     * Updates the matching card's AppInfo without refreshing any view; rows show the new state on
     * their next bind.
     */
    private void applyDownInfo(DownInfo downInfo) {
        AppInfo appInfo = findAppInfoFor(downInfo);
        if (appInfo == null) {
            return;
        }
        appInfo.copyDownInfo(downInfo);
    }

    /**
     * Pauses video playback and releases every nested list adapter after this adapter's own
     * listeners are removed.
     */
    public void release() {
        InstallManager.getInstance().removeListener(packageListener);
        DownloadManagerAidl.getInstance().removeListener(downloadListener);
        JZVideoPlayer.goOnPlayOnPause();
        for (RecommendCardListAdapter cardAdapter : cardAdapters) {
            cardAdapter.release();
        }
    }

    /**
     * Logs one play event per card, reading the title, name and kind passed to setUp. Only event
     * type 0 is handled.
     */
    public class VideoPlayReporter implements JZUserAction
    {
        @Override
        public void onEvent(int type, Object url, int screen, Object... objects) {
            if (type == 0) {
                // count playback per card
                String title = (String)(objects.length == 0 ? "" : objects[0]);
                String name = (String)(objects.length == 0 ? "" : objects[1]);
                int kind = (objects.length == 0 ? 1 : (int)objects[2]);
                String resInfo = title + " - " + name;
                if (kind == RecommendItem.KIND_H5) {
                    EventLogger.logEvent(context, "appstore_recommend_h5_play", "card_res", resInfo);
                } else {
                    EventLogger.logEvent(context, "appstore_recommend_video_play", "card_res", resInfo);
                }
            }
        }
    }

    /**
     * Pairs a card's RecommendItem with its AppInfo. The AppInfo may be null until a detail
     * request fills it.
     */
    public static class CardItem {
        public RecommendItem itemType;
        public AppInfo appInfo;

        public RecommendItem getItemType() {
            return itemType;
        }

        public void setItemType(RecommendItem itemType) {
            this.itemType = itemType;
        }

        public AppInfo getAppInfo() {
            return appInfo;
        }

        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }
    }
}
