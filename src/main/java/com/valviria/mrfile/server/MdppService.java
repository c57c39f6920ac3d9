package com.valviria.mrfile.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.transfer.TaskManager;

/**
 * The target of TransferServiceLauncher's requests (action com.valviria.mrfile.server.IMdppService,
 * int extra "type"). Each request makes sure the PC server runs; type 16 is sent when a network
 * link comes up. Transfers go to the TaskManager: 8 downloads the files of a push message
 * ("download_info"; "noneed_wifi" skips the mobile-data prompt), 11 sends files ("fname") to a device
 * ("device_id", "ip"), 13 asks the linked PCs whether they already have files ("fname").
 */
public class MdppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, ServerService.class));
        TaskManager tasks = TaskManager.getInstance();
        if (tasks.context == null) {
            tasks.init(getApplicationContext());
        }
        switch (intent == null ? 0 : intent.getIntExtra("type", 0)) {
            case 8:
                tasks.addTask(intent.getStringExtra("download_info"), TaskManager.currentTimeSeconds(),
                        intent.getBooleanExtra("noneed_wifi", false));
                break;
            case 11:
                tasks.addUpload(intent.getStringArrayExtra("fname"), TaskManager.currentTimeSeconds(),
                        intent.getStringExtra("device_id"), intent.getStringExtra("ip"));
                break;
            case 13:
                tasks.addUploads(intent.getStringArrayExtra("fname"), tasks.getCurrDeviceId());
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
