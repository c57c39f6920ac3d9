/*
 * Static helpers that join IdBuilder and VersionInfo values. countSteps returns
 * IdBuilder.computeCode() + 2, or 1 when that code is negative.
 */
package app.util;

public class TokenBuilder {

    public static int countSteps() {
        int step = 0;
        while (step <= IdBuilder.computeCode()) step++;
        return ++step;
    }

    public static String buildToken() {
        return IdBuilder.getDeviceId() + VersionInfo.getVersionString();
    }

    public static String getKeyPrefix() {
        return "K";
    }

}
