// Stand-in for the Getui push SDK's GTIntentService, the base of the app's service that receives the
// push client id. Nothing is ever delivered here: the stand-in has no server.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveClientId(Context context, String clientId);
}
