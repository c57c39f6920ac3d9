/*
 * Drives a RecyclerView of news items, choosing a layout per item from its images, showing ad rows
 * that take up to two native express ad views each, and adding a loading row while more items are
 * fetched. A scroll listener added in either constructor calls loadMore when the list reaches its
 * end and hasMore is true. The caller fetches data in onLoadMore and must then call
 * hideLoadingMore, or loadingMore stays true and no later load starts. Ad views come from two
 * pools in turn and are cached by position, so rebinding a row reuses its view; removals shift
 * both caches so keys keep matching positions.
 */
package com.valviria.wulinews.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.valviria.wulinews.R;
import com.valviria.wulinews.viewholder.NewsHolder_Base;
import com.valviria.wulinews.viewholder.NewsHolder_LoadingMore;
import com.valviria.wulinews.viewholder.NewsHolder_QQNativeAD;
import com.valviria.wulinews.viewholder.NewsHolder_Style1;
import com.valviria.wulinews.viewholder.NewsHolder_Style2;
import com.valviria.wulinews.viewholder.NewsHolder_Style3;
import com.valviria.wulinews.viewholder.NewsHolder_Style4;
import com.valviria.wulinews.viewholder.NewsHolder_Style_Unknown;

import app.news.model.ImageInfo;
import app.news.model.Message2;
import app.callback.LoadingView;
import app.net.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder; STYLE1 to STYLE4
     * equal the numbers from getLayoutStyle.
     */
    public static final int VIEW_TYPE_UNKNOWN = -1;
    public static final int VIEW_TYPE_STYLE1 = 1;
    public static final int VIEW_TYPE_STYLE2 = 2;
    public static final int VIEW_TYPE_STYLE3 = 3;
    public static final int VIEW_TYPE_STYLE4 = 4;  //多图模式
    public static final int VIEW_TYPE_AD     = 5;  //广告模式
    public static final int VIEW_TYPE_LOADING_MORE = 999;  //加载更多提示

    public Context context;
    /**
     * Held by reference from the constructor, so removals here also change the caller's list.
     */
    public List<Message2> items = new ArrayList<>();

    /**
     * Pool for the first ad slot of an ad row; null or empty leaves that slot null.
     */
    public List<NativeExpressADView> firstAds;
    /**
     * Next pool index to hand out; wraps to 0 when it reaches the pool size.
     */
    public int firstAdIndex = 0;
    /**
     * Maps an adapter position to the ad view already given to it.
     */
    public SparseArray<NativeExpressADView> firstAdViews = new SparseArray<NativeExpressADView>();

    public List<NativeExpressADView> secondAds;
    public int secondAdIndex = 0;
    public SparseArray<NativeExpressADView> secondAdViews = new SparseArray<NativeExpressADView>();

    public LoadingView itemActionListener;

    public RecyclerView recyclerView;
    public boolean hasMore = true;  //是否还有数据更多
    public boolean loadingMore = false;    //true标识，正在加载更多
    public LoadMoreListener loadMoreListener;


    public NewsAdapter(Context context, List<Message2> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;

        //增加了滚动变化的监听，
        //当用户滑动到底部的时候自动加载更多
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll event at the end; loadMore ignores calls while a load
                // runs, so repeated events start one load.
                boolean isBottom = AppUtils.isScrolledToEnd(recyclerView);
                if (isBottom && canLoadMore()) {
                    loadMore();

                    if (itemActionListener != null) {
                        itemActionListener.dismiss();  //用户上拉到底部了
                    }
                }
            }
        });

    }

    /**
     * Only hasMore is checked here; the in-progress and listener checks are in loadMore.
     */
    private boolean canLoadMore() {
        return hasMore;
    }

    @Override
    public int getItemCount() {
        // The extra row has no entry in items, so code reading items by position must first rule
        // out the last position while loading.
        if (loadingMore) {
            return items.size() + 1;   //最后一个放置Loading
        } else {
            return items.size();
        }
    }

    /**
     * Checks the loading row first so items is not read past its end. Example: with 10 items and
     * loadingMore true, position 10 is the loading row. Otherwise an item whose getIndex is not -1
     * is an ad row and the rest get a style from getLayoutStyle.
     */
    @Override
    public int getItemViewType(int position) {
        //如果当前是加载中，而且范围已经到达了最后一个，则显示加载中布局，否则显示正常布局
        if ((loadingMore) && (position == getItemCount() - 1)) {
            return VIEW_TYPE_LOADING_MORE;
        }

        if ((items.get(position).getIndex() != -1)) {
            return VIEW_TYPE_AD;
        } else {
            int layoutStyle = getLayoutStyle(position);
            switch (layoutStyle) {
                case 1: return VIEW_TYPE_STYLE1;
                case 2: return VIEW_TYPE_STYLE2;
                case 3: return VIEW_TYPE_STYLE3;
                case 4: return VIEW_TYPE_STYLE4;
                default: return VIEW_TYPE_UNKNOWN;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The click callback reads itemActionListener when the click happens, so a listener set
        // later still applies to rows already bound.
        if (holder instanceof NewsHolder_Base) {
            ((NewsHolder_Base) holder).setClickListener(new NewsHolder_Base.ClickListener() {
                @Override
                public void onClick() {  //点击item
                    if (itemActionListener != null) {
                        itemActionListener.hide();
                    }
                }
            });
        }

        switch (getItemViewType(position)) {
            case VIEW_TYPE_STYLE1:{
                NewsHolder_Style1 newsHolder_style1 = (NewsHolder_Style1) holder;
                Message2 bean = items.get(position);
                newsHolder_style1.bind(context, bean);
            }
            break;

            case VIEW_TYPE_STYLE2:{
                NewsHolder_Style2 newsHolder_style2 = (NewsHolder_Style2) holder;
                Message2 bean = items.get(position);
                newsHolder_style2.bind(context, bean);
            }
            break;

            case VIEW_TYPE_STYLE3:{
                NewsHolder_Style3 newsHolder_style3 = (NewsHolder_Style3) holder;
                Message2 bean = items.get(position);
                newsHolder_style3.bind(context, bean);
            }
            break;

            case VIEW_TYPE_STYLE4:{
                NewsHolder_Style4 newsHolder_style4  = (NewsHolder_Style4) holder;
                Message2 bean = items.get(position);
                newsHolder_style4.bind(context, bean);
            }
            break;

            case VIEW_TYPE_AD: {
                NewsHolder_QQNativeAD newsHolder_qqNativeAD  = (NewsHolder_QQNativeAD) holder;

                NativeExpressADView firstAdView = null;
                NativeExpressADView secondAdView = null;

                // A new position takes the next view from the pool and advances the index, which
                // wraps at the pool size; a cached position gets the same view again. Example:
                // with a pool of 3, positions first bound in order 4, 9, 14, 19 get views 0, 1, 2,
                // 0. Any exception leaves this slot null instead of failing the bind.
                try {
                    if (firstAds != null && firstAds.size() > 0) {
                        if (firstAdViews.get(position) == null) {
                            firstAdView = firstAds.get(firstAdIndex);
                            firstAdViews.put(position, firstAdView);
                            firstAdIndex++;
                        } else {  //已经存在了的话，就使用之前的
                            firstAdView = firstAdViews.get(position, null);
                        }

                        //循环使用广告
                        if (firstAdIndex == firstAds.size()) {
                            firstAdIndex = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    firstAdView = null;
                }

                // Same scheme for the second slot, with its own pool, index and cache.
                try {
                    if (secondAds != null && secondAds.size() > 0) {
                        if (secondAdViews.get(position) == null) {
                            secondAdView = secondAds.get(secondAdIndex);
                            secondAdViews.put(position, secondAdView);
                            secondAdIndex++;
                        } else { //已经存在了的话，就使用之前的
                            secondAdView = secondAdViews.get(position, null);
                        }

                        //循环使用广告
                        if (secondAdIndex == secondAds.size()) {
                            secondAdIndex = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    secondAdView = null;
                }

                Message2 bean = items.get(position);
                newsHolder_qqNativeAD.bindAd(context, bean, firstAdView, secondAdView);
                // The dismiss callback drops the row and shifts both caches before
                // notifyItemRemoved, so later rows keep their cached ad views at their new
                // positions.
                newsHolder_qqNativeAD.setDismissListener(new NewsHolder_QQNativeAD.DismissListener() {
                    @Override
                    public void onDismiss(int position) {
                        items.remove(position);
                        shiftAdCache(firstAdViews, position);
                        shiftAdCache(secondAdViews, position);
                        notifyItemRemoved(position);
                    }
                });
            }
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        View v;
        switch (viewType) {
            case VIEW_TYPE_STYLE1: {
                // Inflated with a null root, so no parent supplies layout params for the item root
                // here.
                v = ViewGroup.inflate(context, R.layout.news_item_style1, null);
                viewHolder = new NewsHolder_Style1(v);
            }
            break;

            case VIEW_TYPE_STYLE2: {
                v = ViewGroup.inflate(context, R.layout.news_item_style2, null);
                viewHolder = new NewsHolder_Style2(v);
            }
            break;

            case VIEW_TYPE_STYLE3: {
                v = ViewGroup.inflate(context, R.layout.news_item_style3, null);
                viewHolder = new NewsHolder_Style3(v);
            }
            break;

            case VIEW_TYPE_STYLE4: {
                v = ViewGroup.inflate(context, R.layout.news_item_style4, null);
                viewHolder = new NewsHolder_Style4(v);
            }
            break;

            case VIEW_TYPE_AD: {
                v = ViewGroup.inflate(context, R.layout.news_item_qq_ad, null);
                viewHolder = new NewsHolder_QQNativeAD(v);
            }
            break;

            case VIEW_TYPE_LOADING_MORE: {
                v = ViewGroup.inflate(context, R.layout.news_item_loading_more, null);
                viewHolder = new NewsHolder_LoadingMore(v);
            }
            break;

            // Reached for VIEW_TYPE_UNKNOWN and any other type not listed above.
            default: {
                v = ViewGroup.inflate(context, R.layout.news_item_style_unknown, null);
                viewHolder = new NewsHolder_Style_Unknown(v);
            }
            break;
        }
        return viewHolder;
    }

    /**
     * Drops the entry at position and moves every higher key down by one; lower keys stay.
     * Example: keys {2, 5, 8} after removing 5 become {2, 7}. A separate map is filled first so
     * keys are not changed while the original is being iterated.
     */
    private static void shiftAdCache(SparseArray<NativeExpressADView> cache, int position) {
        SparseArray<NativeExpressADView> shifted = new SparseArray<NativeExpressADView>();
        for (int i = 0; i < cache.size(); i++) {
            int key = cache.keyAt(i);
            if (key != position) {
                shifted.put(key > position ? key - 1 : key, cache.valueAt(i));
            }
        }
        cache.clear();
        for (int i = 0; i < shifted.size(); i++) {
            cache.put(shifted.keyAt(i), shifted.valueAt(i));
        }
    }

    //是否存在宽图
    private boolean hasWideImage(int position) {
        // True if any image is wider than tall; a null image list counts as none.
        if (items.get(position).getImages() == null) {
            return false;
        }
        for (int i=0; i<items.get(position).getImages().size(); i++)  {
            ImageInfo imageInfo = (ImageInfo) items.get(position).getImages().get(i);
            if (imageInfo.getWidth() > imageInfo.getHeight()) {
                return true;
            }
        }
        return false;
    }

    //是否存在巨图
    private boolean hasLargeImage(int position) {
        // True if any image is wider than 640; height is not considered.
        if (items.get(position).getImages() == null) {
            return false;
        }

        for (int i=0; i<items.get(position).getImages().size(); i++)  {
            ImageInfo imageInfo = (ImageInfo) items.get(position).getImages().get(i);
            if (imageInfo.getWidth() > 640) {
                return true;
            }
        }
        return false;
    }

    //获取样式
    private int getLayoutStyle(int position) {
        // No landscape image gives 1; with one, three or more images in total give 4, otherwise an
        // image wider than 640 gives 2 and none gives 3. Example: 800x400 plus 300x300 gives 2;
        // 600x300 plus 300x300 gives 3.
        int dataCount = 0;
        if (items.get(position).getImages() != null) {
            dataCount = items.get(position).getImages().size();
        }

        if (hasWideImage(position)) {
            if (dataCount >= 3) {
                return 4;
            } else {
                if (hasLargeImage(position)) {
                    return 2;
                } else {
                    return 3;
                }
            }
        } else {
            return 1;
        }
    }

    private void loadMore() {
        // Prevents a second load while one runs, and does nothing when no listener is set.
        if (loadMoreListener != null && !loadingMore && hasMore) {
            loadingMore = true; //开始显示loadmore
            // loadingMore is set first so getItemCount already includes the new row, and
            // getItemCount() - 1 is its position.
            notifyItemInserted(getItemCount() - 1);
            recyclerView.scrollToPosition(getItemCount() - 1);//自动滚动到底部

            // Called after the loading row is shown; the listener must later call hideLoadingMore.
            loadMoreListener.onLoadMore();
        }
    }

    //调用了这个函数，就不再显示加载更多了
    public void hideLoadingMore() {
        // Removal is notified while loadingMore is still true, so getItemCount() - 1 still names
        // the loading row rather than the last news item.
        if (loadingMore) {
            notifyItemRemoved(getItemCount()-1);
            loadingMore = false;
        }
    }

    //加载更多时候的监听回调
    public interface LoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }


    //---------------------------------------------以下为广告功能---------------------------------------------------------------
    public NewsAdapter(Context context, List<Message2> items, List<NativeExpressADView> firstAds, List<NativeExpressADView> secondAds, RecyclerView recyclerView) {
        // Same setup as the first constructor plus the two ad pools; with null pools every ad slot
        // is bound as null.
        this.context = context;
        this.items = items;

        this.firstAds = firstAds;
        this.secondAds = secondAds;

        this.recyclerView = recyclerView;

        //增加了滚动变化的监听，
        //当用户滑动到底部的时候自动加载更多
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isBottom = AppUtils.isScrolledToEnd(recyclerView);
                if (isBottom && canLoadMore()) {
                    loadMore();

                    if (itemActionListener != null) {
                        itemActionListener.dismiss();  //用户上拉到底部了
                    }
                }
            }
        });

    }

    /**
     * Type 1 or 2 moves the matching pool index back by one, never below 0; other types leave both
     * indexes. Then the row and both caches shift as in the dismiss path.
     */
    public void removeItem(int position, int type){
        if (type == 1){
            firstAdIndex--;
            if (firstAdIndex < 0) {
                firstAdIndex = 0;
            }
        }  else if (type ==2){
            secondAdIndex--;
            if (secondAdIndex < 0) {
                secondAdIndex = 0;
            }
        }
        items.remove(position);
        shiftAdCache(firstAdViews, position);
        shiftAdCache(secondAdViews, position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces the cache; positions missing from the new map take fresh views from the pool on
     * their next bind.
     */
    public void setFirstAdViews(SparseArray<NativeExpressADView> firstAdViews) {
        this.firstAdViews = firstAdViews;
    }

    /**
     * dismiss runs when scrolling reaches the end while more items are available, and hide runs
     * when a news row is clicked.
     */
    public void setItemActionListener(LoadingView closeIdGone) {
        this.itemActionListener = closeIdGone;
    }

    public void setSecondAdViews(SparseArray<NativeExpressADView> secondAdViews) {
        this.secondAdViews = secondAdViews;
    }
}
