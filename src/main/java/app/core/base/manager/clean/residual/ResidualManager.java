package app.core.base.manager.clean.residual;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files an app leaves on external storage: its folders under Android/data, Android/media and
 * Android/obb. After an uninstall they are residual junk.
 */
public class ResidualManager {

    public static final String[] APP_DIRS = {"Android/data", "Android/media", "Android/obb"};
    public static ResidualManager instance;
    /** Set by getUninstalledPackages; getAppName reads labels through it. */
    public Context context;

    public static ResidualManager getInstance() {
        if (instance == null) {
            instance = new ResidualManager();
        }
        return instance;
    }

    /** One entry per existing folder of pkg, with its files and their total size. */
    public List<JunkListInfo> getJunkList(String pkg) {
        List<JunkListInfo> list = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        for (String dir : APP_DIRS) {
            File folder = new File(new File(root, dir), pkg);
            if (!folder.isDirectory()) {
                continue;
            }
            JunkListInfo junk = new JunkListInfo();
            junk.name = getAppName(pkg);
            junk.path = folder.getPath();
            junk.junkFiles = new ArrayList<>();
            collectFiles(folder, junk);
            list.add(junk);
        }
        return list;
    }

    /** Packages that have folders on external storage but are no longer installed. */
    public List<String> getUninstalledPackages(Context context) {
        this.context = context.getApplicationContext();
        List<String> pkgs = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        for (String dir : APP_DIRS) {
            File[] folders = new File(root, dir).listFiles();
            if (folders == null) {
                continue;
            }
            for (File folder : folders) {
                String pkg = folder.getName();
                if (folder.isDirectory() && !pkgs.contains(pkg) && !isInstalled(pkg)) {
                    pkgs.add(pkg);
                }
            }
        }
        return pkgs;
    }

    /** The label of an installed app; an uninstalled one is known by its package name. */
    public String getAppName(String pkg) {
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                return pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled
            }
        }
        return pkg;
    }

    private boolean isInstalled(String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void collectFiles(File folder, JunkListInfo junk) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(file, junk);
            } else {
                JunkFileInfo info = new JunkFileInfo();
                info.name = file.getName();
                info.path = file.getPath();
                info.size = file.length();
                info.lastModified = file.lastModified();
                junk.junkFiles.add(info);
                junk.size += info.size;
            }
        }
    }
}
