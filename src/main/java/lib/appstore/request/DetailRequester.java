package lib.appstore.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornerex.bean.AppInfo;

import app.store.model.AppCard;
import app.store.model.AppDetailInfo;
import app.store.model.ListCard;
import app.store.model.RecommendItem;
import app.util.api.ApiFactory;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.ArrayList;
import java.util.List;

/**
 * The app store's client: app details, updatable apps, the recommendation feed, app lists, search,
 * hot words and suggestions. Every answer reaches its callback on the main thread; a failed request
 * or an unreadable answer reaches the failure callback (hot words and suggestions then stay empty).
 */
public class DetailRequester {
    public static final String BASE_URL = "http://store.example/";

    public interface StoreApi {
        @GET("api/detail")
        Call<String> detail(@Query("resId") String resId, @Query("packageName") String packageName);

        @POST("api/updates")
        Call<String> updates(@Body String installed);

        @GET("api/recommend")
        Call<String> recommend();

        @GET
        Call<String> apps(@Url String url);

        @GET("api/search")
        Call<String> search(@Query("keyword") String keyword, @Query("page") int page, @Query("size") int size);

        @GET("api/hotwords")
        Call<String> hotWords();

        @GET("api/associate")
        Call<String> associate(@Query("keyword") String keyword);
    }

    public interface Callback {
        void onLoaded(AppInfo appInfo);
    }

    public interface HotWordsCallback {
        void onHotWordsLoaded(List<String> hotWords);
    }

    public interface AssociateCallback {
        void onAssociate(String keyword, List<String> associates);
    }

    private static StoreApi api;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    private static synchronized StoreApi api() {
        if (api == null) {
            api = ApiFactory.create(StoreApi.class, BASE_URL);
        }
        return api;
    }

    /** Reads an answer; returning null (or throwing) counts as a failure. */
    private interface Reader<T> {
        T read(JsonElement json);
    }

    private interface Result<T> {
        void done(T value);
    }

    private static <T> void send(Call<String> call, final Reader<T> reader, final Result<T> result) {
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                T value = null;
                try {
                    if (response.isSuccessful()) {
                        value = reader.read(new JsonParser().parse(response.body()));
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                post(result, value);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                post(result, null);
            }
        });
    }

    private static <T> void post(final Result<T> result, final T value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                result.done(value);
            }
        });
    }

    private static final Reader<List<AppInfo>> APPS = new Reader<List<AppInfo>>() {
        @Override
        public List<AppInfo> read(JsonElement json) {
            List<AppInfo> list = new ArrayList<AppInfo>();
            for (JsonElement e : json.getAsJsonArray()) {
                list.add(gson.fromJson(e, AppDetailInfo.class).toAppInfo(null));
            }
            return list;
        }
    };

    private static final Reader<List<String>> WORDS = new Reader<List<String>>() {
        @Override
        public List<String> read(JsonElement json) {
            List<String> list = new ArrayList<String>();
            for (JsonElement e : json.getAsJsonArray()) {
                list.add(e.getAsString());
            }
            return list;
        }
    };

    private static final Reader<AppDetailInfo> DETAIL = new Reader<AppDetailInfo>() {
        @Override
        public AppDetailInfo read(JsonElement json) {
            return gson.fromJson(json, AppDetailInfo.class);
        }
    };

    /** Details of one app, by its store id or else its package name. */
    public static void requestDetail(String resId, String packageName, final DetailCallback<AppDetailInfo> callback) {
        send(api().detail(resId, packageName), DETAIL, new Result<AppDetailInfo>() {
            @Override
            public void done(AppDetailInfo detail) {
                if (detail == null) {
                    callback.onDetailFailed();
                } else {
                    callback.onDetailLoaded(detail);
                }
            }
        });
    }

    /** Fills appInfo with its details (its summary among them); nothing is called on failure. */
    public static void requestDetail(final AppInfo appInfo, final Callback callback) {
        send(api().detail(appInfo.getResId(), appInfo.getPackName()), DETAIL, new Result<AppDetailInfo>() {
            @Override
            public void done(AppDetailInfo detail) {
                if (detail != null) {
                    callback.onLoaded(detail.toAppInfo(appInfo));
                }
            }
        });
    }

    /** The installed apps (not system ones) of which the store has a higher version code. */
    public static void request(Context context, final LoadListener listener) {
        JsonArray installed = new JsonArray();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            JsonObject app = new JsonObject();
            app.addProperty("packageName", info.packageName);
            app.addProperty("versionCode", info.versionCode);
            installed.add(app);
        }
        send(api().updates(installed.toString()), APPS, new Result<List<AppInfo>>() {
            @Override
            public void done(List<AppInfo> apps) {
                if (apps == null) {
                    listener.onLoadFailed();
                } else {
                    listener.onAppsLoaded(apps);
                }
            }
        });
    }

    public static void requestRecommend(Context context, final RecommendCallback callback) {
        send(api().recommend(), new Reader<List<RecommendItem>>() {
            @Override
            public List<RecommendItem> read(JsonElement json) {
                List<RecommendItem> items = new ArrayList<RecommendItem>();
                for (JsonElement e : json.getAsJsonArray()) {
                    boolean list = "list".equals(e.getAsJsonObject().get("type").getAsString());
                    items.add(gson.fromJson(e, list ? ListCard.class : AppCard.class));
                }
                return items;
            }
        }, new Result<List<RecommendItem>>() {
            @Override
            public void done(List<RecommendItem> items) {
                if (items == null) {
                    callback.onLoadFailed();
                } else {
                    callback.onDataLoaded(items);
                }
            }
        });
    }

    /** The apps of a list card's URL. */
    public static void requestApps(String url, final DetailCallback<List<AppInfo>> callback) {
        send(api().apps(url), APPS, new Result<List<AppInfo>>() {
            @Override
            public void done(List<AppInfo> apps) {
                if (apps == null) {
                    callback.onDetailFailed();
                } else {
                    callback.onDetailLoaded(apps);
                }
            }
        });
    }

    /** One page (from 1) of the apps whose name holds the keyword. */
    public static void searchApps(Context context, final String keyword, final int page, int size, final DeviceEntry callback) {
        send(api().search(keyword, page, size), APPS, new Result<List<AppInfo>>() {
            @Override
            public void done(List<AppInfo> apps) {
                if (apps == null) {
                    callback.onSearchFailed(keyword, page);
                } else {
                    callback.onSearchResult(keyword, page, apps);
                }
            }
        });
    }

    public static void requestHotWords(Context context, final HotWordsCallback callback) {
        send(api().hotWords(), WORDS, new Result<List<String>>() {
            @Override
            public void done(List<String> words) {
                callback.onHotWordsLoaded(words == null ? new ArrayList<String>() : words);
            }
        });
    }

    public static void requestAssociate(Context context, final String keyword, final AssociateCallback callback) {
        send(api().associate(keyword), WORDS, new Result<List<String>>() {
            @Override
            public void done(List<String> words) {
                callback.onAssociate(keyword, words == null ? new ArrayList<String>() : words);
            }
        });
    }
}
