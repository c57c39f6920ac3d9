package app.util;

/**
 * Parts of the strings IdBuilder assembles. Their values are not part of this source, so the
 * parts are empty.
 */
public class KeyParts {

    public static String getValue() {
        return "";
    }

    public static String getSuffix() {
        return "";
    }
}
