/*
 * Gesture callbacks for one item row, fed by WeChatAdapter's DetectorTouchListener. A confirmed
 * single tap either runs the adapter's tap handling directly or first shows a TipDialog with the
 * item's label. That dialog is shown only for a labelled item that is not yet checked, and its
 * confirm button then runs the tap handling through GestureDialogListener.
 */
package com.valviria.mrfile.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valviria.mrfile.R;

import app.ui.dialog.TipDialog;

public class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

        public final WeChatAdapter.ItemViewHolder holder;
        public final WeChatAdapter adapter;

        public ItemGestureListener(WeChatAdapter adapter, WeChatAdapter.ItemViewHolder holder) {
            this.holder = holder;
            this.adapter = adapter;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (this.holder.getJunkInfo().getLabel() != null && !this.holder.getJunkInfo().isExpanded()) {
                TipDialog tipDialog = new TipDialog(WeChatAdapter.getContext(this.adapter), R.style.style_common_dialog, this.holder.getJunkInfo().getLabel());
                tipDialog.setConfirmListener(new GestureDialogListener(this, tipDialog));
                tipDialog.show();
            } else {
                WeChatAdapter.handleItemTap(this.adapter, this.holder);
            }
            return true;
        }

        /**
         * Double taps are consumed and do nothing. GestureDetector reports onSingleTapConfirmed
         * only for a tap that no second tap follows, so a quick double tap never toggles the row.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

    }
