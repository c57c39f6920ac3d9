package com.valviria.mrfile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One junk file found on storage. type tells its kind (the TYPE_ constants); id is a string key
 * unique per scan (the path).
 */
public class JunkFileInfo implements Parcelable {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_LOG = 1;
    public static final int TYPE_TMP = 2;
    public static final int TYPE_APK = 3;
    public static final int TYPE_BIG = 4;

    public String id;
    public String name;
    public String path;
    public long size;
    public long lastModified;
    public int type;

    public JunkFileInfo() {
    }

    protected JunkFileInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        lastModified = in.readLong();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(lastModified);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JunkFileInfo> CREATOR = new Creator<JunkFileInfo>() {
        @Override
        public JunkFileInfo createFromParcel(Parcel in) {
            return new JunkFileInfo(in);
        }

        @Override
        public JunkFileInfo[] newArray(int size) {
            return new JunkFileInfo[size];
        }
    };
}
