// Stand-in for the Tuia (Fox) ad SDK's FoxBaseCommonUtils: its empty-string test.
package com.lechuan.midunovel.base.util;

public class FoxBaseCommonUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
