/*
 * Holds the server endpoints and the parameter names used when talking to them. Only the first
 * three endpoints are built from BASE_URL, so changing its host or port moves those three alone;
 * the rest carry full addresses of their own. ParamKeys and StatKeys hold request field names.
 */
package wifi.util;

public class ApiConstants {
    
    public static final String BASE_URL = "http://ap-service.example:1210/";
    
    /**
     * Each is BASE_URL with a path appended, e.g. REGISTER_URL is BASE_URL followed by doSdkReg.
     */
    public static final String REGISTER_URL = BASE_URL + "doSdkReg";
    public static final String GET_WIFI_AP_URL = BASE_URL + "getSdkWifiApPro";
    public static final String SHARE_WIFI_AP_URL = BASE_URL + "shareWifiApPro";
    public static final String UPLOAD_CONN_URL = "http://upload-service.example/uploadConnWifiapRes";
    public static final String SDK_CONFIG_URL = "http://config-service.example/getSDKConfig";
    public static final String STAT_URL = "http://stat-service.example:41124/addStat";
    public static final String AA_URL = "http://203.0.113.10/aa.txt";
    public static final String CPA_URL = "http://promo-service.example:15820/cpa/123456879";

    /**
     * Points into the APK's assets folder, so the page is loaded from the app package and not over
     * the network.
     */
    public static final String DECLARE_URL = "file:///android_asset/wifi_declare_greentea.html";

    /**
     * A fixed value, distinct from ParamKeys.PACKAGE_NAME, which is only the key name under which
     * a package name is sent.
     */
    public static final String PACKAGE_NAME = "com.evtatra.universal";

    /**
     * These nested classes are not static, but their fields are compile-time constants, so they
     * are read as ApiConstants.ParamKeys.NAME without creating any instance.
     */
    public class ParamKeys {
        public static final String VER = "ver";
        public static final String UID = "uid";
        public static final String UID_TYPE = "uid_type";
        public static final String CTYPE = "ctype";
        public static final String PARAMS = "params";
        public static final String FLAG = "flag";
        public static final String WIFI_AP_PROS = "wifiApPros";
        public static final String WIFI_AP_PRO = "wifiApPro";
        public static final String BSSID = "bssid";
        public static final String SSID = "ssid";
        public static final String PWD = "pwd";
        public static final String SECURITY_LEVEL = "securityLevel";
        public static final String GPS = "gps";
        public static final String FROM_TYPE = "fromType";
        public static final String SDK_APPID = "sdk_appid";
        public static final String PACKAGE_NAME = "package_name";
        public static final String POST_DATA = "postData";
        public static final String EVENT_ID = "eventid";
        public static final String IMEI = "imei";
        public static final String SYSTEM_VERSION = "systemVersion";
        public static final String DATETIME = "datetime";
        public static final String APPKEY = "appkey";
    }

    /**
     * Repeats some names from ParamKeys (ver, ctype) as separate constants, so editing one set
     * leaves the other unchanged.
     */
    public class StatKeys {
        public static final String VER = "ver";
        public static final String CTYPE = "ctype";
        public static final String CHECK_TIMES = "check_times";
        public static final String CHANNEL = "channel";
    }

}
