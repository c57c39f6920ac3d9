/*
 * Shows the web page whose address arrives in the "url" intent extra, inside a WebView built in
 * code and added to a container from the layout. The two client classes share the hasError flag
 * with the activity. Error callbacks set it and swap the page for a tap-to-reload text view, and
 * onPageFinished reads it to choose which of the two to show. onCreate must read the URL before
 * calling initWebView, which loads it. The on-screen back button and the hardware back key step
 * back through page history while the page is showing, and lifecycle callbacks pause, resume and
 * destroy the WebView.
 */
package com.valviria.wulinews.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valviria.wulinews.R;

import app.news.model.Message2;

public class WebViewActivity extends AppCompatActivity {
    public WebView webView;
    public String pageTitle;
    public String url;

    public ProgressBar progressBar;
    public FrameLayout webViewContainer;
    /**
     * Set by every error path and cleared only by a tap on the reload view, so it stays true
     * across later page loads until the user reloads.
     */
    public boolean hasError = false;
    public TextView reloadView;
    public ImageView backButton;
    public Message2 pendingItem;
    public long loadStartTime, loadEndTime;

    /**
     * Appended to the app's private files directory path to build cacheDir in initWebView.
     */
    public static final String CACHE_DIR_NAME = "/WebViewCache";

    public static final boolean DEBUG_MODE = false;
    public static final boolean DEBUG_LOG = DEBUG_MODE;
    public static final boolean DEBUG_FLAG = DEBUG_MODE;

    public class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs when a load ends, whether it succeeded or not, so a main-frame failure reported
            // earlier keeps the error view showing instead of the blank page.
            if (!hasError) {
                reloadView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else {
                showErrorView();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and up, errors are handled by the request-based overload below, so this
            // older callback leaves them to it and the error view is not shown twice.
            if (Build.VERSION.SDK_INT >= 23) return;
            hasError = true;
            showErrorView();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuse pages whose certificate fails validation
            handler.cancel();
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failure of the page itself counts; a failed image or script inside a page
            // that loaded leaves the page visible.
            if (request.isForMainFrame()) {
                hasError = true;
                showErrorView();
            }
        }
    }


    public class PageChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of 100 marks the load as complete, so the bar is hidden; any lower value
            // shows it with that percentage.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Any title containing the text "404" is treated as a failed load, for example "404
            // Not Found", even when the server answered normally.
            if (title.contains("404")) {
                hasError = true;
                showErrorView();
            }
        }
    }


    /**
     * Downloads are not saved inside the WebView; the URL goes to whatever app answers an
     * ACTION_VIEW intent. If no app can take it, startActivity throws ActivityNotFoundException,
     * which the catch block prints and otherwise ignores.
     */
    public class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showErrorView() {
        reloadView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }


    /**
     * Needs setContentView and the url field to be set first. The WebView gets its URL before it
     * is added to the container, so loading starts while it is being attached.
     */
    public void initWebView() {
        String cacheDir = getFilesDir().getAbsolutePath() + CACHE_DIR_NAME;

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webViewContainer = (FrameLayout) findViewById(R.id.webViewContainer);
        reloadView = (TextView) findViewById(R.id.reload);
        webView = new WebView(this);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new PageChromeClient());
        webView.setWebViewClient(new PageWebViewClient());

        // Remote content debugging is switched on only for debuggable builds, and only on API 19
        // and up, where that method exists.
        if (Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setDownloadListener(new FileDownloadListener());

        webView.loadUrl(url);
        webViewContainer.addView(webView);

        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before the reload lets onPageFinished show the page again if
                // this attempt succeeds.
                hasError = false;
                webView.loadUrl(url);
            }
        });

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        url = getIntent().getStringExtra("url");

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the error view is showing, back closes the activity instead of moving
                // through history hidden behind it.
                if (webView.canGoBack() && webView.getVisibility() == View.VISIBLE) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        initWebView();
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its container before destroy() is called on it, and the
        // field is set to null so that later lifecycle calls skip it.
        webViewContainer.removeAllViews();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When there is no history, or the error view is showing, the key falls through to the
            // default handling, which finishes the activity.
            if (webView.canGoBack() && webView.getVisibility() == View.VISIBLE) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Passes the activity's pause and resume on to the WebView so its own work follows the
            // screen's state.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
