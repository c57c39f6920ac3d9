/*
 * Acts as a short-lived bridge that opens the system settings page for a requested PermissionType
 * and then closes. The type arrives as an int extra and is handled in onNewIntent, both on first
 * launch and for later intents. When settings open and a guide message exists, a
 * FloatWindowActivity shows that message after a short delay. The lifecycle callbacks finish the
 * bridge once the user comes back from settings.
 */
package com.valviria.mrfile.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import app.core.base.util.permission.PermissionHelper;
import app.core.base.util.permission.PermissionType;

public class PermissionBridgeActivity extends Activity {
	public String className = PermissionBridgeActivity.class.getName();
	/**
	 * Together with firstResume, this lets onResume tell the first resume apart from a later
	 * return to this screen.
	 */
	public boolean resumedOnce = false;
	public PermissionType permissionType = PermissionType.UNKNOW;
    public boolean firstResume = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        Intent intent = getIntent();
        // Sends the launch intent through the same path as later intents.
        onNewIntent(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);
        try {
            // A missing extra defaults to UNKNOW, which skips all of the settings handling.
            permissionType = PermissionType.fromValue(intent.getIntExtra("permissionType", PermissionType.UNKNOW.getValue()));

            if (permissionType != PermissionType.UNKNOW) {
                final String message = PermissionHelper.getGuideMessage(this, permissionType);

                if (PermissionHelper.openSettings(this, permissionType, null)) {
                    if (message != null) {
                        // Runs 50 ms later on this thread's looper, then shows the guide and
                        // finishes the bridge.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showFloatWindow(message);
                                finish();
                            }
                        }, 50);
                    }
                }
            }
        }catch(Exception e){
            // Any failure while reading the type or opening settings falls back to this app's
            // details page in system settings.
            openAppSettings();
            Log.e("TAG",e.toString());
        }
	}

    private void openAppSettings(){
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// The first restart clears the intent; a later restart finds it null and finishes.
		if(getIntent() == null)
			finish();
		else 
			setIntent(null);
	}

	@Override
	public void onResume() {
		super.onResume();

        // Every resume after the first, such as a return from settings, closes the bridge.
        if (!firstResume && resumedOnce) {
            finish();
        }else if(firstResume){
            firstResume = false;
            resumedOnce = true;
        }
	}
	
	public void showFloatWindow(String message){
        Intent service = new Intent(PermissionBridgeActivity.this, FloatWindowActivity.class);
        service.putExtra("message", message);

        try{
            startActivity(service);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
