package app.store.model;

/**
 * A single-app card. The field names are those of the store's JSON.
 */
public class AppCard extends RecommendItem {
    public Integer resId;
    public String packageName;
    public String name;
    public String summary;
    public String icon;
    public String category;
    public int kind;
    public String h5Url;
    public String video;
    public String cover;

    @Override
    public int getType() {
        return TYPE_APP;
    }

    public Integer getResId() {
        return resId;
    }

    public String getPackName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public String getCategory() {
        return category;
    }

    public int getKind() {
        return kind;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getVideoUrl() {
        return video;
    }

    public String getCoverUrl() {
        return cover;
    }
}
