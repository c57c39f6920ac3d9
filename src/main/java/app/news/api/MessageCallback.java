/*
 * Receives MessageRepository's message results, with one success, one empty and one failure method
 * for each of initial load, refresh and load more.
 */
package app.news.api;

import app.news.model.Message2;

import java.util.List;

public interface MessageCallback {
    void onRefreshed(List<Message2> messages);

    void onRefreshEmpty();

    void onRefreshFailed();

    void onLoaded(List<Message2> messages);

    void onLoadEmpty();

    void onLoadFailed();

    void onMoreLoaded(List<Message2> messages);

    void onMoreEmpty();

    void onMoreFailed();
}
