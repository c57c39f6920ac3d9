package com.valviria.mrfile.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;

/**
 * Receives the push SDK's events; the client id it is given identifies this device to the push server.
 */
public class GetTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.i("GetTuiIntentService", "push client id " + clientId);
    }
}
