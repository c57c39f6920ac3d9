package lib.appstore.request;

import com.lornerex.bean.AppInfo;

import java.util.List;

/**
 * The answer to DetailRequester.searchApps: one page of matching apps.
 */
public interface DeviceEntry {
    void onSearchResult(List<AppInfo> apps);

    void onSearchFailed();
}
