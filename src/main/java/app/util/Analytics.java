/*
 * Wraps two analytics SDKs, NdAnalytics and Umeng (UMConfigure and MobclickAgent), behind one
 * lazily created instance so that sessions and events go to both. initialize must run first. It
 * configures NdAnalytics and then takes one of two paths: outside the push process it ties
 * activity resume and pause to session start and stop, and in the push process it sends a startup
 * report once per day. It then pre-initialises Umeng and fully initialises it only after a stored
 * protocol-confirmation flag is true. The channel is read from SettingsStore and filled in from
 * NdAnalytics on first lookup. Session and event calls print exceptions instead of throwing them.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.settings.SettingsStore;

import com.nd.analytics.CustomParamBuilder;
import com.nd.analytics.NdAnalytics;
import com.nd.analytics.NdAnalyticsSettings;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class Analytics {

    public static final int ND_APP_ID = 0;
    public static final String ND_APP_KEY = "YOUR_ND_APP_KEY";
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static Analytics instance = null;
    /**
     * Set only after initialize finishes without an exception, so a failed attempt leaves it false
     * and the next initialize call runs the whole setup again.
     */
    public boolean initialized = false;

    /**
     * Creates the instance on first use and returns that same one afterwards; nothing resets it,
     * so the initialized flag holds for the life of the process.
     */
    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * The result is never null: "" is returned when neither the cached value nor NdAnalytics
     * supplies a channel.
     */
    public static String getChannel(Context context) {
        // 先读本地配置
        String channel = SettingsStore.queryValue(context, "channel");
        if (TextUtils.isEmpty(channel)) {
            // 如果为空，查询新渠道，并保存
            channel = NdAnalytics.getChannel(context);
            // Only a non-empty channel is cached, so an empty answer is asked for again on the
            // next call instead of being stored.
            if (!TextUtils.isEmpty(channel)) {
                SettingsStore.putString(context, "channel", channel);
            }
        }
        return channel == null ? "": channel;
    }

    /**
     * Both SDK calls share one try block, so if NdAnalytics throws, MobclickAgent.onResume is
     * skipped for this session start.
     */
    public void onSessionStart(Context context) {
        try {
            NdAnalytics.onStartSession(context);
            MobclickAgent.onResume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As in onSessionStart, an exception from NdAnalytics also skips MobclickAgent.onPause.
     */
    public void onSessionStop(Context context) {
        try {
            NdAnalytics.onStopSession(context);
            MobclickAgent.onPause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The push flag selects the push-service setup: a custom platform parameter and a daily
     * startup report replace activity session tracking. After one successful run, later calls
     * return at once.
     */
    public void initialize(Context context, boolean push) {

        if (initialized) {
            return;
        }

        try {
            NdAnalyticsSettings settings = new NdAnalyticsSettings();
            settings.setAppId(ND_APP_ID);
            settings.setAppKey(ND_APP_KEY);

            if (push) {
                // Registered before NdAnalytics.initialize is called below.
                CustomParamBuilder builder = new CustomParamBuilder();
                builder.setPlatformType(253);
                NdAnalytics.setCustomParamBuilder(builder);
            }

            NdAnalytics.initialize(context, settings);

            // Callbacks are registered only on the non-push path, and only when the application
            // context is an Application; otherwise no session is started or stopped automatically.
            if (!push && context.getApplicationContext() instanceof Application) {
                // A session lasts while the app's activities are in the foreground.
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new SessionCallbacks());
            }

            if (push) {
                // -1 is the default when no report time is stored. isSameDay divides by whole
                // days, and -1 falls in day 0, which never matches the current day, so the first
                // run always reports.
                long reported = SettingsStore.getLong(context, "push_service_active_report_time", -1L);
                long now = System.currentTimeMillis();

                // Days are counted in UTC from the epoch. For example, a report stored at
                // 86,300,000 ms and a call at 86,500,000 ms fall in days 0 and 1, so startup is
                // sent again after only 200,000 ms.
                if (!TimeUtils.isSameDay(reported, now)) {
                    NdAnalytics.startup(context);
                    // The time is stored only after startup returns, so if startup throws,
                    // initialized stays false and the next call reports again.
                    SettingsStore.putLong(context, "push_service_active_report_time", now);
                }
            }

            // getChannel never returns null, so only the empty case matters below, and it is sent
            // to Umeng as "default".
            String channel = getChannel(context);
            UMConfigure.preInit(context, UMENG_APP_KEY, channel == null || channel.equals("") ? "default" : channel);

            // Until this stored flag is true, Umeng is only pre-initialised here and the full init
            // is left to a separate initUmeng call.
            boolean confirmed = SettingsStore.getBoolean(context, "is_protocol_dialog_confirm", false);

            if (confirmed)
                initUmeng(context);

            initialized = true;
        } catch (Exception e) {
            Log.e("Statistics", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so its callbacks call the session methods of the enclosing
     * Analytics instance. Only resume and pause are handled, which gives one session start per
     * resumed activity and one stop per paused one. Moving between two activities therefore
     * produces a stop followed by a start.
     */
    private class SessionCallbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityResumed(Activity activity) {
            onSessionStart(activity);
        }

        public void onActivityPaused(Activity activity) {
            onSessionStop(activity);
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Uses the same "default" fallback for the channel as the preInit in initialize. It has no try
     * block and no repeat guard, so exceptions reach the caller.
     */
    public void initUmeng(Context context) {
        String channel = getChannel(context);
        UMConfigure.init(context, UMENG_APP_KEY, channel == null || channel.equals("") ? "default" : channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
    }

    /**
     * Sends one id to both SDKs: NdAnalytics receives the int and Umeng its decimal text, so
     * 100021 becomes "100021".
     */
    public void trackEvent(Context context, int event) {
        try {
            NdAnalytics.onEvent(context, event);
            MobclickAgent.onEvent(context, event + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label reaches only NdAnalytics; Umeng records the bare id, so there this call counts the
     * same as trackEvent.
     */
    public void trackEventWithLabel(Context context, int event, String label) {
        try {
            NdAnalytics.onEvent(context, event, label);
            MobclickAgent.onEvent(context, event + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each constant's value equals the number in its name, as an int of the kind trackEvent and
     * trackEventWithLabel take.
     */
    public static final int EVENT_100021 = 100021;
    public static final int EVENT_250009 = 250009;
    public static final int EVENT_500006 = 500006;
    public static final int EVENT_210001 = 210001;
    public static final int EVENT_102013 = 102013;
    public static final int EVENT_500007 = 500007;
    public static final int EVENT_210002 = 210002;
    public static final int EVENT_250011 = 250011;
    public static final int EVENT_500008 = 500008;
    public static final int EVENT_210003 = 210003;
    public static final int EVENT_250012 = 250012;
    public static final int EVENT_500009 = 500009;
    public static final int EVENT_210004 = 210004;
    public static final int EVENT_250013 = 250013;
    public static final int EVENT_500010 = 500010;
    public static final int EVENT_210005 = 210005;
    public static final int EVENT_250014 = 250014;
    public static final int EVENT_500011 = 500011;
    public static final int EVENT_210006 = 210006;
    public static final int EVENT_250015 = 250015;
    public static final int EVENT_500012 = 500012;
    public static final int EVENT_210007 = 210007;
    public static final int EVENT_250016 = 250016;
    public static final int EVENT_500013 = 500013;
    public static final int EVENT_210008 = 210008;
    public static final int EVENT_250017 = 250017;
    public static final int EVENT_210009 = 210009;
    public static final int EVENT_250018 = 250018;
    public static final int EVENT_210010 = 210010;
    public static final int EVENT_250019 = 250019;
    public static final int EVENT_220001 = 220001;
    public static final int EVENT_250020 = 250020;
    public static final int EVENT_220002 = 220002;
    public static final int EVENT_250021 = 250021;
    public static final int EVENT_220003 = 220003;
    public static final int EVENT_250022 = 250022;
    public static final int EVENT_220004 = 220004;
    public static final int EVENT_250023 = 250023;
    public static final int EVENT_220005 = 220005;
    public static final int EVENT_250024 = 250024;
    public static final int EVENT_220006 = 220006;
    public static final int EVENT_250025 = 250025;
    public static final int EVENT_220007 = 220007;
    public static final int EVENT_250026 = 250026;
    public static final int EVENT_230001 = 230001;
    public static final int EVENT_250027 = 250027;
    public static final int EVENT_230002 = 230002;
    public static final int EVENT_250028 = 250028;
    public static final int EVENT_230003 = 230003;
    public static final int EVENT_250029 = 250029;
    public static final int EVENT_230004 = 230004;
    public static final int EVENT_250030 = 250030;
    public static final int EVENT_230005 = 230005;
    public static final int EVENT_250031 = 250031;
    public static final int EVENT_230006 = 230006;
    /**
     * Holds 250009 like EVENT_250009, so once tracked the two cannot be told apart in either SDK.
     */
    public static final int EVENT_250009_ALT = 250009;
    public static final int EVENT_230007 = 230007;
    public static final int EVENT_250010 = 250010;
    public static final int EVENT_230008 = 230008;
    public static final int EVENT_100008 = 100008;
    public static final int EVENT_230009 = 230009;
    public static final int EVENT_100009 = 100009;
    public static final int EVENT_200001 = 200001;
    public static final int EVENT_230010 = 230010;
    public static final int EVENT_100010 = 100010;
    public static final int EVENT_200002 = 200002;
    public static final int EVENT_230011 = 230011;
    public static final int EVENT_100011 = 100011;
    public static final int EVENT_200003 = 200003;
    public static final int EVENT_230012 = 230012;
    public static final int EVENT_100012 = 100012;
    public static final int EVENT_200004 = 200004;
    public static final int EVENT_230013 = 230013;
    public static final int EVENT_100013 = 100013;
    public static final int EVENT_200005 = 200005;
    public static final int EVENT_240001 = 240001;
    public static final int EVENT_100025 = 100025;
    public static final int EVENT_200006 = 200006;
    public static final int EVENT_240002 = 240002;
    public static final int EVENT_100026 = 100026;
    public static final int EVENT_200007 = 200007;
    public static final int EVENT_240003 = 240003;
    public static final int EVENT_100027 = 100027;
    public static final int EVENT_200008 = 200008;
    public static final int EVENT_260001 = 260001;
    public static final int EVENT_102001 = 102001;
    public static final int EVENT_200009 = 200009;
    public static final int EVENT_260002 = 260002;
    public static final int EVENT_100046 = 100046;
    public static final int EVENT_200010 = 200010;
    public static final int EVENT_260003 = 260003;
    public static final int EVENT_100047 = 100047;
    public static final int EVENT_200011 = 200011;
    public static final int EVENT_260004 = 260004;
    public static final int EVENT_100048 = 100048;
    public static final int EVENT_200012 = 200012;
    public static final int EVENT_260005 = 260005;
    public static final int EVENT_300001 = 300001;
    public static final int EVENT_200013 = 200013;
    public static final int EVENT_260006 = 260006;
    public static final int EVENT_300002 = 300002;
    public static final int EVENT_200014 = 200014;
    public static final int EVENT_270003 = 270003;
    public static final int EVENT_300003 = 300003;
    public static final int EVENT_200015 = 200015;
    public static final int EVENT_270004 = 270004;
    public static final int EVENT_300004 = 300004;
    public static final int EVENT_200016 = 200016;
    public static final int EVENT_270001 = 270001;
    public static final int EVENT_300005 = 300005;
    public static final int EVENT_200017 = 200017;
    public static final int EVENT_270002 = 270002;
    public static final int EVENT_300006 = 300006;
    public static final int EVENT_200018 = 200018;
    public static final int EVENT_250001 = 250001;
    public static final int EVENT_400003 = 400003;
    public static final int EVENT_200019 = 200019;
    public static final int EVENT_250002 = 250002;
    public static final int EVENT_400004 = 400004;
    public static final int EVENT_200020 = 200020;
    public static final int EVENT_250003 = 250003;
    public static final int EVENT_400005 = 400005;
    public static final int EVENT_200021 = 200021;
    public static final int EVENT_250004 = 250004;
    public static final int EVENT_500001 = 500001;
    public static final int EVENT_200022 = 200022;
    public static final int EVENT_250005 = 250005;
    public static final int EVENT_500002 = 500002;
    public static final int EVENT_250006 = 250006;
    public static final int EVENT_500003 = 500003;
    public static final int EVENT_200023 = 200023;
    public static final int EVENT_200024 = 200024;
    public static final int EVENT_250007 = 250007;
    public static final int EVENT_500004 = 500004;
    public static final int EVENT_100020 = 100020;
    public static final int EVENT_250008 = 250008;
    public static final int EVENT_500005 = 500005;

}
