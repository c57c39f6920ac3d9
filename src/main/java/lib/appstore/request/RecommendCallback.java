package lib.appstore.request;

import app.store.model.RecommendItem;

import java.util.List;

/**
 * The answer to DetailRequester.requestRecommend: the cards of the recommendation feed.
 */
public interface RecommendCallback {
    void onDataLoaded(List<RecommendItem> items);

    void onLoadFailed();
}
