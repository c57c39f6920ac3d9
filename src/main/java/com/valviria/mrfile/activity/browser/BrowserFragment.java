/*
 * Builds a WebView in code inside a fragment and loads the URL from the url argument. The view
 * toggles between a loading indicator, the page and a reload button. The error callbacks, an SSL
 * error and a title containing 404 set a shared hasError flag; onPageFinished then reads that flag
 * to pick the page or the error view. Only the reload button clears the flag before loading again.
 * Downloads go to another app by URL.
 */
package com.valviria.mrfile.activity.browser;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseFragment;

public class BrowserFragment extends BaseFragment {

    /**
     * Once set, it stays set through later page finishes until the reload button clears it, so a
     * failed load keeps showing the error view.
     */
    public boolean hasError = false;
    public FrameLayout webViewContainer;
    public WebView webView;
    public TextView reloadView;
    public TextView loadingView;
    public String url;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_browser;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Without arguments, url stays null and loadUrl receives null.
        Bundle arg = getArguments();
        if(arg != null)
            url = arg.getString("url");
        initViews(rootView);
    }

    public boolean canGoBack(){
        return webView != null && webView.canGoBack();
    }

    public void goBack(){
        if(webView != null)
            webView.goBack();
    }

    /**
     * The view is built in code and added to webViewContainer, which onDestroy empties before
     * destroying it; the first load starts before the view is attached.
     */
    public void initViews(View view){
        webViewContainer = view.findViewById(R.id.webViewContainer);
        reloadView = (TextView) view.findViewById(R.id.reload);
        loadingView = view.findViewById(R.id.loading);
        webView = new WebView(getContext());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置webview支持javascript脚本
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new PageClient());
        webView.setDownloadListener(new DownloadClient());
        webView.loadUrl(url);
        webViewContainer.addView(webView);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag first lets the next onPageFinished show the page instead of
                // the error view.
                hasError = false;
                webView.loadUrl(url);
            }
        });
    }

    public void showError(){
        reloadView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    public void onDestroy() {
        // Detaching, destroying and then nulling makes canGoBack, goBack, onPause and onResume
        // skip the destroyed view.
        webViewContainer.removeAllViews();
        if(webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView != null)
        {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(webView != null)
        {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    public class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished also fires for failed loads, so the flag decides which view shows.
            if(!hasError) {
                reloadView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else {
                showError();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingView.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //API23 之后会用下面的回调
            if(Build.VERSION.SDK_INT >= 23)
                return;
            hasError = true;
            showError();
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures count; a failed image or script leaves the page visible.
            if(request.isForMainFrame()){
                hasError = true;
                showError();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();//证书错误时拒绝加载
            hasError = true;
            showError();
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Any title containing 404, such as "Error 404", counts as a failed load.
            if(title.contains("404")){
                hasError = true;
                showError();
            }
        }
    }

    public class DownloadClient implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Hands the download URL to another app; any failure, including no app to handle it,
            // is only logged.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
