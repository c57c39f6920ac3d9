package app.core.base.util;

import android.content.Context;

import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

/**
 * String-named statistics events. Each goes to Umeng under its bare id and to MTA with its
 * key/value properties, the way the screens that call StatService themselves report. Like
 * app.util.Analytics, a failure in either SDK does not reach the caller.
 */
public class EventLogger {

    public static void logEvent(Context context, String eventId) {
        logEventWithProperties(context, eventId, null);
    }

    public static void logEvent(Context context, String eventId, String key, String value) {
        logEventWithProperties(context, eventId, properties(key, value));
    }

    public static void logEventWithProperties(Context context, String eventId, Properties properties) {
        try {
            MobclickAgent.onEvent(context, eventId);
            StatService.trackCustomKVEvent(context, eventId, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a timed event; trackEnd with the same id, key and value ends it.
     */
    public static void trackBegin(Context context, String eventId, String key, String value) {
        try {
            StatService.trackCustomBeginKVEvent(context, eventId, properties(key, value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEnd(Context context, String eventId, String key, String value) {
        try {
            StatService.trackCustomEndKVEvent(context, eventId, properties(key, value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Properties properties(String key, String value) {
        Properties properties = new Properties();
        properties.setProperty(key, String.valueOf(value));
        return properties;
    }
}
