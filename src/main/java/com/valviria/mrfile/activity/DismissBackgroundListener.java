/*
 * When the long-press dialog closes for any reason, sets the highlighted row's background back to
 * the normal item drawable, undoing the color set by ItemLongClickListener. Nothing happens when
 * no row has been selected.
 */
package com.valviria.mrfile.activity;

import android.content.DialogInterface;

import com.valviria.mrfile.R;

/**
 * 对话框关闭时恢复选中条目的背景
 */
public  class DismissBackgroundListener implements DialogInterface.OnDismissListener
{

    public final ItemLongClickListener listener;

    public DismissBackgroundListener(ItemLongClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (ConnectListActivity.getSelectedView(listener.activity) != null)
        {
            ConnectListActivity.getSelectedView(listener.activity)
                    .setBackgroundResource(R.drawable.settings_item_bg);
        }
    }
}
