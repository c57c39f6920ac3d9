// Stand-in for the Tuia (Fox) ad SDK's FoxSDK: keeps the application it is initialised with.
package com.lechuan.midunovel.view;

import android.app.Application;

public class FoxSDK {

    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
