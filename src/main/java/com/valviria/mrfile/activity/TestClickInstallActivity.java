/*
 * Shows an installed app's name, package and install path, one per line, in a single text view,
 * reading them from the launching intent and again from any later intent delivered to the running
 * instance.
 */
package com.valviria.mrfile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.valviria.mrfile.R;

public class TestClickInstallActivity extends Activity {
    public TextView appInfoText;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_click_install);
        appInfoText = (TextView) findViewById(R.id.txt_app_info);
        Intent intent = getIntent();
        showInstallInfo(intent);
    }

    private void showInstallInfo(Intent intent) {
        // Only intents carrying the "test_install" extra update the text, and any other intent
        // leaves the previous text in place; a missing string extra is joined in as "null".
        if (intent != null && intent.hasExtra("test_install")) {
            String info = intent.getStringExtra("app_name") + "\n" +
                    intent.getStringExtra("package_name") + "\n" +
                    intent.getStringExtra("install_path");
            appInfoText.setText(info);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        showInstallInfo(intent);
    }

}
