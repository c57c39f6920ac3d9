/*
 * Shows a confirm/cancel dialog built from an inflated layout and reports a confirmed choice to
 * one DisconnectListener. onCreateDialog inflates the view and wires both text views to onClick,
 * which routes by view id to confirmSelection or cancelSelection. Both paths dismiss with state
 * loss allowed. showDialog adds the fragment under the tag "disconnect".
 */
package com.evtatra.mvp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtatra.wifi.R;

public class DisconnectDialog extends DialogFragment implements View.OnClickListener {

    public TextView confirmView;
    public TextView cancelView;

    public DisconnectListener callback;

    public DisconnectDialog() {
    }

    public void setCallback(DisconnectListener callback) {
        this.callback = callback;
    }

    /**
     * The callback runs before the dismiss, and with no callback set a confirm just closes the
     * dialog.
     */
    public void confirmSelection() {
        if (callback != null) {
            callback.onDisconnectConfirmed();
        }
        dismissAllowingStateLoss();
    }

    public void cancelSelection() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            confirmSelection();
        } else if (id == R.id.tv_cancel) {
            cancelSelection();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.mvp_wifi_dialog_disconnect, null);
        bindViews(view);
        builder.setView(view);
        return builder.create();
    }

    private void bindViews(View view) {
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * The isAdded check turns a repeated call into a no-op instead of adding the same fragment
     * twice; commitAllowingStateLoss lets the add go through even after the host activity has
     * saved its state.
     */
    public void showDialog(FragmentManager fragmentManager) {
        if (isAdded()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, "disconnect");
        transaction.commitAllowingStateLoss();
    }

    public interface DisconnectListener {
        void onDisconnectConfirmed();
    }
}
