/*
 * Builds the explore tab from four parts. An optional search entry takes its image, title and
 * target URL from AdConfig, and a grid of configured icons opens an in-app browser, an installed
 * app or a URL. One ad slot is chosen by AdConfig's explorer ad mode, and a news feed is bound to
 * the app bar and scroll view. initViews wires the views after the layout is inflated and calls
 * initAdViews before binding the news flow. The shared adListener shows banner views once they
 * load and passes failures to AdShowHelper with the QQ and TT views as fallbacks.
 */
package com.valviria.mrfile.activity.explorer;

import app.net.AppUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.browser.BrowserTTAdActivity;
import com.valviria.mrfile.activity.browser.BrowserTTJDActivity;
import com.valviria.mrfile.base.BaseFragment;
import com.valviria.mrfile.ui.NewsFlow;
import com.valviria.mrfile.ui.ad.BaiduBannerAd;
import com.valviria.mrfile.ui.ad.NativeAD;
import com.valviria.mrfile.ui.ad.QQNativeADLayout;
import com.valviria.mrfile.ui.ad.TTBannerAd;

import com.bumptech.glide.Glide;
import app.media.ad.type.AdMediaType;
import app.util.DisplayUtils;
import app.util.Analytics;
import app.adapter.RoundIconGridAdapter;
import ad.model.TrackingInfo;
import app.adconfig.AdConfig;
import base.app.core.callback.ad.AdStateListener;
import app.core.base.util.AppInfo2;
import app.plugin.cache.AdShowHelper;
import app.data.FileUtils;

import java.util.List;

public class ExploreFragment extends BaseFragment implements View.OnClickListener {

    public AppBarLayout appBarLayout;
    public NestedScrollView scrollView;

    public TTBannerAd ttBannerAd;
    public BaiduBannerAd baiduBannerAd;

    public NewsFlow newsFlow;
    public final int requestCode = 41;




    public GridView gridView;
    public NativeAD nativeAd;
    public QQNativeADLayout qqNativeAd;

    public RelativeLayout nativeAdBg;

    public ImageView searchIcon;
    public LinearLayout searchLayout;
    public TextView searchTitle;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_explore;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        View root = getContentView();


        searchLayout = (LinearLayout) root.findViewById(R.id.layoutSearch);
        searchIcon = (ImageView) root.findViewById(R.id.img_search_icon);
        searchTitle = (TextView) root.findViewById(R.id.tv_search_title);

        gridView = (GridView) root.findViewById(R.id.grid_view);
        appBarLayout = (AppBarLayout) root.findViewById(R.id.titleLayout);
        newsFlow = (NewsFlow) root.findViewById(R.id.newsFlow);
        scrollView = (NestedScrollView) root.findViewById(R.id.news_scroll_view);
        // When the search entry is turned off it is made INVISIBLE, which keeps its space in the
        // layout, unlike the GONE used for an empty icon grid.
        if (AdConfig.isSearchShown(context)) {
            searchLayout.setOnClickListener(this);
            searchLayout.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(AdConfig.getSearchImage(getActivity())).into(searchIcon);
            searchTitle.setText(AdConfig.getSearchTitle(getActivity()));
        } else {
            searchLayout.setVisibility(View.INVISIBLE);
        }


        // Declared final so the click listener can index into the same list the adapter shows; a
        // null or empty list hides the grid.
        final List<TrackingInfo> icons = AdConfig.getExploreIcons(context);
        if (icons != null && icons.size() > 0) {
            gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
            gridView.setAdapter(new RoundIconGridAdapter(context, icons, R.layout.explore_item));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // reportClick runs only while the fragment is attached, but the navigation
                    // below runs either way.
                    if (ExploreFragment.this.isAdded()) {
                        icons.get(position).reportClick();
                    }

                    // Type 1 opens BrowserTTAdActivity and type 2 opens BrowserTTJDActivity, both
                    // titled with the ttad_flow string and passed 0. Any other type launches its
                    // package if it is installed and launchable, else opens the icon's URL; e.g.
                    // an installed package with no launcher activity falls through to openUrl.
                    if (icons.get(position).getType() == 1) {
                        BrowserTTAdActivity.startWithTitleType(context, getString(R.string.ttad_flow), 0);
                    } else if (icons.get(position).getType() == 2) {
                        BrowserTTJDActivity.launch(context, getString(R.string.ttad_flow), 0);
                    } else if (icons.get(position).getPackageName() != null && isPackageInstalled(context, icons.get(position).getPackageName())) {
                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // entry, hence the URL fallback.
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(icons.get(position).getPackageName());
                        if (intent != null) {
                            getActivity().startActivity(intent);
                        } else {
                            AppInfo2.openUrl(context, icons.get(position).getUrl(), "");
                        }
                    } else {
                        AppInfo2.openUrl(context, icons.get(position).getUrl(), "");
                    }
                }
            });

        } else {
            gridView.setVisibility(View.GONE);
        }
        initAdViews();
        newsFlow.bind("explore", appBarLayout, scrollView);

    }

    /**
     * Scans every installed package and compares names case-insensitively; it returns false when
     * the list is null or no name matches.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equalsIgnoreCase(packageName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }


    private void initAdViews() {
        nativeAdBg = (RelativeLayout) getContentView().findViewById(R.id.native_ad_bg);
        nativeAd = (NativeAD) getContentView().findViewById(R.id.native_ad);
        qqNativeAd = (QQNativeADLayout) getContentView().findViewById(R.id.qq_native_ad);

        ttBannerAd = (TTBannerAd) getContentView().findViewById(R.id.tt_banner_ad);
        baiduBannerAd = (BaiduBannerAd) getContentView().findViewById(R.id.bd_banner_ad);
        // Each mode has its own load call; a mode other than the five handled here loads no ad.
        AdConfig.AdMode adMode = AdConfig.getExplorerAdMode(context);
        if (adMode == AdConfig.AdMode.DSP) {
            // The width is the screen width in px less 32 dp, e.g. 1080 px less 96 px gives 984 px
            // at density 3; the height is fixed at 170 dp converted to px.
            int adWidth = DisplayUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(getContext(), 32.0f);
            int adHeight = AppUtils.dpToPx(getContext(), 170.0f);
            // The native ad's background stays hidden until the ad reports that it was shown.
            nativeAd.setListener(new NativeAD.ShowListener() {
                @Override
                public void onShow() {
                    nativeAdBg.setVisibility(View.VISIBLE);
                }
            });

            nativeAd.setID("explore");

            nativeAd.loadAd(adWidth, adHeight);
        } else if (adMode == AdConfig.AdMode.QQ_VIDEO) {
            // The QQ and TT branches pass the screen width in dp, whereas the DSP branch passes
            // pixels.
            qqNativeAd.loadAd(AdMediaType.VIDEO, DisplayUtils.getScreenWidthDp(context));
            qqNativeAd.setListener(adListener);
        } else if (adMode == AdConfig.AdMode.QQ_IMAGE) {
            qqNativeAd.loadAd(AdMediaType.IMAGE, DisplayUtils.getScreenWidthDp(context));
            qqNativeAd.setListener(adListener);
        } else if (adMode == AdConfig.AdMode.TT_BANNER) {
            ttBannerAd.loadAd(DisplayUtils.getScreenWidthDp(context));
            ttBannerAd.setListener(adListener);
        }else if(adMode== AdConfig.AdMode.BAIDU){
            baiduBannerAd.loadAd();
            baiduBannerAd.setListener(adListener);
        }

    }

    /**
     * Shared by the QQ, TT and Baidu branches; on load, only the TT and Baidu banners are made
     * visible here, and other sources change no visibility.
     */
    public AdStateListener adListener = new AdStateListener() {
        @Override
        public void onAdLoaded(AdConfig.AdSource adType) {
            if (adType == AdConfig.AdSource.TT) {
                ttBannerAd.setVisibility(View.VISIBLE);
            } else if (adType == AdConfig.AdSource.BAIDU) {
                baiduBannerAd.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdFailed(AdConfig.AdSource adType) {
            // A failure passes the failed source plus the QQ native and TT banner views to the
            // helper, which picks a replacement to show.
            AdShowHelper.showFallbackAd(context, adType, qqNativeAd, ttBannerAd);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutSearch:
                onSearchClick();
                break;
            default:
                break;
        }
    }

    private void onSearchClick() {
        // Any exception from building or opening the search URL, or from tracking, is caught and
        // printed so the tap does not crash the tab; if openUrl throws, the tracking event is
        // skipped.
        try {
            AppInfo2.openUrl(context, AdConfig.getSearchUrl(getActivity()), "");
            Analytics.getInstance().trackEvent(context, 500002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void playVideo(){
        startActivity(FileUtils.getOpenFileIntent("/storage/emulated/0/Tencent/MicroMsg/9b11633bf9ce1a9a89581e8e7762c47e/video/090943240917514860130400.mp4", context));
    }

}
