package lib.store.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lornerex.bean.AppInfo;
import com.valviria.mrfile.ApplicationEx;

import app.util.ApkInstaller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Installs downloaded apps through the system installer and tells its listeners, on the main
 * thread, when the package of a downloaded app (one handed to addApp or install) gets installed.
 */
public class InstallManager {
    public interface OnInstalledListener {
        void onInstalled(String packageName);
    }

    private static InstallManager instance;

    private final Context context;
    private final List<OnInstalledListener> listeners = new ArrayList<OnInstalledListener>();
    private final Set<String> watched = new HashSet<String>();

    public static synchronized InstallManager getInstance() {
        if (instance == null) {
            instance = new InstallManager(ApplicationEx.getAppContext());
        }
        return instance;
    }

    private InstallManager(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                boolean known;
                synchronized (watched) {
                    known = watched.remove(pkg);
                }
                if (known) {
                    for (OnInstalledListener listener : new ArrayList<OnInstalledListener>(listeners)) {
                        listener.onInstalled(pkg);
                    }
                }
            }
        }, filter);
    }

    public void addListener(OnInstalledListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnInstalledListener listener) {
        listeners.remove(listener);
    }

    /** Watches the app's package, so its install is reported. */
    public void addApp(AppInfo app) {
        if (app.getPackName() != null) {
            synchronized (watched) {
                watched.add(app.getPackName());
            }
        }
    }

    public void install(AppInfo app) {
        addApp(app);
        ApkInstaller.install(context, app.getSavePath());
    }
}
