package app.data;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of installed packages that the PC link works from; PackageReceiver reloads it
 * whenever a package is added, replaced, removed or changed.
 */
public class AppListRefresher {
    public static volatile List<PackageInfo> apps = new ArrayList<PackageInfo>();

    public Context context;

    public AppListRefresher(Context context) {
        this.context = context;
    }

    public void refresh() {
        apps = context.getPackageManager().getInstalledPackages(0);
    }
}
