/*
 * Drives the screen shown in a JunkFilesActivity after a junk cleanup. showCompletePage binds
 * views from the activity's content view, starts a one-second 3D flip of the success icon, fills
 * in the cleaned size, and sends a completion packet when the clean was requested from a PC. When
 * the flip ends, the news section slides in with one ad source picked by the configured mode, and
 * a share dialog may open if enough junk was cleaned. View fields are filled by bindViews and
 * initNewsViews, so those must run before anything reads them. A separate Ad object, created in
 * the constructor, handles back-key events and is released by destroyAds.
 */
package app.junk.ui;

import app.net.AppUtils;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lechuan.midunovel.nativead.Ad;
import com.lechuan.midunovel.nativead.AdCallBack;
import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.deepclean.DeepCleanActivity;
import com.valviria.mrfile.activity.junk.JunkFilesActivity;
import com.valviria.mrfile.ui.NewsFlow;
import com.valviria.mrfile.ui.ad.BaiduBannerAd;
import com.valviria.mrfile.ui.ad.NativeAD;
import com.valviria.mrfile.ui.ad.QQNativeADLayout;
import com.valviria.mrfile.ui.ad.TTBannerAd;
import com.valviria.mrfile.ui.wave.WaveView;
import com.valviria.mrfile.util.ConnectHelper;
import com.valviria.mrfile.wxapi.WXEntryActivity;

import app.util.Analytics;
import app.util.DisplayUtils;
import app.util.TimeUtils;
import app.adconfig.AdConfig;
import app.data.AppDataStore;
import app.plugin.cache.AdShowHelper;
import app.cleaner.main.widget.dialog.CleanShareDialog;
import app.media.ad.type.AdMediaType;
import base.app.core.callback.ad.AdStateListener;
import app.cleaner.main.widget.anim.Rotate3dAnimation;
import app.cleaner.main.util.DeviceSupportChecker;
import app.core.base.util.EventLogger;
import app.util.SizeFormatter;
import app.core.share.ShareHelper;
import app.protocol.PacketWriter;

import java.text.DecimalFormat;

/**
 * This class represents the complete-view for junk cleanup. <br/>
 * 1. plays the finish animation and shows the cleaned junk size. <br/>
 * 2. shows the news section with ads and an entry for user to do deep cleanup. <br/>
 * 3. offers to share the result when a large amount of junk was cleaned.
 */
public class JunkCompleteView {
    /**
     * The ad views, news views and slide animation are looked up or built in initNewsViews, and
     * only when the device is supported and the API level is 11 or above; otherwise they stay
     * null.
     */
    public NativeAD nativeAd;
    public QQNativeADLayout qqNativeAd;
    public TTBannerAd ttBannerAd;
    public BaiduBannerAd baiduBannerAd;
    /**
     * Created and initialized in the constructor; used by handleKeyBack, by the load in
     * showCompletePage and by destroyAds.
     */
    public Ad ad;
    public RelativeLayout nativeAdBackground;
    public NestedScrollView newsScrollView;
    public NewsFlow newsFlow;
    public AppBarLayout titleLayout;

    /**
     * Filled by bindViews; the news-header views below it are filled only by initNewsViews on
     * supported devices.
     */
    public TextView messageView;
    public Button completeButton;
    public View allCompleteLayout;
    public RelativeLayout completeLayout;
    public LinearLayout newsLayout;
    public TextView newsMessageView;
    public TextView newSizeView;
    public TextView newsUnitView;
    public RelativeLayout newsMsgLayout;
    public LinearLayout adTopLayout;
    /**
     * Built in initNewsViews to slide newsLayout up from one full height of itself to its resting
     * place over 500 ms.
     */
    public TranslateAnimation slideInAnimation;
    public TextView deepCleanText;
    public JunkFilesActivity activity;

    public static final String COMPLETE = "complete";


    /**
     * Keeps the activity for every later view lookup and string resource, then builds the Ad from
     * fixed key and slot strings.
     */
    public JunkCompleteView(JunkFilesActivity activity) {
        this.activity = activity;
        ad = new Ad(
                "YOUR_APP_KEY",
                "YOUR_SLOT_ID",
                "",
                ""
        );

        // Every callback method is empty, so receive, failure, reward, activity and prize events
        // of this ad cause no change here.
        ad.init(activity, null, 2, new AdCallBack() {
            @Override
            public void onReceiveAd() {
            }

            @Override
            public void onFailedToReceiveAd() {
            }

            @Override
            public void onRewardShow() {
            }

            @Override
            public void onRewardClose() {
            }

            @Override
            public void onActivityShow() {
            }

            @Override
            public void onActivityClose() {
            }

            @Override
            public void onPrizeShow() {
            }

            @Override
            public void onPrizeClose() {
            }
        });
    }


    /**
     * Shared by qqNativeAd, ttBannerAd and baiduBannerAd: a load reveals only the view of the
     * matching source, and a failure hands the source to AdShowHelper together with the QQ and TT
     * views.
     */
    public AdStateListener adListener = new AdStateListener() {
        @Override
        public void onAdLoaded(AdConfig.AdSource source) {
            // A source other than TT, BAIDU or QQ changes no visibility.
            if (source == AdConfig.AdSource.TT) {
                ttBannerAd.setVisibility(View.VISIBLE);
            } else if (source == AdConfig.AdSource.BAIDU) {
                baiduBannerAd.setVisibility(View.VISIBLE);
            } else if (source == AdConfig.AdSource.QQ) {
                qqNativeAd.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdFailed(AdConfig.AdSource source) {
            AdShowHelper.showFallbackAd(activity, source, qqNativeAd, ttBannerAd);
        }
    };

    /**
     * Reads the news ad mode and starts at most one ad load; a mode not listed below loads
     * nothing, although the listeners are still attached.
     */
    private void loadNewsAds() {
        AdConfig.AdMode mode = AdConfig.getNewsAdMode(activity);
        // The listener is attached before any load so that the load result of these two views
        // reaches adListener.
        qqNativeAd.setListener(adListener);
        ttBannerAd.setListener(adListener);

        if (mode == AdConfig.AdMode.DSP) {
            // Size in pixels for the DSP ad: the screen width less 24 dp on each load, with a
            // fixed height of 170 dp.
            int w = DisplayUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 24);
            int h = AppUtils.dpToPx(activity, 170);
            nativeAd.setListener(new NativeAD.ShowListener() {
                @Override
                public void onShow() {
                    // The ad background appears only when the DSP ad reports that it was shown.
                    nativeAdBackground.setVisibility(View.VISIBLE);
                }
            });
            nativeAd.setID("junkclean");
            nativeAd.loadAd(w, h);
        } else if (mode == AdConfig.AdMode.QQ_VIDEO) {
            // The QQ modes show the view before loading, whereas the TT banner waits for
            // adListener.onAdLoaded. The width in dp is the screen width minus 12; for example, a
            // 360 dp screen gives 348.
            qqNativeAd.setVisibility(View.VISIBLE);
            qqNativeAd.loadAd(AdMediaType.VIDEO, DisplayUtils.getScreenWidthDp(activity) - 12);
        } else if (mode == AdConfig.AdMode.QQ_IMAGE) {
            qqNativeAd.setVisibility(View.VISIBLE);
            qqNativeAd.loadAd(AdMediaType.IMAGE, DisplayUtils.getScreenWidthDp(activity) - 12);
        } else if (mode == AdConfig.AdMode.TT_BANNER) {
            ttBannerAd.loadAd(DisplayUtils.getScreenWidthDp(activity) - 12);
        } else if (mode == AdConfig.AdMode.BAIDU) {
            // In BAIDU mode the listener is attached right after the load has started.
            baiduBannerAd.loadAd();
            baiduBannerAd.setListener(adListener);
        }
    }

    /**
     * Called when the flip ends. On unsupported devices it returns at once, leaving the plain
     * complete layout in place.
     */
    private void showNewsSection() {
        if (!DeviceSupportChecker.isSupported()) {
            return;
        }
        // Swaps the plain complete layout for the news layout, animating it in before it becomes
        // visible.
        completeLayout.setVisibility(View.GONE);
        newsLayout.startAnimation(slideInAnimation);
        newsLayout.setVisibility(View.VISIBLE);
        loadNewsAds();
        // Binds the news feed under the "junkclean" id to the title bar and scroll view, so the
        // feed can react to scrolling.
        newsFlow.bind("junkclean", titleLayout, newsScrollView);
        Analytics.getInstance().trackEvent(activity, 400003);
        // Saves the current time as the clean-done notify time.
        AppDataStore.setNotifyCleanDone(activity, System.currentTimeMillis());
    }

    /**
     * Offers sharing only for large cleanups, and at most once every seven days.
     */
    private void showSharePopup() {
        JunkFilesActivity attachedActivity = activity;
        // Three integer divisions by 1024: a junkTotal of 1,073,741,824 yields 1 and continues,
        // while 1,073,741,823 yields 0 and returns.
        if (attachedActivity.junkTotal / 1024 / 1024 / 1024 < 1) {
            return;
        }
        long lastShowTime = AppDataStore.getNotifyCleanShareTime(attachedActivity);
        long interval = TimeUtils.daysBetween(System.currentTimeMillis(), lastShowTime);

        // A gap of fewer than 7 days since the stored share time skips the dialog.
        if (interval < 7) {
            return;
        }

        SizeFormatter.SizeResult sr = SizeFormatter.toSizeResult(activity.junkTotal);
        String size = "0";
        // Values above 100 print with no decimals and values above 0 with one decimal; anything
        // else stays "0". For example, 250.4 gives "250", exactly 100 gives "100.0", and 0.5 gives
        // ".5", because "#.0" prints no leading zero.
        if (sr.value > 100) {
            size = new DecimalFormat("#").format(sr.value).toString();
        } else if (sr.value > 0) {
            size = new DecimalFormat("#.0").format(sr.value).toString();
        }
        // The formatted size and the unit are joined with no space and placed into the share text
        // resource.
        String content = String.format(activity.getString(R.string.dialog_clean_share_content), size + sr.unit);
        final CleanShareDialog dialog = new CleanShareDialog(activity, content);
        dialog.setShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the web page, records JUNK_CLEAN_COMPLETED as the pending share scene,
                // then closes the dialog.
                ShareHelper.getInstance().shareWebPage(activity, activity.getString(R.string.main_website), activity.getString(R.string.clean_share_title), activity.getString(R.string.clean_share_des), R.mipmap.ic_launcher, false);
                WXEntryActivity.setPendingShare(WXEntryActivity.ShareScene.JUNK_CLEAN_COMPLETED);
                dialog.dismiss();
            }
        });
        dialog.show();
        EventLogger.logEvent(activity, "junk_clean_pop_share");
        // The time is saved as soon as the dialog opens, so the seven-day wait restarts whether or
        // not the user shares.
        AppDataStore.setNotifyCleanShareTime(attachedActivity, System.currentTimeMillis());
    }

    /**
     * Launch Deep clean
     */
    private void launchDeepClean() {
        // Shared by three click listeners; it does nothing when no activity is held.
        if (null != activity) {
            Intent i = new Intent(activity, DeepCleanActivity.class);
            activity.startActivity(i);
        }
    }

    /**
     * Lets the Ad consume the back key first. The result is false only when ad is null, which
     * leaves the key to the caller.
     */
    public boolean handleKeyBack(int keyCode, KeyEvent event) {
        if (ad != null) {
            return ad.onKeyBack(keyCode, event);
        }
        return false;
    }

    /**
     * play complete animation
     */
    public void playCompleteAnimation() {
        // Looks up the icon in the activity's content view. The pivot comes from its current size,
        // so a view not yet laid out gives 0 for both coordinates.
        final ImageView successResultIconView = (ImageView) activity.getContentView().findViewById(R.id.success_result);

        // Find the center of image
        final float centerX = successResultIconView.getWidth() / 2f;
        final float centerY = successResultIconView.getHeight() / 2f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to show the news section and the share popup afterwards
        final Rotate3dAnimation rotation = new Rotate3dAnimation(180f, 0f, centerX, centerY, 0f,
                Rotate3dAnimation.ROTATE_DIRECTION, true);
        rotation.setDuration(1000); // Animation duration
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both run after the one-second flip. showSharePopup applies its own size and date
                // checks even when showNewsSection returned early.
                showNewsSection();
                showSharePopup();
            }
        });
        successResultIconView.startAnimation(rotation);
    }

    /**
     * Puts the safety tip in messageView but hides it whenever something was cleaned. On supported
     * devices the news header shows either the tip or the formatted size.
     */
    public void updateCompleteInfo() {
        JunkFilesActivity attachedActivity = activity;
        long cleanSize = attachedActivity.junkTotal;
        String string = attachedActivity.getString(R.string.cleanup_safe_tip);
        messageView.setText(string);
        if (cleanSize != 0) {
            messageView.setVisibility(View.GONE);
        }

        if (DeviceSupportChecker.isSupported()) {
            // newsMessageView is null unless initNewsViews reached the news lookups.
            if (newsMessageView != null) {
                if (cleanSize == 0) {
                    // If there are no junk files to be cleaned, show the tip instead of the size
                    newsMessageView.setVisibility(View.VISIBLE);
                    newsMsgLayout.setVisibility(View.GONE);
                    newsMessageView.setText(string);
                } else {
                    // Uses the same rounding as showSharePopup, but the unit goes to its own view;
                    // for example, 1.5 shows "1.5" beside the unit.
                    SizeFormatter.SizeResult sr = SizeFormatter.toSizeResult(activity.junkTotal);
                    String size = "0";
                    if (sr.value > 100) {
                        size = new DecimalFormat("#").format(sr.value).toString();
                    } else if (sr.value > 0) {
                        size = new DecimalFormat("#.0").format(sr.value).toString();
                    }
                    newSizeView.setText(size);
                    newsUnitView.setText(sr.unit);
                }
            }
        }
    }

    /**
     * The order matters: playCompleteAnimation and updateCompleteInfo read the fields that
     * bindViews fills.
     */
    public void showCompletePage() {
        bindViews(activity.getContentView());
        playCompleteAnimation();
        allCompleteLayout.setVisibility(View.VISIBLE);
        updateCompleteInfo();
        // For a clean requested from a PC, logs the elapsed whole seconds since startTime (for
        // example, 7,500 ms logs "7"), then sends an int 4 and junkTotal as message 20.
        if (activity.hasReceivedCleanByPcMessage) {
            long interval = System.currentTimeMillis() - activity.startTime;
            EventLogger.logEvent(activity, "junk_clean_from_pc_completed", "duration", "" + interval / 1000);
            PacketWriter writer = new PacketWriter();
            writer.writeInt(4);
            writer.writeLong(activity.junkTotal);
            ConnectHelper.getInstance().sendMessage(20, writer);
        }
        // Loads the constructor's Ad only when the configuration allows it.
        if (AdConfig.isJunkNativeTuiaShown(activity)) {
            Log.e("tuiaAD", "加载推啊广告");
            ad.loadAd(activity, false);
        }
    }

    /**
     * Bind views and set their OnClickListener
     */
    public void bindViews(View rootView) {
        // Stops the animations on the four wave views and shows only the first one, at full alpha
        // 255.
        View wave1 = rootView.findViewById(R.id.back_1);
        wave1.clearAnimation();
        wave1.setVisibility(View.VISIBLE);
        wave1.getBackground().setAlpha(255);
        View wave2 = rootView.findViewById(R.id.back_2);
        wave2.clearAnimation();
        wave2.setVisibility(View.GONE);
        View wave3 = rootView.findViewById(R.id.back_3);
        wave3.clearAnimation();
        wave3.setVisibility(View.GONE);
        View wave4 = rootView.findViewById(R.id.back_4);
        wave4.clearAnimation();
        wave4.setVisibility(View.GONE);

        completeButton = (Button) rootView.findViewById(R.id.btnComplete);
        messageView = (TextView) rootView.findViewById(R.id.tvMsg);
        // Paints the whole content view with the candy_blue color.
        activity.getContentView().setBackgroundResource(R.color.candy_blue);
        allCompleteLayout = rootView.findViewById(R.id.layoutAllComplete);
        completeLayout = (RelativeLayout) rootView.findViewById(R.id.layoutComplete);
        newsLayout = (LinearLayout) rootView.findViewById(R.id.layoutNews);

        WaveView waveView = (WaveView) rootView.findViewById(R.id.waveView);
        waveView.clearAnimation();
        waveView.setVisibility(View.GONE);

        // Shows the deep-clean text, which opens DeepCleanActivity when clicked.
        deepCleanText = (TextView) rootView.findViewById(R.id.txtDeepClean);
        deepCleanText.setVisibility(View.VISIBLE);
        deepCleanText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchDeepClean();
            }
        });
        // Must run after the lookups above, since it uses completeButton and newsLayout.
        initNewsViews(rootView);
    }

    private void initNewsViews(View rootView) {
        // On unsupported devices only the complete button is shown, and every news view stays
        // null.
        if (!DeviceSupportChecker.isSupported()) {
            completeButton.setVisibility(View.VISIBLE);
            return;
        }
        newsMessageView = (TextView) newsLayout.findViewById(R.id.txtMsg);
        newSizeView = (TextView) newsLayout.findViewById(R.id.txtNewSize);
        newsUnitView = (TextView) newsLayout.findViewById(R.id.txtNewsUnit);
        newsMsgLayout = (RelativeLayout) newsLayout.findViewById(R.id.layoutNewsMsg);
        adTopLayout = (LinearLayout) newsLayout.findViewById(R.id.layoutAdTop);
        // The header views are found before the API check, so updateCompleteInfo can use them even
        // below level 11.
        adTopLayout.setVisibility(View.VISIBLE);

        // The rest of the news section is set up only on API level 11 or above
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        // The deep-clean row and its button both open the same screen.
        newsLayout.findViewById(R.id.layoutDeepClean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchDeepClean();
            }
        });
        newsLayout.findViewById(R.id.btnDeepClean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchDeepClean();
            }
        });

        nativeAdBackground = (RelativeLayout) newsLayout.findViewById(R.id.native_ad_bg);
        nativeAd = (NativeAD) newsLayout.findViewById(R.id.native_ad);
        qqNativeAd = (QQNativeADLayout) newsLayout.findViewById(R.id.qq_native_ad);
        ttBannerAd = (TTBannerAd) newsLayout.findViewById(R.id.tt_banner_ad);
        baiduBannerAd = (BaiduBannerAd) newsLayout.findViewById(R.id.bd_banner_ad);
        titleLayout = (AppBarLayout) newsLayout.findViewById(R.id.titleLayout);
        newsScrollView = (NestedScrollView) newsLayout.findViewById(R.id.news_scroll_view);
        newsFlow = (NewsFlow) newsLayout.findViewById(R.id.newsFlow);
        // The arguments move x from 0 to 0 and y from 1 to 0 of the layout's own size, so the
        // layout rises from one full height below.
        slideInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        slideInAnimation.setDuration(500);
    }

    public void destroyAds() {
        // Releases only the constructor's Ad; the banner and native ad views are left untouched.
        ad.destroy();
    }

}
