// Stand-in for the Tencent MTA statistics SDK's StatService (com.tencent.stat), which can't be had here.
// It sends nothing: it keeps the events it is given in memory so that tests can read them.
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StatService {

    public static class Event {
        /** "kv" for a single event, "begin"/"end" for the two ends of a timed one. */
        public final String kind;
        public final String id;
        public final Properties properties;

        Event(String kind, String id, Properties properties) {
            this.kind = kind;
            this.id = id;
            this.properties = properties;
        }
    }

    public static final List<Event> events = new ArrayList<>();
    public static String appKey;

    public static boolean startStatService(Context context, String appKey, String requiredVersion)
            throws MtaSDkException {
        if (appKey == null || appKey.length() == 0) {
            throw new MtaSDkException("no app key");
        }
        StatService.appKey = appKey;
        return true;
    }

    public static synchronized void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        events.add(new Event("kv", eventId, properties));
    }

    public static synchronized void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        events.add(new Event("begin", eventId, properties));
    }

    public static synchronized void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        events.add(new Event("end", eventId, properties));
    }
}
