package app.core.lib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import ad.model.AppItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed apps that start themselves at boot. One AppItem per app: title and icon from the
 * app, summary its package name, category its boot receivers as "pkg/class" joined by ';'
 * (what "pm disable" takes), selected when it is a system app, visible while any of those
 * receivers is enabled.
 */
public class AppListUtils {

    public static List<AppItem> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED),
                PackageManager.MATCH_DISABLED_COMPONENTS);
        Map<String, AppItem> apps = new LinkedHashMap<>();
        for (ResolveInfo info : receivers) {
            String pkg = info.activityInfo.packageName;
            ComponentName component = new ComponentName(pkg, info.activityInfo.name);
            AppItem item = apps.get(pkg);
            if (item == null) {
                ApplicationInfo app = info.activityInfo.applicationInfo;
                item = new AppItem();
                item.setTitle(String.valueOf(app.loadLabel(pm)));
                item.setIcon(app.loadIcon(pm));
                item.setSummary(pkg);
                item.setSelected((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                item.setCategory(component.flattenToShortString());
                apps.put(pkg, item);
            } else {
                item.setCategory(item.getCategory() + ";" + component.flattenToShortString());
            }
            int state = pm.getComponentEnabledSetting(component);
            if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && info.activityInfo.enabled)) {
                item.setVisible(true);
            }
        }
        return new ArrayList<>(apps.values());
    }
}
