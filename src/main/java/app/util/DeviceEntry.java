package app.util;

/**
 * Parts of the strings IdBuilder assembles. Their values are not part of this source, so the
 * parts are empty and the code is 0.
 */
public class DeviceEntry {

    public static String getPrefix() {
        return "";
    }

    public static int getCode() {
        return 0;
    }

    public static String getTail() {
        return "";
    }
}
