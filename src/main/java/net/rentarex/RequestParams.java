package net.rentarex;

import android.content.Context;

import com.evtatra.wifi.utils.WifiUtil;

import wifi.util.WifiPrefs;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    /**
     * ctype is "0" for ordinary requests and "1" for check and channel requests.
     */
    public static final String DEFAULT_CTYPE = "0";
    public static final String CHECK_CTYPE = "1";
    public static final String CHARSET_UTF8 = "utf-8";
    /**
     * Evaluates to "text/plain; charset=utf-8".
     */
    public static final String CONTENT_TYPE_TEXT = String.format("text/plain; charset=%s", CHARSET_UTF8);

    public static Map<String, String> basicParams() {
        Map<String, String> map = new HashMap<>();
        map.put("ver", WifiUtil.getVersion());
        map.put("ctype", DEFAULT_CTYPE);
        return map;
    }

    public static Map<String, String> checkParams() {
        Map<String, String> map = new HashMap<>();
        map.put("ver", WifiUtil.getVersion());
        map.put("ctype", CHECK_CTYPE);
        // Current epoch milliseconds as decimal text, so the value differs on every call.
        map.put("check_times", Long.toString(System.currentTimeMillis()));
        return map;
    }

    public static Map<String, String> authParams() {
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", CONTENT_TYPE_TEXT);
        map.put("ver", WifiUtil.getVersion());
        // The uid is used as stored in prefs. HashMap also accepts a null value here.
        map.put("uid", WifiPrefs.getDefaultInstance().getUid());
        return map;
    }

    public static Map<String, String> textParams() {
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "text/plain");
        map.put("ctype", DEFAULT_CTYPE);
        map.put("ver", WifiUtil.getVersion());
        map.put("channel", "");
        return map;
    }

    public static Map<String, String> channelParams() {
        Map<String, String> map = new HashMap<>();
        map.put("ver", WifiUtil.getVersion());
        map.put("ctype", CHECK_CTYPE);
        map.put("channel", "WIFISDK");
        return map;
    }

    public static Map<String, String> appParams(Context context) {
        // readAppKey returns "" without a context and null when the manifest key is absent. Either
        // value is put as is.
        String appKey = WifiRequestJson.readAppKey(context);
        String uid = WifiPrefs.getDefaultInstance().getUid();
        Map<String, String> map = new HashMap<>();
        map.put("ver", WifiUtil.getVersion());
        map.put("ctype", DEFAULT_CTYPE);
        map.put("uid", uid);
        map.put("sdk_appid", appKey);
        return map;
    }
}
