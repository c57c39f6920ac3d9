package app.core.news.callback;

/**
 * What the user does in the news tabs, reported to the screen that shows them.
 */
public interface NewsActionCallback {

    void onClickNews();

    void onSlipUp();

    void show();

    void onTabSwitched(String tabName);
}
