/*
 * Handles taps on a group row's check icon, flipping the group's check state through
 * WeChatAdapter.toggleGroup either at once or after the user confirms a TipDialog.
 */
package com.valviria.mrfile.adapter;

import android.view.View;

import com.valviria.mrfile.R;

import app.ui.dialog.TipDialog;

public class GroupClickListener implements View.OnClickListener {

    public final WeChatAdapter adapter;
    public final WeChatAdapter.GroupViewHolder holder;

    public GroupClickListener(WeChatAdapter adapter, WeChatAdapter.GroupViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Only checking a labelled group needs confirmation, and the dialog shows the label text.
        // Unchecking, or any group whose label is null, toggles directly. The adapter keeps the
        // check state in isExpanded.
        if (this.holder.getJunkInfo().getLabel() != null && !this.holder.getJunkInfo().isExpanded()) {
            TipDialog tipDialog = new TipDialog(WeChatAdapter.getContext(this.adapter), R.style.style_common_dialog, this.holder.getJunkInfo().getLabel());
            tipDialog.setConfirmListener(new CheckDialogListener(this, tipDialog));
            tipDialog.show();
        } else {
            WeChatAdapter.toggleGroup(this.adapter, holder);
        }
    }
}
