/*
 * Keeps settings as text key-value rows in a "settings" table reached through DbHelper, converting
 * booleans, ints and longs to and from strings. Each write first looks the key up with queryValue,
 * then either inserts a new row or updates the existing row by key. Reads scan the table for the
 * first matching key, and a missing or empty value maps to the caller's default or to a fixed
 * marker. Database errors are swallowed: a failed write does nothing, and a failed read behaves
 * like a missing key.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SettingsStore {
    /**
     * Names stored in the key column; each value is stored as text.
     */
    public static final String LAST_NOTIFY_TIME = "last_notify_time";
    public static final String COPY_ALIPAY_TIME = "copy_alipay_time";
    public static final String NET_CONFIG_REQUEST_TIME = "net_config_request_time_";
    public static final String CHANNEL = "channel";
    public static final String LAST_CLEAN_PHOTO_TIME = "last_clean_photo_time";
    public static final String MAIN_CARD_GUIDE_DEEP_CLEAN = "main_card_guide_deep_clean";
    public static final String DEEP_CLEAN_SIZE = "deep_clean_size";
    public static final String LUCKY_IS_OPEN_WECHAT_MESSAGE = "lucky_is_open_wechat_message";
    public static final String LUCKY_WECHAT_MESSAGE_TIME = "lucky_wechat_message_time";
    public static final String LUCKY_UN_ACC_NOTIFY_TIME = "lucky_un_acc_notify_time";
    public static final String RESIDUAL_DIR_DB_VERSION = "residual_dir_db_version";
    public static final String NOTIFY_CLEAN_DEEP = "notify_clean_deep";
    public static final String NOTIFY_DOWNLOAD_DEEP = "notify_download_deep";
    public static final String NET_CONFIG_PREFIX = "net_config_";
    public static final String JUNIOR_VERSION = "junior_version";
    public static final String PP_VERSION = "pp_version";
    public static final String MINI_APP_PREFIX = "mini_app_prefix_";
    public static final String GE_TUI_TAGS = "ge_tui_tags";
    public static final String PUSH_SERVICE_ACTIVE_REPORT_TIME = "push_service_active_report_time";
    public static final String KEY_GUID = "key_guid";
    public static final String KEY_PRIVACY_POLICY = "key_privacy_policy";
    public static final String IS_PROTOCOL_DIALOG_CONFIRM = "is_protocol_dialog_confirm";
    /******************************配置广告展示方式**************************************/
    //主页奖励广告类型
    public static final String MAIN_REWARD_AD_TYPE = "main_reward_ad_type";

    //内存奖励广告类型
    public static final String MEM_REWARD_AD_TYPE = "mem_reward_ad_type";
    //垃圾清理奖励广告类型
    public static final String JUNK_REWARD_AD_TYPE = "junk_reward_ad_type";
    //微信清理完成奖励广告类型
    public static final String WECHAT_REWARD_AD_TYPE = "wechat_reward_ad_type";


    public static void putString(Context context, String key, String value) {
        // Any exception, including one from opening the database, is dropped, so the caller cannot
        // tell that a write failed.
        try {
            SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            // A null lookup result, meaning the key is absent or the lookup failed, leads to an
            // insert; otherwise only the value column of the matching rows changes.
            if (queryValue(context, key) == null) {
                values.put("key", key);
                values.put("value", value);
                db.insert("settings", null, values);
            } else {
                values.put("value", value);
                db.update("settings", values, "key=?", new String[]{key});
            }
        } catch (Exception e) {
        }
    }

    public static String getString(Context context, String key,
                                   String defaultValue) {
        String value = queryValue(context, key);
        // An empty stored string counts as missing and returns defaultValue.
        if (value == null || value.equals("")) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public static String queryValue(Context context, String key) {
        Cursor cursor = null;
        try {
            // Queries every row with no selection, then walks the cursor in Java, so the lookup
            // cost grows with the table size.
            cursor = DbHelper.getInstance(context).getReadableDatabase().query("settings",
                    new String[]{"key", "value"}, null, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // The first row whose key equals the argument wins; returning from inside the
                    // loop still reaches finally, which closes the cursor.
                    if (cursor.getString(0).equals(key)) {
                        return cursor.getString(1);
                    } else {
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null means that no row matched, the table was empty, or the query threw.
        return null;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Stored as the text "true" or "false" so it fits the string column.
        String sValue = value ? "true" : "false";
        putString(context, key, sValue);
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        String value = queryValue(context, key);
        if (value == null || value.equals("")) {
            return defaultValue;
        } else {
            // Any non-empty text other than "true" in any case reads as false rather than as
            // defaultValue; for example, "yes" gives false.
            return Boolean.valueOf(value.toLowerCase());
        }
    }

    public static void putInt(Context context, String key, int value) {
        putString(context, key, String.valueOf(value));
    }

    /**
     * Has no default parameter: a missing, empty or non-numeric value such as "12x" returns
     * Integer.MIN_VALUE, so callers must treat that as absent.
     */
    public static int getInt(Context context, String key) {
        String value = queryValue(context, key);
        if (value == null || value.equals("")) {
            return Integer.MIN_VALUE;
        }
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Integer.MIN_VALUE;
    }

    public static void putLong(Context context, String key, long value) {
        putString(context, key, String.valueOf(value));
    }

    public static long getLong(Context context, String key,
                               long defaultValue) {
        String value = queryValue(context, key);
        if (value == null || value.equals("")) {
            return defaultValue;
        } else {
            try {
                // Text that Long.valueOf rejects, such as "1.5", falls through to defaultValue.
                return Long.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        }
    }

    /**
     * Returns -1 as the absent marker, which cannot be told apart from a stored value of -1.
     */
    public static long getLong(Context context, String key) {
        String value = queryValue(context, key);
        if (value == null || value.equals("")) {
            return -1;
        } else {
            try {
                return Long.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }
    }
}
