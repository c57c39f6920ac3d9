package app.store.model;

import java.io.Serializable;

/**
 * An installed app offered for uninstall: name, package, version and the space it takes.
 */
public class UninstallAppInfo implements Serializable {
    private String packageName;
    private String name;
    private String versionName;
    private long size;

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
