// Stand-in for the Tuia (Fox) ad SDK's interactive Ad: a load answers "no ad" through
// onFailedToReceiveAd, later on the main looper; with nothing shown, back keys are not taken.
package com.lechuan.midunovel.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

public class Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdCallBack callBack;

    public Ad(String appKey, String slotId, String userId, String deviceId) {
    }

    public void init(Activity activity, ViewGroup container, int type, AdCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadAd(Activity activity, boolean preload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailedToReceiveAd();
                }
            }
        });
    }

    public boolean onKeyBack(int keyCode, KeyEvent event) {
        return false;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
