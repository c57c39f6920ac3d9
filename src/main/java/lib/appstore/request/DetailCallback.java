package lib.appstore.request;

/**
 * The answer to a detail or app-list request of DetailRequester, on the main thread.
 */
public interface DetailCallback<T> {
    void onDetailLoaded(T data);

    void onDetailFailed();
}
