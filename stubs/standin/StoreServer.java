// Stand-in for the app store's server (host store.example), which can't be had here: it serves a
// catalogue read from a JSON data file that a test or run hands it, and answers the store client
// (lib.appstore.request.DetailRequester) from it: app details, the recommendation feed, app lists by
// category, search by name (paged), hot words, suggestions and update queries; it also serves each
// app's icon and APK bytes (with HTTP ranges, so downloads can resume). The data file:
//   {"apps": [{"resId": "101", "packageName": "...", "name": "...", "versionName": "2.0", "versionCode": 20,
//              "category": "...", "summary": "...", "description": "...", "updateInfo": "...", "date": "2024-01-31",
//              "stars": 4, "downloads": 1200, "minApiLevel": 16, "video": "...", "icon": "icons/a.png",
//              "apk": "apks/a.apk", "screens": ["..."]}]}
// with icon and apk paths relative to the data file.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StoreServer {
    public static final String HOST = "store.example";
    private static final String BASE = "http://" + HOST;

    private final File dir;
    private final List<JsonObject> apps = new ArrayList<>();

    private StoreServer(File catalogue) throws IOException {
        dir = catalogue.getAbsoluteFile().getParentFile();
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(catalogue.toPath()), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("apps")) {
                apps.add(e.getAsJsonObject());
            }
        }
    }

    /** Serves the catalogue in this data file for store.example through the stand-in server. */
    public static void register(File catalogue) throws IOException {
        StandInServer.register(HOST, new StoreServer(catalogue)::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/apk/") || path.startsWith("/icon/")) {
            boolean apk = path.startsWith("/apk/");
            String resId = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.(apk|png)$", "");
            JsonObject app = byResId(resId);
            String file = app == null ? null : str(app, apk ? "apk" : "icon");
            if (file == null) {
                StandInServer.reply(ex, 404, "text/plain", "no such file");
            } else {
                sendFile(ex, new File(dir, file), apk ? "application/vnd.android.package-archive" : "image/png");
            }
            return;
        }
        JsonElement answer;
        switch (path) {
            case "/api/detail":
                JsonObject app = byResId(q.get("resId"));
                if (app == null) {
                    app = byPackage(q.get("packageName"));
                }
                answer = app == null ? null : describe(app);
                break;
            case "/api/recommend":
                answer = recommend();
                break;
            case "/api/apps":
                answer = list(byCategory(q.get("category")));
                break;
            case "/api/search":
                answer = list(page(search(q.get("keyword")), num(q.get("page"), 1), num(q.get("size"), 10)));
                break;
            case "/api/hotwords":
                answer = hotWords();
                break;
            case "/api/associate":
                answer = names(search(q.get("keyword")));
                break;
            case "/api/updates":
                answer = list(updates(new JsonParser().parse(new String(StandInServer.body(ex), StandardCharsets.UTF_8))
                        .getAsJsonArray()));
                break;
            default:
                answer = null;
        }
        if (answer == null) {
            StandInServer.reply(ex, 404, "application/json", "{\"error\":\"not found\"}");
        } else {
            StandInServer.reply(ex, 200, "application/json", answer.toString());
        }
    }

    /** An app as the client reads it: the catalogue fields plus its size and its icon and APK URLs. */
    private JsonObject describe(JsonObject app) {
        JsonObject out = app.deepCopy();
        String resId = str(app, "resId");
        out.remove("apk");
        out.addProperty("icon", BASE + "/icon/" + resId + ".png");
        out.addProperty("url", BASE + "/apk/" + resId + ".apk");
        File apk = str(app, "apk") == null ? null : new File(dir, str(app, "apk"));
        out.addProperty("size", apk != null && apk.exists() ? apk.length() : 0);
        return out;
    }

    private JsonArray list(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject app : list) {
            out.add(describe(app));
        }
        return out;
    }

    /** A video card for each app that has a video, then an app-list card for each category. */
    private JsonArray recommend() throws IOException {
        JsonArray cards = new JsonArray();
        Map<String, Boolean> categories = new LinkedHashMap<>();
        for (JsonObject app : apps) {
            if (str(app, "video") != null) {
                JsonObject card = describe(app);
                card.addProperty("type", "app");
                card.addProperty("title", str(app, "summary"));
                cards.add(card);
            }
            if (str(app, "category") != null) {
                categories.put(str(app, "category"), true);
            }
        }
        for (String category : categories.keySet()) {
            JsonObject card = new JsonObject();
            card.addProperty("type", "list");
            card.addProperty("title", category);
            card.addProperty("url", BASE + "/api/apps?category=" + URLEncoder.encode(category, "UTF-8"));
            cards.add(card);
        }
        return cards;
    }

    private List<JsonObject> search(String keyword) {
        List<JsonObject> out = new ArrayList<>();
        String key = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        for (JsonObject app : apps) {
            if (!key.isEmpty() && str(app, "name").toLowerCase(Locale.ROOT).contains(key)) {
                out.add(app);
            }
        }
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<JsonObject>() : list.subList(from, Math.min(list.size(), from + size));
    }

    /** The names of the ten most downloaded apps. */
    private JsonArray hotWords() {
        List<JsonObject> sorted = new ArrayList<>(apps);
        sorted.sort((a, b) -> Long.compare(num(b, "downloads"), num(a, "downloads")));
        return names(sorted.subList(0, Math.min(10, sorted.size())));
    }

    private static JsonArray names(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject app : list.subList(0, Math.min(10, list.size()))) {
            out.add(str(app, "name"));
        }
        return out;
    }

    /** The apps whose catalogue versionCode is above the installed one given for their package. */
    private List<JsonObject> updates(JsonArray installed) {
        Map<String, Long> versions = new HashMap<>();
        for (JsonElement e : installed) {
            versions.put(str(e.getAsJsonObject(), "packageName"), num(e.getAsJsonObject(), "versionCode"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject app : apps) {
            Long have = versions.get(str(app, "packageName"));
            if (have != null && num(app, "versionCode") > have) {
                out.add(app);
            }
        }
        return out;
    }

    private List<JsonObject> byCategory(String category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject app : apps) {
            if (category != null && category.equals(str(app, "category"))) {
                out.add(app);
            }
        }
        return out;
    }

    private JsonObject byResId(String resId) {
        for (JsonObject app : apps) {
            if (resId != null && resId.equals(str(app, "resId"))) {
                return app;
            }
        }
        return null;
    }

    private JsonObject byPackage(String pkg) {
        for (JsonObject app : apps) {
            if (pkg != null && pkg.equals(str(app, "packageName"))) {
                return app;
            }
        }
        return null;
    }

    /** Sends the file, or the part a "Range: bytes=N-" header asks for. */
    private static void sendFile(HttpExchange ex, File file, String type) throws IOException {
        if (!file.exists()) {
            StandInServer.reply(ex, 404, "text/plain", "missing " + file.getName());
            return;
        }
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
            if (from >= file.length()) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length());
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length() - 1) + "/" + file.length());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(range != null ? 206 : 200, file.length() - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                ex.getResponseBody().write(buf, 0, n);
            }
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static int num(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
