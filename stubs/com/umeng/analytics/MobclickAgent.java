// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), which can't be had here.
// It sends nothing: it keeps the sessions and events it is given in memory so that tests can read them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    /** Event ids in the order they were given. */
    public static final List<String> events = new ArrayList<>();
    /** Sessions started (onResume) and not yet ended (onPause). */
    public static int openSessions = 0;

    public static synchronized void onResume(Context context) {
        openSessions++;
    }

    public static synchronized void onPause(Context context) {
        openSessions--;
    }

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }
}
