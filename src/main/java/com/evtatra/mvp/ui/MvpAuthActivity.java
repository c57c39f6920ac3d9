/*
 * Shows a titled screen whose WebView loads a fixed address. onCreate pads the root view below the
 * translucent status bar, hides the settings icon and calls setupWebView. setupWebView keeps every
 * link inside the WebView, cancels loads that hit SSL errors, turns on JavaScript and turns off
 * the cache. The back icon finishes the activity, and onDestroy destroys the WebView.
 */
package com.evtatra.mvp.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.activity.BaseActivity2;
import com.evtatra.wifi.utils.WifiUtil;

public class MvpAuthActivity extends BaseActivity2 implements View.OnClickListener {

    public ImageView backButton;
    public int statusHeight;
    public TextView titleView;
    public ImageView settingButton;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Below SDK 19 statusHeight stays 0, so the root padding adds no offset; on 19 and
            // above the content is pushed below the translucent status bar.
            statusHeight = WifiUtil.getStatusHeight(this);
        }
        getWindow().setBackgroundDrawableResource(R.color.mvp_title_blue);
        setContentView(R.layout.mvp_wifi_activity_auth);
        findViewById(R.id.rootView).setPadding(0, statusHeight, 0, 0);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        settingButton = (ImageView) findViewById(R.id.iv_setting);
        settingButton.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webView);
        titleView.setText("登陆验证");
        backButton.setOnClickListener(this);
        setupWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Loading the URL in this same view and returning true keeps navigation inside the
            // WebView instead of passing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of continuing.
                handler.cancel();
            }
        });
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultFontSize(15);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl("http://203.0.113.7/aa.txt");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
