/*
 * Plays a cooling animation and then shows its result, inside a RelativeLayout that inflates
 * cpu_cooling into itself. startCooling shows the progress text and runs one round of three
 * staggered grow-and-fade-in animations on the small images. The end of the third image's scale
 * schedules the next round, three rounds in all, and the last round runs alongside
 * playResultAnimation. That flip swaps the big images, shows a random figure from 2 to 4 and calls
 * setupAd, which loads the ad view chosen by AdConfig and reports back through adListener. reset
 * jumps straight to a finished state.
 */
package com.valviria.mrfile.activity.cpucooling;

import app.net.AppUtils;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.ad.BaiduBannerAd;
import com.valviria.mrfile.ui.ad.NativeAD;
import com.valviria.mrfile.ui.ad.QQNativeADLayout;
import com.valviria.mrfile.ui.ad.TTBannerAd;

import app.plugin.cache.AdShowHelper;
import base.app.core.callback.ad.AdStateListener;
import app.adconfig.AdConfig;
import app.util.DisplayUtils;
import app.media.ad.type.AdMediaType;

import java.util.Random;

public class CpuCoolingLayout extends RelativeLayout {


    public Context context;

    public ImageView smallImage1, smallImage2, smallImage3;
    public ImageView bigImage1, bigImage2;
    public TextView nowText, hasCoolingText, resultText, resultTipText;
    public LinearLayout resultLayout;

    public NativeAD nativeAd;
    public QQNativeADLayout qqNativeAd;
    public TTBannerAd ttBannerAd;
    public BaiduBannerAd baiduBannerAd;

    /**
     * Counts ended rounds of animateSmallImage3 that had a nonzero duration; it decides whether
     * another round follows and when the result flip starts.
     */
    public int cycleCount = 0;


    public CpuCoolingLayout(Context context) {
        this(context, null);
    }

    public CpuCoolingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here, so the layout is inflated and its children looked up
     * whether the view is built in code or from XML.
     */
    public CpuCoolingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void initViews(Context context) {
        View view = View.inflate(context, R.layout.cpu_cooling, this);
        smallImage1 = (ImageView) view.findViewById(R.id.iv_cpu_cooling_small_img1);
        smallImage2 = (ImageView) view.findViewById(R.id.iv_cpu_cooling_small_img2);
        smallImage3 = (ImageView) view.findViewById(R.id.iv_cpu_cooling_small_img3);
        bigImage1 = (ImageView) view.findViewById(R.id.iv_cpu_cooling_big_img1);
        bigImage2 = (ImageView) view.findViewById(R.id.iv_cpu_cooling_big_img2);
        nowText = (TextView) view.findViewById(R.id.tv_cpu_cooling_now);
        hasCoolingText = (TextView) view.findViewById(R.id.tv_cpu_has_cooling);
        resultText = (TextView) view.findViewById(R.id.tv_cpu_cooling_result);
        resultTipText = (TextView) view.findViewById(R.id.tv_cpu_cooling_result_tip);
        resultLayout = (LinearLayout) view.findViewById(R.id.ll_cpu_cooling_result);
        nativeAd = (NativeAD) view.findViewById(R.id.native_ad);
        nativeAd.setTitleColor(Color.WHITE);
        qqNativeAd = (QQNativeADLayout) view.findViewById(R.id.qq_native_ad);
        ttBannerAd = (TTBannerAd) view.findViewById(R.id.tt_banner_ad);
        baiduBannerAd = (BaiduBannerAd) view.findViewById(R.id.bd_banner_ad);

        this.context = context;
    }



    /**
     * Loads one ad view picked by the configured mode, and a mode not listed loads nothing. The
     * DSP size is in pixels: screen width less 50 dp, by 163 dp, e.g. 930 by 489 px on a 1080 px
     * screen at density 3. The QQ and TT widths are passed in dp as the screen width less 24.
     */
    private void setupAd(){
        AdConfig.AdMode adMode = AdConfig.getCpuCoolAdMode(getContext());
        if (adMode == AdConfig.AdMode.DSP){
            int w = DisplayUtils.getScreenWidth(getContext())- AppUtils.dpToPx(getContext(), 50);
            int h = AppUtils.dpToPx(getContext(), 163);
            nativeAd.setListener(new NativeAD.ShowListener() {
                @Override
                public void onShow() {
                    nativeAd.setVisibility(View.VISIBLE);
                }
            });
            nativeAd.setID("cpucooling");
            nativeAd.loadAd(w, h);
        }else if(adMode == AdConfig.AdMode.QQ_VIDEO){
            qqNativeAd.loadAd(AdMediaType.VIDEO, DisplayUtils.getScreenWidthDp(getContext()) - 24);
            qqNativeAd.setListener(adListener);
        }else if(adMode == AdConfig.AdMode.QQ_IMAGE){
            qqNativeAd.loadAd(AdMediaType.IMAGE, DisplayUtils.getScreenWidthDp(getContext()) - 24);
            qqNativeAd.setListener(adListener);
        }else if (adMode == AdConfig.AdMode.TT_BANNER) {
            ttBannerAd.loadAd(DisplayUtils.getScreenWidthDp(getContext()) - 24);
            ttBannerAd.setListener(adListener);
        }else if (adMode == AdConfig.AdMode.BAIDU) {
            baiduBannerAd.loadAd();
            baiduBannerAd.setListener(adListener);
        }
    }



    /**
     * Field initializers run before the constructor body, so this listener exists before any
     * setupAd call. A successful load reveals only the TT or Baidu view, and a failure from any
     * source hands the QQ and TT views to AdShowHelper for a fallback.
     */
    public AdStateListener adListener = new AdStateListener() {

        @Override
        public void onAdLoaded(AdConfig.AdSource adSource) {
            if (adSource == AdConfig.AdSource.TT) {
                ttBannerAd.setVisibility(View.VISIBLE);
            } else if (adSource == AdConfig.AdSource.BAIDU) {
                baiduBannerAd.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdFailed(AdConfig.AdSource adSource) {
            AdShowHelper.showFallbackAd(CpuCoolingLayout.this.getContext(), adSource, qqNativeAd, ttBannerAd);
        }
    };





    /**
     * Also called again by the round scheduling in animateSmallImage3; each call shows nowText and
     * starts one round of the three small images.
     */
    public void startCooling() {
        nowText.setVisibility(View.VISIBLE);
        animateSmallImage1(500);
        animateSmallImage2(500);
        animateSmallImage3(500);
    }


    private void animateSmallImage1(long duration) {

        //动画集合
        AnimationSet animationSet = new AnimationSet(true);

        // First layer: scales from 10% to full size about its centre while fading from 0.1 to
        // opaque, with no delay; fill-after holds the last frame.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
        animationSet.addAnimation(alphaAnimation);

        //进入时间
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);

        //动画作用到imageview上
        smallImage1.setAnimation(animationSet);
        //启动动画，很简单
        animationSet.start();
    }

    private void animateSmallImage2(long duration) {
        //动画集合
        AnimationSet animationSet = new AnimationSet(true);

        // Second layer, smaller and fainter, from 5% to 70% size and alpha 0.05 to 0.6, starting
        // 250 ms after the first, so at 500 ms each the layers overlap.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.05f, 0.7f, 0.05f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.05f, 0.6f);
        animationSet.addAnimation(alphaAnimation);

        //进入时间
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);
        animationSet.setStartOffset(250);//偏移时间

        //动画作用到imageview上
        smallImage2.setAnimation(animationSet);
        //启动动画，很简单
        animationSet.start();
    }

    private void animateSmallImage3(final long duration) {
        //动画集合
        AnimationSet animationSet = new AnimationSet(true);

        // Third layer, from 1% to 50% and alpha 0 to 0.3, starting at 500 ms, so a 500 ms round
        // ends about 1 s after startCooling; the end of this scale is what drives the next round.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.01f, 0.5f, 0.01f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 0.3f);
        animationSet.addAnimation(alphaAnimation);

        //进入时间
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);
        animationSet.setStartOffset(500);//偏移时间

        //动画作用到imageview上
        smallImage3.setAnimation(animationSet);
        //启动动画，很简单
        animationSet.start();

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A zero duration comes only from reset, so a reset never starts rounds. Trace:
                // round one ends with cycleCount 0 and schedules round two; round two ends with 1
                // and schedules round three plus the flip; round three ends with 2 and schedules
                // nothing.
                if (duration > 0){
                    if (cycleCount<2){
                        // After the second round the result flip starts with the third round,
                        // which still plays behind it. It follows startCooling, so the flip's end
                        // hides the text that startCooling shows.
                        final boolean showResult = cycleCount==1;
                        // Pauses for 1 s between rounds, without holding up the UI thread.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startCooling();
                                if (showResult){
                                    playResultAnimation();
                                }
                            }
                        }, 1000);
                    }
                    cycleCount ++;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Flips the big image edge-on: bigImage1 shrinks horizontally to zero width in 150 ms and
     * stays there, then bigImage2 grows back from zero in another 150 ms, about 300 ms in all.
     */
    private void playResultAnimation(){
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);

        final ScaleAnimation scaleAnimation2 = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(150);

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The switch from the progress state to the result state happens at the flip's
                // midpoint: the progress text goes, the result texts appear, an ad is requested
                // and a random figure is shown.
                bigImage1.setVisibility(View.GONE);
                bigImage2.startAnimation(scaleAnimation2);
                bigImage2.setVisibility(View.VISIBLE);
                nowText.setVisibility(View.GONE);
                resultTipText.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.VISIBLE);
                setupAd();
                resultText.setText(randomNumber(2, 4));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bigImage1.startAnimation(scaleAnimation);
    }


    /**
     * The range is inclusive: nextInt(max - min + 1) gives 0 to max - min, so randomNumber(2, 4)
     * uses nextInt(3) and returns 2, 3 or 4 as text.
     */
    private String randomNumber(int min, int max){
        Random random = new Random();
        return String.valueOf(min + random.nextInt( max - min + 1));
    }

    /**
     * Goes straight to a finished state showing bigImage2 and hasCoolingText, not the result tip
     * and layout, and loads an ad. The zero-duration calls put each small image at its end frame,
     * which fill-after holds, and the zero duration keeps animateSmallImage3 from scheduling any
     * rounds.
     */
    public void reset() {
        bigImage1.setVisibility(View.GONE);
        bigImage2.setVisibility(View.VISIBLE);
        nowText.setVisibility(View.GONE);
        hasCoolingText.setVisibility(View.VISIBLE);
        setupAd();
        animateSmallImage1(0);
        animateSmallImage2(0);
        animateSmallImage3(0);
    }
}
