/*
 * Shows a restore guide only when launched with Paths.EXTRA_IS_OUTAGE set to true, and otherwise
 * finishes at once. The same check runs for each new intent delivered to an existing instance.
 */
package com.valviria.mrfile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivityNoToolBar;

import app.data.Paths;

public class RestoreGuideActivity extends BaseActivityNoToolBar {

    private void finishIfNotRestored(Intent intent) {
        // A missing extra counts as false and closes the screen.
        if(!intent.getBooleanExtra(Paths.EXTRA_IS_OUTAGE, false)) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_guide);
        finishIfNotRestored(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finishIfNotRestored(intent);
    }
}
