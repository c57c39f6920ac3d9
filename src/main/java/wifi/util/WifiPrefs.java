/*
 * Typed accessors over the private preferences file named PREFS_NAME, holding ids, feature flags,
 * an advert URL, a service date and a toast timestamp. Both factory methods fill and then share
 * one static instance, so the first call fixes the context used, and later context arguments are
 * ignored. String getters give the empty string for unset keys, boolean getters use the caller's
 * default, and getToastTime defaults to 0.
 */
package wifi.util;

import android.content.Context;

import com.evtatra.wifi.WifiPassword;

public class WifiPrefs extends SharedPrefsHelper {

    public static final String PREFS_NAME = "wifi_info";

    public static final String JEID = "wifi_jeid";
    public static final String UID = "wifi_uid";
    public static final String SHARE = "wifi_share";
    public static final String ADVERT = "wifi_advert";
    public static final String ADVERT_URL = "wifi_advert_url";
    public static final String SHOW_CARRIER = "wifi_show_carrier";
    public static final String SERVICE_DATE = "wifi_service_date";
    public static final String NOTIFICATION_SHOW = "wifi_notification_show";
    /**
     * Unlike the other keys, this one lacks the wifi_ prefix; renaming it would leave values
     * already stored under the old name unread.
     */
    public static final String TOAST_TIME = "toast_dt";

    public static WifiPrefs instance;

    public WifiPrefs(Context context, String name, int mode) {
        super(context, name, mode);
    }

    /**
     * Not synchronized, so two threads making the first call at once can each build an instance.
     */
    public static WifiPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new WifiPrefs(context, PREFS_NAME, Context.MODE_PRIVATE);
        }
        return instance;
    }

    public static WifiPrefs getDefaultInstance() {
        if (instance == null) {
            // On first use this needs WifiPassword.getContext() to be non-null, because
            // SharedPrefsHelper calls getSharedPreferences on it directly.
            instance = new WifiPrefs(WifiPassword.getContext(), PREFS_NAME, Context.MODE_PRIVATE);
        }
        return instance;
    }

    public String getJeid() {
        return getString(JEID);
    }

    public void setJeid(String val) {
        putString(JEID, val);
    }

    public String getUid() {
        return getString(UID);
    }

    public void setUid(String val) {
        putString(UID, val);
    }

    /**
     * The default counts only while the key is unset; once setShare has run, the stored value is
     * returned instead.
     */
    public boolean isShare(boolean defaultValue) {
        return getBoolean(SHARE, defaultValue);
    }

    public void setShare(boolean val) {
        putBoolean(SHARE, val);
    }

    public boolean isAdvert(boolean defaultValue) {
        return getBoolean(ADVERT, defaultValue);
    }

    public void setAdvert(boolean val) {
        putBoolean(ADVERT, val);
    }

    public String getAdvertUrl() {
        return getString(ADVERT_URL);
    }

    public void setAdvertUrl(String val) {
        putString(ADVERT_URL, val);
    }

    public boolean isShowCarrier(boolean defaultValue) {
        return getBoolean(SHOW_CARRIER, defaultValue);
    }

    public void setShowCarrier(boolean val) {
        putBoolean(SHOW_CARRIER, val);
    }

    public String getServiceDate() {
        return getString(SERVICE_DATE);
    }

    public void setServiceDate(String val) {
        putString(SERVICE_DATE, val);
    }

    public boolean isNotificationShow(boolean defaultValue) {
        return getBoolean(NOTIFICATION_SHOW, defaultValue);
    }

    public void setNotificationShow(boolean val) {
        putBoolean(NOTIFICATION_SHOW, val);
    }

    public long getToastTime() {
        // Reads 0 when no time has been stored yet.
        return getLong(TOAST_TIME, 0);
    }

    public void setToastTime(long val) {
        putLong(TOAST_TIME, val);
    }


}
