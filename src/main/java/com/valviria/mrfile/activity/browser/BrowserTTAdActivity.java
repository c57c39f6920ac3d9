/*
 * Shows reward-program pages in a portrait WebView and connects them to a rewarded-video ad SDK.
 * onCreate reads the intent extras, binds the WebView and its download prompt, creates the ad
 * loader and then picks a page by `type`. Type 0 first logs in through Retrofit to learn isNew and
 * uid, while types 1 to 3 build their URL from the uid and isNew passed in the intent. Page
 * JavaScript calls RewardJsBridge, which only posts messages to messageHandler; the handler then
 * loads or shows ads and opens new instances. Each instance adds itself to a static list, so
 * startWithTitleType can finish every open instance before it starts a fresh one.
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
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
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
import com.valviria.mrfile.base.BaseActivity;

import app.util.BaseTask2;
import app.util.api.ApiFactory;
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

public class BrowserTTAdActivity extends BaseActivity {

    /**
     * The message codes double as `type` values that choose the page: 0 logs in and opens the
     * lucky draw, 1 the "my" page, 2 the record page and 3 the exchange page. Codes 4 and 5 appear
     * only as literals in the handler and the bridge.
     */
    public static final int MSG_REWARD_VIDEO = 0;
    public static final int MSG_WEB_PAGE = 1;
    public static final int MSG_FLUX_DETAIL = 2;
    public static final int MSG_EXCHANGE = 3;

    /**
     * Base for the four URL formats below. Each takes uid for the first %s, isNew for the second
     * %s and a millisecond timestamp for %d. For example, uid 42, isNew "1" and time 123456 give
     * "...&uid=42&ctype=md5&channel=1&is_new=1&timeline=123456".
     */
    public static final String BASE_URL = "https://ad.reward.example";

    /**
     * Taken from the helper menu item in onCreateOptionsMenu, so it is null until the menu has
     * been created.
     */
    public CheckActionProvider actionProvider;
    /**
     * Read from the "type" extra with a default of 0; it decides both which page loads and which
     * menu items are visible.
     */
    public int type = 0;
    public String url;
    public String title;
    /**
     * Starts as "", but readIntentExtras overwrites it with the "is_new" extra, which is null when
     * absent; for type 0 the login response sets it.
     */
    public String isNew = "";
    public int uid;
    public int backColor;
    public TinyWebView webView;
    public String deviceCode = "";
    /**
     * Retrofit interface whose response is taken as a raw String and parsed by hand in
     * requestLogin; $BASE_URL is passed to ApiFactory.create explicitly.
     */
    public interface RewardLoginApi {
        String $BASE_URL = "https://login.reward.example/";
        @GET("reward/api/User/login")
        Call<String> login(@Query("deviceType") String deviceType, @Query("deviceId") String deviceId,
                           @Query("appId") String appId);
    }
    /**
     * Passed as the ad slot code id whenever the page requests an ad through message 5.
     */
    public String adCodeId = "YOUR_AD_CODE_ID";
    public String luckDrawUrlFormat = BASE_URL + "/reward/luckdraw/draw.html?ver=1&appId=YOUR_APP_ID&install_time=1&uid=%s&ctype=md5&channel=1&is_new=%s&timeline=%d";
    public String myRewardUrlFormat = BASE_URL + "/reward/my.html?ver=1&install_time=1" +
            "&appId=YOUR_APP_ID&uid=%s&ctype=md5&channel=1&is_new=%s&timeline=%d";
    public String drawRecordUrlFormat = BASE_URL + "/reward/luckdraw/record.html?ver=1&appId=YOUR_APP_ID" +
            "&install_time=1&uid=%s&ctype=md5&channel=1&is_new=%s&timeline=%d";
    public String exchangeUrlFormat = BASE_URL + "/reward/exchange.html?ver=1&appId=YOUR_APP_ID" +
            "&install_time=1&uid=%s&ctype=md5&channel=1&is_new=%s&timeline=%d";

    // 在主线程处理网页桥接和登录发来的消息
    public WeakHandler<BrowserTTAdActivity> messageHandler = new WeakHandler<BrowserTTAdActivity>(this) {
        @Override
        public void handleMessage(BrowserTTAdActivity activity, Message msg) {
            // Runs each request that came from the bridge, the login callback or the menu, so the
            // work happens on this handler rather than inside the caller.
            switch (msg.what) {
                case MSG_WEB_PAGE:
                    loadWebPage();
                    break;
                case MSG_REWARD_VIDEO:
                    showRewardVideo();
                    break;

                case MSG_FLUX_DETAIL:
                    // Opens a new instance that carries this user's isNew and uid, so the target
                    // skips login and builds the record-page URL straight away.
                    BrowserTTAdActivity.startWithUser(context, "流量明细", isNew, uid, MSG_FLUX_DETAIL);
                    break;
                case MSG_EXCHANGE:
                    BrowserTTAdActivity.startWithUser(context, "兑换", isNew, uid, MSG_EXCHANGE);
                    break;
                // Sent by gotoLuckDrawActivity: it finishes every registered instance and opens a
                // fresh type 0 instance, which logs in again.
                case 4:
                    startWithTitleType(context, "流量抽奖", 0);
                    break;
                // Sent by either loadAd overload; the activity's own uid is used as the ad user id
                // rather than the page's userId field.
                case 5:
                    Bundle extras = msg.getData();
                    String userInfo = "userId=" + extras.getString("userId");
                    loadRewardVideo(adCodeId, String.valueOf(uid), extras.getString("reward_name"), extras.getInt("reward_amount"), extras.getString("extra"));
                    break;
            }
        }
    };

    /**
     * A loaded ad is shown once and the reference is then cleared, so every playback needs a new
     * loadAd from the page; with nothing loaded, only a toast appears.
     */
    private void showRewardVideo() {
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd((Activity) context);
            rewardVideoAd = null;
        } else {
            Toast.makeText(context, "请先加载广告", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set to true by the first onDownloadActive callback and back to false by onIdle.
     */
    public boolean downloadActive = false;

    /**
     * Asynchronous login keyed by device id and app id. When the JSON "code" is 1, it stores isNew
     * and uid, builds the lucky-draw URL and posts MSG_WEB_PAGE so that loadWebPage runs through
     * the handler.
     */
    private void requestLogin() {
        String devType = "cuid是" + AppUtils.getDeviceId(context);
        ApiFactory.create(RewardLoginApi.class, RewardLoginApi.$BASE_URL).login("android", AppUtils.getDeviceId(this.context), AdManager.APP_ID).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        isNew = data.getString("isNew");
                        uid = data.getInt("userId");
                        // For example, userId 42 and isNew "0" give a draw URL that ends in
                        // "uid=42&ctype=md5&channel=1&is_new=0&timeline=" followed by the current
                        // milliseconds.
                        url = String.format(luckDrawUrlFormat, uid, isNew, new Date().getTime());
                        messageHandler.sendEmptyMessage(MSG_WEB_PAGE);
                    } else {
                        Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network-level failure, such as no connection, shows a different message from a
                // rejected login.
                Toast.makeText(context,
                        R.string.public_account_web_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sets the title and toolbar colour, loads `url` when it is set, then syncs cookies, registers
     * the bridge and installs the navigation and error listener.
     */
    private void loadWebPage() {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        getToolbar().setBackgroundColor(backColor);
        if (!TextUtils.isEmpty(url)) {
            // After onDestroy the view is null, and a login response can still arrive then; this
            // return keeps that late callback from touching it.
            if (webView == null) {
                return;
            }
            webView.loadUrl(url);
            String webUrl = "webUrl " + url;
        }
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // Page scripts reach the bridge methods as window.myAndroid.
        webView.addJavascriptInterface(new RewardJsBridge(), "myAndroid");
        webView.setListener(new TinyWebView.WebViewListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets the WebView follow every link itself instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                Log.e("webview", "i:" + i + " s:" + s + " s1:" + s1);
            }
        });
    }

    /**
     * Runs the page-defined showCustomerDialog function; it is reached from the helper menu item,
     * which is visible only on the record page.
     */
    private void showCustomerDialog2() {
        webView.loadUrl("javascript:showCustomerDialog()");
    }

    /**
     * Neither start method shown sets "url", so url is normally null here and loadPageByType
     * builds it; a missing uid becomes 0.
     */
    private void readIntentExtras() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        isNew = getIntent().getStringExtra("is_new");
        uid = getIntent().getIntExtra("uid", 0);
        backColor = getIntent().getIntExtra("back_color", getResources().getColor(R.color.candy_blue));
    }

    /**
     * Has to run after setContentView, because the view is looked up in the inflated layout.
     */
    private void bindWebView() {
        webView = (TinyWebView)findViewById(R.id.webView);
        // 监听下载，用户确认后调用系统浏览器来下载
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(final String url, String arg1,
                                        String contentDisposition, String mimetype, long contentLength) {
                String downloadMsg = context.getString(R.string.web_view_download_msg);
                // On a mobile connection the prompt uses a different message that warns about data
                // use.
                if (NetStatusManager.isMobileNetwork(context)) {
                    downloadMsg = context.getString(R.string.web_view_download_4g_msg);
                }
                BaseTask.Builder dialogBuilder = new BaseTask.Builder(context);
                dialogBuilder.setTitle(context.getString(R.string.web_view_download_title)).setMessage(downloadMsg)
                        .setPositiveButton(context.getString(R.string.dialog_button_yes), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Hands the download URL to whichever app handles ACTION_VIEW; if
                                // no app does, the tap does nothing.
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
                dialogBuilder.create().show();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Timers are resumed before the view and paused after it in onPause, so scripts stop while
        // the activity is not visible.
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        webView.onPause();
        webView.pauseTimers();
    }

    /**
     * The download listener is cleared before destroy, and webView is set to null so that late
     * login and ad-close callbacks see no view. Removing this instance from the static list keeps
     * finishAllActivities from reaching an instance that is already destroyed.
     */
    @Override
    public void onDestroy() {
        webView.setDownloadListener(null);
        webView.destroy();
        webView = null;
        if (activityStack != null) {
            activityStack.remove(this);
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only on the first page does it finish, and the
        // event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // A type 0 instance brings MainActivity to the front, clearing the activities
                // above it, before it finishes with the slide-out animation.
                if (this.type == 0) {
                    returnToMain();
                }
                this.finish();
                overridePendingTransition(R.anim.activity_no, R.anim.activity_out);
                break;
            case R.id.menu_detail:
                // Opens the type 1 "my" page for the same user in a new instance.
                BrowserTTAdActivity.startWithUser(this.context, "我的", this.isNew, this.uid, MSG_WEB_PAGE);
                break;
            case R.id.menu_helper:
                showCustomerDialog2();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consultation, menu);

        // 客服按钮
        MenuItem menuHelper = menu.findItem(R.id.menu_helper);
        MenuItem menuDetail = menu.findItem(R.id.menu_detail);
        // Type 0 shows only the detail item, type 2 shows only the helper item, and every other
        // type hides both.
        if (this.type == MSG_REWARD_VIDEO) {
            menuHelper.setVisible(false);
            menuDetail.setVisible(true);
        } else if (type == MSG_FLUX_DETAIL){
            menuHelper.setVisible(true);
            menuDetail.setVisible(false);
        } else {
            menuHelper.setVisible(false);
            menuDetail.setVisible(false);
        }
        actionProvider = (CheckActionProvider) MenuItemCompat.getActionProvider(menuHelper);
        return true;
    }

    /**
     * Holds an ad from its load (message 5) until it is shown (message 0).
     */
    public TTRewardVideoAd rewardVideoAd;
    public TTAdNative adNative;
    /**
     * Has to run before any message 5 arrives, because loadRewardVideo uses adNative without
     * checking it.
     */
    private void initAdSdk() {
        // 创建TTAdNative对象
        TTAdManager ttAdManager = AdManager.get();
        AdManager.get().requestPermissionIfNecessary(context);
        adNative = ttAdManager.createAdNative(context);
    }

    /**
     * Types 1 to 3 rely on uid and isNew from the intent, and any type outside 0 to 3 loads no
     * page.
     */
    private void loadPageByType() {
        if (this.type == MSG_REWARD_VIDEO) {
            requestLogin();
        } else if (this.type == MSG_WEB_PAGE) {
            url = String.format(myRewardUrlFormat, uid, isNew, new Date().getTime());
            loadWebPage();
        } else if (type == MSG_FLUX_DETAIL) {
            url = String.format(drawRecordUrlFormat, uid, isNew, new Date().getTime());
            loadWebPage();
        } else if (type == MSG_EXCHANGE) {
            url = String.format(exchangeUrlFormat, uid, isNew, new Date().getTime());
            loadWebPage();
        }
    }

    /**
     * Builds a portrait ad request with the page's reward name, amount and extra data, and stores
     * the result in rewardVideoAd. Load errors are only logged, so a later showRewardVideo finds
     * nothing and shows the toast.
     */
    private void loadRewardVideo(String codeId, String userId, String rewardName, int rewardAmount, String extra) {
        String deviceId = AppUtils.getDeviceId(context);

        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(rewardName) //奖励的名称
                .setRewardAmount(rewardAmount)	//奖励的数量
                .setUserID(userId)
                .setMediaExtra(extra) //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        // 请求广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                String errorStr = "加载错误" + code + " message" + message;
                Log.e("TTAD", errorStr);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    // Calls the page's overRewardVideo function after the ad closes, skipped when
                    // the activity has already been destroyed.
                    @Override
                    public void onAdClose() {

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

                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        Log.e("TTAD", logString);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("TTAD", "跳过广告");
                    }
                });
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloadActive = false;

                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                        if (!downloadActive) {
                            downloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {

                    }

                    @Override
                    public void onInstalled(String s, String s1) {

                    }
                });
            }
        });

    }

    /**
     * Finishes every registered instance before starting a new one. No uid or is_new is passed, so
     * only type 0, which logs in, gets a usable user.
     */
    public static void startWithTitleType(Context context,String title, int type) {
        finishAllActivities();
        Intent intent = new Intent(context, BrowserTTAdActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("back_color", context.getResources().getColor(R.color.candy_blue));
        context.startActivity(intent);
    }

    /**
     * Static and shared by all instances. registerActivity creates it on first use, and each
     * instance removes itself in onDestroy.
     */
    public static List<Activity> activityStack;

    /**
     * finish only requests the close, and removal happens later in onDestroy, so the list is not
     * changed while this loop walks it; any exception is printed and the loop ends.
     */
    public static void finishAllActivities() {
        if (activityStack == null) {
            return;
        } else {
            try {
                for (Activity activity :
                        activityStack) {
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerActivity() {
        if (activityStack == null) {
            activityStack = new ArrayList<>();
        }
        activityStack.add(this);
    }
    /**
     * The order matters: the layout comes before bindWebView, the extras before loadPageByType,
     * and initAdSdk before any ad request. The hardware-acceleration flag is set for SDK 11 and
     * above, and a parse failure is ignored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        try
        {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }
        catch (Exception e)
    {
    }

        setContentView(R.layout.activity_browser_inside);
        readIntentExtras();
        bindWebView();
        initAdSdk();
        loadPageByType();
        registerActivity();
    }

    /**
     * Unlike startWithTitleType, this leaves other instances open and passes isNew and uid, so the
     * new instance skips login.
     */
    public static void startWithUser(Context context, String title, String isNew, int uid, int type) {
        Intent intent = new Intent(context, BrowserTTAdActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("back_color", context.getResources().getColor(R.color.candy_blue));
        intent.putExtra("type", type);
        intent.putExtra("is_new", isNew);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    public void returnToMain() {
        Intent intent = new Intent(this.context, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in its task, and
        // NEW_TASK starts it in a separate task if needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Object exposed to page JavaScript. Methods that act only post a handler message, several are
     * empty, and the decrypt, encrypt and request*Data methods return their argument unchanged.
     */
    public class RewardJsBridge {

        @JavascriptInterface
        public void loadAd(String str) {
            Log.e("TTAD", "adTrans:" + str);
            // Reads four fields from the page's string through BaseTask2, with a fallback value
            // for each, and forwards them as message 5.
            String userId = BaseTask2.getString(str, "", new String[]{"userId"});
            int rewardAmount = BaseTask2.getInt(str, 0, new String[]{"reward_amount"});
            String rewardName = BaseTask2.getString(str, "大转盘抽奖", new String[]{"reward_name"});
            String extra = BaseTask2.getString(str, "", new String[]{"extra"});
            Message msg =new Message();
            Bundle extras = new Bundle();
            extras.putString("userId", userId);
            extras.putString("reward_name", rewardName);
            extras.putInt("reward_amount", rewardAmount);
            extras.putString("extra", extra);
            msg.what = 5;
            msg.setData(extras);
            messageHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public String decrypt(String str) {
            return str;
        }

        @JavascriptInterface
        public String encrypt(String str) {
            return str;
        }

        @JavascriptInterface
        public void gotoExchangeDataActivity() {
            messageHandler.sendEmptyMessage(MSG_EXCHANGE);
        }

        @JavascriptInterface
        public void gotoFluxDetailActivity() {
            messageHandler.sendEmptyMessage(MSG_FLUX_DETAIL);
        }

        @JavascriptInterface
        public void gotoGetPointActivity() {

        }

        @JavascriptInterface
        public void gotoLuckDrawActivity() {
            messageHandler.sendEmptyMessage(4);
        }

        @JavascriptInterface
        public void leftChance(int chance) {

        }

        @JavascriptInterface
        public void leftPoints(int points) {

        }

        @JavascriptInterface
        public void lotteryUApp(int lottery) {

        }

        @JavascriptInterface
        public void playRewardVideo() {
            messageHandler.sendEmptyMessage(MSG_REWARD_VIDEO);
        }

        @JavascriptInterface
        public String requestDecodeData(String str) {
            Log.e("TTAD", "得到的字符串" + str);
            return str;
        }

        @JavascriptInterface
        public String requestEncodeData(String str) {
            return str;
        }

        /**
         * Map variant of loadAd: all four keys must be present or toString throws, and
         * reward_amount must parse as an int or a NumberFormatException is thrown.
         */
        @JavascriptInterface
        public void loadAd(Map map) {
            Message msg = new Message();
            Bundle extras = new Bundle();
            extras.putString("userId", map.get("userId").toString());
            extras.putString("reward_name", map.get("reward_name").toString());
            extras.putInt("reward_amount", Integer.parseInt(map.get("reward_amount").toString()));
            extras.putString("extra", map.get("extra").toString());
            msg.what = 5;
            msg.setData(extras);
            messageHandler.sendMessage(msg);
        }
    }
}
