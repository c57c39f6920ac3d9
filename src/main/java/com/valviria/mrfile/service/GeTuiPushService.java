package com.valviria.mrfile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evtatra.wifi.WifiPassword;
import com.igexin.sdk.GTServiceManager;

import app.data.AppDataStore;
import wifi.service.ServiceController;

/**
 * The push SDK's service, run in the ":pushservice" process: its lifecycle goes to the SDK. It also keeps the
 * Wi-Fi module's background service running while the Wi-Fi auto-connect setting is on.
 */
public class GeTuiPushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        GTServiceManager.getInstance().onCreate(this);
        WifiPassword.init(this); // this process's ApplicationEx leaves the Wi-Fi module uninitialised
        if (AppDataStore.isWifiAutoConnect(this)) {
            ServiceController.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null && intent.hasExtra("wifi_auto_connect")) { // sent by Settings' switch
            if (intent.getBooleanExtra("wifi_auto_connect", true)) {
                ServiceController.start();
            } else {
                ServiceController.stop();
            }
        }
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return GTServiceManager.getInstance().onBind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GTServiceManager.getInstance().onDestroy();
    }
}
