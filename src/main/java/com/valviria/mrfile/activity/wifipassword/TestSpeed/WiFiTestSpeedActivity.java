/*
 * Runs a Wi-Fi speed test against a fixed URL and then shows the result above a news feed and an
 * ad. The activity registers itself as the listener of a TestSpeed instance. The start and restart
 * buttons call testSpeed only while the network type is Wi-Fi. onRunning animates the
 * WifiSpeedProgress gauge toward each reading, and onFinish stores the final speed and calls
 * updateResult. updateResult hides the gauge, slides the result panel in, binds the news flow and
 * loads an ad before writing the speed text. onDestroy detaches the listener before destroying the
 * tester.
 */
package com.valviria.mrfile.activity.wifipassword.TestSpeed;

import app.net.AppUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.evtatra.wifi.manager.TestSpeed;
import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.ui.NewsFlow;
import com.valviria.mrfile.ui.ad.BaiduBannerAd;
import com.valviria.mrfile.ui.ad.NativeAD;
import com.valviria.mrfile.ui.ad.QQNativeADLayout;
import com.valviria.mrfile.ui.ad.TTBannerAd;
import com.valviria.mrfile.ui.progress.WifiSpeedProgress;

import app.adconfig.AdConfig;
import app.core.base.anim.EaseInterpolator;
import app.plugin.cache.AdShowHelper;
import base.app.core.callback.ad.AdStateListener;
import app.util.AndroidVersion;
import app.core.base.util.EventLogger;
import app.util.DisplayUtils;
import app.media.ad.type.AdMediaType;

import java.math.BigDecimal;

public class WiFiTestSpeedActivity extends BaseActivity implements  TestSpeed.OnSpeedListener {
@Bind(R.id.tv_start_test)
    public TextView tv_start_test;
    /**
     * Vertical slides of one view height, lasting 500 ms each, used to move the result panel in
     * and out.
     */
    public TranslateAnimation slideInAnimation, slideOutAnimation;
    @Bind(R.id.speed_progress)
    public WifiSpeedProgress wifiSpeedProgress;
    @Bind(R.id.txtNewMsg)
    public TextView txtNewMsg;
    @Bind(R.id.txtMsg)
    public TextView txtMsg;
    @Bind(R.id.tv_restart_test)
    public TextView tv_restart_test;

    @Bind(R.id.layoutNews)
    public LinearLayout mLayoutNews;

    /**
     * Obtained through TestSpeed.getInstance in initView; this activity receives its progress
     * through the OnSpeedListener callbacks.
     */
    public TestSpeed speedTester;

    public NativeAD nativeAd;
    public QQNativeADLayout qqNativeAd;
    public TTBannerAd ttBannerAd;
    public BaiduBannerAd baiduBannerAd;
    public RelativeLayout nativeAdLayout;
    public AppBarLayout titleLayout;
    public NestedScrollView newsScrollView;
    public NewsFlow newsFlow;

    public final String speedTestUrl = "http://speedtest.example/cloudsto/weitest/wifi-test-speed";

    /**
     * Final speed passed to onFinish, widened from long to float; updateResult and formatMaxSpeed
     * treat it as KB/s.
     */
    public float resultSpeed;

    /**
     * Starts true so that the first reading animates; it stays false while a gauge animation runs.
     */
    public boolean animationFinished = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifitestspeed);
        initView();
        // getStringExtra returns null when the caller sent no "wifiName" extra, and that null is
        // passed on to the gauge unchanged.
        wifiSpeedProgress.setWifiName(getIntent().getStringExtra("wifiName"));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initView(){
        // The application context is passed rather than the activity, so the tester gets no
        // reference to this activity through that argument; the listener set next is cleared again
        // in onDestroy.
        speedTester = TestSpeed.getInstance(getApplicationContext());
        speedTester.setOnSpeedListener(this);

        tv_start_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });

        tv_restart_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartTest();
            }
        });

        // Y runs from one own height below the resting place (1) up to it (0), so the panel rises
        // into view.
        slideInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0
                , TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        slideInAnimation.setDuration(500);

        // The reverse slide: Y goes from 0 down to one own height.
        slideOutAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                , TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        slideOutAnimation.setDuration(500);
        // bindViews uses findViewById, so it only works after setContentView in onCreate has
        // inflated the layout.
        bindViews();
    }

    private void bindViews() {
        nativeAdLayout = (RelativeLayout) findViewById(R.id.native_ad_bg);
        nativeAd = (NativeAD) findViewById(R.id.native_ad);
        qqNativeAd = (QQNativeADLayout) findViewById(R.id.qq_native_ad);
        ttBannerAd = (TTBannerAd) findViewById(R.id.tt_banner_ad);
        baiduBannerAd = (BaiduBannerAd) findViewById(R.id.bd_banner_ad);
        titleLayout = (AppBarLayout) findViewById(R.id.titleLayout);
        newsScrollView = (NestedScrollView) findViewById(R.id.news_scroll_view);
        newsFlow = (NewsFlow) findViewById(R.id.newsFlow);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRunning(long speed) {

        // ObjectAnimator exists only from API 11. On older devices the gauge jumps straight to
        // each reading.
        if (Build.VERSION.SDK_INT >= 11){
            // Readings that arrive while an animation is running are dropped, not queued. The next
            // accepted reading animates from whatever value the gauge shows at that moment.
            if (animationFinished) {
                // Both endpoints are truncated to int. The update listener below also writes each
                // frame to the gauge explicitly.
                final ObjectAnimator oa = ObjectAnimator.ofInt(wifiSpeedProgress, "value", (int)wifiSpeedProgress.getValue(), (int)speed);
                oa.setDuration(500).setInterpolator(new EaseInterpolator());
                oa.addListener(new AnimatorListenerAdapter() {
                    // End and cancel both reset the flag. If cancel did not reset it, later
                    // readings would never animate.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationFinished = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animationFinished = true;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animationFinished = false;
                    }
                });
                oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        wifiSpeedProgress.setValue(value);
                    }
                });

                oa.start();
            }
        }else {
            wifiSpeedProgress.setValue(speed);
        }
    }
    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish(long speed) {
        resultSpeed = speed;
        updateResult();
    }

    public void updateResult(){
        // The result size and unit TextViews are looked up under the content layout on every call
        // instead of being bound once.
        View contentView = getContentLayout();
        // Runs first, so the gauge is hidden and reset, and the panel is sliding in, before any
        // text is written.
        prepareResult();
        TextView txtNewSize = (TextView) contentView.findViewById(R.id.txtNewSize);
        TextView txtNewsUnit = (TextView) contentView.findViewById(R.id.txtNewsUnit);
        // Exactly 1024 stays in the KB/s branch. Above that the value is divided and rounded
        // half-up to two decimals: 1536 becomes 1.5 and shows "1.5" MB/s, and 2000 becomes
        // 1.953125, which shows "1.95".
        if (resultSpeed > 1024){
            txtNewSize.setText(String.valueOf(new BigDecimal(resultSpeed/1024).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
            txtNewsUnit.setText("MB/s");
            txtMsg.setText(String.format(getString(R.string.wifipassword_testspeed_result_tip), formatMaxSpeed()));
        } else if(resultSpeed == 0){
            txtNewSize.setText(String.valueOf(resultSpeed));
            txtNewsUnit.setText("KB/s");
            txtMsg.setText(getString(R.string.wifipassword_testspeed_result_fail_tip));
        }
        else{
            // Values from just above 0 up to 1024 are shown as the raw float, for example "512.0".
            txtNewSize.setText(String.valueOf(resultSpeed));
            txtNewsUnit.setText("KB/s");
            txtMsg.setText(String.format(getString(R.string.wifipassword_testspeed_result_tip), formatMaxSpeed()));
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the listener before destroying the tester means no further callbacks can reach
        // this activity.
        if (speedTester != null){
            speedTester.setOnSpeedListener(null);
            speedTester.onDestroy();
        }
        super.onDestroy();
    }

    private void startTest(){
        // Only the exact network type string "WIFI" starts a test; any other value shows the
        // not-connected toast instead.
        if(AndroidVersion.getNetworkType(context).equals("WIFI")){
            speedTester.testSpeed(speedTestUrl);
            // The start button is hidden once a test is running, so it cannot start a second
            // concurrent test.
            tv_start_test.setVisibility(View.GONE);
            EventLogger.logEvent(context, "wifi_speed_test");
        }else{
            Toast.makeText(context, getString(R.string.wifipassword_testspeed_wifi_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    private void restartTest(){
        if(AndroidVersion.getNetworkType(context).equals("WIFI")){
            speedTester.testSpeed(speedTestUrl);
            // showResult hid the gauge, so a rerun has to make it visible again and slide the
            // result panel back out.
            wifiSpeedProgress.setVisibility(View.VISIBLE);
            mLayoutNews.startAnimation(slideOutAnimation);
            mLayoutNews.setVisibility(View.GONE);
            EventLogger.logEvent(context, "wifi_speed_re_test");
        }else{
            Toast.makeText(context, getString(R.string.wifipassword_testspeed_wifi_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    private void prepareResult(){
        showResult();
    }

    private void showResult(){
        wifiSpeedProgress.setVisibility(View.GONE);
        // Resetting the gauge to 0 makes the next run's first animation start from zero rather
        // than from the last speed shown.
        wifiSpeedProgress.setValue(0L);
        tv_start_test.setVisibility(View.GONE);
        txtNewMsg.setText(getString(R.string.wifipassword_testspeed_result));
        mLayoutNews.startAnimation(slideInAnimation);
        mLayoutNews.setVisibility(View.VISIBLE);

        // The news flow is bound again on every result under the "testspeed" key, with the title
        // bar and scroll view it works with.
        newsFlow.bind("testspeed", titleLayout, newsScrollView);
        showAd();
    }

    private void showAd() {
        // The configured mode decides which single ad view is loaded. A mode that matches none of
        // the branches loads no ad.
        AdConfig.AdMode adMode = AdConfig.getTestSpeedAdMode(context);
        if (adMode == AdConfig.AdMode.DSP) {
            // The native ad is sized in pixels: the screen width minus 28 dp of margin, by a fixed
            // height of 170 dp.
            int adWidth = DisplayUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 28.0f);
            int adHeight = AppUtils.dpToPx(context, 170.0f);
            nativeAd.setListener(new NativeAD.ShowListener() {
                @Override
                public void onShow() {
                    // The surrounding container stays in its previous state until the ad reports
                    // that it is showing.
                    nativeAdLayout.setVisibility(View.VISIBLE);
                }
            });
            nativeAd.setID("testspeed");
            nativeAd.loadAd(adWidth, adHeight);
        } else if (adMode == AdConfig.AdMode.QQ_VIDEO) {
            // The remaining ad views are sized by the screen width in dp, not in pixels, and
            // report back through adListener.
            qqNativeAd.loadAd(AdMediaType.VIDEO, DisplayUtils.getScreenWidthDp(context));
            qqNativeAd.setListener(adListener);
        } else if (adMode == AdConfig.AdMode.QQ_IMAGE) {
            qqNativeAd.loadAd(AdMediaType.IMAGE, DisplayUtils.getScreenWidthDp(context));
            qqNativeAd.setListener(adListener);
        } else if (adMode == AdConfig.AdMode.TT_BANNER) {
            ttBannerAd.loadAd(DisplayUtils.getScreenWidthDp(context));
            ttBannerAd.setListener(adListener);
        } else if (adMode == AdConfig.AdMode.BAIDU) {
            baiduBannerAd.loadAd();
            baiduBannerAd.setListener(adListener);
        }
    }

    public AdStateListener adListener = new AdStateListener() {
        @Override
        public void onAdLoaded(AdConfig.AdSource source) {
            // Only the TT and BAIDU sources make their own view visible here. A load from any
            // other source changes no visibility in this listener.
            if (source == AdConfig.AdSource.TT) {
                ttBannerAd.setVisibility(View.VISIBLE);
            } else if (source == AdConfig.AdSource.BAIDU) {
                baiduBannerAd.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onAdFailed(AdConfig.AdSource source) {
            // On failure the helper gets the failing source together with the QQ native and TT
            // banner views, so it can show a different ad in one of them.
            AdShowHelper.showFallbackAd(context, source, qqNativeAd, ttBannerAd);
        }
    };

    /**
     * Converts KB/s to a megabit figure: KB/s × 8 / 1024 in int arithmetic. For example, 2560
     * gives 20480 / 1024 = 20, so "20M". Below 100 the result is always "1M", and 100 to 127,
     * which divides to 0, is raised to "1M" as well.
     */
    private String formatMaxSpeed() {
        if (resultSpeed < 100) {
            return String.valueOf(1) + "M";
        } else {
            int max = Math.max(1, (int) resultSpeed * 8 / 1024);
            return String.valueOf(max) + "M";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
