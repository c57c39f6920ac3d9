// Stand-in for the Tuia (Fox) ad SDK's FoxBaseGsonUtil: JSON to a bean with Gson, null when the text
// does not parse.
package com.lechuan.midunovel.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class FoxBaseGsonUtil {

    public static <T> T GsonToBean(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
