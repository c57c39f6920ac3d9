/*
 * Calls ServerHelper.unbindDevice off the main thread and reports the outcome to the activity's
 * deleteHandler: the captured list position on success, -1 on failure. The handler then updates
 * the list and local storage on the main thread.
 */
package com.valviria.mrfile.activity;

import app.data.ServerHelper;

/**
 * 删除设备，运行在非主线程上
 */
public class DeleteThread extends Thread
{
    public final DeleteClickListener clickListener;
    public final String deviceId;

    public DeleteThread(DeleteClickListener clickListener, String deviceId)
    {
        this.clickListener = clickListener;
        this.deviceId = deviceId;
    }

    @Override
    public void run()
    {
        boolean success = ServerHelper.unbindDevice(clickListener.listener.activity.getApplicationContext(), deviceId);
        if (success)
        {
            clickListener.listener.activity.deleteHandler.sendEmptyMessage(clickListener.position);
        }
        else
        {
            clickListener.listener.activity.deleteHandler.sendEmptyMessage(-1);
        }

    }
}
