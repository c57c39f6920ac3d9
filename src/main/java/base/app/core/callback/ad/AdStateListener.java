package base.app.core.callback.ad;

import app.adconfig.AdConfig;

/** What an ad view tells its host: its ad is shown, or its SDK had none. */
public interface AdStateListener {

    void onAdLoaded(AdConfig.AdSource source);

    void onAdFailed(AdConfig.AdSource source);
}
