/*
 * Static helpers and one lazily created shared instance wrap Android system services, using the
 * context that WifiPassword holds. The password encode and decode helpers pass text through the
 * JNI codec, keyed by the id stored in WifiPrefs, and return the input unchanged when either value
 * is empty. The instance methods use the service fields set in the constructor. Those fields stay
 * null if no context existed when getInstance first ran, so the context must be set before that
 * first call. Other helpers read manifest metadata, package info, the status bar height and
 * telephony identifiers, and turn failures into fallback values.
 */
package com.evtatra.wifi.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.account.SyncProvider;
import com.evtatra.wifisdk.utils.JniUtil;

import wifi.util.WifiPrefs;

import java.util.LinkedList;
import java.util.List;

public class WifiUtil {
    public static final String VERSION_NAME = "W1.0.2";
    public static final String PRODUCT_ID = "100";
    public static final String SECRET_SEED = "e5e349897273095666e229fb8ea132b4";
    public static final String WIFI_APP_KEY_NAME = "WIFI_APPKEY";
    public PackageManager packageManager;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public TelephonyManager telephonyManager;

    public static final String SSID_KEY = "wifi_ssid";
    public static final String IDENTITY_KEY = "wifi_identity";
    public static final String PASSWORD_KEY = "wifi_password";
    public static final String CLICK_FROM_KEY = "click_from";
    public AppOpsManager appOpsManager;

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    public static WifiUtil instance;

    /**
     * The system services are captured once here and never refreshed. AppOpsManager is only
     * fetched on API 19 (KITKAT) and later, so checkPermission must guard on the same version.
     */
    public WifiUtil() {
        if (WifiPassword.getContext() != null) {
            telephonyManager = (TelephonyManager) WifiPassword.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            packageManager = WifiPassword.getContext().getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsManager = (AppOpsManager) WifiPassword.getContext().getSystemService(Context.APP_OPS_SERVICE);
            }
        }
    }

    /**
     * 对密码进行解码
     */
    public static String decodePassword(String pwdCode) {
        // The key id is reread from WifiPrefs on every call, so a newly stored id takes effect at
        // once.
        String eid = WifiPrefs.getDefaultInstance().getJeid();
        if (!TextUtils.isEmpty(pwdCode) && !TextUtils.isEmpty(eid)) {
            String result = JniUtil.DecodeResults(1, eid, pwdCode);
            return result;
        } else {
            // A null or empty input, or a missing key id, returns pwdCode as is. Null in gives
            // null out, and text passes through undecoded.
            return pwdCode;
        }
    }

    /**
     * 编码
     */
    public static String encodePassword(String pwdCode) {
        // This mirrors decodePassword. Without a key id, the password comes back in plain form
        // rather than encoded.
        String eid = WifiPrefs.getDefaultInstance().getJeid();
        if (!TextUtils.isEmpty(pwdCode) && !TextUtils.isEmpty(eid)) {
            String result = JniUtil.EncodeParams(1, eid, pwdCode);
            return result;
        } else {
            return pwdCode;
        }
    }


    /**
     * Every later call returns the first instance. Its service fields reflect the context that was
     * present at that first call.
     */
    public static WifiUtil getInstance() {
        if (instance == null) {
            instance = new WifiUtil();
        }
        return instance;
    }

    /**
     * The top of the visible display frame equals the status bar height while the bar is shown. It
     * reads 0 before layout or in fullscreen, and in that case the method falls back to the system
     * dimen resource.
     */
    public static int getStatusHeight(Activity activity) {
        int statusHeight = 0;
        Rect localRect = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(localRect);
        statusHeight = localRect.top;
        if (0 == statusHeight) {
            Class<?> localClass;
            try {
                // 通过反射读取系统状态栏高度
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                // The static field holds an int resource id, read through toString and parsed
                // back. Any failure in this chain leaves statusHeight at 0.
                int resourceId = Integer.parseInt(localClass
                        .getField("status_bar_height").get(localObject)
                        .toString());
                statusHeight = activity.getResources()
                        .getDimensionPixelSize(resourceId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    public static String getVersion() {
        return VERSION_NAME;
    }

    /**
     * 读取清单中配置的 WIFI_APPKEY
     */
    public static String getWifiAppKey() {
        // The result is "" when there is no context, the package lookup fails, or the app has no
        // metadata bundle (caught as a NullPointerException). It is null when a bundle exists but
        // lacks the WIFI_APPKEY entry.
        String value = "";
        Context context = WifiPassword.getContext();
        if (context != null && context.getPackageManager() != null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String uid = "uid = " + appInfo.uid;
                if (appInfo != null) {
                    value = appInfo.metaData.getString(WIFI_APP_KEY_NAME);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 检查用应用是否存在
     */
    public static boolean isAppInstalled(String packageName) {
        // getPackageInfo throws for an absent package, which leaves packageInfo null and gives
        // false. A null context also gives false.
        PackageInfo packageInfo = null;
        Context context = WifiPassword.getContext();
        if (context == null) return false;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * This uses the instance's packageManager field, so it needs an instance built while a context
     * existed. It returns "" if the package lookup fails.
     */
    public String getApkName(Context context) {
        String appName = "";
        try {
            // 获得AndroidManifest.xml里的Application节点的label属性
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * op is an AppOpsManager operation name. The result is that manager's mode value, or -1 below
     * API 19 or on any exception. Outside an incoming binder call, Binder.getCallingUid is this
     * process's own uid.
     */
    public int checkPermission(Context context, String op) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return appOpsManager.checkOpNoThrow(op, Binder.getCallingUid(), context.getPackageName());
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * There are three outcomes: the device id, "" when the device reports none, or null when the
     * phone-state permission is denied and a SecurityException is thrown.
     */
    public String getIMEI() {
        String imei = "";
        try {
            if (telephonyManager.getDeviceId() == null) {
                imei = "";
            } else {
                imei = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            imei = null;
        }


        return imei;
    }

    /**
     * This has the same three outcomes as getIMEI: the line number, "" when none is stored, or
     * null when permission is denied.
     */
    public String getMSISDN() {
        String number = "";
        try {
            if (telephonyManager.getLine1Number() == null) {
                number = "";
            } else {
                number = telephonyManager.getLine1Number();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            number = null;
        }


        return number;
    }

    /**
     * The method looks up this app's SyncProvider entry in the manifest and returns its declared
     * authority. If none is declared it falls back to the package name plus ".wifisdk.provider",
     * for example "a.b" gives "a.b.wifisdk.provider".
     */
    public String getProviderAuthority(Context context) {
        String defaultAuth = context.getPackageName() + ".wifisdk.provider";
        ComponentName componentName = new ComponentName(context.getPackageName(),
                SyncProvider.class.getName());
        try {

            ProviderInfo providerInfo = packageManager.getProviderInfo(componentName, PackageManager.GET_META_DATA);

            return providerInfo.authority;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultAuth;
    }


    /**
     * Each call copies the name of every visible installed package into a list and then does a
     * linear search. A null package list gives false.
     */
    public boolean hasInstalled(String packageName) {
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        List<String> packList = new LinkedList<>();
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                packList.add(pInfo.get(i).packageName);
            }
        }
        return packList.contains(packageName);

    }
}
