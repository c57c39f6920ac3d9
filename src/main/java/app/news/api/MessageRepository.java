/*
 * Fetches news messages and channel lists over Retrofit, parses the JSON replies into Message2 and
 * Channel objects, and reports each outcome through MessageCallback or ChannelCallback. The three
 * message loaders differ only in the NewsApi method they call and the callback trio they fire.
 * Each one builds a fresh list, enqueues the call and, on a reply with code 10000, runs
 * parseMessages. Parsing also splices ad placeholder messages into the list, using rules and a
 * page size read from a stored JSON config entry. Transport errors, other codes and thrown
 * exceptions all end in the matching failure callback.
 */
package app.news.api;

import android.content.Context;

import com.valviria.mrfile.R;

import app.news.model.AdRepeatRule;
import app.news.model.Channel;
import app.news.model.ImageInfo;
import app.news.model.Message2;
import app.net.AppUtils;
import app.util.BaseTask2;
import app.util.api.ApiFactory;
import app.settings.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageRepository {
    /**
     * Sent as pageSize on every message request. It is also the fallback ad page size when the
     * config gives none.
     */
    public static final int PAGE_SIZE = 20;
    public static final String SLIP_TYPE_DOWN = "DOWN";
    public static final String EMPTY_APP_ID = "";
    public static final String EMPTY_APP_SECRET = "";
    public static final String EMPTY_CHANNEL_ID = "";
    /**
     * Id of the stored config entry that holds the ad settings; readNetConfig turns it into the
     * settings key net_config_503.
     */
    public static final int NET_CONFIG_ID = 503;


    /**
     * Requests the first page for a channel, sending the device id as the userId query parameter.
     * It reports onLoaded with the parsed list, onLoadEmpty when parsing yields nothing, or
     * onLoadFailed; with a null callback the result is dropped silently.
     */
    public static void loadInitialMessages(String channelId, Context context, MessageCallback callback) {
        List<Message2> messages = new ArrayList<>();
        Call<String> api = ApiFactory.create(NewsApi.class, context.getString(R.string.news_base_url)).fetchMessages(PAGE_SIZE,
                SLIP_TYPE_DOWN,
                EMPTY_APP_ID,
                EMPTY_APP_SECRET,
                channelId,
                AppUtils.getDeviceId(context));
        // enqueue returns at once, so the callback methods fire later, never before this method
        // returns.
        api.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String sourceJson = response.body();
                try {
                    JSONObject object = new JSONObject(sourceJson);
                    // Only a code of exactly 10000 counts as success; optInt reads a missing or
                    // non-numeric code as 0, which takes the failure branch.
                    if (object.optInt("code") == 10000) {
                        parseMessages(context, object, messages);
                        if (callback != null) {
                            // With an empty data array the ad loop has nothing to visit, so the
                            // list stays empty and onLoadEmpty fires.
                            if (messages.size() > 0) {
                                callback.onLoaded(messages);
                            } else {
                                callback.onLoadEmpty();
                            }
                        }

                    } else {

                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    /**
     * Sends the same endpoint and parameters as loadInitialMessages, through fetchLatestMessages;
     * only the reported callbacks differ: onRefreshed, onRefreshEmpty and onRefreshFailed.
     */
    public static void refreshMessages(String channelId, Context context, MessageCallback callback) {
        List<Message2> messages = new ArrayList<>();
        Call<String> api = ApiFactory.create(NewsApi.class, context.getString(R.string.news_base_url)).fetchLatestMessages(PAGE_SIZE,
                SLIP_TYPE_DOWN,
                EMPTY_APP_ID,
                EMPTY_APP_SECRET,
                channelId,
                AppUtils.getDeviceId(context));
        api.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String sourceJson = response.body();
                try {
                    JSONObject object = new JSONObject(sourceJson);
                    if (object.optInt("code") == 10000) {
                        parseMessages(context, object, messages);
                        if (callback != null) {
                            if (messages.size() > 0) {
                                callback.onRefreshed(messages);
                            } else {
                                callback.onRefreshEmpty();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onRefreshFailed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onRefreshFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (callback != null) {
                    callback.onRefreshFailed();
                }
            }
        });
    }

    /**
     * Adds the since value as a query parameter and, unlike the other two loaders, does not pass
     * SLIP_TYPE_DOWN. It reports through onMoreLoaded, onMoreEmpty and onMoreFailed.
     */
    public static void loadMoreMessages(String channelId, long since, Context context, MessageCallback callback) {
        List<Message2> messages = new ArrayList<>();
        Call<String> api = ApiFactory.create(NewsApi.class, context.getString(R.string.news_base_url)).fetchMessagesSince(PAGE_SIZE,
                "",
                EMPTY_APP_ID,
                EMPTY_APP_SECRET,
                channelId,
                since,
                AppUtils.getDeviceId(context));
        api.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String sourceJson = response.body();
                try {
                    JSONObject object = new JSONObject(sourceJson);
                    if (object.optInt("code") == 10000) {
                        parseMessages(context, object, messages);
                        if (callback != null) {
                            if (messages.size() > 0) {
                                callback.onMoreLoaded(messages);
                            } else {
                                callback.onMoreEmpty();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onMoreFailed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onMoreFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (callback != null) {
                    callback.onMoreFailed();
                }
            }
        });
    }

    /**
     * Fetches the channel list and reports onSuccess with every parsed channel, possibly an empty
     * list, or onFailure; no ad placeholders are involved here.
     */
    public static void fetchChannels(Context context, ChannelCallback callback) {
        List<Channel> channelList = new ArrayList<>();
        Call<String> api = ApiFactory.create(NewsApi.class, context.getString(R.string.news_base_url)).fetchChannels(0, EMPTY_APP_ID, EMPTY_APP_SECRET);
        api.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String sourceJson = response.body();
                try {
                    JSONObject object = new JSONObject(sourceJson);
                    // getInt, unlike the optInt used by the message loaders, throws when code is
                    // missing or not numeric, and the catch turns that into onFailure.
                    if (object.getInt("code") == 10000) {
                        // optJSONArray gives null when data is absent or not an array, and the
                        // loop then throws NullPointerException, which also ends in onFailure.
                        // Each element's fields are copied by matching key name, with missing
                        // numbers read as 0.
                        JSONArray jsonArray = object.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject messageObject = jsonArray.optJSONObject(i);
                            Channel channel = new Channel();
                            channel.setId(messageObject.optString("id"));
                            channel.setName(messageObject.optString("name"));
                            channel.setAppId(messageObject.optString("appId"));
                            channel.setSort(messageObject.optInt("sort"));
                            channel.setEnableStatus(messageObject.optInt("enableStatus"));
                            channel.setDeleteStatus(messageObject.optInt("deleteStatus"));
                            channel.setCreateTime(messageObject.optLong("createTime"));
                            channel.setModifyTime(messageObject.optLong("modifyTime"));
                            channelList.add(channel);
                        }
                        if (callback != null) {
                            callback.onSuccess(channelList);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * This is the single entry point the loaders call, and it only delegates, so ad insertion
     * always happens together with message parsing.
     */
    public static void parseMessages(Context context, JSONObject object, List<Message2> messages) throws JSONException {
        parseMessagesWithAds(context, object, messages);
    }

    /**
     * Appends one Message2 per element of data to the caller's list, then inserts ad placeholders.
     * Throws JSONException when data is missing or not an array, before anything is added.
     */
    public static void parseMessagesWithAds(Context context, JSONObject object, List<Message2> messages) throws JSONException {
        JSONArray jsonArray = object.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject messageObject = jsonArray.optJSONObject(i);
            JSONArray resourceArray = messageObject.optJSONArray("imageDTOList");
            JSONArray tagArray = messageObject.optJSONArray("tags");
            List<ImageInfo> imageArray = new ArrayList<>();
            List<String> tagList = new ArrayList<>();

            Message2 message = new Message2();
            message.setMessageId(messageObject.optString("messageId"));
            message.setMessageType(messageObject.optString("messageType"));
            message.setTitle(messageObject.optString("title"));
            message.setSummary(messageObject.optString("summary"));
            // The null check covers messages without an imageDTOList; such messages get an empty
            // image list, not null. The tags loop uses the same guard.
            for (int j = 0; resourceArray != null && j < resourceArray.length(); j++) {
                JSONObject imageObject = resourceArray.optJSONObject(j);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setUrl(imageObject.optString("url"));
                imageInfo.setSrc(imageObject.optString("src"));
                imageInfo.setGifStatus(imageObject.optInt("gifStatus"));
                imageInfo.setWidth(imageObject.optInt("width"));
                imageInfo.setHeight(imageObject.optInt("height"));
                imageArray.add(imageInfo);
            }
            // Orders images by pixel area, largest first, so 800x600 (480000) comes before 640x480
            // (307200). Collections.sort is stable, so images with equal areas keep their JSON
            // order.
            Collections.sort(imageArray, new Comparator<ImageInfo>() {
                @Override
                public int compare(ImageInfo o1, ImageInfo o2) {
                    if (o1 == null || o2 == null) {
                        return 0;
                    }
                    if (o1.getWidth() * o1.getHeight() > o2.getWidth() * o2.getHeight()) {
                        return -1;
                    } else if (o1.getWidth() * o1.getHeight() == o2.getWidth() * o2.getHeight()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            message.setImages(imageArray);
            message.setOrigin(messageObject.optString("origin"));
            for (int k = 0; tagArray != null && k < tagArray.length(); k++) {
                tagList.add(tagArray.optString(k));
            }
            message.setTags(tagList);
            message.setShareLink(messageObject.optString("shareLink"));
            message.setPublishTime(messageObject.optLong("publishTime"));
            message.setCreateTime(messageObject.optLong("createTime"));
            messages.add(message);
        }

        // Insert an ad placeholder before each position that matches a repeat rule
        List<AdRepeatRule> adRepeatRules = loadAdRepeatRules(context);
        // loadAdRepeatRules returns null when ads are disabled or the config fails to parse, and
        // an empty list when no rules are configured; either way no placeholders are added.
        if (adRepeatRules != null && !adRepeatRules.isEmpty()) {
            // The bound is re-read on each pass, so the list grows as placeholders go in and later
            // positions count them. With page size 20 and a rule at repeat_pos 5, j 5 inserts at
            // index 4 and the next match is j 25.
            for (int j = 0; j < messages.size(); j++) {
                AdRepeatRule adRepeatRule = findAdRule(context, j, adRepeatRules);
                if (adRepeatRule != null) {
                    int k = j - 1;
                    // A match at position 0, as with repeat_pos 0, has no earlier index, so
                    // nothing goes in there; with page size 20 the next match, 20, inserts at 19.
                    if (k >= 0) {
                        Message2 message = new Message2();
                        message.setIndex(adRepeatRule.getAdType());
                        messages.add(k, message);
                    }
                }
            }
        }
    }

    /**
     * Returns the parsed rules only when isAdEnabled reports true; otherwise it returns null,
     * which parseMessagesWithAds treats as no ads.
     */
    public static List<AdRepeatRule> loadAdRepeatRules(Context context) {
        if (isAdEnabled(context)) {
            return parseAdRepeatRules(context);
        }
        return null;
    }

    /**
     * Returns the first rule whose repeat position equals pos modulo the ad page size, so of two
     * rules with the same position the earlier wins. The page size is read again from settings for
     * each rule checked, and a size of 0 makes the modulo throw ArithmeticException, which the
     * loaders' catch reports as a failure.
     */
    public static AdRepeatRule findAdRule(Context context, int pos, List<AdRepeatRule> adRepeatRules) {
        for (AdRepeatRule adRepeatRule : adRepeatRules) {
            if (pos % getAdPageSize(context) == adRepeatRule.getRepeatPos()) {
                return adRepeatRule;
            }
        }
        return null;
    }

    /**
     * Reads the stored config text for id from SettingsStore under the key net_config_ plus id,
     * defaulting to an empty string when nothing is stored.
     */
    public static String readNetConfig(Context context, int id) {
        return SettingsStore.getString(context, "net_config_" + String.valueOf(id), "");
    }

    /**
     * Passes the whole stored config to BaseTask2.getBoolean with false as the default and a key
     * path starting at news_flow.
     */
    public static boolean isAdEnabled(Context context) {
        return BaseTask2.getBoolean(readNetConfig(context, NET_CONFIG_ID), false, new String[]{"news_flow", ""});
    }

    /**
     * Reads news_flow then qq_ad_page_size from the stored config through BaseTask2.getInt,
     * falling back to PAGE_SIZE.
     */
    public static int getAdPageSize(Context context) {
        return BaseTask2.getInt(readNetConfig(context, NET_CONFIG_ID), PAGE_SIZE, new String[]{"news_flow", "qq_ad_page_size"});
    }

    /**
     * Builds one AdRepeatRule per object in news_flow.qq_ad_repeat, reading 0 for repeat_pos or
     * ad_type when absent and skipping non-object entries. A missing news_flow or qq_ad_repeat
     * gives an empty list.
     */
    public static List<AdRepeatRule> parseAdRepeatRules(Context context) {
        String config = readNetConfig(context, NET_CONFIG_ID);
        List<AdRepeatRule> adRepeatRules = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(config);
            JSONObject dataObj = object.optJSONObject("news_flow");
            if (dataObj != null) {
                JSONArray adArray = dataObj.optJSONArray("qq_ad_repeat");
                if (adArray != null && adArray.length() > 0) {
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject adObject = adArray.optJSONObject(i);
                        if (adObject != null) {
                            AdRepeatRule rule = new AdRepeatRule();
                            rule.setRepeatPos(adObject.optInt("repeat_pos"));
                            rule.setAdType(adObject.optInt("ad_type"));
                            adRepeatRules.add(rule);
                        }
                    }
                }
            }
            return adRepeatRules;
        } catch (Exception e) {
           e.printStackTrace();
            // Config text that is not valid JSON ends here, so callers must handle null as well as
            // an empty list.
            return null;
        }
    }

}
