/*
 * Static helpers that join values from KeyParts, DeviceEntry, TokenBuilder and VersionInfo into
 * strings; computeCode adds the version number 8, DeviceEntry's code and 1.
 */
package app.util;

public class IdBuilder {

    public static String getBase() {
        return KeyParts.getValue();
    }

    public static String getDeviceId() {
        return DeviceEntry.getPrefix() + KeyParts.getSuffix();
    }

    public static int computeCode() {
        return VersionInfo.getVersionNumber() + DeviceEntry.getCode() + 1;
    }

    public static String getTag() {
        return "N";
    }

    public static String getSignature() {
        return TokenBuilder.buildToken() + DeviceEntry.getTail();
    }

}
