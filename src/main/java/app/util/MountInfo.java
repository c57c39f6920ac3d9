/*
 * Finds the device and filesystem type behind a path by running the shell "mount" command and
 * scanning its output. findNearestMount walks up through parent directories until one of them is a
 * mount point.
 */
package app.util;

import android.text.TextUtils;

import app.util.shell.ShellRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MountInfo {
    public static final String SYSTEM_PATH = "/system";
    public static final String DATA_PATH = "/data";
    public String device;
    public String path;
    public String fsType;

    public MountInfo(String device, String path, String fsType) {
        this.device = device;
        this.path = path;
        this.fsType = fsType;
    }

    public static MountInfo findMount(String path) {
        ShellRunner runner = ShellRunner.getInstance();
        String mount = runner.run("mount");
        String[] lines = mount.split("\n");
        // Accepts both "dev /system ext4 ro" and "dev on /system type ext4 (ro)". Group 1 is the
        // device, the optional second token and "type " are skipped, and group 4 is the filesystem
        // type.
        Pattern re = Pattern.compile(String.format("(\\S+)\\s(\\S*\\s)?%1$s\\s(type\\s)?(\\S+)", path));
        String dev = "";
        String fs = "";
        for (String line : lines) {
            Matcher mr = re.matcher(line);
            if (mr.find()) {
                dev = mr.group(1);
                fs = mr.group(4);
                break;
            }
        }

        // The first matching line wins; null means that no line matched the path.
        if (!TextUtils.isEmpty(dev) && !TextUtils.isEmpty(fs))
            return new MountInfo(dev, path, fs);
        else
            return null;
    }

    public static MountInfo findNearestMount(String path) {
        int sp = path.length();
        while (sp > 0) {
            // Example: "/data/local/tmp" is tried first, then "/data/local", then "/data". Once
            // lastIndexOf returns 0 the loop ends, so "/" is never tried, and each attempt runs
            // mount again.
            path = path.substring(0, sp);
            MountInfo mount = MountInfo.findMount(path);
            if (mount != null)
                return mount;
            sp = path.lastIndexOf("/");
        }
        return null;
    }

    public String getFsType() {
        return fsType;
    }

    public String getDevice() {
        return device;
    }

    public String getPath() {
        return path;
    }

    public void setFsType(String fsType) {
        this.fsType = fsType;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
