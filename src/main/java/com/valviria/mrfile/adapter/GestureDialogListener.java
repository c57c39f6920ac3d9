/*
 * Confirm handler for the tip dialog an item row shows after a single tap on a labelled item that
 * is not yet checked: it runs the adapter's normal tap handling for that row, then cancels the
 * dialog.
 */
package com.valviria.mrfile.adapter;

import android.view.View;

import app.ui.dialog.TipDialog;

 public class GestureDialogListener implements View.OnClickListener {

        public final ItemGestureListener gestureListener;
        public final TipDialog dialog;

        public GestureDialogListener(ItemGestureListener gestureListener, TipDialog dialog) {
            this.gestureListener = gestureListener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            WeChatAdapter.handleItemTap(this.gestureListener.adapter, this.gestureListener.holder);
            dialog.cancel();
        }
    }
