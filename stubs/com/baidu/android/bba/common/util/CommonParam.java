// Stand-in for the Baidu common SDK's CommonParam: the CUID, an id for this install, made once and
// kept in the SDK's own preferences.
package com.baidu.android.bba.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CommonParam {

    public static synchronized String getCUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("bba_common_param", Context.MODE_PRIVATE);
        String cuid = prefs.getString("cuid", null);
        if (cuid == null) {
            cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("cuid", cuid).apply();
        }
        return cuid;
    }
}
