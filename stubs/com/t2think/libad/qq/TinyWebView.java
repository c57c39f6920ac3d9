// Stand-in for the t2think ad library's TinyWebView: a JavaScript-enabled WebView that passes page
// loads and load errors to its listener.
package com.t2think.libad.qq;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

import com.tencent.smtt.sdk.WebView;

public class TinyWebView extends WebView {

    public interface WebViewListener {
        boolean shouldOverrideUrlLoading(WebView webView, String url);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
    }

    private WebViewListener listener;

    public TinyWebView(Context context) {
        this(context, null);
    }

    public TinyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return listener != null && listener.shouldOverrideUrlLoading(TinyWebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                        String failingUrl) {
                if (listener != null) {
                    listener.onReceivedError(TinyWebView.this, errorCode, description, failingUrl);
                }
            }
        });
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }
}
