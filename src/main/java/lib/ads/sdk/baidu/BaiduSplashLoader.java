package lib.ads.sdk.baidu;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

/** Shows a Baidu splash ad in the container; the listener hears when it is dismissed or fails. */
public class BaiduSplashLoader {

    public static final String AD_PLACE_ID = "YOUR_BAIDU_SPLASH_ID";

    public static void load(Context context, ViewGroup container, SplashAdListener listener) {
        new SplashAd(context, container, listener, AD_PLACE_ID, true);
    }
}
