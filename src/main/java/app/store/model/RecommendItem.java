package app.store.model;

/**
 * One card of the recommendation feed: a single app (with a video or an H5 page) or a list of apps
 * that is fetched from its URL.
 */
public abstract class RecommendItem {
    public static final int TYPE_APP = 1;
    public static final int TYPE_APP_LIST = 2;
    public static final int STYLE_SINGLE = 0;
    public static final int KIND_H5 = 2;

    public String title;
    public String url;
    public int style = STYLE_SINGLE;

    public abstract int getType();

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
