/*
 * Forwards its creation to the push SDK's service manager, handing it this activity.
 */
package com.valviria.mrfile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.igexin.sdk.GTServiceManager;

public class GetuiPushActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GTServiceManager.getInstance().onActivityCreate(this);
    }
}
