// Stand-in for the Baidu Mobads SDK's SplashAdListener: the splash ad callbacks.
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
