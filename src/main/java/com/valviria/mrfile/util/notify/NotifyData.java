package com.valviria.mrfile.util.notify;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.notify.BaseNotifier;

/**
 * Parcelable holder for one notification's settings. Fields cross the Parcel in one fixed order.
 */
public class NotifyData implements Parcelable {
    public int notifyId;
    /** Second line of the notification. */
    public String title;
    public Intent intent;
    /** Main line of the notification, as HTML. */
    public String content;
    /** Text of the overlay dialog's confirm button. */
    public String buttonText;
    /** Drawable id of the action image; 0 or less hides it. */
    public int iconRes;
    public BaseNotifier.IntentType openType = BaseNotifier.IntentType.ACTIVITY;
    /** Address of the notification's large icon. */
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match the Parcel constructor exactly; moving a field on one side shifts
        // every later read.
        out.writeInt(notifyId);
        out.writeString(title);
        out.writeParcelable(intent, flags);
        out.writeString(content);
        out.writeString(buttonText);
        out.writeInt(iconRes);
        // openType travels as its integer code and is rebuilt with fromCode, so it must not be
        // null here.
        out.writeInt(openType.getCode());
        out.writeString(url);
    }

    public static final Parcelable.Creator<NotifyData> CREATOR = new Parcelable.Creator<NotifyData>() {
        public NotifyData createFromParcel(Parcel in) {
            return new NotifyData(in);
        }

        public NotifyData[] newArray(int size) {
            return new NotifyData[size];
        }
    };

    public NotifyData(Parcel in) {
        notifyId = in.readInt();
        title = in.readString();
        intent = in.readParcelable(Intent.class.getClassLoader());
        content = in.readString();
        buttonText = in.readString();
        iconRes = in.readInt();
        int type = in.readInt();
        this.openType = BaseNotifier.IntentType.fromCode(type);
        this.url = in.readString();
    }

    public NotifyData() {
    }

}
