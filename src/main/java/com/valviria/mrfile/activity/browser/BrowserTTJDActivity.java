/*
 * Hosts a web page for a lucky-draw reward flow and links it to native screens and rewarded video
 * ads. On create, the activity reads its mode, title, URL and user values from the launch intent.
 * In the detail mode it logs in with the device id, builds the draw URL from the returned user id
 * and new-user flag, and then loads the page and registers the script bridge. Calls from page
 * scripts become handler messages, so showing ads, opening more instances of this activity and
 * finishing run on the main thread. Each instance joins a shared static list, so launch can finish
 * every open instance before it starts a fresh draw page.
 */
package com.valviria.mrfile.activity.browser;

import com.valviria.mrfile.util.NetStatusManager;
import app.net.AppUtils;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.t2think.libad.qq.TinyWebView;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.MainActivity;
import com.valviria.mrfile.activity.deepclean.CheckActionProvider;

import app.util.api.ApiFactory;
import app.util.BaseTask2;
import app.core.base.handler.WeakHandler;
import app.plugin.cache.AdManager;
import app.core.base.ui.dialog.BaseTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * One instance per screen; the type extra decides which menu item is visible and whether the login
 * request runs.
 */
public class BrowserTTJDActivity extends Activity {

    public Context context;
    public CheckActionProvider actionProvider;
    /**
     * The page modes: DETAIL shows the detail menu item, HELPER shows the helper item, and LIST
     * and EXCHANGE hide both; only DETAIL triggers login in onCreate.
     */
    public static final int TYPE_DETAIL = 0;
    public static final int TYPE_LIST = 1;
    public static final int TYPE_HELPER = 2;
    public static final int TYPE_EXCHANGE = 3;
    /**
     * Host shared by the draw page template below.
     */
    public static final String BASE_HOST = "https://ad.giftportal.example";
    public TinyWebView webView;
    public String url;
    public String title;
    public int backColor;
    public int type = TYPE_DETAIL;
    /**
     * New-user flag as the login response sends it; only the exact string "true" becomes 1 in the
     * draw URL.
     */
    public String isNew = "";
    public String pendingText = "";
    /**
     * Stays 0 when the intent has no uid extra until a successful login replaces it.
     */
    public int uid;
    public TTAdNative adNative;
    /**
     * Holds a loaded ad until it is shown; showRewardVideo clears it, so each load can be played
     * at most once.
     */
    public TTRewardVideoAd rewardVideoAd;

    public String adCodeId = "YOUR_AD_CODE_ID";
    /**
     * Filled by String.format with uid (%s, so an int prints as its decimal form), the new-user
     * flag 0 or 1, and the current time in milliseconds; uid 42 for a new user gives uid=42 and
     * is_new=1.
     */
    public String drawUrlTemplate = BASE_HOST +"/reward_giftcard_android/luckdraw/draw.html?ver=1&appId=YOUR_APP_ID&install_time=1&uid=%s&ctype=md5&channel=1&is_new=%d&timeline=%d";

    /**
     * Message codes: 0 shows the loaded video, 1 loads the page, 2 and 3 open helper and exchange
     * screens, 4 restarts the draw page, 5 loads a reward ad from the bundle, 6 finishes. The
     * handler is built during construction, so messages run on the main thread.
     */
    public WeakHandler<BrowserTTJDActivity> handler = new WeakHandler<BrowserTTJDActivity>(BrowserTTJDActivity.this) {
        @Override
        public void handleMessage(BrowserTTJDActivity host, Message msg) {
            switch (msg.what) {
                case 0:
                    showRewardVideo();
                    break;
                case 1:
                    loadPageAndBindBridge();
                    break;
                case 2:
                    launchWithUid(context, "流量明细", isNew, uid, TYPE_HELPER);
                    break;
                case 3:
                    launchWithUid(context, "兑换", isNew, uid, TYPE_EXCHANGE);
                    break;
                case 4:
                    launch(context, "流量抽奖", TYPE_DETAIL);
                    break;
                case 5:
                    Bundle bundle = msg.getData();
                    String extra = "userId=" + bundle.getString("userId");
                    // The ad user id comes from this activity's uid field, not from the bundle's
                    // userId; the bundle's extra becomes the ad's media extra.
                    loadRewardVideo(adCodeId, String.valueOf(uid), bundle.getString("reward_name"), bundle.getInt("reward_amount"), bundle.getString("extra"));
                    break;
                case 6:
                    finish();
                    break;
            }
        }
    };
    /**
     * Set true on the first active download progress callback and reset when the ad download
     * returns to idle.
     */
    public boolean isDownloading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 11 and above, hardware acceleration is turned on; SDK is a string, and a parse
        // failure is swallowed so the flag is skipped.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

        } catch (Exception e) {
        }
        // Must come before setContentView, since Android rejects window feature requests after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_browser_inside);
        // Must be set before the web view and ad manager setup, whose listeners and calls use
        // context.
        context = this;
        // Extras must be read before loadUserIfNeeded, which checks type.
        readIntentExtras();

        initWebView();
        initAdManager();

        loadUserIfNeeded();

        addToActivityStack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_consultation, menu);
        // Visibility follows type; any type other than DETAIL or HELPER hides both items.
        MenuItem helper = menu.findItem(R.id.menu_helper);
        MenuItem detail = menu.findItem(R.id.menu_detail);
        if (type == TYPE_DETAIL) {
            helper.setVisible(false);
            detail.setVisible(true);
        } else if (type == TYPE_HELPER) {
            helper.setVisible(true);
            detail.setVisible(false);
        } else {
            helper.setVisible(false);
            detail.setVisible(false);
        }
        // The helper item's action provider is kept even when that item is hidden.
        actionProvider = (CheckActionProvider) MenuItemCompat.getActionProvider(helper);
        return true;
    }

    @Override
    public void onDestroy() {
        // Removing this instance stops finishAllActivities from finishing it again after it is
        // destroyed.
        if (activityStack != null) {
            activityStack.remove(this);
        }
        // The listener is cleared before destroy, and the field is nulled so the ad close
        // callback's null check skips script calls afterwards.
        webView.setDownloadListener(null);
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    public static List<Activity> activityStack;

    /**
     * Calls finish on every registered instance; an exception is printed and ends the loop early.
     */
    public static void finishAllActivities() {
        if (activityStack == null) {
            return;
        }
        try {
            for (Activity a : activityStack) {
                a.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 返回键：网页可以回退就回退，否则关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                // With no history left the page closes, and the key still goes on to the default
                // handling below.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // In DETAIL mode, main is brought to the front before this screen closes with the exit
            // animation.
            case android.R.id.home:
                if (type == TYPE_DETAIL) {
                    returnToMain();
                }
                finish();
                overridePendingTransition(R.anim.activity_no, R.anim.activity_out);
                break;
            case R.id.menu_detail:
                // Opens a LIST instance carrying the current uid and new-user flag.
                launchWithUid(context, "我的", isNew, uid, TYPE_LIST);
                break;
            case R.id.menu_helper:
                // Asks the page to open its customer dialog through script.
                showCustomerDialog3();
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers stops timers for all web views in the process; onResume restarts them.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    private void readIntentExtras() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", TYPE_DETAIL);
        // Null when started through launch; a DETAIL login fills it in later.
        isNew = getIntent().getStringExtra("is_new");
        uid = getIntent().getIntExtra("uid", 0);
        // Falls back to candy_blue when the extra is absent.
        backColor = getIntent().getIntExtra("back_color", getResources().getColor(R.color.candy_blue));
    }

    private void initAdManager() {
        TTAdManager ttAdManager = AdManager.get();
        // Permissions are requested before the native ad loader is created from the same manager.
        AdManager.get().requestPermissionIfNecessary(context);
        adNative = ttAdManager.createAdNative(context);
    }

    private void loadUserIfNeeded() {
        // Only DETAIL logs in, and message 1, which loads the page, is sent only after a
        // successful login.
        if (type == TYPE_DETAIL) {
            requestLogin();
        }
    }

    private void initWebView() {
        webView = (TinyWebView) findViewById(R.id.webView);

        // Each download the page starts shows a confirm dialog, with a different message on a
        // mobile network; confirming hands the URL to any app that can view it, and having no such
        // app is ignored.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String s2, String s3, long l) {
                String message = context.getString(R.string.web_view_download_msg);

                if (NetStatusManager.isMobileNetwork(context)) {
                    message = context.getString(R.string.web_view_download_4g_msg);
                }
                BaseTask.Builder builder = new BaseTask.Builder(context);
                builder
                        .setTitle(context.getString(R.string.web_view_download_title))
                        .setMessage(message)
                        .setPositiveButton(context.getString(R.string.dialog_button_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        }).setNegativeButton(context.getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });
    }

    private void loadPageAndBindBridge() {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // An empty URL skips loading, but cookie sync and bridge setup below still run.
        if (!TextUtils.isEmpty(url)) {
            if (webView == null) {
                return;
            }
            webView.loadUrl(url);
            String urlLog = "webUrl " + url;
        }

        // The cookie sync manager has to be created before getInstance is used.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // Page scripts reach JsBridge under the name myAndroid.
        webView.addJavascriptInterface(new JsBridge(), "myAndroid");
        webView.setListener(new TinyWebView.WebViewListener() {
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                Log.e("webview", "i:" + i + " s:" + s + " s1:" + s1);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return false;
            }
        });
    }

    private void requestLogin() {
        String cuidLog = "cuid是" + AppUtils.getDeviceId(context);
        // Sends device type, device id and app id as query parameters; the body is read as raw
        // JSON text.
        ApiFactory.create(UserLoginApi.class, UserLoginApi.BASE_URL).login("android", AppUtils.getDeviceId(context), AdManager.APP_ID).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(context, R.string.public_account_web_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    // Success needs code 1 with data.isNew as a string and data.userId as an int;
                    // for isNew "true" and userId 42, the url becomes the draw page with uid=42
                    // and is_new=1.
                    if (code == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        isNew = dataObject.getString("isNew");
                        uid = dataObject.getInt("userId");
                        int isNewInt = 0;
                        if (isNew.equals("true")) {
                            isNewInt = 1;
                        }
                        url = String.format(drawUrlTemplate, uid, isNewInt, new Date().getTime());
                        // The page load goes through the handler rather than running inside this
                        // callback.
                        handler.sendEmptyMessage(1);
                    } else {
                        Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showCustomerDialog3() {
        // Calls the page's own showCustomerDialog function.
        webView.loadUrl("javascript:showCustomerDialog()");
    }

    private void showRewardVideo() {
        // The reference is dropped after showing, so the page must request a new load before the
        // next play.
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd((Activity) context);
            rewardVideoAd = null;
        } else {
            Toast.makeText(context, "请先加载广告", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The shared list is created lazily by the first instance.
     */
    private void addToActivityStack() {
        if (activityStack == null) {
            activityStack = new ArrayList<>();
        }
        activityStack.add(this);
    }

    private void loadRewardVideo(String codeId, String userID, String rewardName, int rewardAmount, String extra) {
        String cuid = AppUtils.getDeviceId(context);
        // The slot carries the reward name, amount, user id and extra from the page, with a
        // 1080x1920 accepted image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(rewardName) //奖励的名称
                .setRewardAmount(rewardAmount)  //奖励的数量
                .setUserID(userID)//用户id
                .setMediaExtra(extra) //附加参数
                .setOrientation(1)//期望视频的播放方向
                .build();
        // A successful load only stores the ad; it plays when the page asks through
        // playRewardVideo.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                String logMessage = "加载错误" + i + " message" + s;
                Log.e("TTAD", logMessage);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                rewardVideoAd = ttRewardVideoAd;
                rewardVideoAd
                        .setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdVideoBarClick() {

                            }

                            @Override
                            public void onAdClose() {
                                // Tells the page the video has closed by calling its
                                // overRewardVideo function; the check covers a destroyed activity.
                                if (webView != null) {
                                    webView.loadUrl("javascript:overRewardVideo()");
                                }
                            }

                            @Override
                            public void onVideoComplete() {

                            }

                            @Override
                            public void onVideoError() {
                                Log.e("TTAD", "rewardVideoAd error");
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                Log.e("TTAD", "verify:" + rewardVerify + " amount:" + rewardAmount +
                                        " name:" + rewardName);
                            }

                            @Override
                            public void onSkippedVideo() {
                                Log.e("TTAD", "rewardVideoAd error");
                            }
                        });
                // Download progress only updates isDownloading.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        isDownloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isDownloading) {
                            isDownloading = true;

                        }
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * Starts a new instance on top of existing ones, carrying uid and the new-user flag; no url
     * extra is passed.
     */
    public static void launchWithUid(Context from, String title, String isNew, int uid, int type) {
        Intent intent = new Intent(from, BrowserTTJDActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("back_color", from.getResources().getColor(R.color.candy_blue));
        intent.putExtra("type", type);
        intent.putExtra("is_new", isNew);
        intent.putExtra("uid", uid);
        from.startActivity(intent);
    }

    /**
     * Finishes every registered instance first, then starts one without uid or new-user flag; in
     * DETAIL mode the new instance logs in again to get them.
     */
    public static void launch(Context from, String title, int type) {
        finishAllActivities();
        Intent intent = new Intent(from, BrowserTTJDActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("back_color", from.getResources().getColor(R.color.candy_blue));
        from.startActivity(intent);
    }

    /**
     * CLEAR_TOP brings an existing MainActivity forward and closes the activities above it in its
     * task.
     */
    public void returnToMain() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Login endpoint used by requestLogin; the response is declared as a plain String.
     */
    public interface UserLoginApi {
        static final String BASE_URL = "https://wx.giftportal.example/";

        @GET("reward_giftcard/api/User/login")
        Call<String> login(@Query("deviceType") String deviceType, @Query("deviceId") String deviceID, @Query("appId") String appId);

    }

    /**
     * H5 页面通过 myAndroid 调用的 JS 接口
     */
    public class JsBridge {

        /**
         * 记录并原样返回传入的字符串
         */
        @JavascriptInterface
        public String requestDecodeData(String cuid) {
            // Logs the argument and returns it to the page unchanged.
            Log.e("TTAD", "得到的字符串" + cuid);
            return cuid;
        }

        /**
         * 不做处理，原样返回
         */
        @JavascriptInterface
        public String encrypt(String data) {
            return data;
        }

        /**
         * 不做处理，原样返回
         */
        @JavascriptInterface
        public String requestEncodeData(String data) {
            return data;
        }

        /**
         * 不做处理，原样返回
         */
        @JavascriptInterface
        public String decrypt(String data) {
            return data;
        }

        @JavascriptInterface
        public void loadAd(Map map) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("userId", map.get("userId").toString());
            bundle.putString("reward_name", map.get("reward_name").toString());
            bundle.putInt("reward_amount", Integer.parseInt(map.get("reward_amount").toString()));
            bundle.putString("extra", map.get("extra").toString());
            message.what = 5;
            message.setData(bundle);
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void loadAd(String data) {
            Log.e("TTAD", "adTrans:" + data);

            String userId = BaseTask2.getString(data, "", "userId");
            int rewardAmouont = BaseTask2.getInt(data, 0, "reward_amount");
            String rewardName = BaseTask2.getString(data, "大转盘抽奖", "reward_name");
            String extra = BaseTask2.getString(data, "", "extra");

            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("reward_name", rewardName);
            bundle.putInt("reward_amount", rewardAmouont);
            bundle.putString("extra", extra);
            message.what = 5;
            message.setData(bundle);
            handler.sendMessage(message);
        }

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void backAction() {
            // Finishing goes through the handler as message 6.
            handler.sendEmptyMessage(6);
        }

        @JavascriptInterface
        public void gotoGetPointActivity() {

        }

        /**
         * 打开流量明细页面
         */
        @JavascriptInterface
        public void gotoFluxDetailActivity() {
            // Message 2 opens a HELPER instance with the current uid.
            handler.sendEmptyMessage(2);
        }

        @JavascriptInterface
        public void gotoExchangeDataActivity() {
            // Message 3 opens an EXCHANGE instance with the current uid.
            handler.sendEmptyMessage(3);
        }

        @JavascriptInterface
        public void lotteryUApp(int type) {

        }

        @JavascriptInterface
        public void leftPoints(int points) {

        }

        @JavascriptInterface
        public void leftChance(int chance) {

        }

        /**
         * 播放已加载的激励视频
         */
        @JavascriptInterface
        public void playRewardVideo() {
            // Message 0 plays the ad stored by the last successful load, or shows a toast if none
            // is held.
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void gotoLuckDrawActivity() {
            // Message 4 closes every open instance and starts a fresh DETAIL page.
            handler.sendEmptyMessage(4);
        }
    }
}
