/*
 * Shows a feed of recommended app cards in a RecyclerView, fetched through DetailRequester with
 * this fragment as the RecommendCallback. onViewCreated runs initViews, setListeners and reload in
 * that order, because the listeners and reload use the views and adapter that initViews creates. A
 * response goes through onDataLoaded, which rebuilds items with buildItems, attaches
 * download-manager records in refreshDownloadState and notifies the adapter. List cards that
 * arrive without apps are fetched one by one in loadCardApps and dropped if they end up empty. The
 * loading flag keeps recommend requests from overlapping, and appKeys, shared by buildItems and
 * loadCardApps, keeps an app from appearing in more than one card.
 */
package com.lornerex.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.lornerex.adapter.RecommendAdapter;
import com.lornerex.adapter.RecommendAdapter.CardItem;
import com.lornerex.bean.AppInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedLinearLayoutManager;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;

import app.store.model.AppCard;
import app.store.model.ListCard;
import app.store.model.RecommendItem;

import lib.appstore.request.DetailCallback;
import lib.appstore.request.DetailRequester;
import lib.appstore.request.RecommendCallback;

import app.adconfig.AdConfig;
import com.bumptech.glide.Glide;
import app.core.base.util.AppInfo2;
import app.core.base.util.EventLogger;
import app.store.video.VideoScrollHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendFragment extends Fragment implements RecommendCallback {
    public View rootView;
    public RecyclerView recyclerView;
    public TextView statusView;
    public ImageView redEnvelopeView;

    public RecommendAdapter adapter;
    public List<CardItem> items = new ArrayList<>();
    /**
     * Counts successful non-empty loads since the last reload; while it is 0, onDataLoaded swaps
     * the status text for the list.
     */
    public int pageIndex = 0;
    /**
     * Set when a recommend request starts and cleared in onDataLoaded or onLoadFailed; reload and
     * loadNextPage return at once while it is true.
     */
    public boolean loading = false;

    /**
     * Ids and package names of apps already placed in a card, checked and filled by addAppIfAbsent
     * and cleared only by reload.
     */
    public List<AppKey> appKeys = Collections.synchronizedList(new ArrayList<AppKey>());

    /**
     * Key used by addAppIfAbsent: two apps count as the same when their ids match, or when both
     * package names are non-null and equal.
     */
    public class AppKey {
        public String appId;
        public String packageName;

        public AppKey(String appId, String packageName) {
            this.appId = appId;
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppId() {
            return appId;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_appstore_recommend, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setListeners();
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing feed video when the fragment leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        // Lets the adapter free what it holds before the fragment goes; adapter is created in
        // initViews, so this relies on onViewCreated having run.
        adapter.release();
        super.onDestroy();
    }

    /**
     * Walks every item and, for app cards with a positive resId that the download manager knows,
     * replaces the item's AppInfo with the manager's record, so a card for an app already in the
     * manager carries that record instead of the one built from card data. Items with no match
     * keep the AppInfo set in buildItems.
     */
    public void refreshDownloadState() {
        for (int i = 0; i < items.size(); i++) {
            CardItem item = items.get(i);
            if (item != null && item.getItemType() instanceof AppCard) {
                AppCard appCard = (AppCard) item.getItemType();
                if (appCard.getResId() != null && appCard.getResId() > 0) {
                    AppInfo appInfo = DownloadManagerAidl.getInstance().findAppByResId(appCard.getResId() + "");
                    if (appInfo != null) {
                        item.setAppInfo(appInfo);
                    }
                }
            }
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new CatchedLinearLayoutManager(getContext()));
        // Change animations take zero time, so the notifyDataSetChanged calls after each load and
        // each list-card fetch redraw rows without an animated change.
        recyclerView.getItemAnimator().setChangeDuration(0);
        // The adapter is given items; this fragment mutates items afterwards and calls
        // notifyDataSetChanged to show the changes.
        adapter = new RecommendAdapter(getContext(), recyclerView, items);
        recyclerView.setAdapter(adapter);
        statusView = (TextView) rootView.findViewById(R.id.status);

        redEnvelopeView = (ImageView) rootView.findViewById(R.id.imgRedEnvelope);

        // The promotion image is shown only when AdConfig enables it; otherwise the view is taken
        // out of the layout with GONE.
        if (AdConfig.isAppRecommendH5Shown(getContext())){
            redEnvelopeView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(AdConfig.getAppRecommendH5Image(getContext())).into(redEnvelopeView);
        }else {
            redEnvelopeView.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Lets VideoScrollHelper react to each scroll of the feed.
                VideoScrollHelper.onScrolled(recyclerView);
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Acts only in portrait, and only when the detached row's player holds
                // JZMediaManager's current data source. Other rows leaving the screen are ignored.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    JZVideoPlayer myJZVideoPlayer = (JZVideoPlayer) view.findViewById(R.id.jz_video);
                    if (myJZVideoPlayer != null && myJZVideoPlayer.dataSourceObjects != null && JZUtils.dataSourceObjectsContainsUri(myJZVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                        JZVideoPlayer.releaseAllVideos();
                    }
                }
            }
            @Override
            public void onChildViewAttachedToWindow(View view) { }

        });

        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the status text retries a load, which is the way out after onLoadFailed
                // leaves the failure text there.
                reload();
            }
        });

        redEnvelopeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the promotion URL from AdConfig and logs the click.
                AppInfo2.openUrl(getContext(), AdConfig.getAppRecommendH5Url(getContext()), "");
                EventLogger.logEvent(getContext(), "appstore_recommend_promotion");
            }
        });
    }

    /**
     * 根据数据构建卡片list
     * @param dataLoaded
     */
    private void buildItems(List<RecommendItem> dataLoaded) {
        // Rebuilds items from scratch, so each response replaces the list rather than appending to
        // it. Single-app cards already seen are skipped; every other card is kept.
        items.clear();
        for (RecommendItem data : dataLoaded){
            CardItem recommendItem = new CardItem();

            // 单个应用
            if (data.getType() == RecommendItem.TYPE_APP && data.getStyle() == RecommendItem.STYLE_SINGLE) {
                AppCard card = (AppCard) data;
                // 已经出现过的应用不再显示
                if (addAppIfAbsent(card.getResId() + "", card.getPackName())) {
                    continue;
                }
                AppInfo appInfo = null;

                // An AppInfo is built only when the card has a non-blank URL and a non-empty name;
                // otherwise the item holds a null AppInfo unless refreshDownloadState later finds
                // a record for it.
                if (card.getUrl() != null && card.getUrl().trim().length() > 0
                        && card.getName() != null && card.getName().length() > 0) {
                    appInfo = new AppInfo(card.getResId() + "", card.getUrl(), card.getName(), null);
                    appInfo.setAppSummary(card.getSummary());
                    appInfo.setAppIcon(card.getIcon());
                    appInfo.setPackName(card.getPackName());
                }

                recommendItem.setAppInfo(appInfo);
            }

            // Each kept item keeps its source data as its type, which the adapter and
            // refreshDownloadState read back.
            recommendItem.setItemType(data);
            items.add(recommendItem);
        }

        // 每个卡片里的应用列表为空的，需要单独请求一次
        for (CardItem item : items) {
            // Runs after items is fully built, so removals made by loadCardApps act on the final
            // list; the cast holds because the type check comes first.
            if (item.getItemType().getType() == RecommendItem.TYPE_APP_LIST && ((ListCard) item.getItemType()).getApps().size() <= 0) {
                loadCardApps(item);
            }
        }
    }

    /**
     * Shows the footer and requests another batch; the loading guard drops calls made while a
     * request is still out.
     */
    private void loadNextPage() {
        if (loading) {
            return;
        }

        loading = true;
        adapter.showFooter();
        DetailRequester.requestRecommend(getContext(), this);
    }

    private void reload() {
        if (loading) {
            return;
        }

        loading = true;
        // Reset before the request so onDataLoaded treats the answer as the first page and swaps
        // the status view for the list.
        pageIndex = 0;

        statusView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.appstore_status_loading);
        recyclerView.setVisibility(View.INVISIBLE);

        items.clear();
        // Clearing appKeys along with items lets apps shown before the reload appear again.
        appKeys.clear();
        DetailRequester.requestRecommend(getContext(), this);

        statusView.setText(R.string.appstore_status_loading);
    }

    @Override
    public void onDataLoaded(List<RecommendItem> dataLoaded) {
        // Only the first answer after a reload reveals the list; later answers leave the views as
        // they are.
        if (pageIndex == 0) {
            statusView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // An empty answer leaves items and pageIndex untouched and only shows the end-of-list
        // toast.
        if (dataLoaded.size() > 0) {
            buildItems(dataLoaded);
            refreshDownloadState();
            adapter.notifyDataSetChanged();
            pageIndex ++;
        } else {
            Toast.makeText(getContext(), R.string.appstore_status_over, Toast.LENGTH_SHORT).show();
        }
        // loading is cleared on both paths here so a new request can start.
        loading = false;
        adapter.hideFooter();
    }

    @Override
    public void onLoadFailed() {
        // The list stays hidden and the status view now reads the failure text; tapping it calls
        // reload.
        statusView.setText(R.string.appstore_status_fail);
        loading = false;
    }

    /**
     * Fetches the apps of one list card from the card's URL; cards of other types or with no URL
     * are left as they are. On success the card's own app list is refilled with the fetched apps
     * minus those already in appKeys, and each one the download manager knows by resId is swapped
     * for the manager's record. A card left with no apps, or whose fetch fails, is removed from
     * items.
     */
    private void loadCardApps(final CardItem item) {
        if (item.getItemType().getType() != RecommendItem.TYPE_APP_LIST) {
            return;
        }

        if (item.getItemType().getUrl() != null && item.getItemType().getUrl().length() > 0) {
            final ListCard listCard = (ListCard) item.getItemType();
            DetailRequester.requestApps(item.getItemType().getUrl(), new DetailCallback<List<AppInfo>>() {
                @Override
                public void onDetailLoaded(List<AppInfo> apps) {
                    List<AppInfo> list = listCard.getApps();
                    // A null answer leaves the card's current list in place, which is empty when
                    // called from buildItems, so the card is then removed below.
                    if (apps != null) {
                        list.clear();
                        for (AppInfo app : apps) {
                            if (!addAppIfAbsent(app.getResId(), app.getPackName())) {
                                list.add(app);
                            }
                        }

                        // Runs after deduplication so only kept apps are looked up; list.set keeps
                        // each app at its position.
                        for (int i = 0; i < list.size(); i++) {
                            AppInfo app = DownloadManagerAidl.getInstance().findAppByResId(list.get(i).getResId());
                            if (app != null) {
                                list.set(i, app);
                            }
                        }
                    }

                    if (list.size() <= 0) {
                        // 如果应用列表为空了，移除掉小卡片
                        items.remove(item);
                    }

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onDetailFailed() {
                    // 无法显示了，移除掉小卡片
                    items.remove(item);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    // 如果一个APP已经存在了，就返回true，不存在，则加入APP，返回false
    private boolean addAppIfAbsent(String appId, String packageName) {
        boolean found = false;
        if (TextUtils.isEmpty(appId)) {
            return found;
        }

        for (AppKey app : appKeys) {
            if (appId.equals(app.getAppId())
                    || (packageName != null && app.getPackageName() != null && packageName.equals(app.getPackageName()))) {
                found = true;
                break;
            }
        }

        if (!found) {
            appKeys.add(new AppKey(appId, packageName));
        }

        return found;
    }
}
