package app.store.model;

import java.io.Serializable;

/**
 * An installed app offered for uninstalling: passed between screens as a Serializable list.
 * size is in bytes, or -9999 when it could not be measured.
 */
public class UninstallAppInfo implements Serializable {
    public String packageName;
    public String name;
    public String versionName;
    public long size;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
