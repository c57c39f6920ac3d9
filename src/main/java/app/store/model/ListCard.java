package app.store.model;

import com.lornerex.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An app-list card; its apps are fetched from getUrl() and kept in this list.
 */
public class ListCard extends RecommendItem {
    public transient List<AppInfo> apps = new ArrayList<AppInfo>();

    @Override
    public int getType() {
        return TYPE_APP_LIST;
    }

    public List<AppInfo> getApps() {
        return apps;
    }
}
