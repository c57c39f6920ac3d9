/*
 * Exposes the fixed major version 8 as an int and as the string "8", along with the constant tag
 * "D".
 */
package app.util;

public class VersionInfo {

    private static final int MAJOR_VERSION = 8;

    public static String getVersionString() {
        return String.valueOf(MAJOR_VERSION);
    }

    public static String getPlatformTag() {
        return "D";
    }

    public static int getVersionNumber() {
        return MAJOR_VERSION;
    }

}
