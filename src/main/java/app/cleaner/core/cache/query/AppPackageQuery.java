package app.cleaner.core.cache.query;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.valviria.mrfile.R;

import ad.model.ProcessNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What each installed app keeps on external storage, as a ProcessNode per app (name, icon, size)
 * whose children are its cleanable folders (tags = paths, duration = size). A child is selected
 * while isExpanded(); the cache starts selected, the app's own files and media need the user's
 * confirmation (label) and start unselected.
 */
public class AppPackageQuery {

    public interface DeepCleanListener {
        void onPathScanned(String path);
    }

    /** Installed user apps other than this one and WeChat (which has its own cleaner). */
    public static List<String> listPackages(Context context) {
        List<String> pkgs = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !info.packageName.equals(context.getPackageName()) && !info.packageName.equals("com.tencent.mm")) {
                pkgs.add(info.packageName);
            }
        }
        return pkgs;
    }

    /** The app's node, or null when it is not installed or keeps nothing on external storage. */
    public static ProcessNode queryNode(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo app;
        try {
            app = pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        File root = Environment.getExternalStorageDirectory();
        ProcessNode node = new ProcessNode(pm.getApplicationLabel(app).toString());
        node.setIcon(pm.getApplicationIcon(app));
        addChild(node, new File(root, "Android/data/" + pkg + "/cache"), context.getString(R.string.deep_clean_app_cache), null);
        addChild(node, new File(root, "Android/data/" + pkg + "/files"), context.getString(R.string.deep_clean_app_files),
                context.getString(R.string.deep_clean_app_files));
        addChild(node, new File(root, "Android/media/" + pkg), context.getString(R.string.deep_clean_app_media),
                context.getString(R.string.deep_clean_app_media));
        return node.hasChildren() ? node : null;
    }

    /**
     * The nodes of every app for the junk scan; foundSize[0] receives their total. target is the
     * scan's stamp; this walk is not cancelled.
     */
    public static List<ProcessNode> queryDeepClean(Context context, long target, long[] foundSize, DeepCleanListener listener) {
        List<ProcessNode> nodes = new ArrayList<>();
        for (String pkg : listPackages(context)) {
            ProcessNode node = queryNode(context, pkg);
            if (node == null) {
                continue;
            }
            for (ProcessNode child : node.getChildren()) {
                listener.onPathScanned(child.getTags().get(0));
            }
            foundSize[0] += node.getDuration();
            nodes.add(node);
        }
        return nodes;
    }

    private static void addChild(ProcessNode node, File dir, String name, String label) {
        long size = sizeOf(dir);
        if (size <= 0) {
            return;
        }
        ProcessNode child = new ProcessNode(name, dir.getPath(), 0, size);
        child.setIcon(node.getIcon());
        child.setLabel(label);
        child.setExpanded(label == null);
        child.setVisible(label == null);
        child.attachToParent(node);
        node.addChild(child);
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
