// Stand-in for the Getui push SDK's PushManager: initialising starts the service class it is given, in
// which the SDK runs, as the SDK does; it records that class and what was registered with it, for tests
// to read.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static Class<?> pushServiceClass;
    public static Class<?> intentServiceClass;
    public static Class<?> pushActivityClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        pushServiceClass = userServiceClass;
        context.startService(new Intent(context, userServiceClass));
    }

    public void registerPushIntentService(Context context, Class<?> userIntentServiceClass) {
        intentServiceClass = userIntentServiceClass;
    }

    // Not public in the SDK: the app reaches it by reflection.
    private void registerPushActivity(Context context, Class<?> activityClass) {
        pushActivityClass = activityClass;
    }
}
