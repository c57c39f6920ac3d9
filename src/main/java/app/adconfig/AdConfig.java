package app.adconfig;

import android.content.Context;

import ad.model.OpenInfo;
import ad.model.ShortcutInfo;
import ad.model.TextBundle;
import ad.model.TrackingInfo;
import app.news.api.MessageRepository;
import app.settings.SettingsStore;
import app.util.BaseTask2;
import app.util.api.ApiFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Server-driven switches for ads, promotions and features. fetchAllConfigs loads the config
 * document from the config server into the app's net config (the setting NET_CONFIG, from which
 * MessageRepository also reads the news feed's ad rules); every getter reads one path of it
 * (BaseTask2). A missing value leaves ads and promotions off and features on.
 */
public class AdConfig {

    public static final String NET_CONFIG = SettingsStore.NET_CONFIG_PREFIX + MessageRepository.NET_CONFIG_ID;

    public enum AdMode {DSP, QQ_VIDEO, QQ_IMAGE, TT_BANNER, BAIDU}

    public enum AdSource {TT, BAIDU, QQ}

    public enum NewsFlowType {WULI, WEB, NONE}

    public enum SplashType {TUIA_HALF_SCREEN, TT_HALF_SCREEN, TT_FULL_SCREEN, FULL_SCREEN, HALF_SCREEN, BD_SCREEN, DSP, NONE}

    public interface ConfigApi {
        String BASE_URL = "http://config.valviria.example/";

        @GET("api/config")
        Call<String> getConfig();
    }

    /** Loads the config document in the background; a failed or empty answer keeps the stored one. */
    public static void fetchAllConfigs(final Context context) {
        ApiFactory.create(ConfigApi.class, ConfigApi.BASE_URL).getConfig().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        new JSONObject(response.body());
                        SettingsStore.putString(context, NET_CONFIG, response.body());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    private static String config(Context context) {
        return SettingsStore.getString(context, NET_CONFIG, "");
    }

    private static boolean is(Context context, boolean def, String... path) {
        return BaseTask2.getBoolean(config(context), def, path);
    }

    private static String text(Context context, String... path) {
        return BaseTask2.getString(config(context), "", path);
    }

    private static <T extends Enum<T>> T mode(Context context, Class<T> type, T def, String... path) {
        try {
            return Enum.valueOf(type, BaseTask2.getString(config(context), def == null ? "" : def.name(), path));
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    private static JSONArray list(Context context, String key) {
        try {
            return new JSONArray(BaseTask2.getString(config(context), "[]", key));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    // Ad modes per screen; null shows no ad.

    public static AdMode getMemCleanAdMode(Context context) {
        return mode(context, AdMode.class, null, "ad_mode", "mem_clean");
    }

    public static AdMode getWeChatAdMode(Context context) {
        return mode(context, AdMode.class, null, "ad_mode", "wechat");
    }

    public static AdMode getCpuCoolAdMode(Context context) {
        return mode(context, AdMode.class, null, "ad_mode", "cpu_cool");
    }

    public static AdMode getExplorerAdMode(Context context) {
        return mode(context, AdMode.class, null, "ad_mode", "explorer");
    }

    public static AdMode getNewsAdMode(Context context) {
        return mode(context, AdMode.class, null, "ad_mode", "news");
    }

    public static AdMode getMainNativeAdMode(Context context) {
        return mode(context, AdMode.class, null, "ad_mode", "main_native");
    }

    public static AdMode getTestSpeedAdMode(Context context) {
        return mode(context, AdMode.class, null, "ad_mode", "test_speed");
    }

    public static AdMode getWifiNoAdMode(Context context) {
        return mode(context, AdMode.class, null, "ad_mode", "wifi_no");
    }

    public static SplashType getSplashType(Context context) {
        return mode(context, SplashType.class, SplashType.NONE, "splash_type");
    }

    /** The tab's own type, else the one for all tabs. */
    public static NewsFlowType getNewsFlowType(Context context, String tab) {
        NewsFlowType all = mode(context, NewsFlowType.class, NewsFlowType.NONE, "news_flow", "type");
        return mode(context, NewsFlowType.class, all, "news_flow", tab, "type");
    }

    public static String getNewsFlowWebUrl(Context context, String tab) {
        return text(context, "news_flow", tab, "url");
    }

    public static boolean isRewardVideoShown(Context context) {
        return is(context, false, "reward_video_shown");
    }

    public static boolean isMainTtJdCardEnabled(Context context) {
        return is(context, false, "main_tt_jd_card_enabled");
    }

    public static boolean isWifiTtAdShown(Context context) {
        return is(context, false, "wifi_tt_ad_shown");
    }

    public static boolean isJunkNativeTuiaShown(Context context) {
        return is(context, false, "junk_native_tuia_shown");
    }

    public static String getTuiaImageUrl(Context context) {
        return text(context, "tuia", "image_url");
    }

    public static String getTuiaLinkUrl(Context context) {
        return text(context, "tuia", "link_url");
    }

    // Features

    public static boolean isExploreShown(Context context) {
        return is(context, true, "explore_shown");
    }

    public static boolean isAppStoreShown(Context context) {
        return is(context, true, "app_store_shown");
    }

    public static boolean isLuckyMoneyOpen(Context context) {
        return is(context, true, "lucky_money_open");
    }

    public static boolean isPermissionGuideEnabled(Context context) {
        return is(context, true, "permission_guide_enabled");
    }

    /** The music tab needs its page's URL from the config. */
    public static boolean isKuyinShown(Context context) {
        return is(context, true, "kuyin", "shown") && !getKuyinUrl(context).isEmpty();
    }

    public static String getKuyinUrl(Context context) {
        return text(context, "kuyin", "url");
    }

    /** The search entry needs its page's URL from the config. */
    public static boolean isSearchShown(Context context) {
        return is(context, true, "search", "shown") && !getSearchUrl(context).isEmpty();
    }

    public static String getSearchImage(Context context) {
        return text(context, "search", "image");
    }

    public static String getSearchTitle(Context context) {
        return text(context, "search", "title");
    }

    public static String getSearchUrl(Context context) {
        return text(context, "search", "url");
    }

    public static boolean isLogEnabled(Context context) {
        return is(context, false, "log_enabled");
    }

    public static boolean isInAdbKillWhiteList(Context context, String packageName) {
        JSONArray names = list(context, "adb_kill_white_list");
        for (int i = 0; i < names.length(); i++) {
            if (names.optString(i).equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    // Promotions: red envelopes, the app-recommend page, the mini-program entry, cards and icons

    public static boolean isMainRedEnvelopeShown(Context context) {
        return is(context, false, "red_envelope", "main", "shown");
    }

    public static String getMainRedEnvelopeImage(Context context) {
        return text(context, "red_envelope", "main", "image");
    }

    public static String getMainRedEnvelopeUrl(Context context) {
        return text(context, "red_envelope", "main", "url");
    }

    public static int getMainRedEnvelopeType(Context context) {
        return BaseTask2.getInt(config(context), 0, "red_envelope", "main", "type");
    }

    public static boolean isChargingRedEnvelopeShown(Context context) {
        return is(context, false, "red_envelope", "charging", "shown");
    }

    public static String getChargingRedEnvelopeImage(Context context) {
        return text(context, "red_envelope", "charging", "image");
    }

    public static String getChargingRedEnvelopeUrl(Context context) {
        return text(context, "red_envelope", "charging", "url");
    }

    public static boolean isWifiRedEnvelopeShown(Context context) {
        return is(context, false, "red_envelope", "wifi", "shown");
    }

    public static String getWifiRedEnvelopeImage(Context context) {
        return text(context, "red_envelope", "wifi", "image");
    }

    public static String getWifiRedEnvelopeUrl(Context context) {
        return text(context, "red_envelope", "wifi", "url");
    }

    public static boolean isAppRecommendH5Shown(Context context) {
        return is(context, false, "app_recommend_h5", "shown");
    }

    public static String getAppRecommendH5Image(Context context) {
        return text(context, "app_recommend_h5", "image");
    }

    public static String getAppRecommendH5Url(Context context) {
        return text(context, "app_recommend_h5", "url");
    }

    /** null when the config names no mini-program entry. */
    public static OpenInfo getMiniProgramEntry(Context context) {
        try {
            JSONObject obj = new JSONObject(BaseTask2.getString(config(context), "", "mini_program"));
            OpenInfo info = new OpenInfo();
            info.type = OpenInfo.OpenType.valueOf(obj.getString("type"));
            info.appId = obj.optString("app_id");
            info.title = obj.optString("title");
            info.url = obj.optString("url");
            info.path = obj.optString("path");
            info.timestamp = obj.optLong("timestamp");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<ShortcutInfo> getMainFuncList(Context context) {
        List<ShortcutInfo> cards = new ArrayList<>();
        JSONArray items = list(context, "main_func_list");
        for (int i = 0; i < items.length(); i++) {
            JSONObject obj = items.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            ShortcutInfo info = new ShortcutInfo();
            try {
                info.source = ShortcutInfo.ShortcutSource.valueOf(obj.optString("source"));
            } catch (Exception e) {
                info.source = ShortcutInfo.ShortcutSource.NONE;
            }
            info.title = obj.optString("title");
            info.url = obj.optString("url");
            info.iconUrl = obj.optString("icon_url", null);
            info.pinned = obj.optBoolean("pinned");
            cards.add(info);
        }
        return cards;
    }

    /** Home cards: name is the icon URL, id the title, value the text, label the button, extra the link. */
    public static List<TextBundle> getAdCards(Context context) {
        List<TextBundle> cards = new ArrayList<>();
        JSONArray items = list(context, "ad_cards");
        for (int i = 0; i < items.length(); i++) {
            JSONObject obj = items.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            TextBundle card = new TextBundle();
            card.name = obj.optString("icon");
            card.id = obj.optString("title");
            card.value = obj.optString("description");
            card.label = obj.optString("button");
            card.extra = obj.optString("link");
            cards.add(card);
        }
        return cards;
    }

    public static List<TrackingInfo> getExploreIcons(Context context) {
        List<TrackingInfo> icons = new ArrayList<>();
        JSONArray items = list(context, "explore_icons");
        for (int i = 0; i < items.length(); i++) {
            JSONObject obj = items.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            TrackingInfo icon = new TrackingInfo();
            icon.id = obj.optString("icon");
            icon.name = obj.optString("name");
            icon.targetUrl = obj.optString("target_url");
            icon.clickUrl = obj.optString("click_url");
            icon.type = obj.optInt("type");
            icon.packageName = obj.optString("package", null);
            icons.add(icon);
        }
        return icons;
    }
}
