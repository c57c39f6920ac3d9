/*
 * Shows a guide screen whose close button finishes it and, on API 21 or later, also opens the
 * system usage access settings. It registers itself in ActivityStack from onCreate to onDestroy
 * and reports itself active only while resumed.
 */
package com.valviria.mrfile.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.valviria.mrfile.R;

import app.core.base.component.ActiveCallback;
import app.plugin.cache.ActivityStack;

public class MemGuideActivity extends AppCompatActivity
		implements ActiveCallback {
    /**
     * True between onResume and onPause; isActive returns this value.
     */
    public boolean resumed = false;
	
	private void setupCloseButton() {
        Button btn = (Button)findViewById(R.id.btnClose);
        btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
                // The usage access settings screen exists only from Lollipop, so on older devices
                // the button just closes the guide.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                }
			}
		});
	}

    @Override
    public boolean isActive() {
        return resumed;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the remove in onDestroy, so the stack drops this instance when it is
        // destroyed.
        ActivityStack.getInstance().add(this);
        setContentView(R.layout.activity_mem_guide);
        setupCloseButton();
    }

    @Override
    public void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
