/*
 * Gathers device and network facts for analytics reports: identifiers, app and OS versions,
 * locale, time zone, a root probe and the connection type. getNetMode combines the active network
 * type with mobileNetworkType and isWap into one numeric code, and needSetProxy applies similar
 * checks to decide whether a proxy is needed. Methods without a Context argument use
 * Constant.appContext, which must be set first. recallApp reads NdPreferenceFile's config keys to
 * compare the new-install marker with a stored install time.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.bba.common.util.CommonParam;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneProperty {
    public static final int MOBILE_2G = 2;

    public static final int MOBILE_3G = 3;
    public static final int MOBILE_4G = 4;

    public static final int MOBILE_UNKNOWN = 1;
    /**
     * MAC address with colons removed, cached for later calls once it is non-empty.
     */
    public static String NO_COLON_MAC = null;

    public static String getAlternativeIMEI() {
        if(!TextUtils.isEmpty(NO_COLON_MAC)) return NO_COLON_MAC;
        WifiManager wMan = (WifiManager) Constant.appContext.getSystemService(Context.WIFI_SERVICE);
        if(wMan != null) {
            WifiInfo wInfo = wMan.getConnectionInfo();
            if(wInfo != null) {
                NO_COLON_MAC = wInfo.getMacAddress();
                // For example "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
                if(!TextUtils.isEmpty(NO_COLON_MAC)) NO_COLON_MAC = NO_COLON_MAC.replaceAll(":", "");
            }
        }
        // An unavailable MAC yields "" and is not cached, so the next call asks WifiManager again.
        if(TextUtils.isEmpty(NO_COLON_MAC)) return "";
        return NO_COLON_MAC;
    }

    /***
     * app version name
     * 
     * @return version name cut to 50 chars; "0.0" if the package is not found
     */
    public static String getAppVersion() {
        Context context = Constant.appContext;
        String versionName = "0.0";

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            if(packageInfo.versionName != null) versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName.length() > 50 ? versionName.substring(0, 50) : versionName;
    }

    public static String getCUID() {
        Context ctx = Constant.appContext;
        String cuid = "";
        try {
            // Any exception from the library leaves the result as "".
            cuid = CommonParam.getCUID(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cuid;
    }

    public static String getIMEI() {
        Context context = Constant.appContext;
        // The MAC fallback is fetched first. A non-empty device id from TelephonyManager replaces
        // it, while an exception, such as a missing permission, keeps the fallback.
        String result = getAlternativeIMEI();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null) {
                String imei = telephonyManager.getDeviceId();
                if(!TextUtils.isEmpty(imei)) result = imei;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String getLanguage() {
        // Language and country are joined by a dash, as in "en-US"; a locale with no country gives
        // "en-".
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /***
     * CHECK network conditions<br>
     * 
     * @return 10:WIFI<br>
     *         50:2G, or other mobile on WAP<br>
     *         60:3G<br>
     *         70:4G<br>
     *         30:other mobile<br>
     *         1:No Network<br>
     *         0:unknown
     */
    public static int getNetMode() {
        try {
            Context context = Constant.appContext;
            if(context == null) return 0;

            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if(conn == null) return 0;
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            // No active network, or one not connected, gives 1. A missing context or manager, a
            // thrown exception, or an active type other than Wi-Fi or mobile all end at 0.
            if(networkInfo == null) return 1;
            if(!networkInfo.isConnected()) { return 1; }
            int type = networkInfo.getType();
            if(type == ConnectivityManager.TYPE_WIFI) return 10;
            if(type == ConnectivityManager.TYPE_MOBILE) {
                int netType = mobileNetworkType(context);
                if(netType == MOBILE_2G) return 50;
                if(netType == MOBILE_3G) return 60;
                if(netType == MOBILE_4G) return 70;

                // Mobile networks of unknown generation give 50 on a WAP connection and 30
                // otherwise.
                if(isWap(context)) return 50;
                return 30;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static String getOsVersion() {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    public static String getRomVersion() {
        String romVersion = android.os.Build.VERSION.RELEASE;
        return romVersion.length() > 50 ? romVersion.substring(0, 50) : romVersion;
    }

    public static long getTimeZone() {
        // Raw offset in minutes, without daylight saving: UTC+8 gives 28,800,000 / 60000 = 480.
        return TimeZone.getDefault().getRawOffset() / 60000L;
    }

    public static boolean hasRootPermission() {
        boolean rootPermission = false;
        try {
            // Counts as rooted when an su binary exists in either of the two system directories; a
            // failed check reports false.
            if(!(new File("/system/bin/su").exists()) && !(new File("/system/xbin/su").exists())) return rootPermission;
            rootPermission = true;
        } catch (Exception e) {
        }
        return rootPermission;
    }

    public static boolean isNetConnected() {
        ConnectivityManager cm = (ConnectivityManager) Constant.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) return false;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if(networkInfo == null) return false;
        return networkInfo.isConnected();
    }

    /***
     * judge if connect wap
     * 
     * @param ctx
     *            context
     * @return true if the active non-wifi network is a WAP connection
     */
    public static boolean isWap(Context ctx) {
        if(ctx == null) return false;

        try {
            ConnectivityManager manager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if(manager == null) return false;
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if(networkInfo == null) return false;
            String type = networkInfo.getTypeName();
            if(type == null) return false;
            // Wi-Fi never counts as WAP. For other types the extra info must contain "wap" in
            // lower case.
            if("wifi".equals(type.toLowerCase())) return false;
            String extraInfo = networkInfo.getExtraInfo();
            if(extraInfo == null) return false;
            if(extraInfo.contains("wap")) return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) Constant.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) return false;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if(networkInfo == null) return false;
        return networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static int mobileNetworkType(Context ctx) {
        TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if(manager == null) return MOBILE_UNKNOWN;
        // Unlisted network types fall to default as unknown, which getNetMode then settles by the
        // WAP check.
        switch (manager.getNetworkType()) {
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            return MOBILE_UNKNOWN;
        // 2G
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
            return MOBILE_2G;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            return MOBILE_3G;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            return MOBILE_2G;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            return MOBILE_3G;
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            return MOBILE_2G;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
            return MOBILE_3G;
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return MOBILE_2G;
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            return MOBILE_3G;
        case TelephonyManager.NETWORK_TYPE_LTE:
            return MOBILE_4G;
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            return MOBILE_3G;
        default:
            return MOBILE_UNKNOWN;
        }
    }

    /**
     * judge if APN to init proxy
     * 
     * @param ctx
     *            context
     * @return true if connect wap, or CDMA with a default proxy
     */
    public static boolean needSetProxy(Context ctx) {
        if(ctx == null) return false;
        ConnectivityManager manager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager == null) return false;
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if(networkInfo == null) return false;
        String type = networkInfo.getTypeName();
        if("wifi".equals(type.toLowerCase())) return false;
        String extraInfo = networkInfo.getExtraInfo();
        if(extraInfo != null && extraInfo.contains("wap")) return true;
        String subtype = networkInfo.getSubtypeName();
        // A non-WAP mobile network needs a proxy only on a CDMA subtype, and only when the system
        // reports both a default proxy host and a port.
        if(!subtype.toLowerCase().contains("cdma")) return false;
        
        String defaultHost = Proxy.getDefaultHost();
        int defaultPort = Proxy.getDefaultPort();
        if(defaultHost != null && defaultPort != -1) return true;
        
        return false;
    }

    public static boolean recallApp() {
        // isNewInstallApp stores its marker on the first call, so every later call returns false
        // here at once.
        if(!NdPreferenceFile.isNewInstallApp()) return false;
        String key = "bd91.analytics." + Constant.appContext.getPackageName() + ".install_at";
        long at = NdPreferenceFile.getInstallAT(key);
        // With no install time stored, the current time is saved and false is returned. The result
        // is true only when the new-install marker was absent while an install time was already
        // stored.
        if(at == -1) {
            NdPreferenceFile.setLong(key, System.currentTimeMillis());
            return false;
        }
        return true;
    }

}
