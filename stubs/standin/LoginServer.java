// Stand-in for the reward login (login.reward.example, reward/api/User/login) and the gift-card login
// (wx.giftportal.example, reward_giftcard/api/User/login), which the app calls over HTTPS before it loads
// the luck-draw pages. Each issues a user id per deviceId, the same again for the same device, and
// answers {"code":1,"data":{"userId":ID,"isNew":true|false}} (isNew true only the first time), as
// BrowserTTAdActivity and BrowserTTJDActivity read it; a request without a deviceId gets code 0.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginServer implements HttpHandler {
    public static final String REWARD_HOST = "login.reward.example";
    public static final String GIFT_CARD_HOST = "wx.giftportal.example";

    /** deviceId → user id issued. */
    public final Map<String, Integer> users = new ConcurrentHashMap<>();
    private final String path;
    private final int firstId;

    private LoginServer(String path, int firstId) {
        this.path = path;
        this.firstId = firstId;
    }

    /** Registers the two login servers; returns them, the reward login first. */
    public static LoginServer[] register() {
        LoginServer reward = new LoginServer("/reward/api/User/login", 10001);
        LoginServer giftCard = new LoginServer("/reward_giftcard/api/User/login", 20001);
        StandInServer.register(REWARD_HOST, reward);
        StandInServer.register(GIFT_CARD_HOST, giftCard);
        return new LoginServer[]{reward, giftCard};
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals(path)) {
            StandInServer.reply(ex, 404, "text/plain", "no " + ex.getRequestURI().getPath());
            return;
        }
        String device = StandInServer.param(ex, "deviceId");
        try {
            JSONObject resp = new JSONObject();
            if (device == null || device.isEmpty()) {
                resp.put("code", 0).put("msg", "no deviceId");
            } else {
                Integer id;
                boolean isNew;
                synchronized (users) {
                    id = users.get(device);
                    isNew = id == null;
                    if (isNew) {
                        id = firstId + users.size();
                        users.put(device, id);
                    }
                }
                resp.put("code", 1).put("data", new JSONObject().put("userId", id).put("isNew", isNew));
            }
            StandInServer.reply(ex, 200, "application/json; charset=utf-8", resp.toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 500, "text/plain", e.getMessage());
        }
    }
}
