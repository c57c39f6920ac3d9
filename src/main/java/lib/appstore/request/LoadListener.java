package lib.appstore.request;

import com.lornerex.bean.AppInfo;

import java.util.List;

/**
 * The answer to DetailRequester.request: the installed apps that the store has newer versions of.
 */
public interface LoadListener {
    void onAppsLoaded(List<AppInfo> apps);

    void onLoadFailed();
}
