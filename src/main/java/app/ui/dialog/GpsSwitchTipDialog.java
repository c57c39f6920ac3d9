/*
 * Asks the user to turn on location and, on Yes, opens the system location settings screen through
 * the owning activity. The result comes back to that activity's onActivityResult under
 * REQUEST_CODE_GPS. The dialog itself stays open and does not react to the result.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.valviria.mrfile.R;

public class GpsSwitchTipDialog extends Dialog {
    /**
     * Public so the activity can match this code in onActivityResult.
     */
    public static final int REQUEST_CODE_GPS = 10;
    public Activity activity;

    public GpsSwitchTipDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gps_switch_tip);
        setupButtons();
    }

    private void setupButtons() {
        View vNo = findViewById(R.id.btnNo);
        vNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        View vYes = findViewById(R.id.btnYes);
        vYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(intent, REQUEST_CODE_GPS);
            }
        });
    }
}
