package com.nd.analytics;

import android.content.Context;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdAnalyticsImpl;

/** 统计入口：the static front of NdAnalyticsImpl. Calls before initialize are dropped. */
public final class NdAnalytics {

    private static NdAnalyticsImpl sImpl;

    private NdAnalytics() {
    }

    /** Applies the settings; the analytics thread is started by the first call. */
    public static synchronized void initialize(Context context, NdAnalyticsSettings settings) {
        Constant.appContext = context.getApplicationContext();
        Constant.appId = settings.getAppId();
        Constant.appKey = settings.getAppKey();
        if (sImpl == null) {
            sImpl = new NdAnalyticsImpl();
        }
        sImpl.init();
    }

    public static void setCustomParamBuilder(CustomParamBuilder builder) {
        Constant.customParamBuilder = builder;
    }

    /** 启动上报 */
    public static void startup(Context context) {
        if (sImpl != null) {
            sImpl.postStartup();
        }
    }

    public static void onStartSession(Context context) {
        if (sImpl != null) {
            sImpl.startSession(context);
        }
    }

    public static void onStopSession(Context context) {
        if (sImpl != null) {
            sImpl.stopSession(context);
        }
    }

    public static void onEvent(Context context, int eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, int eventId, String label) {
        if (sImpl != null) {
            sImpl.postEvent(context, 0, eventId, label, null, null);
        }
    }

    public static String getChannel(Context context) {
        return sImpl == null ? "" : sImpl.getChannel();
    }
}
