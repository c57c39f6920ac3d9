// Stand-in for the Tencent X5 browser core's CookieSyncManager: sync writes the system
// CookieManager's cookies to storage.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("createInstance() was not called");
        }
        return instance;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
