/*
 * A thin wrapper over one SharedPreferences file, chosen by name and mode, with typed get and put
 * methods. Each put opens its own editor and finishes with apply(), so reads see the new value at
 * once while the disk write happens in the background.
 */
package wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    public SharedPreferences prefs;

    public SharedPrefsHelper(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode);
    }

    public String getString(String key) {
        // A missing key reads as the empty string, so an absent key and a stored empty value look
        // the same.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // As with the other getters, the default is returned only when the key is absent; a key
        // stored with a different type throws ClassCastException.
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

}
