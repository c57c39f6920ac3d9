/*
 * Shows the news list for one channel, whose id arrives as a fragment argument, in a RecyclerView
 * inside a swipe-to-refresh layout, with native express ads mixed in when ad repeat rules exist.
 * tryLoadNews makes the first request only when the view is created, the page is visible and
 * nothing has been requested yet, so whichever of onActivityCreated and setUserVisibleHint comes
 * last starts it. Every request goes through MessageRepository with this fragment as the callback.
 * The loading flag is set after each request and cleared by each result callback, and each request
 * method returns early while it is set. Results change newsItems, the list the adapter also holds,
 * followed by a notify call.
 */
package com.valviria.wulinews.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.valviria.wulinews.R;
import com.valviria.wulinews.adapter.NewsAdapter;
import com.valviria.wulinews.view.CustomDecoration;
import com.valviria.wulinews.view.CustomSwipeRefreshLayout;

import base.sdk.express.config.DeviceIdHelper;
import app.news.api.MessageCallback;
import app.news.api.MessageRepository;
import app.callback.LoadingView;
import app.news.model.AdRepeatRule;
import app.news.model.Message2;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻Fragment
 */
public class WuLiNewsFragment extends Fragment implements CustomSwipeRefreshLayout.OnRefreshListener, MessageCallback {
    // ui
    public CustomSwipeRefreshLayout swipeRefresh;
    /**
     * Shows the empty or failure text after a first load; tapping it sends a fresh request.
     */
    public TextView tipView;
    public RecyclerView recyclerView;
    public View rootView;
    public NewsAdapter adapter;
    public AppBarLayout appBarLayout;
    public LoadingView footerView;

    // data
    public static final String ARG_ID = "id";
    /**
     * Ad repeat rules read in initViews. A non-empty list picks the ad-aware adapter and decides
     * in loadAds which ad kinds to fetch.
     */
    public List<AdRepeatRule> channelItems;

    /**
     * The same list instance is given to the adapter, so every change here has to be followed by a
     * matching notify call.
     */
    public List<Message2> newsItems = new ArrayList<>();


    public String channelId;
    public Context context;

    public boolean viewCreated; // 是否完成视图的初始化
    public boolean visibleToUser; // 是否可见
    public boolean dataRequested; // 是否完成首次请求

    /**
     * Guards against overlapping requests; every result callback resets it, including the failure
     * and empty ones.
     */
    public boolean loading = false;

    /**
     * Handed to the adapter in initViews; the close listeners look up a closed ad view here to
     * find the int key they pass to adapter.removeItem.
     */
    public SparseArray<NativeExpressADView> feedAdViewMap = new SparseArray<>();
    public SparseArray<NativeExpressADView> bannerAdViewMap = new SparseArray<>();

    /**
     * Filled by the listeners' onADLoaded and read by the adapter; onDestroy calls destroy() on
     * every view still listed.
     */
    public List<NativeExpressADView> feedAdViewList = new ArrayList<>();
    public List<NativeExpressADView> bannerAdViewList = new ArrayList<>();


    /*腾讯广告三方*/
    public NativeExpressAD feedAd;  //信息流
    public String feedPosId = "YOUR_FEED_POS_ID";//feedPosId

    public NativeExpressAD bannerAd;  //内容分割
    public String bannerPosId = "YOUR_BANNER_POS_ID";//bannerPosId

    public static final String LOG_TAG = "QQNativeADLayout";


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The visibility hint may have arrived before the view existed, so the load is tried again
        // now.
        viewCreated = true;
        tryLoadNews();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Expects the arguments set by newInstance; a fragment created without them fails here.
        channelId = getArguments().getString(ARG_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wulinews, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every loaded ad view when the fragment goes away, including views that were
        // never shown.
        if (feedAdViewList != null) {
            for (NativeExpressADView adView : feedAdViewList) {
                adView.destroy();
            }
        }
        if (bannerAdViewList != null) {
            for (NativeExpressADView adView : bannerAdViewList) {
                adView.destroy();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Resetting this makes a re-created view run tryLoadNews again. Since newsItems survives,
        // that run only redraws the list instead of fetching it again.
        dataRequested = false;
    }


    @Override
    public void onRefresh() {
        refreshNews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Calls onBecomeVisible each time the page becomes visible; tryLoadNews ignores every call
        // after the first one for a given view.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            onBecomeVisible();

        } else {
            visibleToUser = false;
        }

    }


    public static WuLiNewsFragment newInstance(String channelId) {
        WuLiNewsFragment newsFragment = new WuLiNewsFragment();
        Bundle args = new Bundle(1);
        args.putString(ARG_ID, channelId);
        newsFragment.setArguments(args);

        return newsFragment;
    }

    @Override
    public void onMoreLoaded(List<Message2> messageList) {
        adapter.hideLoadingMore();
        // The old size is the first new index; for example, 10 items plus 5 new ones notifies an
        // insert at positions 10 to 14.
        int start = newsItems.size();
        newsItems.addAll(messageList);
        adapter.notifyItemRangeInserted(start, messageList.size());
        loading = false;
    }


    @Override
    public void showAppBarLayout() {
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.VISIBLE);
            appBarLayout.setExpanded(true);
        }
        // Also stops the refresh spinner, since the repository uses this callback as a result.
        swipeRefresh.setRefreshing(false);
    }


    @Override
    public void onMoreFailed() {
        adapter.hideLoadingMore();
        loading = false;
    }

    @Override
    public void onLoadFailed() {
        swipeRefresh.setRefreshing(false);
        loading = false;
    }

    @Override
    public void onMoreEmpty() {
        adapter.hideLoadingMore();
        // Tells the adapter that no further pages exist.
        adapter.setHasMore(false);
        loading = false;
        // A result can arrive after the fragment has been detached; the toast is shown only while
        // it is attached.
        if (isAdded()) {
            Toast.makeText(context, R.string.no_more_news, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefreshed(List<Message2> messageList) {
        // Appends the first page and only then asks for ads. The adapter gets notifyDataSetChanged
        // right away, and again from each ad listener when its ads arrive.
        newsItems.addAll(messageList);

        loadAds();
        adapter.notifyDataSetChanged();

        tipView.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        loading = false;
    }


    @Override
    public void onLoaded(List<Message2> messageList) {
        // Newer items go in at the top; for example, 3 new items shift the existing ones down
        // three places, and the scroll to position 0 brings them into view.
        newsItems.addAll(0, messageList);

        adapter.notifyItemRangeInserted(0, messageList.size());

        recyclerView.scrollToPosition(0);

        tipView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        loading = false;
    }


    @Override
    public void onRefreshEmpty() {
        tipView.setVisibility(View.VISIBLE);
        // getString needs an attached fragment, so the text is set only while attached, but the
        // tip view is shown either way.
        if (isAdded()) {
            tipView.setText(getString(R.string.no_more_news));
        }
        swipeRefresh.setRefreshing(false);
        loading = false;
    }

    @Override
    public void onRefreshFailed() {
        tipView.setVisibility(View.VISIBLE);
        if (isAdded()) {
            tipView.setText(getString(R.string.news_tip_load_fail));
        }
        swipeRefresh.setRefreshing(false);
        loading = false;
    }

    @Override
    public void onLoadEmpty() {
        swipeRefresh.setRefreshing(false);
        loading = false;
        if (isAdded()) {
            Toast.makeText(context, R.string.no_more_news, Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        channelItems = MessageRepository.loadAdRepeatRules(context);

        swipeRefresh = (CustomSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        if (channelItems != null && channelItems.size() > 0) {
            adapter = new NewsAdapter(context, newsItems, feedAdViewList, bannerAdViewList, recyclerView);
            adapter.setFirstAdViews(feedAdViewMap);
            adapter.setSecondAdViews(bannerAdViewMap);

        } else {
            adapter = new NewsAdapter(context, newsItems, recyclerView);
        }

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CustomDecoration(context, 1));

        tipView = (TextView) rootView.findViewById(R.id.tip_tv);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNews();
            }
        });

        // Reads footerView as it is at view creation, so setFooterView has to be called before the
        // view is created for the adapter to get it.
        adapter.setItemActionListener(footerView);

        adapter.setLoadMoreListener(new NewsAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreNewsPage();
            }
        });
    }


    private void loadAds() {

        // Feed ads use full width and automatic height; banner ads below switch to full width with
        // a fixed height of 203.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        boolean isLoadFeed = false, isLoadBanner = false;

        String appId = DeviceIdHelper.getAppId(context);
        if (channelItems != null && channelItems.size() > 0) {
            for (AdRepeatRule item : channelItems) {
                // Ad type 1 asks for feed ads and type 2 for banner ads; any other type is
                // ignored, and with no rules neither kind is loaded.
                if (item.getAdType() == 1) {
                    isLoadFeed = true;
                } else if (item.getAdType() == 2) {
                    isLoadBanner = true;
                }
            }
        }

        if (isLoadFeed) {
            feedAd = new NativeExpressAD(context, adSize, appId, feedPosId, feedAdListener);
            feedAd.loadAD(20);
        }

        if (isLoadBanner) {
            adSize = new ADSize(ADSize.FULL_WIDTH, 203);
            bannerAd = new NativeExpressAD(context, adSize, appId, bannerPosId, bannerAdListener);
            bannerAd.loadAD(20);
        }

    }


    private void loadMoreNewsPage() {
        if (loading) return;
        // With an empty list this falls back to a first-page refresh. Otherwise it asks for the
        // page after the last item's publish time, the item at the bottom of the list.
        if (newsItems != null && newsItems.size() == 0) {
            MessageRepository.refreshMessages(channelId, context, this);
            loading = true;
        } else {
            MessageRepository.loadMoreMessages(channelId, newsItems.get(newsItems.size() - 1).getPublishTime(), context, this);
            loading = true;
        }
    }

    private void refreshNews() {
        if (loading) return;
        // An empty list gets a full refresh, whose result arrives through onRefreshed or the
        // refresh callbacks. A non-empty list asks for the initial messages instead.
        if (newsItems != null && newsItems.size() == 0) {
            MessageRepository.refreshMessages(channelId, context, this);
            loading = true;
        } else {
            MessageRepository.loadInitialMessages(channelId, context, this);
            loading = true;
        }
    }

    private void requestNews() {

        if (loading) return;

        MessageRepository.refreshMessages(channelId, context, this);
        loading = true;
    }


    public void tryLoadNews() {

        // All three conditions must hold, and dataRequested is set even when only a redraw
        // happens, so each created view triggers this at most once.
        if (viewCreated && visibleToUser && !dataRequested) {
            if (newsItems.size() == 0) {
                requestNews();
            } else {
                // The view was re-created while items were kept, so the list is redrawn instead of
                // fetched again.
                adapter.notifyDataSetChanged();
            }

            dataRequested = true;
        }
    }


    public void onBecomeVisible() {
        tryLoadNews();
    }


    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    public void setFooterView(LoadingView footerView) {
        this.footerView = footerView;
    }

    /**
     * Collects loaded feed ads and refreshes the whole list so the adapter can place them; the
     * other callbacks only log or do nothing.
     */
    public NativeExpressAD.NativeExpressADListener feedAdListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            feedAdViewList.addAll(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            Log.e(LOG_TAG, "onRenderFail");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            Log.e(LOG_TAG, "onRenderSuccess");
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            Log.e(LOG_TAG, "onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            // The map is keyed by the adapter's position key, so the closed view is found by value
            // and its key is used to remove the item (kind 1) from the adapter. The view is then
            // dropped from the list and destroyed.
            int position = feedAdViewMap.indexOfValue(nativeExpressADView);
            int realKey = feedAdViewMap.keyAt(position);
            feedAdViewMap.remove(realKey);
            adapter.removeItem(realKey, 1);
            feedAdViewList.remove(nativeExpressADView);
            nativeExpressADView.destroy();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            // A failed feed ad request is only logged; the news list keeps working without ads.
            Log.e(LOG_TAG, "adError" + adError.getErrorMsg());
        }
    };


    /**
     * Same as the feed listener but for banner ads, which the adapter removes as kind 2 when they
     * are closed; the other callbacks are left empty.
     */
    public NativeExpressAD.NativeExpressADListener bannerAdListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            bannerAdViewList.addAll(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            int position = bannerAdViewMap.indexOfValue(nativeExpressADView);
            int realKey = bannerAdViewMap.keyAt(position);
            bannerAdViewMap.remove(realKey);
            adapter.removeItem(realKey, 2);
            bannerAdViewList.remove(nativeExpressADView);
            nativeExpressADView.destroy();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onNoAD(AdError adError) {

        }
    };


}
