// Stand-in for the Tuia (Fox) ad SDK's FoxCustomerTm: a load answers "no ad" through
// onFailedToReceiveAd, later on the main looper; openFoxActivity opens the given page.
package com.lechuan.midunovel.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class FoxCustomerTm {

    private final Context context;
    private FoxNsTmListener listener;

    public FoxCustomerTm(Context context) {
        this.context = context;
    }

    public void setAdListener(FoxNsTmListener listener) {
        this.listener = listener;
    }

    public void loadAd(int slotId, String userId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd();
                }
            }
        });
    }

    public void adExposed() {
    }

    public void adClicked() {
    }

    public void openFoxActivity(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
