package com.valviria.mrfile.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The target of TransferServiceLauncher's requests (action com.valviria.mrfile.server.IMdppService,
 * int extra "type"). Each request makes sure the PC server runs; type 16 is sent when a network
 * link comes up.
 */
public class MdppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, ServerService.class));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
