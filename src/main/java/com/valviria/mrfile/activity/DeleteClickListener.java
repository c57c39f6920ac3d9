/*
 * Handles the delete button in the long-press dialog for one list position. It reads that row's
 * device record, shows the activity's progress dialog with a custom layout and no cancel, then
 * starts a DeleteThread with the record's message as the device id. deleteHandler later dismisses
 * the dialog.
 */
package com.valviria.mrfile.activity;

import android.view.View;

import com.valviria.mrfile.R;

import app.data.PushRecord;

/**
 * 删除对话框点击事件
 */
public class DeleteClickListener implements View.OnClickListener
{

    public final ItemLongClickListener listener;
    /**
     * Position captured at long-press time; DeleteThread sends it back to deleteHandler as
     * msg.what.
     */
    public final int                   position;

    public DeleteClickListener(ItemLongClickListener listener, int position)
    {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        final PushRecord device = listener.activity.devices.get(position);
        ConnectListActivity.getProgressDialog(listener.activity).show();
        // setContentView comes after show, so the processdialog layout replaces the dialog's
        // default content.
        ConnectListActivity.getProgressDialog(listener.activity).setContentView(R.layout.processdialog);
        ConnectListActivity.getProgressDialog(listener.activity).setCancelable(false);
        String deviceId = device.getMessage();
        Thread thread = new DeleteThread(this, deviceId);
        thread.start();
    }
}
