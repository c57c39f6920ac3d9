/*
 * Shows a prompt about enabling USB debugging with a close button and an open-debug button. Close
 * cancels the dialog, while open-debug only forwards the click to the listener set through
 * setOpenDebugListener. That listener is read at click time, so it may be set before or after
 * show.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valviria.mrfile.R;

public class UsbDebugDialog extends Dialog {
    public View.OnClickListener openDebugListener = null;

    public UsbDebugDialog(Context context) {
        super(context);
    }

    public UsbDebugDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_usb_debug);
        initView();
        setupButtons();
    }

    private void setupButtons() {
        findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        findViewById(R.id.btnOpenDebug).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, the button does nothing and the dialog remains open.
                if (openDebugListener != null) {
                    openDebugListener.onClick(v);
                }
            }
        });
    }

    private void initView() {

    }

    public void setOpenDebugListener(View.OnClickListener openDebugListener) {
        this.openDebugListener = openDebugListener;
    }
}
