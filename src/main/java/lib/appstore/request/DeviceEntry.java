package lib.appstore.request;

import com.lornerex.bean.AppInfo;

import java.util.List;

/**
 * The answer to DetailRequester.searchApps: one page of matching apps, with the keyword and page
 * that were asked for.
 */
public interface DeviceEntry {
    void onSearchResult(String keyword, int page, List<AppInfo> apps);

    void onSearchFailed(String keyword, int page);
}
