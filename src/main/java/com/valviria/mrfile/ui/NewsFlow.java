/*
 * Hosts a news feed that is shown either as a native news layout or as a web page, chosen per tab
 * from configuration. The constructor inflates the child views, reads the tab name attribute and
 * looks up the load type and URL for it. bind must then be called with the app bar and scroll
 * view, because it registers scroll, layout and analytics listeners and calls refreshLayout, which
 * uses both. The web view's touch listener and the app bar listener share the appBarExpanded flag,
 * so while the bar is collapsed the feed keeps its gestures and the outer scroll view stays pinned
 * at the top.
 */
package com.valviria.mrfile.ui;

import app.net.AppUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.t2think.libad.qq.TinyWebView;
import com.tencent.smtt.sdk.WebView;
import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.browser.BrowserActivity;
import com.valviria.wulinews.ui.WuLiNewsLayout;

import app.adconfig.AdConfig;
import app.adconfig.AdConfig.NewsFlowType;
import app.core.base.util.EventLogger;
import app.core.common.utils.AppBarStateChangeListener;
import app.core.common.utils.AppBarUtils;
import app.core.news.callback.NewsActionCallback;

public class NewsFlow extends RelativeLayout {

    public WuLiNewsLayout newsLayout;
    public TinyWebView webView;
    public TextView loadFailedView;
    /**
     * Set only by the app bar listener: EXPANDED sets it true and COLLAPSED false, while other
     * states leave it unchanged.
     */
    public boolean appBarExpanded = true;
    public NewsFlowType loadType;
    public AppBarLayout appBarLayout;
    public NestedScrollView scrollView;
    public FragmentManager fragmentManager;
    public String url = "";
    /**
     * While true, a rightward swipe on the web view does not hand the gesture back to the parent;
     * it starts as true.
     */
    public boolean disallowTouchEvent = true;
    public float touchStartX = 0;
    public float pendingY = 0;
    public float touchStartY = 0;
    public float pendingX = 0;

    public NewsFlow(Context context) {
        this(context, null);
    }

    public void setDisallowTouchEvent(boolean disallowTouchEvent) {
        this.disallowTouchEvent = disallowTouchEvent;
    }

    public NewsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_news_flow, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewsFlow);
        // Index 0 is the first attribute in the NewsFlow styleable, used as the key for the load
        // type and URL lookups.
        String tabName = typedArray.getString(0);
        typedArray.recycle();
        newsLayout = (WuLiNewsLayout) findViewById(R.id.layoutWuli);
        webView = (TinyWebView) findViewById(R.id.webView);
        loadFailedView = (TextView) findViewById(R.id.tvLoadFailed);
        loadType = AdConfig.getNewsFlowType(getContext(), tabName);
        url = AdConfig.getNewsFlowWebUrl(getContext(), tabName);
        setupListeners();
    }

    /**
     * 初始化监听
     */
    private void setupListeners() {

        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener only adjusts whether the parent may intercept; returning false
                // below lets the web view still receive every event.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getX();
                        touchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX();
                        float mDx = x - touchStartX;
                        // Example: touch down at x = 100 and move to x = 170 gives mDx = 70, past
                        // the 50 px threshold, so the parent may take over the horizontal swipe
                        // unless disallowTouchEvent is set.
                        if (mDx > 50f) {
                            if (!disallowTouchEvent) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        } else {
                            // Anything at or under the threshold, including leftward moves, keeps
                            // the gesture in the web view, but only while the app bar is
                            // collapsed.
                            if (!appBarExpanded) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Lifting or cancelling always lets the parent intercept again, so no
                        // earlier request outlives the gesture.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        webView.setListener(new TinyWebView.WebViewListener() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Both URLs are compared without their query string, so the configured page
                // reloading with other parameters stays inside this web view.
                String fixUrl = stripQuery(url);
                if (fixUrl.equals(stripQuery(NewsFlow.this.url))) {
                    return false;
                }
                // Any other link opens in BrowserActivity, and returning true stops this web view
                // from loading it.
                BrowserActivity.start(getContext(), url, "");
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int code, String description, String failingUrl) {
                // The failure text stays visible until refreshLayout hides it again on the WEB
                // path.
                loadFailedView.setVisibility(View.VISIBLE);
                webView.setVisibility(GONE);
            }
        });

        loadFailedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the whole setup; refreshLayout uses appBarLayout and scrollView, which
                // are set only by bind.
                refreshLayout();
            }
        });
    }

    private String stripQuery(String url) {
        int index = url.indexOf("?");
        return index > 0 ? url.substring(0, index) : url;
    }

    public void bind(final String source, AppBarLayout appBarLayout, NestedScrollView scrollView) {
        // No fragment manager is passed, so refreshLayout falls back to newsLayout.setupDefault on
        // the WULI path.
        bind(source, appBarLayout, scrollView, null);
    }

    public void bind(final String source, final AppBarLayout appBarLayout, final NestedScrollView scrollView, FragmentManager fragmentManager) {
        this.appBarLayout = appBarLayout;
        this.scrollView = scrollView;
        this.fragmentManager = fragmentManager;

        newsLayout.setActionCallBack(new NewsActionCallback() {
            @Override
            public void onClickNews() {
                EventLogger.logEvent(getContext(),
                        "news_flow_click_news", "from", source);
            }

            @Override
            public void onSlipUp() {
                EventLogger.logEvent(getContext(),
                        "news_flow_slip_up", "from", source);
            }

            @Override
            public void show() {
                EventLogger.logEvent(getContext(),
                        "news_flow_show", "from", source);
            }

            @Override
            public void onTabSwitched(String tabName) {
                if (tabName != null) {
                    EventLogger.logEvent(getContext(),
                            "news_flow_switch_tabs", "tab_name", tabName);
                }
            }
        });

        // Each call adds another listener to the app bar, so calling bind twice registers these
        // handlers twice.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    appBarExpanded = true;
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    appBarExpanded = false;
                    // In the native mode a collapsed app bar is hidden outright.
                    if (loadType == NewsFlowType.WULI) {
                        appBarLayout.setVisibility(GONE);
                    }
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, while the bar is collapsed any scroll of the outer view is
            // reset to the top; the scrollTo call fires this listener again with scrollY 0, which
            // the check below lets pass.
            scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (!appBarExpanded) {
                        if (scrollY != 0) {
                            scrollView.scrollTo(0, 0);
                        }
                    }
                }
            });
        }

        scrollView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keeps the web view the same size as the scroll view after each layout pass.
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                layoutParams.width = v.getWidth();
                layoutParams.height = v.getHeight();
                webView.setLayoutParams(layoutParams);
            }
        });

        // Must run after the fields above are set, since each branch uses appBarLayout or
        // scrollView.
        refreshLayout();
    }

    /**
     * 刷新控件
     */
    private void refreshLayout() {
        // A load type other than WULI or WEB takes the default branch, which hides the native
        // layout and turns off nested scrolling.
        switch (loadType) {
            case WULI:
                newsLayout.setVisibility(VISIBLE);
                webView.setVisibility(GONE);
                newsLayout.setAppBarLayout(appBarLayout);
                if (fragmentManager != null) {
                    newsLayout.setupWithFragmentManager(fragmentManager);
                } else {
                    newsLayout.setupDefault();
                }
                scrollView.setNestedScrollingEnabled(true);
                break;
            case WEB:
                newsLayout.setVisibility(GONE);
                webView.setVisibility(VISIBLE);
                loadFailedView.setVisibility(GONE);
                // The app bar's first child may be absent or may not use
                // AppBarLayout.LayoutParams; any exception is printed and the URL is still loaded.
                try {
                    View collapsingTitle = appBarLayout.getChildAt(0);
                    collapsingTitle.setMinimumHeight((int) AppUtils.dpToPx(getContext(), 50));
                    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingTitle.getLayoutParams();
                    // With these flags the first child scrolls off with the content but keeps its
                    // 50 dp minimum height when collapsed.
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                    collapsingTitle.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                webView.loadUrl(url);
                break;
            default:
                newsLayout.setVisibility(GONE);
                scrollView.setNestedScrollingEnabled(false);
                AppBarUtils.setAppBarState(true, appBarLayout);
                break;
        }
    }
}
