package app.util;

import org.json.JSONObject;

/**
 * Reads one value from a JSON text by a path of keys: {"news_flow", "qq_ad_page_size"} reads
 * json.news_flow.qq_ad_page_size. A missing key, a value that doesn't convert or text that is not
 * JSON gives the default.
 */
public class BaseTask2 {

    public static boolean getBoolean(String json, boolean def, String... path) {
        JSONObject parent = parentOf(json, path);
        return parent == null ? def : parent.optBoolean(path[path.length - 1], def);
    }

    public static int getInt(String json, int def, String... path) {
        JSONObject parent = parentOf(json, path);
        return parent == null ? def : parent.optInt(path[path.length - 1], def);
    }

    public static String getString(String json, String def, String... path) {
        JSONObject parent = parentOf(json, path);
        return parent == null ? def : parent.optString(path[path.length - 1], def);
    }

    /** The object that holds the path's last key, or null when the path breaks off before it. */
    private static JSONObject parentOf(String json, String[] path) {
        try {
            JSONObject node = new JSONObject(json);
            for (int i = 0; i < path.length - 1 && node != null; i++) {
                node = node.optJSONObject(path[i]);
            }
            return node;
        } catch (Exception e) {
            return null;
        }
    }
}
