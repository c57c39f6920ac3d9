package com.valviria.mrfile.activity.guide;

import android.os.Bundle;
import android.widget.ImageView;

import com.valviria.mrfile.R;

/**
 * 页面简介：小米手机上的权限设置引导，与 FloatWindowActivity 相同，配小米设置页的图示
 */
public class FloatMiOverActivity extends FloatWindowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ImageView) findViewById(R.id.imageMessage)).setImageResource(R.drawable.guide_mi_overlay);
    }
}
