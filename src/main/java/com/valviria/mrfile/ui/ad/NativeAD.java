/*
 * Shows an ad from AdLoader as a native card: an image and a title, plus an icon, a name and a
 * ProgressButton for app creatives. setID must supply posId before loadAd is called. loadAd hides
 * the card and requests an ad of the given size. Once Glide has the image, it shows the card,
 * pings the show URLs, logs the load time and calls the ShowListener. For APK creatives, resId is
 * the MD5 of the download URL, and download callbacks update the button only for the matching
 * download. A click pings the click URLs, then downloads, pauses, installs or launches the app,
 * opens a browser, or sends a view intent, depending on the creative type.
 */
package com.valviria.mrfile.ui.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.bean.AppInfo;
import com.lornerex.download.DownInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.browser.BrowserActivity;
import com.valviria.mrfile.ui.button.ProgressButton;

import app.adconfig.AdLoader;
import ad.model.AdInfo;
import ad.model.AdStyle;
import app.core.base.util.AppInfo2;
import app.core.base.util.EventLogger;
import app.store.state.DownloadState;
import lib.store.download.InstallManager;
import app.store.download.DownloadListener2;
import app.util.Md5Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.Properties;

public class NativeAD extends RelativeLayout {

    public ImageView imageView, iconView;

    public RelativeLayout appLayout;

    public ProgressButton goButton;

    public TextView titleView, appNameView;

    /**
     * Null until the first ad loads; clicks before then do nothing.
     */
    public AdInfo adInfo;

    public String posId;

    /**
     * Null until an APK creative loads. While it is null, onAttachedToWindow skips registering the
     * download listener, and no callback matches, because equals(null) is false.
     */
    public String resId;

    public NativeAD.ShowListener listener = null;

    /**
     * Registered with DownloadManagerAidl only while the card is attached. Each callback acts only
     * when the download's resId equals this card's resId, so events for other downloads leave the
     * button alone.
     */
    public DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onStart(DownInfo downInfo) {
            if (downInfo.getResId().equals(resId)) {
                // The 100f makes the division float: 2,500,000 of 10,000,000 bytes gives 25.0. A
                // zero total gives 0 instead of dividing by zero.
                float percent = downInfo.getCountLength() > 0 ? downInfo.getReadLength() * 100f
                        / downInfo.getCountLength() : 0;
                goButton.setState(1);
                goButton.setProgress("", percent);
            }
        }

        @Override
        public void onComplete(DownInfo downInfo) {
            if (downInfo.getResId().equals(resId)) {
                // State 3 and the try-it label replace the progress display. A later click is then
                // decided by the stored state in handleClick.
                goButton.setState(3);
                goButton
                        .setCurrentText(getContext().getString(R.string.ad_try_it_now));
            }
        }

        @Override
        public void onAdded(DownInfo downInfo) {

        }

        @Override
        public void onError(DownInfo downInfo, String errMsg) {
            if (downInfo.getResId().equals(resId)) {
                // The button goes back to the state and label set in the constructor, and the
                // error text is shown in a toast.
                goButton.setState(0);
                goButton
                        .setCurrentText(getContext().getString(R.string.ad_try_it_now));
                Toast.makeText(
                        getContext(),
                        String.format(
                                getContext().getString(
                                        R.string.appstore_download_failed), errMsg),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPause(DownInfo downInfo) {

        }

        @Override
        public void onProgress(DownInfo downInfo, long progress, long currentLen,
                      long totalLen) {
            if (downInfo.getResId().equals(resId)) {
                goButton.setState(1);
                // Divides only when the total length is known, as in onStart.
                goButton.setProgress("", totalLen > 0 ? currentLen * 100f / totalLen : 0);
            }
        }

        @Override
        public void onStop(DownInfo downInfo) {

        }

        @Override
        public void onRemoved(DownInfo downInfo) {

        }

        @Override
        public void onStateChanged(DownInfo downInfo, DownloadState state) {
            if (downInfo.getResId().equals(resId)) {
                // Only paused, stopped and failed downloads change the label, to the restart text.
                // The other states leave the button to the progress callbacks.
                switch (state) {
                    case NONE:
                        break;
                    case WAIT:
                        break;
                    case DOWN:
                        break;
                    case PAUSE:
                    case STOP:
                    case ERROR:
                        goButton
                                .setCurrentText(getContext().getString(R.string.appstore_aciton_restart));
                        break;
                    case FINISH:
                        break;
                }
            }
        }
    };

    public NativeAD(Context context) {
        this(context, null);
    }

    public NativeAD(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.native_ad, this);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.imageView = (ImageView) findViewById(R.id.image);
        appLayout = findViewById(R.id.layout_app);
        iconView = findViewById(R.id.img_icon);
        appNameView = findViewById(R.id.tv_app_name);
        goButton = findViewById(R.id.btn_go);
        goButton
                .setCurrentText(getContext().getString(R.string.ad_try_it_now));
        goButton.setState(0);

        // The whole card is clickable, not only the button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adInfo == null) {
                    return;
                }

                // Click URLs are pinged and the click is logged before any action, for every
                // creative type.
                AdLoader.pingUrls(adInfo.getClickUrls());
                EventLogger.logEvent(getContext(), "dsp_load", "click", posId) ;
                if(adInfo.isFixedAd()){
                    EventLogger.logEvent(getContext(), "dsp_custom_ad", "click", posId) ;
                }
                switch (adInfo.getCreativeType()) {
                    case APK:
                        handleClick();
                        break;
                    case WEB:
                        BrowserActivity.startWithAdReport(getContext(),
                                adInfo.getTargetUrl(), adInfo.getTitle());
                        break;
                    case WAKE:
                        // The target URL is opened only if the ad's package is installed;
                        // otherwise a toast says it is not. A failure to start the activity is
                        // printed and swallowed.
                        if (AppInfo2.isAppInstalled(getContext(),
                                adInfo.getPackageName())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.
                                    getTargetUrl()));
                            try {
                                getContext().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getContext(),
                                    R.string.ad_app_no_installed, Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            }
        });
    }

    /**
     * Handles APK creatives. Nothing happens when the download URL is empty, and an installed
     * package is launched rather than downloaded. Otherwise the manager's record for resId
     * decides. No record means a new AppInfo is built from the ad and started, with a toast. An
     * existing record is resumed, paused or installed by its state, so repeated clicks switch a
     * running download between pause and resume.
     */
    private void handleClick() {
        String pkgName = adInfo.getPackageName();
        if (!TextUtils.isEmpty(adInfo.getDownloadUrl())) {

            if (AppInfo2.isAppInstalled(getContext(), pkgName)) {
                AppInfo2.launchApp(getContext(), pkgName);
            } else {

                DownloadManagerAidl manager = DownloadManagerAidl.getInstance();
                AppInfo downInfo = manager.findAppByResId(resId);
                if (downInfo == null) {
                    downInfo = new AppInfo(resId, adInfo.
                            getDownloadUrl(), adInfo.getName(),
                            null);
                    downInfo.setPackName(adInfo.getPackageName());
                    downInfo.setSource(adInfo.getSource());
                    Toast.makeText(getContext(),
                            getContext().getString(R.string.ad_start_download)
                                    + adInfo.getName(),
                            Toast.LENGTH_SHORT).show();
                    manager.startDownload(downInfo);
                } else {
                    switch (downInfo.getState()) {
                        case NONE:
                        case ERROR:
                        case STOP:
                        case PAUSE:
                            manager.startDownload(downInfo);
                            break;
                        case WAIT:
                        case START:
                        case DOWN:
                            manager.pauseTask((DownInfo) downInfo);
                            break;
                        case FINISH:
                            InstallManager.getInstance().
                                    install(downInfo);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes download callbacks for an APK creative when the card returns to the window.
        if (resId != null) {
            DownloadManagerAidl.getInstance().addListener(downloadListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Called on every detach, even when no APK creative loaded and the listener was never
        // added.
        DownloadManagerAidl.getInstance().removeListener(downloadListener);

    }

    /**
     * width and height size the image request, and height also becomes imageView's height. The
     * card stays GONE until Glide delivers the image, so a load with no ad or an error leaves it
     * hidden, since onNoAd and onLoadError do nothing.
     */
    public void loadAd(final int width, int height) {
        setVisibility(GONE);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;
        imageView.setLayoutParams(params);

        EventLogger.logEvent(getContext(), "dsp_load", "begin_load", posId) ;

        // Paired with trackEnd in onResourceReady under the same event name and posId.
        EventLogger.trackBegin(getContext(), "dsp_load_time", "pos_id", posId);
// 开始时间
        final long startTime = System.currentTimeMillis();

        AdLoader.loadAd(getContext(), posId, AdStyle.NATIVE,
                width, height, new AdLoader.AdLoadListener() {
                    @Override
                    public void onAdLoaded(final AdInfo adInfo1) {
                        EventLogger.logEvent(getContext(), "dsp_load", "load_success", posId) ;

                        if(adInfo1.isFixedAd()){
                            EventLogger.logEvent(getContext(), "dsp_custom_ad", "load_success", posId) ;
                        }

                        // Replaces the ad the click handler reads, so clicks act on the latest
                        // load.
                        adInfo = adInfo1;
                        titleView.setText(adInfo.getTitle());
                        goButton.setCurrentText(adInfo.getClickText());
                        // The app row with icon and name is shown only for APK and WAKE creatives.
                        if (adInfo.getCreativeType() == AdInfo.CreativeType.APK
                                || adInfo.getCreativeType() == AdInfo.CreativeType.WAKE) {
                            appLayout.setVisibility(VISIBLE);
                            Glide.with(getContext())
                                    .load(adInfo.getIcon()).into(iconView);
                            appNameView.setText(adInfo.getName());
                        } else {
                            appLayout.setVisibility(GONE);
                        }

                        if (adInfo1.getCreativeType() == AdInfo.CreativeType.APK) {
                            // Registers at once only if the card is already attached; otherwise
                            // onAttachedToWindow registers it, because resId is set by then. resId
                            // is assigned after registering, which still works because the
                            // callbacks read the field when they fire.
                            if (getWindowToken() != null) {
                                DownloadManagerAidl.getInstance().addListener(downloadListener);
                            }
                            resId = Md5Utils.md5String(adInfo1.getDownloadUrl());
                        }
                        Glide.with(getContext())
                                .load(adInfo1.getImageUrl()).override(width, height)
                                .into(new GlideDrawableImageViewTarget(imageView) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource,
                                                  GlideAnimation<? super GlideDrawable> transition) {
                                        super.onResourceReady(resource, transition);
                                        // The card becomes visible and the show URLs are pinged
                                        // only after the image is ready, not when the ad data
                                        // arrives.
                                        setVisibility(VISIBLE);
                                        AdLoader.pingUrls(adInfo1.getShowUrls());

                                        EventLogger.logEvent(getContext(), "dsp_load", "show_success",
                                                posId) ;
                                        EventLogger.trackEnd(getContext(), "dsp_load_time", "pos_id",
                                                posId);

                                        if (adInfo1.isFixedAd()){
                                            EventLogger.logEvent(getContext(), "dsp_custom_ad",
                                                    "show_success", posId);
                                        }

                                        // Whole seconds, truncated: a 2,750 ms load logs duration
                                        // 2.
                                        long time = (System.currentTimeMillis() - startTime) / 1000;

                                        Properties p = new Properties();
                                        p.setProperty("pos_id", posId);
                                        p.setProperty("duration", "" + time);
                                        EventLogger.logEventWithProperties(getContext(), "dsp_load_time2", p);

                                        // Fires every time an image becomes ready, so each loadAd
                                        // can call it again.
                                        if (listener != null)
                                            listener.onShow();
                                    }
                                });
                    }

                    @Override
                    public void onNoAd() {
                    }

                    @Override
                    public void onLoadError() {

                    }

                });
    }

    public void setListener(NativeAD.ShowListener listener) {
        this.listener = listener;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
        appNameView.setTextColor(color);
    }

    /**
     * Must be called before loadAd; posId is sent with the AdLoader request and tags every logged
     * event.
     */
    public void setID(String adId) {
        posId = adId;
    }

    /**
     * Told when an ad's image has been displayed.
     */
    public interface ShowListener {

        public void onShow();
    }
}
