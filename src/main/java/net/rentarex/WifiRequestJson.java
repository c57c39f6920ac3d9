package net.rentarex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evtatra.wifi.bean.WifiShareBean;
import com.evtatra.wifi.bean.WifiUploadFK;
import com.evtatra.wifi.bean.WifiUploadParams;
import com.evtatra.wifi.dao.WifiAnalysis;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifisdk.utils.JniUtil;

import wifi.util.ScreenInfo;
import wifi.util.WifiPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request bodies as JSON text. The upload and share bodies carry their payload in "params",
 * encoded with the stored session key.
 */
public class WifiRequestJson {
    public static final String META_KEY_APPKEY = "WIFI_APPKEY";

    /**
     * Reads the WIFI_APPKEY meta-data entry from the manifest. Returns "" when the context or
     * package manager is null. Also returns "" when the app has no meta-data, because the null
     * metaData Bundle throws a NullPointerException that is caught. A missing key gives null from
     * Bundle.getString.
     */
    public static String readAppKey(Context context) {
        String wifi_appkey = "";
        if (context == null) return wifi_appkey;

        if (context.getPackageManager() != null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    wifi_appkey = appInfo.metaData.getString(META_KEY_APPKEY);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return wifi_appkey;
    }

    public static String buildDeviceParams(Context context) {
        // Stays "" if building fails, so callers get an empty string instead of an exception.
        String json = "";
        try {
            String appKey = WifiUtil.getWifiAppKey();
            JSONObject object = new JSONObject();
            // ctype and uid are numbers here, unlike the string values used in buildBaseParams.
            object.put("ctype", 0);
            object.put("uid", 0);
            object.put("v", "100");
            object.put("ver", WifiUtil.getVersion());
            JSONObject params = new JSONObject();
            params.put("capbssid", "");
            params.put("capssid", "");
            params.put("model", "");
            params.put("och", "guanwang");
            params.put("sdk_appid", appKey);
            params.put("mac", "");
            params.put("lang", "cn");
            params.put("chanid", "guanwang");
            params.put("os", "android");
            params.put("imei", WifiUtil.getInstance().getIMEI());
            params.put("osvercd", android.os.Build.VERSION.SDK_INT);
            params.put("ii", WifiUtil.getInstance().getIMEI());
            params.put("osver", Build.VERSION.SDK_INT);
            params.put("misc", Build.FINGERPRINT);
            params.put("sim", WifiUtil.getInstance().getMSISDN());
            params.put("method", "xxxx");
            params.put("scrl", ScreenInfo.getInstance().getHeight());
            params.put("scrs", ScreenInfo.getInstance().getWidth());
            params.put("gps", "");
            params.put("root", false);
            // params is nested as a serialized string, not as a JSON object, so the receiver sees
            // escaped JSON text.
            object.put("params", params.toString());
            json = object.toString();
        } catch (JSONException e) {
            // suppress
        }
        return json;
    }

    public static String buildBaseParams(Context context) {
        // Holds the same four fields as RequestParams.appParams, but as JSON text.
        String wifi_appkey = readAppKey(context);
        String uid = WifiPrefs.getDefaultInstance().getUid();
        JSONObject json = new JSONObject();
        try {
            json.put("ver", WifiUtil.getVersion());
            json.put("ctype", "0");
            json.put("uid", uid);
            json.put("sdk_appid", wifi_appkey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static JSONArray buildShareArray(List<WifiShareBean> wifiList) {
        JSONArray array = new JSONArray();
        // A null list throws. An empty list gives [].
        for (WifiShareBean bean : wifiList) {
            JSONObject obj = shareToJson(bean);
            array.put(obj);
        }
        return array;
    }

    public static JSONObject shareToJson(WifiShareBean bean) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("bssid", bean.getBssid());
            obj.put("ssid", bean.getSsid());
            obj.put("pwd", bean.getPassword());
            obj.put("securityLevel", bean.getSecurityLevel());
            obj.put("gps", "");
            obj.put("fromType", "8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static String buildAnalysisBody(List<WifiAnalysis> raw) {
        JSONArray array = new JSONArray();
        for (WifiAnalysis analysis : raw) {
            array.put(analysisToJson(analysis));
        }
        JSONObject json = new JSONObject();
        try {
            json.put("postData", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Before encoding, the body is {"postData":[{...},...]}.
        return encodeParams(json.toString(), "YOUR_ANALYSIS_ENCODE_KEY");
    }

    public static String encodeParams(String raw, String sessionKey) {
        // Empty input or an empty key returns raw unchanged. Otherwise the text goes through mode
        // 1 of the native encoder.
        if (TextUtils.isEmpty(raw)) return raw;
        if (TextUtils.isEmpty(sessionKey)) return raw;
        return JniUtil.EncodeParams(1, sessionKey, raw);
    }

    public static JSONObject buildSharePayload(List<WifiShareBean> wifiList) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("wifiApPro", buildShareArray(wifiList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static JSONObject analysisToJson(WifiAnalysis analysis) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventid", analysis.getEventid());
            obj.put("imei", analysis.getImei());
            obj.put("systemVersion", analysis.getSystemVersion());
            obj.put("ver", analysis.getVer());
            obj.put("appkey", analysis.getAppkey());

            // The value sent is the record's age in milliseconds, not a timestamp. A record stored
            // at 1000 and built at 4000 gives 3000. The value grows the longer rows wait before
            // being sent.
            long time = System.currentTimeMillis() - analysis.getTimeMillis();
            obj.put("datetime", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static String encodeWithSessionKey(String raw) {
        if (TextUtils.isEmpty(raw)) return raw;
        // The session key is the stored jeid. Until one is stored, payloads go out unencoded.
        String sessionKey = WifiPrefs.getDefaultInstance().getJeid();
        if (TextUtils.isEmpty(sessionKey)) return raw;
        return JniUtil.EncodeParams(1, sessionKey, raw);
    }

    public static JSONArray buildPointArray(List<WifiPoint> wifiList) {
        JSONArray array = new JSONArray();
        // A null list throws. An empty list gives [].
        for(WifiPoint wifiPoint : wifiList) {
            JSONObject object = pointToJson(wifiPoint);
            array.put(object);
        }
        return array;
    }

    public static JSONObject pointToJson(WifiPoint wifiPoint) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("bssid", wifiPoint.getBssid());
            obj.put("ssid", wifiPoint.getSsid());
            // Always empty, so the point's security is not sent in this form.
            obj.put("securityLevel", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject buildUploadParams(String packageName, String appKey, int flag, List<WifiPoint> wifiPoints) {
        JSONObject params = new JSONObject();
        try {
            params.put("ver", WifiUtil.getVersion());
            params.put("flag", flag);
            params.put("wifiApPros", buildPointArray(wifiPoints));
            params.put("package_name", packageName);
            params.put("sdk_appid", appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static String buildFkRequestJson(Context context, WifiPoint point, int flag) {
        String wifi_appkey = readAppKey(context);
        // A null context gives an empty package name and, through readAppKey, an empty app key.
        String packageName = context == null ? "" : context.getPackageName();
        String jsonString = buildWifiUploadJson(packageName, wifi_appkey, point, flag);
        WifiUploadFK wifiUploadFK = new WifiUploadFK();
        wifiUploadFK.setCtype(1);
        wifiUploadFK.setVer(WifiUtil.getVersion());
        wifiUploadFK.setUid(WifiPrefs.getDefaultInstance().getUid());
        // Only params is encoded. ctype, ver and uid stay plain in the outer JSON.
        wifiUploadFK.setParams(encodeWithSessionKey(jsonString));
        String jsonData = new Gson().toJson(wifiUploadFK);
        return jsonData;
    }

    public static String buildWifiUploadJson(String packageName, String appKey, WifiPoint point, int flag) {
        WifiUploadParams wifiUploadParams = new WifiUploadParams();
        wifiUploadParams.setSendtimestamp(System.currentTimeMillis());
        wifiUploadParams.setPackage_name(packageName);
        wifiUploadParams.setSdk_appid(appKey);
        // The field named ssid carries the BSSID followed by the SSID with no separator:
        // "aa:bb:cc:dd:ee:ff" and "Home" give "aa:bb:cc:dd:ee:ffHome".
        String ssid = point.getBssid() + point.getSsid();
        // The major password is used unless it is empty, in which case the minor one is used.
        String pwd = point.getPasswordMajor().equals("") ? point.getPasswordMinor() : point.getPasswordMajor();
        WifiUploadParams.WifiapsEntity wifiapsEntity = new WifiUploadParams.WifiapsEntity(ssid, 0, System.currentTimeMillis(), pwd, point.getRssi(), flag, 0, 0, "sdk", point.getSecurity().toString());
        // Adds to the list held by wifiUploadParams, so that list must be non-null after
        // construction.
        List<WifiUploadParams.WifiapsEntity> wifiapsEntityList = wifiUploadParams.getWifiaps();
        wifiapsEntityList.add(wifiapsEntity);
        List<WifiUploadParams> list = new ArrayList<WifiUploadParams>();
        list.add(wifiUploadParams);
        // Serialized as a one-element array.
        return new Gson().toJson(list);
    }

    public static String buildUploadBody(Context context, int flag, String uid, List<WifiPoint> wifiList) {
        // Same outer shape as buildShareBody: plain uid, ctype "1" and encoded params.
        String appKey = WifiRequestJson.readAppKey(context);
        JSONObject json = new JSONObject();
        String packageName = context == null ? "" : context.getPackageName();
        try {
            json.put("uid", uid);
            json.put("ctype", "1");
            JSONObject params = buildUploadParams(packageName, appKey, flag, wifiList);
            String payload = params.toString();
            String encrypted = encodeWithSessionKey(payload);
            json.put("params", encrypted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildShareBody(String uid, List<WifiShareBean> wifiList) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("ctype", "1");
            String payload = buildSharePayload(wifiList).toString();
            String encrypted = encodeWithSessionKey(payload);
            json.put("params", encrypted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
