package com.evtatra.wifi;

import android.content.Context;
import android.content.Intent;

import com.evtatra.mvp.ui.MvpAuthActivity;

/**
 * The Wi-Fi module's hold on its host: the application context, the host's entry activity, the
 * portal login page and the host's listener for the module's events.
 */
public class WifiPassword {

    /** The module's events, reported to the host app. */
    public interface EventListener {
        void startService();

        void registerSuccess();

        void showNotification();

        void connectSuccess();

        void clickNotification();

        void gotoCustomer();
    }

    private static Context context;
    private static EventListener eventListener;

    public static void init(Context ctx) {
        setContext(ctx);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The host's launcher activity, or null when it has none. */
    public static Class<?> getEntryActivity() {
        if (context == null) {
            return null;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The page on which the user logs in to a portal network. */
    public static Class<?> getBrowser() {
        return MvpAuthActivity.class;
    }

    public static EventListener getEventListener() {
        return eventListener;
    }

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }
}
