/*
 * Confirm handler for the tip dialog a group row shows before a labelled group is checked: it
 * flips that group's check state through WeChatAdapter.toggleGroup, then cancels the dialog.
 */
package com.valviria.mrfile.adapter;

import android.view.View;

import app.ui.dialog.TipDialog;

public class CheckDialogListener implements View.OnClickListener {

    public final GroupClickListener groupListener;
    public final TipDialog dialog;

    public CheckDialogListener(GroupClickListener groupListener, TipDialog dialog) {
        this.groupListener = groupListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        WeChatAdapter.toggleGroup(this.groupListener.adapter, this.groupListener.holder);
        dialog.cancel();
    }

}
