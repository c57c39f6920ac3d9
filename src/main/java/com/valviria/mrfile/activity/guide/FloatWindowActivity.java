/*
 * Shows a guide screen with the "message" and "worn" texts passed in by its caller and closes on a
 * tap on the root layout. On devices where DensityUtil.isMeizu is true, it swaps the guide image
 * for a device-specific one.
 */
package com.valviria.mrfile.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviria.mrfile.R;

import app.base.config.device.DensityUtil;

/**
 * 页面简介：提示辅助手动点击设置权限
 */

public class FloatWindowActivity extends Activity {

    private void bindViews() {
        Intent intent = getIntent();
        // Without an intent, the texts, the tap handler and the image swap are all skipped, and
        // the layout stays as inflated.
        if (intent == null) {
            return;
        }
        String message = intent.getStringExtra("message");
        final String worn = intent.getStringExtra("worn");
        TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
        TextView txtWorn = (TextView) findViewById(R.id.txtWorn);
        if (txtMessage != null) {
            txtMessage.setText(message);
        }
        if (txtWorn != null) {
            txtWorn.setText(worn);
        }
        // Any tap on the root layout dismisses the guide, returning the user to the settings page
        // underneath.
        findViewById(R.id.llyall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.imageMessage);
        // On other devices the image set in the layout stays unchanged.
        if(DensityUtil.isMeizu()) {
            imageView.setImageResource(R.drawable.guide_meizu_overlay);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_overlay);
        bindViews();
    }
}
