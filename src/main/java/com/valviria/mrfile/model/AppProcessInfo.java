package com.valviria.mrfile.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One running app process found by a memory scan. checked starts true, so every process is
 * ticked for cleaning until the user or a whitelist unticks it.
 */
public class AppProcessInfo implements Parcelable {

    public String packageName;
    public String processName;
    public String appName;
    public int pid;
    public int uid;
    /** Private memory of the process in bytes. */
    public long memorySize;
    public boolean isSystem;
    public boolean checked = true;
    /** Loaded by the list adapters on first display; not parcelled. */
    public Drawable icon;

    public AppProcessInfo(String packageName, int pid, int uid) {
        this.packageName = packageName;
        this.processName = packageName;
        this.pid = pid;
        this.uid = uid;
    }

    protected AppProcessInfo(Parcel in) {
        packageName = in.readString();
        processName = in.readString();
        appName = in.readString();
        pid = in.readInt();
        uid = in.readInt();
        memorySize = in.readLong();
        isSystem = in.readInt() != 0;
        checked = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(processName);
        dest.writeString(appName);
        dest.writeInt(pid);
        dest.writeInt(uid);
        dest.writeLong(memorySize);
        dest.writeInt(isSystem ? 1 : 0);
        dest.writeInt(checked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppProcessInfo> CREATOR = new Creator<AppProcessInfo>() {
        @Override
        public AppProcessInfo createFromParcel(Parcel in) {
            return new AppProcessInfo(in);
        }

        @Override
        public AppProcessInfo[] newArray(int size) {
            return new AppProcessInfo[size];
        }
    };
}
