package lib.appstore.util;

public class OsVersionParser {

    /** "4.4.2" gives V4_4, "4.0.4" V4_0_3; a number above the table gives Android, anything else Unknown. */
    public static OsVersion parse(String release) {
        if (release == null) {
            return OsVersion.Unknown;
        }
        OsVersion found = null;
        for (OsVersion version : OsVersion.values()) {
            if (version.release.length() > 0 && (release.equals(version.release)
                    || release.startsWith(version.release + "."))) {
                found = version;
            }
        }
        if (release.startsWith("4.0.") && !release.startsWith("4.0.0") && !release.equals("4.0.1") && !release.equals("4.0.2")) {
            found = OsVersion.V4_0_3;
        }
        if (found != null) {
            return found;
        }
        try {
            int major = Integer.parseInt(release.split("\\.")[0]);
            return major > 15 ? OsVersion.Android : OsVersion.Unknown;
        } catch (NumberFormatException e) {
            return OsVersion.Unknown;
        }
    }
}
