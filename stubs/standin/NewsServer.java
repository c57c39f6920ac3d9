// Stand-in for the news feed server (NewsApi: v1/channel/list and v3/message/list), which can't be had
// here. Serves the channels and messages of a JSON data file ({"channels":[...], "messages":[...]}, each
// message with its "channelId" and "publishTime"), read on every request, in the server's reply shape
// ({"code":10000,"data":[...]}). A page is the newest messages of the channel; with "since" it is the
// messages older than that publish time; a later request without "since" from the same user gives only
// the messages newer than the newest one already sent to that user. A news screen asks for the channels
// before its first page, so a channel request begins the newest page again.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NewsServer implements HttpHandler {
    public static final String HOST = "news.example";

    private final File file;
    /** Newest publish time sent, by user and channel. */
    private final Map<String, Long> newestSent = new ConcurrentHashMap<>();

    public NewsServer(File file) {
        this.file = file;
    }

    /** Registers a news server for the data file with the stand-in server. */
    public static void register(File file) {
        StandInServer.register(HOST, new NewsServer(file));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray out = new JsonArray();
        if (path.endsWith("/v1/channel/list")) {
            newestSent.clear();
            out = data.getAsJsonArray("channels");
        } else if (path.endsWith("/v3/message/list")) {
            out = page(data.getAsJsonArray("messages"), q);
        } else {
            StandInServer.reply(ex, 404, "text/plain", "no such path");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 10000);
        reply.add("data", out);
        StandInServer.reply(ex, 200, "application/json", reply.toString());
    }

    private JsonArray page(JsonArray messages, Map<String, String> q) {
        String channel = q.getOrDefault("channelId", "");
        String key = q.getOrDefault("userId", "") + "/" + channel;
        String since = q.get("since");
        Long newest = since == null ? newestSent.get(key) : null;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            long time = m.get("publishTime").getAsLong();
            if (!channel.isEmpty() && !channel.equals(m.get("channelId").getAsString())) {
                continue;
            }
            if (since != null ? time < Long.parseLong(since) : newest == null || time > newest) {
                hits.add(m);
            }
        }
        hits.sort((a, b) -> Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong()));
        int size = Integer.parseInt(q.getOrDefault("pageSize", "20"));
        JsonArray out = new JsonArray();
        for (JsonObject m : hits.subList(0, Math.min(size, hits.size()))) {
            out.add(m);
        }
        if (!hits.isEmpty()) {
            long top = hits.get(0).get("publishTime").getAsLong();
            newestSent.merge(key, top, Math::max);
        }
        return out;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }
}
