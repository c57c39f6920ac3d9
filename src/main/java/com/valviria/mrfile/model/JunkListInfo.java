package com.valviria.mrfile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of junk files that belong together, such as one app's cache folder: its name, folder,
 * total size and the files in it.
 */
public class JunkListInfo implements Parcelable {

    public String name;
    public String path;
    public long size;
    public boolean checked;
    public List<JunkFileInfo> junkFiles = new ArrayList<>();

    public JunkListInfo() {
    }

    protected JunkListInfo(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        checked = in.readInt() != 0;
        in.readTypedList(junkFiles, JunkFileInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(checked ? 1 : 0);
        dest.writeTypedList(junkFiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JunkListInfo> CREATOR = new Creator<JunkListInfo>() {
        @Override
        public JunkListInfo createFromParcel(Parcel in) {
            return new JunkListInfo(in);
        }

        @Override
        public JunkListInfo[] newArray(int size) {
            return new JunkListInfo[size];
        }
    };
}
