// Stand-in for the Tuia (Fox) ad SDK's FoxNsTmListener: the callbacks of a customer ad.
package com.lechuan.midunovel.view;

public interface FoxNsTmListener {
    void onReceiveAd(String ad);

    void onFailedToReceiveAd();

    void onAdActivityClose(String data);
}
