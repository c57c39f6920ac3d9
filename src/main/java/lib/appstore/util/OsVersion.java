package lib.appstore.util;

/**
 * Android releases by their version name and API level. Unknown is a name that can't be read;
 * Android is a release newer than this table, whose API level can't be told.
 */
public enum OsVersion {
    Unknown("", 0), Android("", 0),
    V4_0("4.0", 14), V4_0_3("4.0.3", 15), V4_1("4.1", 16), V4_2("4.2", 17), V4_3("4.3", 18), V4_4("4.4", 19),
    V5_0("5.0", 21), V5_1("5.1", 22), V6_0("6.0", 23), V7_0("7.0", 24), V7_1("7.1", 25), V8_0("8.0", 26),
    V8_1("8.1", 27), V9("9", 28), V10("10", 29), V11("11", 30), V12("12", 31), V12L("12L", 32), V13("13", 33),
    V14("14", 34), V15("15", 35);

    public final String release;
    public final int apiLevel;

    OsVersion(String release, int apiLevel) {
        this.release = release;
        this.apiLevel = apiLevel;
    }

    public int getApiLevel() {
        return apiLevel;
    }
}
