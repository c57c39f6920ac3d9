/*
 * Shows an update prompt with the release log, a close button that cancels, and an update button
 * that calls the listener from setUpdateListener. When the constructor's showWifi is false,
 * onCreate hides the wifi view, and this is decided only once.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

public class UpdateDialog extends Dialog {
    public View.OnClickListener updateListener = null;
    public String log;
    /**
     * The constructor always overwrites this default. It is read only in onCreate, so changing it
     * after show has no effect.
     */
    public boolean showWifi = true;

    public TextView logView;

    public UpdateDialog(Context context, String log, boolean showWifi) {
        super(context, R.style.style_common_dialog);
        this.log = log;
        this.showWifi = showWifi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        logView = findViewById(R.id.update_log);
        logView.setText(log);
        setupButtons();
    }

    private void setupButtons() {
        findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after update is tapped, and closing it is up to the
                // listener.
                if (updateListener != null) {
                    updateListener.onClick(v);
                }
            }
        });

        if (!showWifi) {
            findViewById(R.id.wifi).setVisibility(View.GONE);
        }
    }

    public void setUpdateListener(View.OnClickListener listener) {
        this.updateListener = listener;
    }
}
