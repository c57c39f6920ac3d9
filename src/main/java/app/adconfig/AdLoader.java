/*
 * Builds a JSON ad request for one slot, posts it asynchronously through Retrofit and reports the
 * outcome to an AdLoadListener. The request carries app and slot fields plus the device object
 * from buildDeviceInfo, whose network code comes from getNetworkType. The response's data array is
 * parsed into AdInfo items, and the first one that can be shown, given which apps are installed,
 * goes to the listener. pingUrls separately sends GET requests to a list of URLs on a background
 * thread.
 */
package app.adconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import ad.model.AdInfo;
import ad.model.AdInfo.CreativeType;
import ad.model.AdStyle;
import app.core.base.util.AppInfo2;
import app.util.AndroidVersion;
import app.core.base.util.EventLogger;
import app.util.Analytics;
import app.util.Md5Utils;
import app.util.api.ApiFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdLoader {

    /**
     * A null listener means nothing is sent. The body, including device info, is built on the
     * calling thread; only the network call is asynchronous.
     */
    public static void loadAd(final Context context, String positionId, AdStyle adStyle, int imageWidth, int imageHeight, final AdLoadListener listener) {
        if (listener == null) {
            return;
        }

        DspAdApi api = ApiFactory.create(DspAdApi.class, DspAdApi.BASE_URL);

        // If building the JSON throws, the exception is printed and this empty string is posted as
        // the body.
        String body = "";
        try {
            JSONObject params = new JSONObject();
            params.put("pid", 1);
            params.put("proj", 1);
            params.put("mt", 4);
            params.put("osv", Build.VERSION.RELEASE);
            params.put("sv", AppInfo2.getVersionName(context));
            String channel = Analytics.getChannel(context);
            // A null or empty channel is sent as "default".
            params.put("chl", TextUtils.isEmpty(channel) ? "default" : channel);

            JSONObject adSlot = new JSONObject();
            adSlot.put("id", positionId);
            adSlot.put("adType", adStyle.getCode());
            adSlot.put("width", imageWidth);
            adSlot.put("height", imageHeight);
            // Only the three types the selection below can handle are requested; UNKNOWN is never
            // listed.
            JSONArray creativeTypes = new JSONArray();
            creativeTypes.put(CreativeType.WEB.getCode());
            creativeTypes.put(CreativeType.APK.getCode());
            creativeTypes.put(CreativeType.WAKE.getCode());
            adSlot.put("creativeTypes", creativeTypes);
            params.put("adSlot", adSlot);

            params.put("device", buildDeviceInfo(context));
            body = params.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<String> call = api.postAdRequest(RequestBody.create(MediaType.parse("application/json"), body));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response == null) {
                    return;
                }

                String body = response.body();
                try {
                    // A missing or non-JSON body, or a missing integer "code", throws into the
                    // catch below and becomes onLoadError.
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    // Success is decided by the server's code field, not the HTTP status.
                    if (code != 200) {
                        listener.onLoadError();
                        return;
                    }

                    List<AdInfo> greenAds = new ArrayList<>();
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int index = 0; index < dataArray.length(); index++) {
                            JSONObject itemObj = dataArray.getJSONObject(index);
                            // Items that AdInfo.parse rejects with null are dropped, so greenAds
                            // can be shorter than the array or empty.
                            AdInfo adInfo = AdInfo.parse(context, itemObj);
                            if (adInfo != null) {
                                greenAds.add(adInfo);
                            }
                        }
                    } else {
                        // greenAds stays empty here, so the selection below finds nothing and the
                        // final else-if does not report onNoAd a second time.
                        listener.onNoAd();

                        EventLogger.logEvent(context, "dsp_no_ad", "pos_id", positionId);
                    }

                    // Take the first displayable ad; the last one is taken anyway unless its type is unknown
                    AdInfo theLastAd = null;
                    // Example: for [APK whose app is installed, WEB] the APK ad is skipped and the
                    // WEB ad chosen; a lone WAKE ad whose app is missing is last and not UNKNOWN,
                    // so it is logged as dsp_last_one and chosen anyway.
                    for (int index = 0; index < greenAds.size(); index++) {
                        AdInfo item = greenAds.get(index);
                        if (!isDisplayable(item)) {
                            if (index != greenAds.size() - 1 || item.getCreativeType() == CreativeType.UNKNOWN) {
                                EventLogger.logEvent(context, "dsp_skiped", "title_type", item.getTitle() + "_" + item.getCreativeType());
                                continue;
                            } else {
                                EventLogger.logEvent(context, "dsp_last_one", "title_type", item.getTitle() + "_" + item.getCreativeType());
                            }
                        }
                        theLastAd = item;
                        break;
                    }

                    // Reaching the else-if means the data was non-empty but every item was skipped
                    // or failed to parse.
                    if (theLastAd != null) {
                        listener.onAdLoaded(theLastAd);
                    } else if (dataArray != null && dataArray.length() > 0) {
                        listener.onNoAd();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onLoadError();
                }

            }

            // APK ads count only when their package is absent, WAKE ads only when it is present,
            // WEB ads always.
            private boolean isDisplayable(AdInfo adInfo) {
                switch (adInfo.getCreativeType()) {
                    case UNKNOWN:
                        return false;
                    case WEB:
                        return true;
                    case APK:
                        return !AppInfo2.isAppInstalled(context, adInfo.getPackageName());
                    case WAKE:
                        return AppInfo2.isAppInstalled(context, adInfo.getPackageName());
                    default:
                        return false;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Timeouts and connection failures are reported like a non-200 code.
                listener.onLoadError();
            }
        });
    }

    public interface AdLoadListener {
        void onAdLoaded(AdInfo adInfo);

        void onLoadError();

        void onNoAd();
    }

    /**
     * Exact, case-sensitive match: "2G" to "5G" give 2 to 5, "WIFI" gives 6, and any other label
     * gives 1.
     */
    public static int getNetworkType(Context context) {
        String networkType = AndroidVersion.getNetworkType(context);
        int _networkType;
        if (networkType.equals("2G")) {
            _networkType = 2;
        } else if (networkType.equals("3G")) {
            _networkType = 3;
        } else if (networkType.equals("4G")) {
            _networkType = 4;
        } else if (networkType.equals("5G")) {
            _networkType = 5;
        } else if (networkType.equals("WIFI")) {
            _networkType = 6;
        } else {
            _networkType = 1;
        }
        return _networkType;
    }

    /**
     * Returns at once; one new thread requests the URLs in order, and a failing URL is only
     * printed before moving to the next. Responses are never read.
     */
    public static void pingUrls(final List<String> urls) {
        if (urls == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    // A fresh client per URL, shut down in finally so its connections are released
                    // whether or not the request succeeded.
                    HttpClient httpClient = new DefaultHttpClient();
                    try {
                        HttpParams httpParams = httpClient.getParams();
                        // the JVM's proxy setting, which DefaultHttpClient doesn't read itself
                        if (System.getProperty("http.proxyHost") != null) {
                            ConnRouteParams.setDefaultProxy(httpParams, new HttpHost(System.getProperty("http.proxyHost"),
                                    Integer.getInteger("http.proxyPort", 80)));
                        }
                        // Milliseconds: up to 30 s to connect, but only 3 s waiting for data once
                        // connected.
                        HttpConnectionParams.setConnectionTimeout(httpParams,
                                30000);
                        HttpConnectionParams.setSoTimeout(httpParams, 3000);
                        HttpGet get = new HttpGet(url);
                        httpClient.execute(get);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        httpClient.getConnectionManager().shutdown();
                    }
                }

            }
        }).start();
    }

    /**
     * Any exception stops filling at that point and keeps the fields already put, so the returned
     * object may be partial or empty.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject network = new JSONObject();
        try {
            String imei = AndroidVersion.getProperty(context, "meid").toUpperCase();
            // deviceId and imeiMd5 carry the same value, the upper-cased MD5 string of the
            // upper-cased "meid" property.
            String imeiMd5 = Md5Utils.md5String(imei).toUpperCase();
            network.put("deviceId", imeiMd5);
            network.put("network", getNetworkType(context));
            network.put("deviceType", 1);
            network.put("imei", imei);
            network.put("imeiMd5", imeiMd5);
            network.put("androidId", AndroidVersion.getAndroidId(context).toUpperCase());
            network.put("brand", android.os.Build.BRAND);
            network.put("model", android.os.Build.MODEL);
            network.put("os", "Android");
            network.put("osVersion", Build.VERSION.RELEASE);
            network.put("carrier", AndroidVersion.getCarrier(context));
            network.put("mac", AndroidVersion.getMacAddress());
            // A WebView is constructed only to read its default user-agent, on whatever thread
            // called loadAd.
            network.put("userAgent", new android.webkit.WebView(context).getSettings().getUserAgentString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return network;
    }

}
