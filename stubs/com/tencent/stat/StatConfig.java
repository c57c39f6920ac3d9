// Stand-in for the Tencent MTA statistics SDK's StatConfig (com.tencent.stat), which can't be had here.
// It keeps the settings it is given so that tests can read them.
package com.tencent.stat;

public class StatConfig {

    public static String installChannel;
    public static boolean debugEnable;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
