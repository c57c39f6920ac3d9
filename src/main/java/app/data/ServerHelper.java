package app.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import app.download.model.ErrorInfo;
import app.transfer.TransferServiceLauncher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

/**
 * The transfer account server: the devices bound to this phone and their addresses, the signing of
 * cloud-storage uploads, and the push messages that tell a device where to fetch the files sent to
 * it. listenPort is the UDP port this phone answers transfer offers on.
 */
public class ServerHelper {
    public static final String SERVER = "http://mdpp.valviria.example";
    public static final String BOS = "http://bos.example/mrfile/";
    public static int listenPort;
    /** Local broadcast after a bound device is stored; the send screen's list reloads on it. */
    public static final String DEVICE_SAVED = "com.mrfile.broadcasttest.MDPPCONNECTFINSH";

    private static String request(String method, String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
                return data.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String me(Context context) {
        return Uri.encode(deviceId(context));
    }

    /**
     * This phone's id at the account server; on first use the server registers the phone and
     * gives it one, which is kept. "" while the server can't be reached.
     */
    public static synchronized String deviceId(Context context) {
        String id = AppDataStore.getMdppDeviceId(context);
        if (id.length() == 0) {
            try {
                String text = request("POST", SERVER + "/device/register",
                        new JSONObject().put("name", Build.MODEL).toString());
                id = text == null ? "" : new JSONObject(text).optString("device_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (id.length() > 0) {
                AppDataStore.setMdppDeviceId(context, id);
            }
        }
        return id;
    }

    /**
     * The addresses the server knows for a bound device, as "ip:port;ip:port" in the detail; the
     * device is kept as a bound one. Null when the server can't be reached.
     */
    public static ErrorInfo getDeviceAccount(Context context, String deviceId) {
        String text = request("GET", SERVER + "/device/account?device_id=" + Uri.encode(deviceId)
                + "&owner=" + me(context), null);
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            ErrorInfo info = new ErrorInfo();
            info.errorCode = json.optInt("code");
            info.setName(json.optString("name", null));
            info.setDetail(json.optString("detail", ""));
            if (info.errorCode == 0 && info.getDetail().length() > 0) {
                AppDataStore.saveConnectedDevice(context, deviceId, info.getDetail(), info.getName(), -1, 1, null);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DEVICE_SAVED));
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The ids of the devices bound to this phone on the server; empty when it can't be reached. */
    public static ArrayList<String> getRelationIds(Context context) {
        ArrayList<String> ids = new ArrayList<String>();
        String text = request("GET", SERVER + "/device/relations?device_id=" + me(context), null);
        try {
            JSONArray array = new JSONArray(text == null ? "[]" : text);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    /** Unbinds a device from this phone on the server. */
    public static boolean unbindDevice(Context context, String deviceId) {
        return request("POST", SERVER + "/device/unbind?device_id=" + me(context) + "&target=" + Uri.encode(deviceId),
                "") != null;
    }

    /** Where an object of that name is stored in the cloud. */
    public static String buildBosUrl(Context context, String objectName) {
        return BOS + objectName;
    }

    /** The server signs a PUT of url with exactly these headers; null when it refuses. */
    public static String fetchBosAuthorization(Context context, String url, Date date, long length, String md5,
                                               String contentType) {
        try {
            JSONObject json = new JSONObject();
            json.put("device_id", deviceId(context));
            json.put("url", url);
            json.put("date", BytesUtil.formatDate(date));
            json.put("length", length);
            json.put("md5", md5);
            json.put("type", contentType);
            return request("POST", SERVER + "/bos/authorization", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Tells the target device where to fetch the files just stored; true when the server took it. */
    public static boolean sendPushMessage(Context context, String deviceId, String targetDeviceId, String[] paths,
                                          String[] urls) {
        try {
            JSONArray contents = new JSONArray();
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i]);
                contents.put(new JSONObject().put("message_type", 1).put("file_size", file.length())
                        .put("file_name", file.getName()).put("content", urls[i]));
            }
            JSONObject json = new JSONObject().put("method", "PUSHMESSAGE")
                    .put("id", deviceId + "-" + System.currentTimeMillis()).put("device_id", deviceId)
                    .put("target_device_id", targetDeviceId).put("contents", contents);
            return request("POST", SERVER + "/push", json.toString()) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Fetches the push messages waiting for this phone and starts the download of each. */
    public static void fetchMessages(Context context) {
        String text = request("GET", SERVER + "/push/messages?device_id=" + me(context), null);
        try {
            JSONArray array = new JSONArray(text == null ? "[]" : text);
            for (int i = 0; i < array.length(); i++) {
                TransferServiceLauncher.startDownload(context, array.getJSONObject(i).toString(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
