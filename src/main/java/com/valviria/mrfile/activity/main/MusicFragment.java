/*
 * A browser page that logs a "kuyin_load_fail" event whenever the base class shows its error, and
 * pauses its WebView while the fragment is hidden, resuming it when the fragment is shown again.
 */
package com.valviria.mrfile.activity.main;

import android.webkit.WebView;

import app.core.base.util.EventLogger;

import com.valviria.mrfile.activity.browser.BrowserFragment;

/**
 * 音乐页面。
 */
public class MusicFragment extends BrowserFragment {
    @Override
    public void showError() {
        super.showError();

        EventLogger.logEvent(
                context,
                "kuyin_load_fail");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            if (webView != null) {
                webView.onPause();
                webView.pauseTimers();
            }
        } else {
            if (webView != null) {
                // The resume order is the reverse of the pause order: timers first, then the view.
                webView.resumeTimers();
                webView.onResume();
            }
        }
    }
}
