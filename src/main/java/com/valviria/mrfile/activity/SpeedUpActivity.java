/*
 * Shows the speed-up screen by setting activity_speedup as the content view on creation; it holds
 * no other behavior.
 */
package com.valviria.mrfile.activity;

import android.os.Bundle;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivity;

public class SpeedUpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedup);
    }
}
